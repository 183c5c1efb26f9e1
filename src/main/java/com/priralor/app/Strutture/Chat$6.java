/*
 * Handles the reply to sending a message. After hiding the waiting dialog it parses a ReturnCode;
 * a body Gson cannot parse triggers a full reload through outer.loadMessages. Code "00" adds the
 * sent text as a local message, stores it as JSON and sets RESULT_OK. "JOIN" opens Sottoscrizione
 * with request code 55, which Chat.onActivityResult handles, and any other code shows an error
 * alert. context and outer must be set first.
 */
package com.priralor.app.Strutture;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.Response;
import com.priralor.app.R;
import com.priralor.app.StruttureDati.DB_messaggi_strutture;
import com.priralor.app.common.LoadingDialog;

import com.google.gson.Gson;

class Chat$6 implements Response.Listener<String> {
    Context context;
    LoadingDialog dialogAttesa;
    Chat outer;

    @Override
    public void onResponse(String response) {

        if (dialogAttesa != null && dialogAttesa.isShowing()) {
            dialogAttesa.hide();
        }
        Gson parser = new Gson();
        ReturnCode returnCode;
        try {
            returnCode = parser.fromJson(response, ReturnCode.class);
        } catch (Exception e) {
            // Se la risposta non e' corretta ricarico i messaggi
            outer.loadMessages(context);
            return;
        }

        if (returnCode.codiceErrore.equals("00")) {
            // The text is read from editText again rather than from the request. The field is only
            // cleared further down, after the message is built.
            String sMsg = outer.editText.getText().toString();
            DB_messaggi_strutture newM = new DB_messaggi_strutture();
            newM.setMsg_testo(sMsg.trim());
            newM.setMsg_id_richiesta(outer.idRichiesta);
            newM.setIsMessaggioInviato(true);
            String messaggio = returnCode.messaggio;
            // messaggio holds the send date and time as two integers split by ';', so "12;34"
            // gives data 12 and ora 34. Without a ';' the substring call throws.
            Integer iDataInvio = Integer.parseInt(messaggio.substring(0, messaggio.indexOf(';')));
            String sOra = returnCode.messaggio;
            Integer iOraInvio = Integer.parseInt(sOra.substring(sOra.indexOf(';') + 1));
            newM.setMsg_data_invio(iDataInvio);
            newM.setMsg_ora_invio(iOraInvio);
            outer.messages.add(newM);

            // Chat.onBackPressed reads nuovoMessaggio and inviatoMessaggio to return the same
            // result again.
            outer.nuovoMessaggio = parser.toJson(newM);
            outer.inviatoMessaggio = true;

            Intent returnIntent = new Intent();
            returnIntent.putExtra("indiceMessaggio", outer.indiceMessaggio);
            returnIntent.putExtra("jsonMessaggio", outer.nuovoMessaggio);
            // The result is set at once so it holds however the activity ends.
            outer.setResult(Activity.RESULT_OK, returnIntent);

            outer.editText.setText("");
            outer.chatAdapter.notifyDataSetChanged();
            // Selecting the last adapter row brings the new message into view.
            outer.list.setSelection(outer.list.getAdapter().getCount() - 1);
        } else {
            if (returnCode.codiceErrore.equals("JOIN")) { // Riporto sulla pagina di sottoscrizione
                Intent intent = new Intent(outer.getApplicationContext(), Sottoscrizione.class);
                outer.startActivityForResult(intent, 55);
            } else  {
                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.setTitle(outer.getString(R.string.Errore));
                dialog.setMessage(outer.getString(R.string.Si_e_verificato_un_errore));
                try {
                    dialog.show();
                } catch (Exception e) {
                }
            }

        }

    }
}
