/*
 * Volley success callback for a delete request: it hides the waiting dialog, parses the JSON reply
 * into a ReturnCode and shows its message under a success or error title. A codiceErrore of "00"
 * counts as success, and only then does pressing Ok remove the row at fragmentPosition from the
 * adapter's list and refresh the view, so the list changes after the user acknowledges.
 */
package com.priralor.app.Utenti;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.Response;
import com.priralor.app.R;
import com.priralor.app.common.LoadingDialog;
import com.priralor.app.Strutture.ReturnCode;

import com.google.gson.Gson;

// Class used for volley requests
class DeleteResponseListener implements Response.Listener<String> {

    Context context;
    LoadingDialog dialogAttesa;
    MessaggioAdapter adapter;
    int fragmentPosition;

    @Override
    public void onResponse(String response) {

        if ( dialogAttesa != null ) {
            if(dialogAttesa.isShowing()) {
                dialogAttesa.hide();
            }
        }
        Gson parser = new Gson();
        // The parsed result is final so that the Ok listener built below can still read it when
        // the button is pressed.
        final ReturnCode pEsito = parser.fromJson(response, ReturnCode.class);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if ( pEsito.codiceErrore.equals("00") ) {
                    // fragmentPosition is used as it was when the listener was set up, so it must
                    // still index the same row.
                    adapter.riferimentoArrayListMessaggi.remove(fragmentPosition);
                    adapter.notifyDataSetChanged();
                }
                dialog.cancel();
            }
        });
        final AlertDialog alertDialog = builder.create();
        if ( pEsito.codiceErrore.equals("00") ) {
            alertDialog.setTitle(R.string.cancellazione_riuscita);
        }
        else {
            alertDialog.setTitle(context.getString(R.string.Errore));
        }
        alertDialog.setMessage(pEsito.messaggio);
        try {
            alertDialog.show();
        }
        catch (Exception ignore) { }
    }
}
