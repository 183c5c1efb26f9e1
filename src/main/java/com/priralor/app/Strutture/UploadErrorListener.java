/*
 * Volley error callback for the photo-list request: it hides the loading dialog if it is showing,
 * then shows the generic warning alert, closed by UploadErrorDismissListener. The creator must set
 * owner, context and dialogAttesa before Volley calls it, since owner supplies the message text
 * and context builds the alert.
 */
package com.priralor.app.Strutture;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.priralor.app.R;
import com.priralor.app.common.LoadingDialog;

class UploadErrorListener implements Response.ErrorListener {
    BottomnavStep1 owner;
    Context context;
    LoadingDialog dialogAttesa;

    @Override
    public void onErrorResponse(VolleyError error) {
        if (dialogAttesa != null && dialogAttesa.isShowing()) {
            dialogAttesa.hide();
        }

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, R.style.DialogStyle);
        // set positive button
        alertDialogBuilder.setPositiveButton("Ok", new UploadErrorDismissListener(
                this));

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setTitle(R.string.Attenzione);
        alertDialog.setMessage(owner.getString(R.string.Si_e_verificato_un_errore));
        try{
            alertDialog.show();
        } catch (Exception e) {
        }
    }
}
