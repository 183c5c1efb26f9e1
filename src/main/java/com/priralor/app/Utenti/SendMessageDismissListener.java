/*
 * Positive-button listener for the error dialog built by SendMessageListener; a click cancels the
 * dialog.
 */
package com.priralor.app.Utenti;

import android.content.DialogInterface;

class SendMessageDismissListener implements DialogInterface.OnClickListener {

    final SendMessageListener owner;

    SendMessageDismissListener(SendMessageListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }

}
