/*
 * Volley success callback for registration; it passes the raw body, the mode "R" and the stored
 * isStruttura flag to NoRegActivity.handleAuthResponse.
 */
package com.priralor.app.Utenti;

import com.android.volley.Response;

class RegisterResponseListener implements Response.Listener<String> {
    NoRegActivity activity;
    boolean isStruttura;

    @Override
    public void onResponse(String response) {

        activity.handleAuthResponse("R", response, isStruttura);
    }
}
