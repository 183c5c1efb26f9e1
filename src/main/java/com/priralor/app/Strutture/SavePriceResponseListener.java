/*
 * Volley success listener for a price save. It hides the loading dialog, parses the reply as a
 * ReturnCode and shows a result dialog whose OK button, only for code "00", builds a Prezzo from
 * the submitted strings, stores its JSON and the sent flag on the owner activity, and leaves the
 * screen with RESULT_OK. All fields, owner and context included, must be set before the response
 * arrives; Volley delivers it on the main thread, so UI calls are made directly.
 */
package com.priralor.app.Strutture;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.Response;
import com.priralor.app.R;
import com.priralor.app.common.LoadingDialog;
import com.priralor.app.common.Utils;

import com.google.gson.Gson;

//----------------------------------------------------------------------------------------------------------------------------------
// Response
class SavePriceResponseListener implements Response.Listener<String> {
    PrezzoDettaglio owner;
    Context context;
    String dataAl;
    String dataDal;
    LoadingDialog dialogAttesa;
    boolean flgFiltra;
    boolean flgPubblicaTariffe;
    String prezzo;
    int sistemazione;
    String tariffaMassima;
    String tariffaMinima;

    @Override
    public void onResponse(String response) {
        // Hidden before the result dialog so the two dialogs never overlap.
        if (dialogAttesa!=null)
        {
            if (dialogAttesa.isShowing())
                dialogAttesa.hide();
        }

        final Gson jsonParser = new Gson();

        // The reply is expected to be JSON with codiceErrore and messaggio. Empty or malformed
        // text makes this parse, or the codiceErrore checks below, throw inside the listener.
        final ReturnCode risposta = jsonParser.fromJson(response, ReturnCode.class);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, R.style.DialogStyle);
        alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();

                // "00" is the only code treated as success; for any other code the OK button just
                // closes the dialog.
                if (risposta.codiceErrore.equals("00"))
                {
                    Prezzo nuovoPrezzo = new Prezzo();
                    nuovoPrezzo.setIdStruttura(owner.idStruttura);
                    // On success messaggio holds the new price id and must parse as an integer;
                    // the amounts must parse too, so they should be the same strings already
                    // checked before sending.
                    nuovoPrezzo.setIdPrezzo(Integer.parseInt(risposta.messaggio));
                    nuovoPrezzo.setDataDal(Utils.parseDateToInt(dataDal));
                    nuovoPrezzo.setDataAl(Utils.parseDateToInt(dataAl));
                    nuovoPrezzo.setPrezzo(Integer.parseInt(prezzo));
                    nuovoPrezzo.setTariffaMinima(Integer.parseInt(tariffaMinima));
                    nuovoPrezzo.setTariffaMassima(Integer.parseInt(tariffaMassima));
                    nuovoPrezzo.setFlgFiltra(flgFiltra);
                    nuovoPrezzo.setFlgPubblicaTariffe(flgPubblicaTariffe);
                    nuovoPrezzo.setSistemazione(sistemazione);

                    String json = jsonParser.toJson(nuovoPrezzo);

                    // Both owner fields must be set before onBackPressed, which rebuilds the
                    // RESULT_OK intent from them and would otherwise return RESULT_CANCELED.
                    owner.nuovoPrezzoTxt = json;
                    owner.inviatoPrezzo = true;
                    // Recupero il prezzo salvato per riportarlo al chiamante
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("indicePrezzo", owner.indicePrezzo);
                    resultIntent.putExtra("jsonPrezzo", owner.nuovoPrezzoTxt);
                    owner.setResult(Activity.RESULT_OK, resultIntent);
                    // Finishes the owner activity through its back handling, which sets the same
                    // result again.
                    owner.onBackPressed();
                }
            }
        });
        AlertDialog dialog = alertDialogBuilder.create();

        dialog.setIcon(R.drawable.ic_check_circle);       // Imposta l'icona
        // The title and message follow the same "00" test as the OK button's action.
        if (risposta.codiceErrore.equals("00")) {
            dialog.setTitle(R.string.invio_riuscito);
            dialog.setMessage(owner.getString(R.string.dati_salvati_con_successo));  // Imposta il messaggio
        }
        else
        {
            dialog.setTitle(owner.getString(R.string.Errore));    // Imposta il titolo
            dialog.setMessage(owner.getString(R.string.si_e_verificato_un_errore));  // Imposta il messaggio

        }
        try {
            // Dialog.show can throw if the owner's window is no longer valid; the error is
            // swallowed so the callback does not crash.
            dialog.show();
        } catch (Exception ex)
        {

        }


    }
}
