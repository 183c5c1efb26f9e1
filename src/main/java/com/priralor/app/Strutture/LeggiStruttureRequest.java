/*
 * Volley POST request whose form fields are the fragment's token, the language saved under "lang"
 * in the rbShared preferences (defaulting to "en") and a version code; a fixed value replaces the
 * version code when debug is enabled.
 */
package com.priralor.app.Strutture;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.priralor.app.common.AppConfig;

import java.util.HashMap;
import java.util.Map;

class LeggiStruttureRequest extends StringRequest {
    /**
     * Must be set before Volley calls getParams, which reads its token and context.
     */
    TabStrutture tabStrutture;
    protected LeggiStruttureRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, listener, errorListener);
    }

    @Override
    protected Map<String, String> getParams() {

        Map<String, String> params = new HashMap<>();
        params.put("rbToken", tabStrutture.rbToken);
        SharedPreferences pref = tabStrutture.getContext().getSharedPreferences("rbShared", Context.MODE_PRIVATE);
        String language = pref.getString("lang", "en");
        params.put("lang", language);
        Integer versionCode = 26;
        if (AppConfig.isDebugEnabled())
            params.put("codiceVersione", "21");
        else
            params.put("codiceVersione", versionCode.toString());
        return params;
    }
}
