/*
 * Volley error callback for registration. It brings the form back with showProgress(false) and
 * shows a generic error dialog whose OK button only closes it, matching the OkHttp failure path in
 * NoRegActivity.registerNickname.
 */
package com.priralor.app.Utenti;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.priralor.app.R;

class RegistrationErrorListener implements Response.ErrorListener {

    NoRegActivity activity;

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        activity.showProgress(false);

        AlertDialog.Builder dlg = new AlertDialog.Builder(activity, R.style.DialogStyle);
        dlg.setTitle(R.string.si_e_verificato_un_errore);
        dlg.setIcon(R.drawable.ic_divieto);

        dlg.setPositiveButton("Ok", new RegistrationErrorOkListener(this));
        dlg.show();
    }
}
