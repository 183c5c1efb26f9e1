/*
 * Button handler that only cancels the dialog it belongs to.
 */
package com.priralor.app.Strutture;

import android.content.DialogInterface;

class ErrorDialogClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
