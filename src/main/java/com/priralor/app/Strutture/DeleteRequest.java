/*
 * A Volley POST request whose form parameters are built lazily in getParams from package fields
 * the caller sets after construction.
 */
package com.priralor.app.Strutture;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class DeleteRequest extends StringRequest {

    Context context;
    StrutturaAdapter adapter;

    String idStruttura;

    protected DeleteRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, listener, errorListener);
    }

    /**
     * Volley calls this while building the body, so context, adapter and idStruttura must already
     * be set; the token is read from adapter.rbToken, and lang falls back to "en" when no
     * preference is stored.
     */
    @Override
    protected Map<String, String> getParams() {
        Map<String, String> parametri = new HashMap<String, String>();
        parametri.put("idStruttura", idStruttura);
        parametri.put("rbToken", adapter.rbToken);
        SharedPreferences prefs = context.getSharedPreferences("rbShared", Context.MODE_PRIVATE);
        parametri.put("lang", prefs.getString("lang", "en"));
        return parametri;
    }
}
