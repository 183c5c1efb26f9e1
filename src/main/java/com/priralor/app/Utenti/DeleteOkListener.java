/*
 * Ok handler for a successful Volley delete. It removes the row at the response listener's
 * fragmentPosition from the adapter's list, refreshes the adapter, then closes the dialog.
 */
package com.priralor.app.Utenti;

import android.content.DialogInterface;

class DeleteOkListener implements DialogInterface.OnClickListener {

    final DeleteRequestResponseListener listener;

    DeleteOkListener(DeleteRequestResponseListener o) {
        listener = o;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        listener.adapter.riferimentoArrayListRichieste.remove(listener.fragmentPosition);
        listener.adapter.notifyDataSetChanged();
        dialog.cancel();
    }
}
