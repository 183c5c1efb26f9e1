/*
 * Volley error listener for the price save. It hides the loading dialog if one is showing, then
 * shows the generic error dialog using the owner's strings, whatever the kind of error. Its
 * context and owner must be set before the request fails.
 */
package com.priralor.app.Strutture;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.priralor.app.R;
import com.priralor.app.common.LoadingDialog;

//----------------------------------------------------------------------------------------------------------------------------------
// ErrorResponse
// Oggetto che riceve l'errore della chiamata
class VolleyErrorListener implements Response.ErrorListener {

    PrezzoDettaglio owner;
    Context context;
    LoadingDialog dialogAttesa;

    @Override
    public void onErrorResponse(VolleyError error) {
        // Checked for null because the loading dialog is optional; hiding it first keeps it from
        // staying on top of the error dialog.
        if (dialogAttesa!=null) {
            if (dialogAttesa.isShowing())
                dialogAttesa.hide();
        }

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, R.style.DialogStyle);
        alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog dialog = alertDialogBuilder.create();

        dialog.setIcon(R.drawable.ic_check_circle);       // Imposta l'icona
        // The title and message come from the owner's resources, and the VolleyError's details are
        // not shown.
        dialog.setTitle(owner.getString(R.string.Errore));    // Imposta il titolo
        dialog.setMessage(owner.getString(R.string.si_e_verificato_un_errore));  // Imposta il messaggio
        try {
            dialog.show();
        } catch (Exception ex) {

        }

    }
}
