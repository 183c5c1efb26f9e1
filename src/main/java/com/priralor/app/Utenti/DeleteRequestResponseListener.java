package com.priralor.app.Utenti;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.Response;
import com.priralor.app.R;
import com.priralor.app.common.LoadingDialog;
import com.priralor.app.Strutture.ReturnCode;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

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
        // only when the returned code is "00".
        ReturnCode returnCode = null;
        try {
            returnCode = json.fromJson(response, ReturnCode.class);
        } catch (JsonParseException e) {
        }

        if ((returnCode != null) && "00".equals(returnCode.codiceErrore)) {
            dialog.setTitle(R.string.cancellazione_riuscita);
        } else {
            dialog.setTitle(context.getString(R.string.Errore));
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Ok", (DialogInterface.OnClickListener) null);
        }
        dialog.setMessage(returnCode != null ? returnCode.messaggio : null);

        try {
            dialog.show();
        } catch (Exception e) {
        }
    }
}
