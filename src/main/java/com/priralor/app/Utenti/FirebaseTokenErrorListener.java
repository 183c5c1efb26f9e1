/*
 * Volley error callback for the Firebase token upload; on any network or server error it only
 * writes a debug log line under the "firebaseTag" tag.
 */
package com.priralor.app.Utenti;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class FirebaseTokenErrorListener implements Response.ErrorListener {
    NoRegActivity activity;

    @Override
    public void onErrorResponse(VolleyError volleyError) {

        Log.d("firebaseTag", "Scrittura token fallita");
    }
}
