package com.priralor.app.Strutture;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Volley request whose form body comes from getParams. The send parameters mirror those built in
 * sendCalendario, without the fixed client fields.
 */
class CalendarioDettaglio$9 extends StringRequest {
    CalendarioDettaglio outer;
    String rbToken;
    String dataDal;
    String dataAl;

    protected CalendarioDettaglio$9() {
        super(null, null, null);
    }

    @Override
    protected Map<String, String> getParams() {
        // Called when Volley builds the body, so idStruttura, idCalendario and lang are read at
        // send time, not at construction.
        Map<String, String> mtmp = new HashMap<String, String>();
        mtmp.put("rbToken", this.rbToken);
        mtmp.put("idStruttura", String.valueOf(this.outer.idStruttura));
        mtmp.put("idCalendario", String.valueOf(this.outer.idCalendario));
        mtmp.put("dal", this.dataDal);
        mtmp.put("al", this.dataAl);
        SharedPreferences sharedPref = this.outer.getSharedPreferences("rbShared", Context.MODE_PRIVATE);
        mtmp.put("lang", sharedPref.getString("lang", "en"));
        return mtmp;
    }
}
