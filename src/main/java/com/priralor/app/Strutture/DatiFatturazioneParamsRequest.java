/*
 * A Volley StringRequest whose parameters are the stored token and the billing strings held in a
 * DatiFatturazione. It uses the same keys as the OkHttp request in that activity, minus the three
 * version markers.
 */
package com.priralor.app.Strutture;

import android.content.Context;

import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class DatiFatturazioneParamsRequest extends StringRequest {
    DatiFatturazione fatturazione;
    /**
     * Reads the token and the activity's fields when Volley asks, not when the request is built.
     * fatturazione must therefore be set before then, and the values reflect the fields at that
     * moment.
     */
    protected Map<String, String> getParams() {
        String rbToken = fatturazione.getSharedPreferences("rbShared", Context.MODE_PRIVATE).getString("rbToken", "");
        Map<String, String> params = new HashMap<String, String>();
        params.put("rbToken", rbToken);
        params.put("denominazione", fatturazione.denominazione);
        params.put("pivacodfis", fatturazione.pivacodfis);
        params.put("indirizzo", fatturazione.indirizzo);
        params.put("cap", fatturazione.cap);
        params.put("comune", fatturazione.comune);
        params.put("provincia", fatturazione.provincia);
        params.put("nazione", fatturazione.id_nazione);
        params.put("cod_dest", fatturazione.cod_dest);
        params.put("pec", fatturazione.pec);
        params.put("email", fatturazione.email);
        return params;
    }
    protected DatiFatturazioneParamsRequest() {
        super(null, null, null);
    }
}
