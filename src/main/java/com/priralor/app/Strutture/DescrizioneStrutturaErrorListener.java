package com.priralor.app.Strutture;

import android.content.Context;

import androidx.appcompat.app.d_2;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.priralor.app.R;
import com.priralor.app.common.LoadingDialog;

import d.a.b.e_2;

/**
 * Volley error counterpart: it hides the waiting dialog and shows the generic error with a
 * close-only button. Its three fields must be assigned before an error is delivered.
 */
class DescrizioneStrutturaErrorListener implements Response.ErrorListener {
    Context context;
    DescrizioneStruttura activity;
    LoadingDialog dialogAttesa;

    @Override
    public void onErrorResponse(VolleyError error) {
        if (dialogAttesa != null && dialogAttesa.isShowing())
            dialogAttesa.hide();
        // da visualizzare in caso di problemi
        d_2.a builder = new d_2.a(context, R.style.DialogStyle);
        // pulsante ok
        builder.m("Ok", new ErrorDialogClickListener());

        d_2 dialog = builder.a();
        // json parser
        e_2 parser = new e_2();
        // set dell'icona (opzionale)
        dialog.j(R.drawable.ic_check_circle);
        // titolo
        dialog.setTitle(activity.getString(R.string.Errore));
        // messaggio
        dialog.k(activity.getString(R.string.si_e_verificato_un_errore));
        // beccarsi eventuali eccezioni
        try {
            // visualizzo il dialog
            dialog.show();
        } catch (Exception e) {
            //
        }
    }
}
