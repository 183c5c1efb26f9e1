/*
 * OK-button listener that cancels the payment error dialog when pressed.
 */
package com.priralor.app.Utenti;

import android.content.DialogInterface;

class checkPaymentErrorDismissListener implements DialogInterface.OnClickListener
{
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
