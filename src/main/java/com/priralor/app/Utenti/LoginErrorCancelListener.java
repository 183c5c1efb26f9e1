/*
 * OK-button handler for the alert built by LoginErrorListener; clicking it cancels that dialog and
 * does nothing else.
 */
package com.priralor.app.Utenti;

import android.content.DialogInterface;

class LoginErrorCancelListener implements DialogInterface.OnClickListener {
    final LoginErrorListener owner;
    LoginErrorCancelListener(LoginErrorListener p_o) {
        owner = p_o;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }

}
