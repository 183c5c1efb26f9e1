package com.priralor.app.Strutture;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class CalendarioAdapter$ParamsRequest extends StringRequest {
    CalendarioAdapter adapter;
    Calendario calendario;
    Context context;
    String rbToken;

    protected CalendarioAdapter$ParamsRequest() {
        super(null,null,null );
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("rbToken", rbToken);
        params.put("idStruttura", String.valueOf(calendario.getIdStruttura()));
        params.put("idCalendario", String.valueOf(calendario.getIdCalendario()));
        SharedPreferences mySharedPreferences = context.getSharedPreferences("rbShared", Context.MODE_PRIVATE);
        params.put("lang",mySharedPreferences.getString("lang","en"));
        return params;
    }
}
