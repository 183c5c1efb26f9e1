/*
 * Volley POST request for nickname registration. It builds the form body from the nickname field
 * and from values in the "rbShared" preferences, plus fixed version and network-library labels.
 */
package com.priralor.app.Utenti;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class NicknameRequest extends StringRequest {

    NoRegActivity activity;
    String nickname;

    protected NicknameRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, listener, errorListener);
    }

    @Override
    protected Map<String, String> getParams() {

        Map<String, String> params = new HashMap<String, String>();

        params.put("nickname", nickname);
        // activity and nickname must be set before queuing. Missing preferences default to "en"
        // for lang and to empty strings for the previous token and the referrer, so those keys are
        // always present in the body.
        SharedPreferences pref = activity.getSharedPreferences("rbShared", Context.MODE_PRIVATE);
        params.put("lang", pref.getString("lang", "en"));
        params.put("oldRbToken", pref.getString("oldRbToken", ""));
        params.put("referrerDynamicLink", pref.getString("rbReferrer", ""));

        params.put("versionName", "5.1.3");
        params.put("versionCode", String.valueOf(26));
        params.put("networkLibrary", "Volley");

        return params;
    }
}
