/*
 * Volley error callback for a delete request: it hides the waiting dialog if that is still on
 * screen, then shows an error dialog whose single Ok button only closes it. The context field must
 * be set before the callback runs, since both the dialog builder and the strings use it.
 */
package com.priralor.app.Utenti;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.priralor.app.R;
import com.priralor.app.common.LoadingDialog;

// Class used for volley requests
class DeleteErrorListener implements Response.ErrorListener {

    Context context;
    LoadingDialog dialogAttesa;
    MessaggioAdapter adapter;

    @Override
    public void onErrorResponse(VolleyError error) {
        if ( dialogAttesa != null ) {
            if (dialogAttesa.isShowing()) {
                dialogAttesa.hide();
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        final AlertDialog alertDialog = builder.create();
        alertDialog.setTitle(context.getString(R.string.Errore));
        // Shows the error's own message, or the generic error string when it has none.
        String messaggio = error.getMessage();
        alertDialog.setMessage(messaggio != null ? messaggio : context.getString(R.string.Si_e_verificato_un_errore));
        // Any exception from showing the dialog is swallowed so the error callback itself never
        // throws.
        try {
            alertDialog.show();
        }
        catch (Exception ignore) { }
    }
}
