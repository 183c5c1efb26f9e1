/*
 * Volley POST StringRequest whose form body comes from getParams: rbToken, the owner's
 * mParam1.idStruttura and the language from the rbShared preferences, defaulting to en. rbToken,
 * context and owner must be set before Volley builds the body.
 */
package com.priralor.app.Strutture;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class UploadParamsRequest extends StringRequest {
    String rbToken;
    Context context;
    BottomnavStep1 owner;

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("rbToken", rbToken);
        params.put("idStruttura", owner.mParam1.idStruttura.toString());
        params.put("lang", context.getSharedPreferences("rbShared", Context.MODE_PRIVATE).getString("lang", "en"));
        return params;
    }

    protected UploadParamsRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, listener, errorListener);
    }
}
