package com.priralor.app.Utenti;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.Response;
import com.priralor.app.R;
import com.priralor.app.common.LoadingDialog;
import com.priralor.app.Strutture.ReturnCode;

import com.google.gson.Gson;

// Callback richiamata alla ricezione della risposta
class DeleteRequestResponseListener implements Response.Listener<String> {

    /**
     * These fields are assigned directly by the creator. context must be set before onResponse
     * runs, and adapter before Ok is tapped.
     */
    Context context;
    int fragmentPosition;
    LoadingDialog dialogAttesa;
    RichiestaAdapter adapter;

    @Override
    public void onResponse(String response) {

        // Ferma e chiudi la progress dialog
        if ((dialogAttesa != null) && (dialogAttesa.isShowing())) {
            dialogAttesa.hide();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);
        builder.setPositiveButton("Ok", new DeleteOkListener(this));
        AlertDialog dialog = builder.create();

        // Converte la risposta json in un ReturnCode
        Gson json = new Gson();
        // "00" means success. The row is removed through DeleteOkListener when Ok is tapped,
        // whatever the returned code.
        ReturnCode returnCode = json.fromJson(response, ReturnCode.class);

        if (returnCode.codiceErrore.equals("00")) {
            dialog.setTitle(R.string.cancellazione_riuscita);
        } else {
            dialog.setTitle(context.getString(R.string.Errore));
        }
        dialog.setMessage(returnCode.messaggio);

        try {
            dialog.show();
        } catch (Exception e) {
        }
    }
}
