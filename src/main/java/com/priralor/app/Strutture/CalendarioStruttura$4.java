package com.priralor.app.Strutture;

import android.widget.Toast;

import com.android.volley.Response;
import com.priralor.app.common.LoadingDialog;

import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Volley listener for the calendar list. It handles the reply like the OkHttp path in
 * loadCalendars: hide the dialog, parse a Calendario array, replace the adapter contents.
 */
class CalendarioStruttura$4 implements Response.Listener<String> {

    CalendarioStruttura this$0;
    LoadingDialog val$dialogAttesa;

    @Override
    public void onResponse(String response) {
        if (this.val$dialogAttesa != null && this.val$dialogAttesa.isShowing()) {
            this.val$dialogAttesa.hide();
        }
        Gson parser = new Gson();
        Calendario[] jsonCalendari;
        try {
            jsonCalendari = parser.fromJson(response, Calendario[].class);
        } catch (Exception e) {
            try {
                // 1 is Toast.LENGTH_LONG. An unparsable reply returns here and leaves the list
                // unchanged.
                Toast.makeText(this.this$0.context, "Si è verificato un errore", 1).show();
                return;
            } catch (Exception e2) {
                return;
            }
        }
        if (jsonCalendari == null) {
            jsonCalendari = new Calendario[0];
        }
        ArrayList<Calendario> arrayListCalendario = new ArrayList(jsonCalendari.length);
        for (int i = 0; i < jsonCalendari.length; i++) {
            Calendario cal = new Calendario();
            cal.setIdCalendario(jsonCalendari[i].getIdCalendario());
            cal.setIdStruttura(jsonCalendari[i].getIdStruttura());
            cal.setDataDal(jsonCalendari[i].getDataDal());
            cal.setDataAl(jsonCalendari[i].getDataAl());
            arrayListCalendario.add(i, cal);
        }
        // Because the list is cleared first, an empty array leaves it empty and a repeated reply
        // adds no duplicates.
        this.this$0.adapterCalendario.clear();
        this.this$0.adapterCalendario.addAll(arrayListCalendario);
    }
}
