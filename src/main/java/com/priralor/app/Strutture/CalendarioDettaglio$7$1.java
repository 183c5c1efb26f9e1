package com.priralor.app.Strutture;

import android.content.DialogInterface;
import android.content.Intent;

import com.google.gson.Gson;
import com.priralor.app.common.Utils;

/**
 * Button handler for the Volley success path. On "00" it builds the saved Calendario, with
 * messaggio holding its integer id, and hands it back as JSON.
 */
class CalendarioDettaglio$7$1 implements DialogInterface.OnClickListener {
    final CalendarioDettaglio$7 outer;
    final Gson gson;
    final ReturnCode risposta;

    CalendarioDettaglio$7$1(CalendarioDettaglio$7 outer, ReturnCode risposta, Gson gson) {
        this.outer = outer;
        this.risposta = risposta;
        this.gson = gson;
    }

    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
        if (this.risposta.codiceErrore.equals("00")) {
            Calendario struttura = new Calendario();
            struttura.setIdStruttura(this.outer.outer.idStruttura);
            struttura.setIdCalendario(Integer.parseInt(this.risposta.messaggio));
            struttura.setDataDal(Utils.parseDateToInt(this.outer.dataDal));
            struttura.setDataAl(Utils.parseDateToInt(this.outer.dataAl));
            this.outer.outer.nuovoCalendarioTxt = this.gson.toJson(struttura);
            this.outer.outer.inviatoCalendario = true;
            Intent intent = new Intent();
            intent.putExtra("indiceCalendario", this.outer.outer.indiceCalendario);
            intent.putExtra("jsonCalendario", this.outer.outer.nuovoCalendarioTxt);
            // -1 is Activity.RESULT_OK. onBackPressed then sets the same result again because
            // inviatoCalendario is now true.
            this.outer.outer.setResult(-1, intent);
            this.outer.outer.onBackPressed();
        }

    }
}
