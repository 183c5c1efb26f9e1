package com.priralor.app.Utenti;

import android.util.Log;

import com.android.volley.Response;
import com.priralor.app.common.ReturnCode;

import d.a.b.e_2;

class FirebaseTokenResponseListener implements Response.Listener<String> {

    NoRegActivity activity;

    @Override
    public void onResponse(String s) {

        ReturnCode retCode;
        e_2 jParser = new e_2();
        retCode = jParser.i(s, ReturnCode.class);

        if (retCode.codiceErrore.equals("00")) {
            Log.d("firebaseTag", "Scrittura token OK");
        }
        else {
            Log.d("firebaseTag", "Scrittura token fallita");
        }

    }
}
