package com.priralor.app.Strutture;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.priralor.app.R;
import com.priralor.app.common.LoadingDialog;

/**
 * Volley error listener. Every failure Volley reports here, whatever its cause, hides the loading
 * dialog and shows the same generic error. The VolleyError details are not shown.
 */
class CalendarioDettaglio$8 implements Response.ErrorListener {
    CalendarioDettaglio outer;
    Context context;
    LoadingDialog dialogAttesa;

    public void onErrorResponse(VolleyError error) {
        if (this.dialogAttesa != null && this.dialogAttesa.isShowing()) {
            this.dialogAttesa.hide();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this.context, R.style.DialogStyle);
        builder.setPositiveButton("Ok", new CalendarioDettaglio$8$1(this));
        AlertDialog alertDialog = builder.create();
        alertDialog.setIcon(R.drawable.ic_check_circle);
        alertDialog.setTitle(outer.getString(R.string.Errore));
        alertDialog.setMessage(outer.getString(R.string.si_e_verificato_un_errore));
        try {
            // Showing can fail after the activity is gone, and that case is ignored.
            alertDialog.show();
        } catch (Exception e) {
        }
    }
}
