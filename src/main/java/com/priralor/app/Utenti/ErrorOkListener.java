/*
 * Ok handler for the Volley delete error dialog. Tapping it only cancels the dialog, so no row is
 * removed.
 */
package com.priralor.app.Utenti;

import android.content.DialogInterface;

class ErrorOkListener implements DialogInterface.OnClickListener {

    final DeleteRequestErrorListener listener;

    ErrorOkListener(DeleteRequestErrorListener o) {
        listener = o;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        //cancel
        dialog.cancel();
    }
}
