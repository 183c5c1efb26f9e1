/*
 * Parses the server's JSON reply to the Firebase token upload into a ReturnCode and logs success
 * when its error code is "00", or failure for any other code.
 */
package com.priralor.app.Utenti;

import android.util.Log;

import com.android.volley.Response;
import com.priralor.app.Strutture.ReturnCode;

import com.google.gson.Gson;

class FirebaseTokenResponseListener implements Response.Listener<String> {

    NoRegActivity activity;

    @Override
    public void onResponse(String s) {

        ReturnCode retCode;
        Gson jParser = new Gson();
        retCode = jParser.fromJson(s, ReturnCode.class);

        // Gson returns null for an empty body, so an empty reply or a missing codiceErrore makes
        // this line throw.
        if (retCode.codiceErrore.equals("00")) {
            Log.d("firebaseTag", "Scrittura token OK");
        }
        else {
            Log.d("firebaseTag", "Scrittura token fallita");
        }

    }
}
