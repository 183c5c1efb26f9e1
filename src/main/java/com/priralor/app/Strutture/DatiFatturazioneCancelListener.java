/*
 * A dialog button listener that cancels its dialog. It stores the response listener passed to it,
 * which onClick does not read.
 */
package com.priralor.app.Strutture;

import android.content.DialogInterface;

class DatiFatturazioneCancelListener implements DialogInterface.OnClickListener {
    final DatiFatturazioneResponseListener responseListener;
    DatiFatturazioneCancelListener(DatiFatturazioneResponseListener responseListener) {
        this.responseListener = responseListener;
    }
    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
