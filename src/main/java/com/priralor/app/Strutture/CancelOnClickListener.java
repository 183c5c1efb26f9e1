/*
 * Cancels the dialog whose button was pressed, which also runs any cancel listener set on that
 * dialog; the owner field plays no part in the click.
 */
package com.priralor.app.Strutture;

import android.content.DialogInterface;

//----------------------------------------------------------------------------------------------------------------------------------
// Funzione che gestisce la conferma dell'operazione
class CancelOnClickListener implements DialogInterface.OnClickListener {

    PrezzoDettaglio owner;

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
