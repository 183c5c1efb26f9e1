/*
 * Handles a Volley string reply by hiding the waiting dialog, parsing the reply with Gson into a
 * ReturnCode and showing a result dialog. The reply counts as a success only when the parsed
 * codiceErrore is "00"; then pressing Ok removes the row at fragmentPosition from the adapter's
 * list and refreshes it. The caller sets the package fields before the reply arrives.
 */
package com.priralor.app.Strutture;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.Response;
import com.priralor.app.R;
import com.priralor.app.common.LoadingDialog;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

class DeleteResponseListener implements Response.Listener<String> {

    Context context;
    StrutturaAdapter adapter;
    int fragmentPosition;
    LoadingDialog dialogAttesa;

    @Override
    public void onResponse(String risposta) {
        //Volley restituisce l'oggetto convertito in stringa
        if(dialogAttesa != null){
            if(dialogAttesa.isShowing()){
                dialogAttesa.hide();
            }
        }

        final Gson parser = new Gson();
        ReturnCode letto = null;
        // Malformed JSON yields null instead of an exception, so an unparseable reply is treated
        // as a failure with no message.
        try {
            letto = parser.fromJson(risposta, ReturnCode.class);
        } catch (JsonParseException e) {
            letto = null;
        }
        final ReturnCode codiceDiRitorno = letto;
        final boolean riuscita = codiceDiRitorno != null && "00".equals(codiceDiRitorno.codiceErrore);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context, R.style.DialogStyle);
        alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Removal on Ok happens only when codiceErrore is "00".
                if (riuscita) {
                    // Removal is by index, so it assumes fragmentPosition still addresses the same
                    // row when Ok is pressed.
                    adapter.riferimentoArrayListStrutture.remove(fragmentPosition);
                    adapter.notifyDataSetChanged();
                }
                dialog.cancel();
            }
        });

        AlertDialog alertDialogName = alertDialog.create();

        if(riuscita){
            alertDialogName.setTitle(R.string.cancellazione_riuscita);
        }else{
            alertDialogName.setTitle(R.string.Errore);
        }

        alertDialogName.setMessage(codiceDiRitorno != null ? codiceDiRitorno.messaggio : null);
        try {alertDialogName.show();}catch (Exception e){}
    }
}
