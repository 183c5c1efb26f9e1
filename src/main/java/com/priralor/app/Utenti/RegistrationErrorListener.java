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
        dlg.o(R.string.si_e_verificato_un_errore);
        dlg.e(R.drawable.ic_divieto);

        dlg.m("Ok", new RegistrationErrorOkListener(this));
        dlg.r();
    }
}
