/*
 * OK-button handler for the parse-error alert built by LoginResponseListener; clicking it only
 * cancels that dialog.
 */
package com.priralor.app.Utenti;

import android.content.DialogInterface;

class LoginResponseCancelListener implements DialogInterface.OnClickListener {
    final LoginResponseListener owner;
    LoginResponseCancelListener(LoginResponseListener p_o) {
        owner = p_o;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }

}
