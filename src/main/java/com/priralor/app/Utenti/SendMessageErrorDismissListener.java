/*
 * Positive-button listener for the dialog built by SendMessageErrorListener; a click cancels that
 * dialog.
 */
package com.priralor.app.Utenti;

import android.content.DialogInterface;

class SendMessageErrorDismissListener implements DialogInterface.OnClickListener {

    final SendMessageErrorListener owner;

    SendMessageErrorDismissListener(SendMessageErrorListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }

}
