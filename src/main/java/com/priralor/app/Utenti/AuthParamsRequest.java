/*
 * Volley POST request whose form body carries the stored token, the saved and detected language,
 * any dynamic-link referrer and fixed app version fields; owner and token must be assigned before
 * Volley calls getParams.
 */
package com.priralor.app.Utenti;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class AuthParamsRequest extends StringRequest {
    //ATTRIBUTI
    public String token;

    splashScreen owner;

    protected AuthParamsRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener)
    {
        super(Method.POST, url, listener, errorListener);
    }

    @Override
    protected Map<String, String> getParams()
    {
        // owner.lang holds what detectLanguage produced, a two-letter code, or an empty string if
        // it has not run yet; the lang preference falls back to en when absent.
        String rbLingua=owner.lang;
        Map<String, String>  params = new HashMap<>();
        params.put("rbToken",token);
        SharedPreferences prefs = owner.getSharedPreferences("rbShared", Context.MODE_PRIVATE);
        params.put("lang",prefs.getString("lang","en"));
        params.put("ISO3Language",rbLingua);
        // Il referrerDynamicLink indica se ho seguito un link dinamico
        params.put("referrerDynamicLink",prefs.getString("rbReferrer",""));
        // Parametri relativi alla versione dell'app
        params.put("versionName","5.1.3");
        params.put("versionCode",String.valueOf(26));
        return params;
    }
}
