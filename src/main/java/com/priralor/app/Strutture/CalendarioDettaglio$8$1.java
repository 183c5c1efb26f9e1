package com.priralor.app.Strutture;

import android.content.DialogInterface;

/**
 * Only dismisses the dialog. outer is kept but never read.
 */
class CalendarioDettaglio$8$1 implements DialogInterface.OnClickListener {
    final CalendarioDettaglio$8 outer;

    CalendarioDettaglio$8$1(CalendarioDettaglio$8 outer) {
        this.outer = outer;
    }

    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
