package com.priralor.app.Strutture;

import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Volley request whose form parameters match the setCalendarFilter headers: the token, the
 * structure id, "S" or "N" for attivaFiltro, and lang.
 */
class CalendarioStruttura$11 extends StringRequest {

    CalendarioStruttura this$0;
    boolean val$attivaFiltro;

    protected CalendarioStruttura$11() {
        super(null, null, null);
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap();
        params.put("rbToken", this.this$0.rbToken);
        params.put("idStruttura", this.this$0.idStruttura.toString());
        if (this.val$attivaFiltro) {
            params.put("attivaFiltro", "S");
        } else {
            params.put("attivaFiltro", "N");
        }
        // Mode 0 is Context.MODE_PRIVATE, the same "rbShared" file the activity reads; lang
        // defaults to "en".
        params.put("lang", this.this$0.context.getSharedPreferences("rbShared", 0).getString("lang", "en"));
        return params;
    }
}
