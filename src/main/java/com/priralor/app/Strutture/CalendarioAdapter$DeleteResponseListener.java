package com.priralor.app.Strutture;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.Response;
import com.priralor.app.R;
import com.priralor.app.common.LoadingDialog;

import com.google.gson.Gson;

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
        ReturnCode returnCode = new Gson().fromJson(response, ReturnCode.class);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context, R.style.DialogStyle);
        dialogBuilder.setPositiveButton("Ok", new CalendarioAdapter$DeleteResponseListener$OkClickListener(this, returnCode));
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.setIcon(R.drawable.ic_check_circle);
        if (returnCode.codiceErrore.equals("00")) {
            alertDialog.setTitle(R.string.dati_salvati_con_successo);
            alertDialog.setMessage(context.getString(R.string.cancellazione_riuscita));
        } else {
            alertDialog.setTitle(context.getString(R.string.Errore));
            alertDialog.setMessage(context.getString(R.string.si_e_verificato_un_errore));
        }
        try {
            alertDialog.show();
        } catch (Exception ex) {
        }
    }
}
