package com.priralor.app.Strutture;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.priralor.app.R;
import com.priralor.app.common.LoadingDialog;

/**
 * Volley success listener, delivered on the main thread, so no Handler post is needed. Unlike the
 * OkHttp path, a JSON parse failure here is not caught and propagates.
 */
class CalendarioDettaglio$7 implements Response.Listener<String> {
    CalendarioDettaglio outer;
    Context context;
    String dataAl;
    String dataDal;
    LoadingDialog dialogAttesa;

    public void onResponse(String response) {
        if (this.dialogAttesa != null && this.dialogAttesa.isShowing()) {
            this.dialogAttesa.hide();
        }

        Gson gson = new Gson();
        ReturnCode risposta = gson.fromJson(response, ReturnCode.class);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context, R.style.DialogStyle);
        // risposta and gson are passed in so the Calendario is built only when the user taps Ok.
        builder.setPositiveButton("Ok", new CalendarioDettaglio$7$1(this, risposta, gson));
        AlertDialog alertDialog = builder.create();
        alertDialog.setIcon(R.drawable.ic_check_circle);
        // Only "00" counts as success. Any other code shows the generic error, and tapping Ok then
        // returns nothing.
        if (risposta.codiceErrore.equals("00")) {
            alertDialog.setTitle(R.string.invio_riuscito);
            alertDialog.setMessage(outer.getString(R.string.dati_salvati_con_successo));
        }
        else {
            alertDialog.setTitle(outer.getString(R.string.Errore));
            alertDialog.setMessage(outer.getString(R.string.si_e_verificato_un_errore));
        }
        try {
            alertDialog.show();
        }
        catch (Exception ex) {
        }
    }
}
