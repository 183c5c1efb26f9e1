package com.priralor.app.Strutture;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.priralor.app.R;
import com.priralor.app.common.LoadingDialog;

import com.google.gson.Gson;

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
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context, R.style.DialogStyle);
        dialogBuilder.setPositiveButton("Ok", new CalendarioAdapter$DeleteErrorListener$OkClickListener(this));
        AlertDialog alertDialog = dialogBuilder.create();
        new Gson();
        alertDialog.setIcon(R.drawable.ic_check_circle);
        alertDialog.setTitle(context.getString(R.string.Errore));
        alertDialog.setMessage(context.getString(R.string.si_e_verificato_un_errore));
        try {
            alertDialog.show();
        } catch (Exception ex) {
        }
    }
}
