/*
 * Volley error callback for a message load: it hides the loading dialog if it is showing, then
 * shows an alert with the generic error text and swallows any exception from show. Its
 * package-private fields are read when the error arrives, so context and chatActivity must be set
 * by then; loadingDialog may be null.
 */
package com.priralor.app.Utenti;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.priralor.app.R;
import com.priralor.app.common.LoadingDialog;

class LoadMessagesErrorListener implements Response.ErrorListener {
    Chat chatActivity;

        LoadingDialog loadingDialog;
        Context context;

        @Override
        public void onErrorResponse( VolleyError error ) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.hide();

            }


            // The builder takes context for its theme, while the message text is resolved through
            // chatActivity.
            AlertDialog.Builder builderSerivizioSuccesso = new AlertDialog.Builder(context, R.style.DialogStyle);
            builderSerivizioSuccesso.setPositiveButton("Ok", new LoadMessagesErrorDismissListener(this));
            final AlertDialog alert = builderSerivizioSuccesso.create();

            alert.setTitle(R.string.Attenzione);
            alert.setMessage(chatActivity.getString(R.string.Si_e_verificato_un_errore));

            try {

                alert.show();

            } catch (Exception ex2) {
            }

        }

}
