package com.priralor.app.Strutture;

import android.content.Context;

import androidx.appcompat.app.d_2;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.priralor.app.R;
import com.priralor.app.common.LoadingDialog;

import d.a.b.e_2;

/**
 * Volley error handler for a delete. It hides the loading dialog if still shown and reports a
 * generic error; the VolleyError details are not displayed. context must be set before it runs.
 */
class CalendarioAdapter$DeleteErrorListener implements Response.ErrorListener {
    CalendarioAdapter adapter;
    Context context;
    LoadingDialog loadingDialog;

    @Override
    public void onErrorResponse(VolleyError error) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.hide();
        }
        d_2.a dialogBuilder = new d_2.a(context, R.style.DialogStyle);
        dialogBuilder.m("Ok", new CalendarioAdapter$DeleteErrorListener$OkClickListener(this));
        d_2 alertDialog = dialogBuilder.a();
        new e_2();
        alertDialog.j(R.drawable.ic_check_circle);
        alertDialog.setTitle(context.getString(R.string.Errore));
        alertDialog.k(context.getString(R.string.si_e_verificato_un_errore));
        try {
            alertDialog.show();
        } catch (Exception ex) {
        }
    }
}
