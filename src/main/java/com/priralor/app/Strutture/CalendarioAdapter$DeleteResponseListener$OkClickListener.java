package com.priralor.app.Strutture;

import android.content.DialogInterface;


/**
 * Ok button of the delete result dialog. For code "00" it removes the row at
 * outer.fragmentPosition from the adapter's list and refreshes. Any other code just closes the
 * dialog.
 */
class CalendarioAdapter$DeleteResponseListener$OkClickListener implements DialogInterface.OnClickListener {
    final CalendarioAdapter$DeleteResponseListener outer;
    final ReturnCode risposta;

    CalendarioAdapter$DeleteResponseListener$OkClickListener(CalendarioAdapter$DeleteResponseListener outer, ReturnCode risposta) {
        this.outer = outer;
        this.risposta = risposta;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        if (risposta.codiceErrore.equals("00")) {
            outer.adapter.riferimentoArrayListCalendario.remove(outer.fragmentPosition);
            outer.adapter.notifyDataSetChanged();
        }
    }
}
