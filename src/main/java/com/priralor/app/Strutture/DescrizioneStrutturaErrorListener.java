/*
 * Volley error callback for the description upload: it hides the waiting dialog if that dialog is
 * showing, then shows a generic error alert whose Ok button only cancels it.
 */
package com.priralor.app.Strutture;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.priralor.app.R;
import com.priralor.app.common.LoadingDialog;

import com.google.gson.Gson;

/**
 * context and activity must be set before Volley calls onErrorResponse, because both are
 * dereferenced there; dialogAttesa may stay null.
 */
class DescrizioneStrutturaErrorListener implements Response.ErrorListener {
    Context context;
    DescrizioneStruttura activity;
    LoadingDialog dialogAttesa;

    @Override
    public void onErrorResponse(VolleyError error) {
        // The VolleyError is never inspected, so every failure gets the same error title and
        // message.
        if (dialogAttesa != null && dialogAttesa.isShowing())
            dialogAttesa.hide();
        // da visualizzare in caso di problemi
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);
        // pulsante ok
        builder.setPositiveButton("Ok", new ErrorDialogClickListener());

        AlertDialog dialog = builder.create();
        // json parser
        Gson parser = new Gson();
        // set dell'icona (opzionale)
        dialog.setIcon(R.drawable.ic_check_circle);
        // titolo
        dialog.setTitle(activity.getString(R.string.Errore));
        // messaggio
        dialog.setMessage(activity.getString(R.string.si_e_verificato_un_errore));
        // beccarsi eventuali eccezioni
        try {
            // visualizzo il dialog
            dialog.show();
        } catch (Exception e) {
            //
        }
    }
}
