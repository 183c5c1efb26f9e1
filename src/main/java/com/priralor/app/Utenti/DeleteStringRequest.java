/*
 * Volley POST request whose form body carries the request id, the adapter's current token and the
 * stored language. Volley calls getParams when it builds the body, so context, adapter and
 * idRichiesta must be assigned before the request is queued.
 */
package com.priralor.app.Utenti;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

// Richiesta che fornisce come parametri l'id della richiesta, il token dell'utente e la lingua
class DeleteStringRequest extends StringRequest {
    Context context;
    RichiestaAdapter adapter;
    String idRichiesta;

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("idRichiesta", idRichiesta);
        params.put("rbToken", adapter.rbToken);
        SharedPreferences sp = context.getSharedPreferences("rbShared", Context.MODE_PRIVATE);
        // A missing language falls back to "en", the same default deleteRequest uses.
        String lang = sp.getString("lang", "en");
        params.put("lang", lang);
        return params;
    }

    protected DeleteStringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, listener, errorListener);
    }
}
