/*
 * Positive-button listener for the dialog built by LoadMessagesErrorListener; a click cancels that
 * dialog.
 */
package com.priralor.app.Utenti;

import android.content.DialogInterface;

class LoadMessagesErrorDismissListener implements DialogInterface.OnClickListener {

    final LoadMessagesErrorListener owner;

    LoadMessagesErrorDismissListener(LoadMessagesErrorListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }

}
