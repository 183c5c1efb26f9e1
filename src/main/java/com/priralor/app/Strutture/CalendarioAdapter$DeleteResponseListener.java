package com.priralor.app.Strutture;

import android.content.Context;

import androidx.appcompat.app.d_2;

import com.android.volley.Response;
import com.priralor.app.R;
import com.priralor.app.common.LoadingDialog;
import com.priralor.app.common.ReturnCode;

import d.a.b.e_2;

/**
 * Volley success handler for a delete. Volley delivers it on the main thread, so it builds dialogs
 * directly. Its fields are assigned by the creator and must be set before a response arrives.
 */
class CalendarioAdapter$DeleteResponseListener implements Response.Listener<String> {
    CalendarioAdapter adapter;
    Context context;
    LoadingDialog loadingDialog;
    int fragmentPosition;

    @Override
    public void onResponse(String response) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.hide();
        }
        // The reply must parse as ReturnCode with a non-null codiceErrore. A parse failure throws
        // out of onResponse before any dialog appears.
        ReturnCode returnCode = new e_2().i(response, ReturnCode.class);
        d_2.a dialogBuilder = new d_2.a(context, R.style.DialogStyle);
        dialogBuilder.m("Ok", new CalendarioAdapter$DeleteResponseListener$OkClickListener(this, returnCode));
        d_2 alertDialog = dialogBuilder.a();
        alertDialog.j(R.drawable.ic_check_circle);
        if (returnCode.codiceErrore.equals("00")) {
            alertDialog.setTitle(R.string.dati_salvati_con_successo);
            alertDialog.k(context.getString(R.string.cancellazione_riuscita));
        } else {
            alertDialog.setTitle(context.getString(R.string.Errore));
            alertDialog.k(context.getString(R.string.si_e_verificato_un_errore));
        }
        try {
            alertDialog.show();
        } catch (Exception ex) {
        }
    }
}
