package com.priralor.app.Strutture;

import android.content.DialogInterface;

/**
 * Ok button of the delete error dialog. It only closes the dialog; the row stays in the list.
 */
class CalendarioAdapter$DeleteErrorListener$OkClickListener implements DialogInterface.OnClickListener {
    final CalendarioAdapter$DeleteErrorListener outer;

    CalendarioAdapter$DeleteErrorListener$OkClickListener(CalendarioAdapter$DeleteErrorListener outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
