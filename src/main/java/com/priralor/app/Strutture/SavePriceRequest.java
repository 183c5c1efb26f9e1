/*
 * Volley POST request that builds its form fields from values stored on its own fields, plus the
 * owner activity's idStruttura, idPrezzo and the saved language preference. Every field and owner
 * must be assigned before Volley asks for the body, since getParams reads them at that point.
 */
package com.priralor.app.Strutture;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class SavePriceRequest extends StringRequest {
    PrezzoDettaglio owner;
    String dataAl;
    String dataDal;
    boolean flgFiltra;
    boolean flgPubblicaTariffe;
    String prezzo;
    String rbToken;
    int sistemazione;
    String tariffaMassima;
    String tariffaMinima;

    /**
     * Fixes the method to POST; the caller supplies the URL and both listeners.
     */
    protected SavePriceRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, listener, errorListener);
    }

    // Usato per i parametri da passare alla richiesta
    @Override
    protected Map<String, String> getParams() {
        // Booleans are sent as "true" or "false" and sistemazione as its number. String fields
        // left unset go in as null values.
        Map<String, String> params = new HashMap<>();
        params.put("rbToken", rbToken);
        params.put("idStruttura", String.valueOf(owner.idStruttura));
        params.put("idPrezzo", String.valueOf(owner.idPrezzo));
        params.put("dal", dataDal);
        params.put("al", dataAl);
        params.put("prezzo", prezzo);
        params.put("tariffaMinima", tariffaMinima);
        params.put("tariffaMassima", tariffaMassima);
        params.put("flgFiltra", String.valueOf(flgFiltra));
        params.put("flgPubblicaTariffe", String.valueOf(flgPubblicaTariffe));
        params.put("sistemazione", String.valueOf(sistemazione));

        // The language falls back to "en" when none is stored, matching the OkHttp path in
        // PrezzoDettaglio.
        SharedPreferences pref = owner.getSharedPreferences("rbShared", Context.MODE_PRIVATE); // 0 - For private mode

        params.put("lang",  pref.getString("lang", "en"));

        return params;
    }
}
