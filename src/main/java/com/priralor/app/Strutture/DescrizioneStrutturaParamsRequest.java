/*
 * Volley POST request for the description upload. Its form fields are built on demand from its own
 * fields and from the activity it points to.
 */
package com.priralor.app.Strutture;

import android.content.Context;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class DescrizioneStrutturaParamsRequest extends StringRequest {
    DescrizioneStruttura activity;
    String token;
    String description;

    /**
     * Volley calls this when it builds the request body, so idStruttura and the saved language are
     * read at send time; lang falls back to "en".
     */
    @Override
    protected Map<String, String> getParams() {
        Map<String, String> postParams = new HashMap<>();
        postParams.put("rbToken", token);
        postParams.put("idStruttura", String.valueOf(activity.idStruttura));
        postParams.put("descrizione", description);
        postParams.put("lang", activity.getSharedPreferences("rbShared", Context.MODE_PRIVATE).getString("lang", "en"));
        return postParams;
    }

    protected DescrizioneStrutturaParamsRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, listener, errorListener);
    }
}
