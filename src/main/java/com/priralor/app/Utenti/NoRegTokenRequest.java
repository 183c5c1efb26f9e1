/*
 * Volley POST request for the payment check. It sends the stored app token, the fixed origin
 * marker "NOREG" and the preferred language, the same fields NoRegActivity.checkPayment posts
 * apart from the version labels.
 */
package com.priralor.app.Utenti;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class NoRegTokenRequest extends StringRequest {

    NoRegActivity activity;
    String rbToken;

    protected NoRegTokenRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, listener, errorListener);
    }

    @Override
    protected Map<String, String> getParams() {

        Map<String, String> params = new HashMap<String, String>();

        params.put("rbToken", rbToken);
        params.put("from", "NOREG");

        // Preferences are read through activity, so that field and rbToken must be set before
        // Volley builds the body.
        SharedPreferences pref = activity.getSharedPreferences("rbShared", Context.MODE_PRIVATE);
        params.put("lang", pref.getString("lang", "en"));
        return params;
    }
}
