/*
 * Volley POST request for the message thread, whose form fields are built from the Chat fields at
 * the moment Volley calls getParams. The fields match the OkHttp request in Chat.loadMessages: the
 * three ids, id_messaggio "0", the token, from "UTENTE", the language, fromDynamicLink and
 * fidStruttura. chatActivity has to be assigned before the request is queued.
 */
package com.priralor.app.Utenti;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class LoadMessagesRequest extends StringRequest {

    Chat chatActivity;

    protected LoadMessagesRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, listener, errorListener);
    }


    @Override
    protected Map<String, String> getParams() {

        Map<String, String> params = new HashMap<String, String>();
        params.put("id_richiesta", chatActivity.idRichiesta.toString());
        params.put("id_mittente", chatActivity.idMittente.toString());
        params.put("id_destinatario", chatActivity.idDestinatario.toString());
        params.put("id_messaggio", "0");
        params.put("rbToken", chatActivity.rbToken);
        params.put("from", "UTENTE");


        // The language is read from the same "rbShared" preferences as the token, and is "en" when
        // unset.
        SharedPreferences pref = chatActivity.getSharedPreferences("rbShared", Context.MODE_PRIVATE);
        String currentLang = pref.getString("lang", "en");

        params.put("lang",  currentLang);

        params.put("fromDynamicLink", chatActivity.fromDynamicLink.toString());
        params.put("fidStruttura", chatActivity.fakeIdStruttura.toString());

        return params;
    }
}
