/*
 * Volley success callback for a message send, acting on Chat's package-private fields. It parses
 * the reply as a ReturnCode. On code "00" it builds a DB_messaggi_utenti from the text box, takes
 * the date and time from the reply, appends the message to chatActivity.messages, stores its JSON,
 * sets the activity result, clears the box and refreshes the list. Any other code shows an error
 * dialog and keeps the text. chatActivity and context must be set before the response arrives.
 */
package com.priralor.app.Utenti;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.Response;
import com.priralor.app.R;
import com.priralor.app.StruttureDati.DB_messaggi_utenti;
import com.priralor.app.Strutture.ReturnCode;
import com.priralor.app.common.LoadingDialog;

import com.google.gson.Gson;

class SendMessageListener implements Response.Listener<String> {

    Chat chatActivity;
    LoadingDialog loadingDialog;
    Context context;

    @Override
    public void onResponse(String response) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.hide();

        }

        final ReturnCode supportServUserResponseVect;
        Gson parser = null;

        parser = new Gson();
        supportServUserResponseVect = parser.fromJson(response, ReturnCode.class);

        // Only "00" counts as success; codiceErrore is read directly from the parsed reply.
        if (supportServUserResponseVect.codiceErrore.equals("00")) {

            // The displayed text is read back from the box before the box is cleared below.
            String messageStr = chatActivity.editText.getText().toString();

            //se il messaggio è ok allora lo visualizzo nella chat
            DB_messaggi_utenti messaggio = new DB_messaggi_utenti();
            messaggio.setMsg_testo(messageStr.trim());
            messaggio.setMsg_id_richiesta(chatActivity.idRichiesta);
            messaggio.setIsMessaggioInviato(true);

            //il servizio restituisce data e ora di invio separate da ';'
            String data_messaggio_string = supportServUserResponseVect.messaggio;
            // messaggio holds date and time separated by ';'; for example, "123;456" yields 123
            // and 456. It must contain ';' and decimal integers on both sides, or substring or
            // parseInt throws.
            String data_string = supportServUserResponseVect.messaggio.substring(0, data_messaggio_string.indexOf(';'));
            String time_string = supportServUserResponseVect.messaggio.substring(data_messaggio_string.indexOf(';') + 1);

            Integer data_invio = Integer.parseInt(data_string);
            Integer ora_invio = Integer.parseInt(time_string);


            messaggio.setMsg_data_invio(data_invio);
            messaggio.setMsg_ora_invio(ora_invio);

            // The message is appended to the list the adapter was built on, then
            // notifyDataSetChanged redraws it.
            chatActivity.messages.add(messaggio);
            chatActivity.nuovoMessaggio = parser.toJson(messaggio);
            chatActivity.inviatoMessaggio = true;

            // The result carries the caller's index and the new message's JSON, the same extras
            // that Chat.onBackPressed sends after a send.
            Intent i = new Intent();
            i.putExtra("indiceMessaggio", chatActivity.indiceMessaggio);
            i.putExtra("jsonMessaggio", chatActivity.nuovoMessaggio);

            chatActivity.setResult(Activity.RESULT_OK, i);


            // clear text input
            chatActivity.editText.setText("");
            chatActivity.chatAdapter.notifyDataSetChanged();
            chatActivity.list.setSelection(chatActivity.list.getAdapter().getCount() - 1);

        } else {

            AlertDialog.Builder builderSerivizioSuccesso = new AlertDialog.Builder(context, R.style.DialogStyle);
            builderSerivizioSuccesso.setPositiveButton("Ok", new SendMessageDismissListener(this));
            final AlertDialog alert = builderSerivizioSuccesso.create();

            alert.setTitle(chatActivity.getString(R.string.Errore));
            alert.setMessage(chatActivity.getString(R.string.Si_e_verificato_un_errore));

            try {
               alert.show();
            } catch (Exception ex3) {
            }
        }


    }
}
