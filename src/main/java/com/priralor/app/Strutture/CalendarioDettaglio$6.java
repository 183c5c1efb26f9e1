package com.priralor.app.Strutture;

import android.content.DialogInterface;

/**
 * Only dismisses the dialog. outer is never read.
 */
class CalendarioDettaglio$6 implements DialogInterface.OnClickListener {
    CalendarioDettaglio outer;

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
