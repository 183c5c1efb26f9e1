package com.priralor.app.Strutture;

import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Volley request that sends the token, the structure id and lang (default "en") as form
 * parameters, matching the headers in loadCalendars.
 */
class CalendarioStruttura$6 extends StringRequest {

    CalendarioStruttura this$0;

    protected CalendarioStruttura$6() {
        super(null, null, null);
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap();
        params.put("rbToken", this.this$0.rbToken);
        params.put("idStruttura", this.this$0.idStruttura.toString());
        params.put("lang", this.this$0.context.getSharedPreferences("rbShared", 0).getString("lang", "en"));
        return params;
    }
}
