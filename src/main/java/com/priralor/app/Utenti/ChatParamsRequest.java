/*
 * Volley POST request that sends the form fields identifying one conversation: session token,
 * request id, other party's id and app language. Its four fields are read only when Volley asks
 * for the body, so context, adapter, messaggio and idRichiesta must all be set before the request
 * is queued.
 */
package com.priralor.app.Utenti;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class ChatParamsRequest extends StringRequest {

    Context context;
    MessaggioAdapter adapter;
    Messaggio messaggio;
    String idRichiesta;

    protected ChatParamsRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, listener, errorListener);
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> mParams 	= new HashMap<>();
        mParams.put("rbToken", adapter.rbToken);
        mParams.put("idRichiesta", idRichiesta);
        // A sent message points to its recipient and a received one to its sender, so
        // idInterlocutore is always the other party.
        if (messaggio.getIsMessaggioInviato()) {
            mParams.put("idInterlocutore", messaggio.getIdDestinatario().toString());
        }
        else {
            mParams.put("idInterlocutore", messaggio.getIdMittente().toString());
        }
        SharedPreferences shared = context.getSharedPreferences("rbShared", Context.MODE_PRIVATE);
        mParams.put("lang", shared.getString("lang", "en"));
        return mParams;
    }
}
