/*
 * Volley error callback for the login request: it hides the activity's waiting dialog if it is
 * showing, then shows a generic error alert with a single OK button.
 */
package com.priralor.app.Utenti;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.priralor.app.R;

class LoginErrorListener implements Response.ErrorListener {

    NoRegActivity activity;

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // Null-checked because the callback may run before or after the dialog exists, and hide is
        // only needed while it is visible.
        if (activity.dialogAttesa != null && activity.dialogAttesa.isShowing()) {
            activity.dialogAttesa.hide();
        }

        AlertDialog.Builder mioDialog = new AlertDialog.Builder(activity.myContext, R.style.DialogStyle);
        mioDialog.setPositiveButton("Ok", new LoginErrorCancelListener(this));
        AlertDialog alertMioDialog = mioDialog.create();
        alertMioDialog.setTitle(R.string.Attenzione);

        String msg = activity.getString(R.string.Si_e_verificato_un_errore);
        alertMioDialog.setMessage(msg);
        // show can throw once the activity's window is gone; the exception is swallowed so the
        // error callback itself does not crash.
        try {
            alertMioDialog.show();
        }
        catch (Exception ignore) {
            ;
        }
    }
}
