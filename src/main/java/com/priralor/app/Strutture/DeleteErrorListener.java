/*
 * Handles a failed Volley request: it hides the waiting dialog if one is showing, then shows an
 * error dialog with the VolleyError's message and an Ok button that only closes it. The caller
 * sets the package fields before the request runs; context must be non-null, while dialogAttesa
 * may be null.
 */
package com.priralor.app.Strutture;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.priralor.app.R;
import com.priralor.app.common.LoadingDialog;

class DeleteErrorListener implements Response.ErrorListener {

    Context context;
    StrutturaAdapter adapter;
    LoadingDialog dialogAttesa;

    @Override
    public void onErrorResponse(VolleyError error) {
        if(dialogAttesa != null){
            if(dialogAttesa.isShowing()){
                dialogAttesa.hide();
            }
        }

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context, R.style.DialogStyle);
        alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialogName = alertDialog.create();
        alertDialogName.setTitle(context.getString(R.string.Errore));
        alertDialogName.setMessage(error.getMessage());
        // A failure inside show() is swallowed, so no dialog appears and nothing is reported.
        try {alertDialogName.show();} catch (Exception exceptionerr){}
    }

}
