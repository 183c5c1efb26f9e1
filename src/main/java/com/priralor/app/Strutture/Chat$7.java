/*
 * Reports a Volley error for a chat request. A showing waiting dialog is hidden, then an
 * Attenzione alert appears with the generic error text and an Ok button that cancels it, ignoring
 * any exception from show(). Only context and outer are required; dialogAttesa may be null.
 */
package com.priralor.app.Strutture;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.priralor.app.R;
import com.priralor.app.common.LoadingDialog;

class Chat$7 implements Response.ErrorListener {
    Context context;
    LoadingDialog dialogAttesa;
    Chat outer;

    @Override
    public void onErrorResponse(VolleyError error) {


        if (dialogAttesa != null && dialogAttesa.isShowing()) {
            dialogAttesa.hide();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setTitle(R.string.Attenzione);
        dialog.setMessage(outer.getString(R.string.Si_e_verificato_un_errore));
        try {
            dialog.show();
        } catch (Exception e) {
        }

    }
}
