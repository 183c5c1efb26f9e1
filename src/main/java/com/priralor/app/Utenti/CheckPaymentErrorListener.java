/*
 * Volley error callback for the payment check: it hides the owner's loading overlay and progress
 * dialog if they are showing, then shows a styled alert with a generic error message whose OK
 * button just cancels it. owner must be set before the error arrives.
 */
package com.priralor.app.Utenti;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.priralor.app.R;

class CheckPaymentErrorListener implements Response.ErrorListener {
    splashScreen owner;

    @Override
    public void onErrorResponse(VolleyError error)
    {

        // nascondo la maschera di caricamento. Emetto un messaggio e ritorno
        if(owner.myDialogAttesa!=null && owner.myDialogAttesa.isShowing())
            owner.myDialogAttesa.hide();
        if (owner.dialogAttesa!=null && owner.dialogAttesa.isShowing())
            owner.dialogAttesa.dismiss();

        // Definisco un messaggio di errore
        AlertDialog.Builder builder = new AlertDialog.Builder(owner.myContext,R.style.DialogStyle);
        builder.setPositiveButton("Ok", new checkPaymentErrorDismissListener());
        AlertDialog alert11 = builder.create();
        alert11.setTitle(R.string.Attenzione);
        alert11.setMessage(owner.getString(R.string.Si_e_verificato_un_errore));
        // show can throw when the owner's window is no longer valid; the exception is swallowed so
        // the callback cannot crash.
        try
        {
            alert11.show();
        }
        catch (Exception ex)
        {
        }
        return;

    }
}
