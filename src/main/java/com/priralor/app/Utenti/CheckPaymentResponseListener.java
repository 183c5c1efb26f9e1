/*
 * Reads the payment-check reply as a ReturnCode and routes the user. A parse failure closes both
 * wait dialogs and shows an error alert. A JOIN code opens the subscription screen for a result,
 * and any other code opens the structures MainActivity with the user name, then finishes the
 * owner. owner and nomeUtenteInput must be set before a response arrives.
 */
package com.priralor.app.Utenti;

import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.Response;
import com.priralor.app.R;
import com.priralor.app.Strutture.ReturnCode;
import com.priralor.app.Strutture.Sottoscrizione;
import com.priralor.app.common.AppConfig;

import com.google.gson.Gson;

class CheckPaymentResponseListener implements Response.Listener<String> {
    splashScreen owner;

    @Override
    public void onResponse(String response) {

        Gson jsonParser=new Gson();
        ReturnCode retCode=null;
        try
        {
            retCode = jsonParser.fromJson(response, ReturnCode.class);
        }
        catch (Exception jsonEx)
        {
            // nascondo la maschera di caricamento. Emetto un messaggio e ritorno
            if(owner.myDialogAttesa!=null && owner.myDialogAttesa.isShowing())
                owner.myDialogAttesa.hide();
            if (owner.dialogAttesa!=null && owner.dialogAttesa.isShowing())
                owner.dialogAttesa.dismiss();
            // Definisco un messaggio di errore di deserializzazione.
            AlertDialog.Builder builder =new AlertDialog.Builder(owner.myContext,R.style.DialogStyle);

            builder.setPositiveButton("Ok", new CheckPaymentDismissListener());
            AlertDialog alert11 = builder.create();
            alert11.setTitle(owner.getString(R.string.Errore));
            alert11.setMessage(owner.getString(R.string.Si_e_verificato_un_errore));
            try
            {
                alert11.show();
            }
            catch (Exception ex)
            {
            }

            return;
        }
        // Se contiene un messaggio con caratteri ;
        if(retCode.messaggio.indexOf(";")>0)
        {
            // A message such as "HOST;abc" is split at its first semicolon: abc becomes the remote
            // key and HOST stays as the message; a semicolon at index 0 fails the > 0 test, so no
            // split happens.
            AppConfig.setRemoteKey(retCode.messaggio.substring(retCode.messaggio.indexOf(";")+1));
            retCode.messaggio = retCode.messaggio.substring(0,retCode.messaggio.indexOf(";"));
        }

        // Se il codice errore è JOIN
        if(retCode.codiceErrore.equals("JOIN"))
        {
            // isHost is read later by the owner's onActivityResult to decide where an unpaid
            // subscription return leads.
            if(retCode.messaggio.equalsIgnoreCase("HOST"))
                owner.isHost=true;
            // Chiedo di salire a bordo
            Intent intent = new Intent(owner.myContext, Sottoscrizione.class);
            intent.putExtra("from", "splashScreen");
            // Di chiedere il pagamento. Attendo una risposta
            owner.startActivityForResult(intent,97);
            return;
        }
        else
        {
            // nascondo la maschera di caricamento
            if(owner.myDialogAttesa!=null && owner.myDialogAttesa.isShowing())
                owner.myDialogAttesa.hide();
            if (owner.dialogAttesa!=null && owner.dialogAttesa.isShowing())
                owner.dialogAttesa.dismiss();
            // Apro MainActivity delle strutture
            Intent intent = new Intent(owner,com.priralor.app.Strutture.MainActivity.class);
            // The name comes from the nomeUtenteInput field declared below.
            intent.putExtra("nomeUtente", nomeUtenteInput);
            // Apro il form successivo
            owner.startActivity(intent);
            //TERMINO QUESTA ATTIVITA
            owner.finish();
        }
    }
    //ATTRIBUTI

    public String nomeUtenteInput;

}
