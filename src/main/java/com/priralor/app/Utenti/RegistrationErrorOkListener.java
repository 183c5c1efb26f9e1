/*
 * OK handler for the registration error dialog. It does nothing itself, so pressing the button
 * just closes the dialog by default.
 */
package com.priralor.app.Utenti;

import android.content.DialogInterface;

class RegistrationErrorOkListener implements DialogInterface.OnClickListener {
    final RegistrationErrorListener owner;
    RegistrationErrorOkListener(RegistrationErrorListener p_o) {
        owner = p_o;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        return;
    }

}
