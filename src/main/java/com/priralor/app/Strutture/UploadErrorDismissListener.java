/*
 * OK-button handler for the warning that UploadErrorListener shows on a Volley error; it only
 * cancels the dialog.
 */
package com.priralor.app.Strutture;

import android.content.DialogInterface;

class UploadErrorDismissListener implements DialogInterface.OnClickListener {
    final UploadErrorListener owner;

    UploadErrorDismissListener(UploadErrorListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog,int id) {
        // cancel dialog
        dialog.cancel();
    }
}
