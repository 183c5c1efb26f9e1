package com.priralor.app.Utenti;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.d_2;

import com.android.volley.Response;
import com.priralor.app.R;
import com.priralor.app.common.LoadingDialog;
import com.priralor.app.common.ReturnCode;

import d.a.b.e_2;

// Class used for volley requests
class DeleteResponseListener implements Response.Listener<String> {

    /**
     * Every field must be set before a response arrives. Only dialogAttesa is checked for null.
     */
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
        d_2.a builder = new d_2.a(context, R.style.DialogStyle);
        builder.m("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // fragmentPosition must still index this conversation when Ok is tapped.
                adapter.riferimentoArrayListMessaggi.remove(fragmentPosition);
                adapter.notifyDataSetChanged();
                dialog.cancel();
            }
        });
        final d_2 alertDialog = builder.a();
        e_2 parser = new e_2();
        ReturnCode pEsito = parser.i(response, ReturnCode.class);
        // "00" is the success code. Other codes get the error title, and the server message is
        // shown either way.
        if ( pEsito.codiceErrore.equals("00") ) {
            alertDialog.setTitle(R.string.cancellazione_riuscita);
        }
        else {
            alertDialog.setTitle(context.getString(R.string.Errore));
        }
        alertDialog.k(pEsito.messaggio);
        try {
            alertDialog.show();
        }
        catch (Exception ignore) { }
    }
}
