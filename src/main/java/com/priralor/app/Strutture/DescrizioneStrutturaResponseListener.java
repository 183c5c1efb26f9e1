package com.priralor.app.Strutture;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.Response;
import com.priralor.app.R;
import com.priralor.app.common.LoadingDialog;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Volley listener for the same send. The fields context, activity and dialogAttesa are never set
 * here and must be assigned before a response arrives.
 */
class DescrizioneStrutturaResponseListener implements Response.Listener<String> {
    Context context;
    DescrizioneStruttura activity;
    LoadingDialog dialogAttesa;

    @Override
    public void onResponse(String response) {
        if (dialogAttesa != null && dialogAttesa.isShowing())
            dialogAttesa.hide();
        // json parser
        Gson reader = new Gson();
        // struttura in cui far ricadere il risultato
        ReturnCode parsed;
        try {
            parsed = reader.fromJson(response, ReturnCode.class);
        } catch (JsonParseException e) {
            parsed = null;
        }
        final ReturnCode returnCode = parsed;
        // A missing or unreadable ReturnCode shows the generic error. "00" shows the success message; any
        // other code shows the generic error.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);
        //    pulsante 'Ok' con relativo listener
        builder.setPositiveButton("Ok", new ResponseDialogClickListener(this, returnCode));

        AlertDialog dialog = builder.create();
        // set dell'icona (opzionale)
        dialog.setIcon(R.drawable.ic_check_circle);
        if (returnCode != null && "00".equals(returnCode.codiceErrore)) {
            // titolo
            dialog.setTitle(R.string.invio_riuscito);
            // messaggio
            dialog.setMessage(activity.getString(R.string.dati_salvati_con_successo));
        } else {
            // titolo
            dialog.setTitle(activity.getString(R.string.Errore));
            // messaggio
            dialog.setMessage(activity.getString(R.string.si_e_verificato_un_errore));
        }
        // beccarsi eventuali eccezioni
        try {
            // visualizzo il dialog
            dialog.show();
        } catch (Exception e) {
            //
        }
    }
}
