package com.priralor.app.Utenti;

import android.content.Context;

import androidx.appcompat.app.d_2;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.priralor.app.R;
import com.priralor.app.common.LoadingDialog;

/**
 * Volley error path for loading messages. It hides the loading dialog if it is showing, then shows
 * a generic warning. context builds the dialog and chatActivity supplies the string.
 */
class LoadMessagesErrorListener implements Response.ErrorListener {
    Chat chatActivity;

        LoadingDialog loadingDialog;
        Context context;

        @Override
        public void onErrorResponse( VolleyError error ) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.hide();

            }


            d_2.a builderSerivizioSuccesso = new d_2.a(context, R.style.DialogStyle);
            builderSerivizioSuccesso.m("Ok", new LoadMessagesErrorDismissListener(this));
            final d_2 alert = builderSerivizioSuccesso.a();

            alert.setTitle(R.string.Attenzione);
            alert.k(chatActivity.getString(R.string.Si_e_verificato_un_errore));

            // Any exception from show() is ignored, so a failed display is silent.
            try {

                alert.show();

            } catch (Exception ex2) {
            }

        }

}
