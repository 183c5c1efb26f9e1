/*
 * Volley POST request for sending a message, mirroring the form fields of Chat.sendChatMessage.
 * When Volley asks for the body, getParams reads from Chat the three ids, the trimmed text passed
 * through Utils.stripInvalidChars, the token, fidStruttura and the language. chatActivity must be
 * assigned before the request is queued.
 */
package com.priralor.app.Utenti;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.priralor.app.common.Utils;

import java.util.HashMap;
import java.util.Map;

class SendMessageRequest extends StringRequest {

    Chat chatActivity;

    protected SendMessageRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, listener, errorListener);
    }


    @Override
    protected Map<String, String> getParams() {

        Map<String, String> params = new HashMap<String, String>();
        params.put("id_richiesta", chatActivity.idRichiesta.toString());
        params.put("id_mittente", chatActivity.idMittente.toString());
        params.put("id_destinatario", chatActivity.idDestinatario.toString());
        // The text is read when Volley builds the body, so it reflects the box contents at that
        // moment.
        params.put("msg_testo", Utils.stripInvalidChars(chatActivity.editText.getText().toString().trim()));
        params.put("rbToken", chatActivity.rbToken);
        params.put("fidStruttura", chatActivity.fakeIdStruttura.toString());

        SharedPreferences pref = chatActivity.getSharedPreferences("rbShared", Context.MODE_PRIVATE);
        String currentLang = pref.getString("lang", "en");
        params.put("lang",  currentLang);

        return params;
    }
}
