/*
 * Volley error callback for a delete request. It hides the waiting dialog if it is showing and
 * reports the VolleyError's message in an Ok dialog, leaving the list untouched. There is no
 * constructor, so the fields must be assigned before Volley calls it, and context is needed to
 * build the dialog.
 */
package com.priralor.app.Utenti;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.priralor.app.R;
import com.priralor.app.common.LoadingDialog;

// Callback richiamata in caso di errore nella chiamata
class DeleteRequestErrorListener implements Response.ErrorListener {
    Context context;
    LoadingDialog dialogAttesa;
    RichiestaAdapter adapter;

    @Override
    public void onErrorResponse(VolleyError e) {

        // Ferma e chiudi la progress dialog
        if ((dialogAttesa != null) && (dialogAttesa.isShowing())) {
            dialogAttesa.hide();
        }
        // Mostra il messaggio di errore
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);
        builder.setPositiveButton("Ok", new ErrorOkListener(this));
        AlertDialog errore = builder.create();
        errore.setTitle(context.getString(R.string.Errore));
        // When getMessage() returns null, the dialog shows only its title.
        errore.setMessage(e.getMessage());
        try {
            errore.show();
        } catch (Exception e2) {

        }
    }
}
