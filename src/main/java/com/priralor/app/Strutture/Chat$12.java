/*
 * Volley POST that asks for the chat's message list. Volley calls getParams when it builds the
 * body, so the form fields carry outer's ids, token and saved language (default "en") as they are
 * at send time. id_messaggio is fixed to "0" and from to "STRUTTURA". outer must be set, with
 * non-null Integer ids, first.
 */
package com.priralor.app.Strutture;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class Chat$12 extends StringRequest {
    Chat outer;

    protected Chat$12(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, listener, errorListener);
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id_richiesta", outer.idRichiesta.toString());
        params.put("id_mittente", outer.idMittente.toString());
        params.put("id_destinatario", outer.idDestinatario.toString());
        params.put("id_messaggio", "0");
        params.put("rbToken", outer.rbToken);
        params.put("from", "STRUTTURA");
        SharedPreferences preferences = outer.getSharedPreferences("rbShared", Context.MODE_PRIVATE);
        params.put("lang", preferences.getString("lang", "en"));
        params.put("fidStruttura", outer.fakeIdStruttura.toString());

        return params;
    }
}
