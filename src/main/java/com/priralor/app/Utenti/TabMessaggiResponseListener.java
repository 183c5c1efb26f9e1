package com.priralor.app.Utenti;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.priralor.app.R;
import com.priralor.app.StruttureDati.DB_messaggi_utenti;
import com.priralor.app.common.LoadingDialog;
import com.priralor.app.common.Utils;

import com.google.gson.Gson;

import java.util.ArrayList;

/** Listener della interrogazione dell'elenco dei messaggi  */
class TabMessaggiResponseListener implements Response.Listener<String>
{
    /**
     * The creator must set these fields before onResponse runs. Nothing here checks tabMessaggi
     * for null.
     */
    TabMessaggi tabMessaggi;
    LoadingDialog dialogAttesa;
    boolean fromSwipe;
 
	@Override
	public void onResponse(String response)
	{
        // Closes only the indicator that matches how the load was started.
        if (fromSwipe)
            tabMessaggi.swipeRefresh.setRefreshing(false);
        else {
            if (dialogAttesa != null && dialogAttesa.isShowing())
               dialogAttesa.hide();
        }

        // Analizza il json dei messaggi
        Gson parser = new Gson();
        DB_messaggi_utenti messaggioArray[];
        try{
            // On a parse failure, a toast is shown and the adapter keeps its previous rows.
            messaggioArray = parser.fromJson(response, DB_messaggi_utenti[].class);
        }
        catch(Exception E){
            try{
                Toast.makeText(tabMessaggi.getContext(), "Errore in lettura messaggi", Toast.LENGTH_LONG).show();
            }
            catch(Exception E1){}
            return;
        }

        // Crea una lista ArrayList e la carica con i dati della lista dei messaggi importati
        ArrayList<Messaggio> listaMessaggi = new ArrayList<Messaggio>(messaggioArray.length);

        // Same placeholder rule as the success path in TabMessaggi.loadMessages. Changes to one
        // should be mirrored in the other.
        int risultatoRecuperoMessaggi = 0;	// 0 se il recupero è andato a buon fine e c'è almeno un messaggio altrimenti il codice del risultato
        for (int i = 0; i < messaggioArray.length; i++)
        {
            // Cerca il record fittizio tramite il testo messaggio
            if (messaggioArray[i].getMsg_testo().equals("<recordfittizio>")) {
                // The placeholder's id is the result code and the record is not listed. The last
                // placeholder wins.
                risultatoRecuperoMessaggi = messaggioArray[i].getMsg_id();
                continue;
            }
            Messaggio mess = new Messaggio();
            mess.setIdMittente(messaggioArray[i].getMsg_ute_id());
            mess.setNomeMittente(messaggioArray[i].getMsg_ute_den());	// il nickname del mittente
			mess.setLocalitaMittente(messaggioArray[i].getMsg_ute_loc());	// la localita' del mittente
            mess.setIdDestinatario(messaggioArray[i].getMsg_id_destinatario());
            mess.setDataOra(Utils.formatDateInt((messaggioArray[i].getMsg_data_invio())) + "@" + Utils.formatTime((messaggioArray[i].getMsg_ora_invio()))); // la data di invio
            mess.setDataLettura(messaggioArray[i].getMsg_data_lettura()); // la data di lettura
			mess.setOraLettura(messaggioArray[i].getMsg_ora_lettura()); // l'ora di lettura
            mess.setOccorrenze(messaggioArray[i].getOccorrenze()); // il numero di occorrenze messaggi
            mess.setIsMessaggioInviato(messaggioArray[i].getIsMessaggioInviato()); // il bool che indica se l'ultimo messaggio è dell'utente loggato
            // A count above 1 gives "(n) text", for example "(2) Ciao".
            // TabMessaggi.onActivityResult strips this prefix.
            if (messaggioArray[i].getOccorrenze()>1)
              mess.setTesto("(" + messaggioArray[i].getOccorrenze().toString() + ") " + messaggioArray[i].getMsg_testo()); // il testo di ultimo messaggio con le occorrenze
            else
              mess.setTesto(messaggioArray[i].getMsg_testo()); // il testo di ultimo messaggio

            mess.setIdRichiesta(messaggioArray[i].getMsg_id_richiesta());
            mess.setIdStruttura(messaggioArray[i].getMsg_id_struttura());
            mess.setIdFoto(messaggioArray[i].getIdFoto());
			mess.setIdStrutturaFoto(messaggioArray[i].getIdStrutturaFoto());
			mess.setArrayStrutture(messaggioArray[i].getArrayStrutture());	// l'array delle strutture
			mess.setArrayDesStrutture(messaggioArray[i].getArrayDesStrutture());	// l'array delle descrizioni strutture
			
			// Inserisce nella lista visuale dell'adapter
            listaMessaggi.add(mess);
        }

        // Carica la lista nell'adapter
        tabMessaggi.adapterMessaggi.clear();
        tabMessaggi.adapterMessaggi.addAll(listaMessaggi);

        // Imposta la visibilità del tasto rimuovi filtro
        LinearLayout lvRimuoviFiltro = tabMessaggi.rootView.findViewById(R.id.lvRimuoviFiltro);
        // Uses the filter stored on the fragment when the load started.
        if (tabMessaggi.idRichiestaFiltro > 0)
            lvRimuoviFiltro.setVisibility(View.VISIBLE);
        else
            lvRimuoviFiltro.setVisibility(View.GONE);

        // Conclude l'azzeramento del filtro
        if (tabMessaggi.inAzzeramentoFiltro) {
            // Cleared before the counter update, so a reset is completed once.
            tabMessaggi.inAzzeramentoFiltro = false;
            ((MainActivity) tabMessaggi.getActivity()).updateMessagesCounter(1);
        }

        // Mostra o nasconde il testo di nessun messaggio
        TextView tvNessunMessaggio = tabMessaggi.rootView.findViewById(R.id.tvNessunMessaggio);
		if (listaMessaggi.size() == 0) {
			tvNessunMessaggio.setVisibility(View.VISIBLE);

			// Code 2 is sent only for an empty list with no nonzero result code.
			if (risultatoRecuperoMessaggi==0){
			  ((MainActivity)tabMessaggi.getActivity()).updateMessagesCounter(2);
			}
		}
		else {
			tvNessunMessaggio.setVisibility(View.GONE);
		}
        // Riporta la lista all'inizio
        tabMessaggi.lvMessaggi.smoothScrollToPosition(0);
	}

}
