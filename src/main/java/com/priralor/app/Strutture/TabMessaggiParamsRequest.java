/*
 * Volley POST string request for the message list whose form fields are read from the linked
 * TabMessaggi when Volley builds the body, not when the request is created. tabMessaggi must be
 * assigned before the request is queued, and its fragment must still have a context.
 */
package com.priralor.app.Strutture;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class TabMessaggiParamsRequest extends StringRequest {
    TabMessaggi tabMessaggi;

    @Override
    protected Map<String, String> getParams()
    {
        // Language defaults to "en" and referrer to "".
        Map<String, String> postParams = new HashMap<>();
        postParams.put("rbToken", tabMessaggi.rbToken);
        postParams.put("idStrutturaFiltro", tabMessaggi.idStrutturaFiltro.toString());
        SharedPreferences sharedPref = tabMessaggi.getContext().getSharedPreferences("rbShared", Context.MODE_PRIVATE);
        postParams.put("lang", sharedPref.getString("lang", "en"));
        postParams.put("referrerDynamicLink", sharedPref.getString("rbReferrer", ""));
        return postParams;
    }

    protected TabMessaggiParamsRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, listener, errorListener);
    }
}
