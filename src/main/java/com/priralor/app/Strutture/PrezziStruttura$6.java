package com.priralor.app.Strutture;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Volley request whose form parameters are the three values loadPrices sends as headers. activity
 * must be set before getParams runs.
 */
class PrezziStruttura$6 extends StringRequest{
    PrezziStruttura activity;
    @Override
    protected Map<String, String> getParams() {
            Map<String, String> params = new HashMap<String, String>();
            params.put("rbToken", activity.rbToken);
            params.put("idStruttura", activity.idStruttura.toString());
            // The language is read on each call and defaults to "en".
            SharedPreferences sp = activity.context.getSharedPreferences("rbShared", Context.MODE_PRIVATE);
            params.put("lang", sp.getString("lang","en"));
            return params;
        }
protected PrezziStruttura$6(){ super(null,null,null);}
}
