package com.priralor.app.Utenti;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/* Classe di richiesta con lettura parametri da inviare */
class TabMessaggiParamsRequest extends StringRequest
{
    TabMessaggi tabMessaggi;

	/**
	 * The creator passes the URL and listeners. tabMessaggi must be set before getParams runs.
	 */
	protected TabMessaggiParamsRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) { super(Method.POST, url, listener, errorListener); }

	@Override
	protected Map<String, String> getParams()
	{
		Map<String, String> params = new HashMap<String, String>();
		// Same parameters as loadMessages. The token and filter are read from the fragment as last
		// stored there.
		params.put("rbToken", tabMessaggi.rbToken);
		params.put("idRichiestaFiltro", tabMessaggi.idRichiestaFiltro.toString());

        SharedPreferences prefs = tabMessaggi.getContext().getSharedPreferences("rbShared", Context.MODE_PRIVATE);
        params.put("lang", prefs.getString("lang", "en"));
        params.put("referrerDynamicLink", prefs.getString("rbReferrer",""));

        return params;
	}
}
