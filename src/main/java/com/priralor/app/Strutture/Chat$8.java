/*
 * Volley POST that sends the typed chat message. getParams runs when Volley builds the body, so
 * msg_testo is editText's text at that moment, trimmed and passed through Utils.stripInvalidChars.
 * The other fields are outer's ids, token, from "STRUTTURA" and the saved language, default "en".
 * outer must be set, with non-null Integer ids, before the request is queued.
 */
package com.priralor.app.Strutture;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.priralor.app.common.Utils;

import java.util.HashMap;
import java.util.Map;

class Chat$8 extends StringRequest {
    Chat outer;

    protected Chat$8(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, listener, errorListener);
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id_richiesta", outer.idRichiesta.toString());
        params.put("id_mittente", outer.idMittente.toString());
        params.put("id_destinatario", outer.idDestinatario.toString());
        params.put("fidStruttura", outer.fakeIdStruttura.toString());
        params.put("msg_testo", Utils.stripInvalidChars(outer.editText.getText().toString().trim()));
        params.put("rbToken", outer.rbToken);
        params.put("from", "STRUTTURA");
        SharedPreferences preferences = outer.getSharedPreferences("rbShared", Context.MODE_PRIVATE);
        params.put("lang", preferences.getString("lang", "en"));

        return params;
    }
}
