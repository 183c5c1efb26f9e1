/*
 * OK-button handler for the warning UploadResponseListener shows when a reply cannot be parsed; it
 * only cancels the dialog.
 */
package com.priralor.app.Strutture;

import android.content.DialogInterface;

class UploadDismissListener implements DialogInterface.OnClickListener {
    final UploadResponseListener owner;

    UploadDismissListener(UploadResponseListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog,int id) {
        // cancel dialog
        dialog.cancel();
    }
}
