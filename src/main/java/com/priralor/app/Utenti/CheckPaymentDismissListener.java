/*
 * Dialog button listener that only cancels the dialog it was clicked in.
 */
package com.priralor.app.Utenti;

import android.content.DialogInterface;

class CheckPaymentDismissListener implements DialogInterface.OnClickListener
{
    //COSTRUTTORE
    public CheckPaymentDismissListener()
    {

    }
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
