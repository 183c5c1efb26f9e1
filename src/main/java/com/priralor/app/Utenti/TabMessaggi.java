/*
 * Shows a list of message threads fetched from the server and keeps each row in step with what the
 * chat screen reports back. onCreateView builds the list and its adapter. Every path that needs
 * fresh data (start-up, the new-messages banner, the remove-filter link, pull-to-refresh) goes
 * through loadMessages, which posts the stored token and the request filter over OkHttp and
 * rebuilds the adapter on the main thread. A row tap opens Chat with request code 2, and
 * onActivityResult patches that row in place from the returned index and JSON. A local broadcast
 * receiver, registered in onAttach and removed in onDetach, only reveals the new-messages banner
 * and does not reload.
 */
package com.priralor.app.Utenti;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.priralor.app.R;
import com.priralor.app.StruttureDati.DB_messaggi_utenti;
import com.priralor.app.common.AppConfig;
import com.priralor.app.common.JsonHelper;
import com.priralor.app.common.LoadingDialog;
import com.priralor.app.common.Utils;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Call;
import okhttp3.Response;
import okhttp3.Callback;
import okhttp3.FormBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class TabMessaggi extends Fragment implements AdapterView.OnItemClickListener
{
    /**
     * The inflated layout, kept so the response handler and showNewMessagesIndicator can look up
     * the banner, filter bar and empty-list label after onCreateView returns.
     */
    View rootView;
    ListView lvMessaggi;
    /**
     * Read again from shared preferences at each loadMessages call; stays empty if no token was
     * saved.
     */
    String rbToken = "";
    /**
     * The current request filter: 0 means unfiltered, and any value above 0 makes the
     * remove-filter bar visible after a load. It is public because loadMessages also writes it on
     * the fragment MainActivity references.
     */
    public Integer idRichiestaFiltro = 0;
    /**
     * Backs the list; its items are replaced wholesale on each successful load and mutated one at
     * a time in onActivityResult.
     */
    MessaggioAdapter adapterMessaggi;
    LocalBroadcastManager broadcastManager;
    SwipeRefreshLayout swipeRefresh;
    private Activity thisActivity;
    /**
     * Bound to the main looper inside loadMessages, so runnables posted from the OkHttp callback
     * thread run where views may be touched.
     */
    private Handler mHandler; 
    /**
     * Set by the remove-filter click and cleared only after a successful load, which is when
     * MainActivity.updateMessagesCounter(1) is called.
     */
    boolean inAzzeramentoFiltro  = false;

	public TabMessaggi() {
		// Empty constructor required for fragment subclasses

	}

	/**
	 * Views are inflated and the first load is started here, so rootView and the adapter already
	 * exist when the asynchronous response arrives.
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		final LinearLayout lvNuoviMessaggi;
		rootView = inflater.inflate(R.layout.tab_messaggi, container, false);
		lvMessaggi = rootView.findViewById(R.id.lvMessaggi);
		// The adapter starts empty; rows appear only once loadMessages posts a parsed response.
		ArrayList<Messaggio> listaMessaggi = new ArrayList<Messaggio>();
        adapterMessaggi = new MessaggioAdapter(rootView.getContext(), listaMessaggi);
		lvMessaggi.setAdapter(adapterMessaggi);

         // Salva un riferimento all'activity
        thisActivity = this.getActivity();
        // Recupera i messaggi all'avvio
        loadMessages(0, false);
		// The fragment is its own click listener, so taps on a row go to onItemClick.
		lvMessaggi.setOnItemClickListener(TabMessaggi.this);

        // Evento click nuovi messaggi
       lvNuoviMessaggi = rootView.findViewById(R.id.lvNuoviMessaggi);
       final TextView tvNuoviMessaggi = rootView.findViewById(R.id.tvNuoviMessaggi);
       tvNuoviMessaggi.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Hides the banner before reloading, and the reload passes 0, so any active filter is
            // dropped as well.
            lvNuoviMessaggi.setVisibility(View.GONE);
            loadMessages(0, false);
        }
    });

       // Evento click rimuovi filtro
       final TextView tvRimuoviFiltro = rootView.findViewById(R.id.tvRimuoviFiltro);
       tvRimuoviFiltro.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Tells the response handler to update the message counter once the unfiltered list
            // has arrived.
            inAzzeramentoFiltro = true;
            loadMessages(0, false);
        }
    });

      // Trascinamento verso il basso
        swipeRefresh = rootView.findViewById(R.id.swipeRefresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
                // Pull-to-refresh keeps the current filter and uses the swipe spinner instead of
                // the waiting dialog.
                loadMessages(idRichiestaFiltro, true);
            }
        });

		return rootView;
	}

    /**
     * Called by the broadcast receiver; any exception is swallowed, for example a null rootView if
     * a broadcast arrives before onCreateView has run.
     */
    public void showNewMessagesIndicator(){
        try{
            // Segnala la presenza di nuovi messaggi
            LinearLayout lvNuoviMessaggi = rootView.findViewById(R.id.lvNuoviMessaggi);
            lvNuoviMessaggi.setVisibility(View.VISIBLE);
        }
        catch(Exception E){}
    }


    
  
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

       Intent intent = new Intent(getActivity(), Chat.class);
        // The IDs travel as strings, while the row position is sent as an int so Chat can hand it
        // back to onActivityResult.
        intent.putExtra("id_richiesta", adapterMessaggi.getItem(i).getIdRichiesta().toString());
        intent.putExtra("id_mittente", adapterMessaggi.getItem(i).getIdMittente().toString());
        intent.putExtra("id_destinatario", adapterMessaggi.getItem(i).getIdDestinatario().toString());

        // Invia l'indice del messaggio selezionato
        intent.putExtra("indiceMessaggio", i);

        // Invia id_struttura trasformato
        Integer idStrutturaDest = adapterMessaggi.getItem(i).getIdStruttura();
        // Positive IDs are sent transformed, for example 5 becomes 5*113+24 = 589; zero or
        // negative IDs pass through unchanged.
        if (idStrutturaDest >0)
          intent.putExtra("fakeIdStruttura", Integer.valueOf(idStrutturaDest*113+24));  // trasforma l'idStruttura
        else
            intent.putExtra("fakeIdStruttura", idStrutturaDest);
       

        // Request code 2 is the only one onActivityResult handles.
        startActivityForResult(intent, 2);
    }

    // Risultato della chat
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
         // gestisce un risultato di messaggio
        if (requestCode == 2) {
            // Defaults to row 0 if no index came back. The check below requires count >= i+1, so
            // with 3 rows index 2 is patched and index 3 is ignored.
            Integer i = data.getIntExtra("indiceMessaggio", 0); // Recupera l'indice del messaggio che arriva dall'activity Chat

            // Qualcosa è cambiato all'interno del messaggio?
            if (adapterMessaggi != null &&
                    adapterMessaggi.getCount() != 0 &&
                    adapterMessaggi.getCount() >= i+1) {
                // RESULT_OK means Chat sent back its latest message as JSON in jsonMessaggio; any
                // other result only marks the row read and strips the counter prefix.
                if (resultCode == Activity.RESULT_OK) {
                    String jsonMessaggio = data.getStringExtra("jsonMessaggio");
                    Gson parser = new Gson();
                    DB_messaggi_utenti messaggio = null;
                    try{
                        // On a parse failure a toast is shown, with errors from the toast itself
                        // ignored, and the row is left untouched.
                        messaggio = parser.fromJson(jsonMessaggio, DB_messaggi_utenti.class);
                    }
                    catch(Exception E){
                        try{
                            Toast.makeText(getContext(), "Si \u00e8 verificato un errore", Toast.LENGTH_LONG).show();
                        }
                        catch(Exception E1){}
                        return;
                    }
                    // L'utente ha scritto un nuovo messaggio?
                    if (messaggio.getIsMessaggioInviato()) {
                        // Imposta la data con la data nuovo messaggio
                        adapterMessaggi.getItem(i).setDataOra(Utils.formatDateInt((messaggio.getMsg_data_invio())) + "@" + Utils.formatTime((messaggio.getMsg_ora_invio()))); // la data di invio
                    } else {
                        // Imposta la data di lettura se non ancora presente
                        if (adapterMessaggi.getItem(i).getDataLettura() == 0) {
                            // The read date and time are stamped with the device's current values
                            // only when none was recorded, so an earlier read time is kept.
                            adapterMessaggi.getItem(i).setDataLettura(Utils.getTodayAsInt());
                            adapterMessaggi.getItem(i).setOraLettura(Utils.getCurrentTimeInt());
                        }
                    }
                    // Imposta il nuovo stato di presenza del messaggio
                    adapterMessaggi.getItem(i).setIsMessaggioInviato(messaggio.getIsMessaggioInviato());
                    // The new text replaces the "(n) " prefixed one, and the occurrence count
                    // drops to 0, so the row shows no counter until the next load.
                    adapterMessaggi.getItem(i).setTesto(messaggio.getMsg_testo()); // Imposta il testo di ultimo messaggio
                    adapterMessaggi.getItem(i).setOccorrenze(0);
                    // Needed because rows were changed in place rather than through the adapter's
                    // add or remove calls.
                    adapterMessaggi.notifyDataSetChanged();

                } else {

                    // Letto il messaggio?
                    if (!adapterMessaggi.getItem(i).getIsMessaggioInviato()) {
                        // Only messages not sent by the user get a read stamp, and only the first
                        // time.
                        if (adapterMessaggi.getItem(i).getDataLettura() == 0) {
                            adapterMessaggi.getItem(i).setDataLettura(Utils.getTodayAsInt());
                            adapterMessaggi.getItem(i).setOraLettura(Utils.getCurrentTimeInt());
                        }
                    }

                    // Ripristina il testo originale
                    String testoMessaggio = adapterMessaggi.getItem(i).getTesto();
                    // Undoes the prefix built during loading. For "(3) Ciao" the first ")" is at
                    // index 2, substring(3) gives " Ciao", and trim gives "Ciao". With a count of
                    // 1 or less no prefix was added, so the text is kept.
                    if (adapterMessaggi.getItem(i).getOccorrenze()>1) {
                        int ultimaParentesi = testoMessaggio.indexOf(")");
                        String nuovoTestoMessaggio = testoMessaggio.substring(ultimaParentesi + 1);
                        adapterMessaggi.getItem(i).setTesto(nuovoTestoMessaggio.trim());
                    }
                    // Setting the count to zero stops a later return from stripping the text a
                    // second time.
                    adapterMessaggi.getItem(i).setOccorrenze(0);
                    adapterMessaggi.notifyDataSetChanged();
                }
            }
        }
    }


    /** Legge i messaggi dal server*/
    public void loadMessages(final Integer idRichiestaFiltro, final boolean fromSwipe)
    {
        // Avviso attesa
        final LoadingDialog dialogAttesa = new LoadingDialog(getContext());
        // Swipe loads show the SwipeRefreshLayout spinner; other loads show a LoadingDialog with
        // the updating text. Each callback path below hides whichever one was shown.
        if (fromSwipe)
            swipeRefresh.setRefreshing(true);
        else
          dialogAttesa.showMessage(getString(R.string.aggiornamento_messaggi));

        // The parameter shadows the field, so "this." is needed here; the field then drives the
        // remove-filter bar when the response arrives.
        this.idRichiestaFiltro = idRichiestaFiltro;

        // Imposta il filtro nella MainActivity
        if (getActivity() != null){
                // Copies the filter onto the fragment MainActivity keeps in
                // riferimentoFragmentMessaggi, so both hold the same value.
                MainActivity mainActivity = (MainActivity)(getActivity());
                if (mainActivity != null && mainActivity.riferimentoFragmentMessaggi != null)
                   mainActivity.riferimentoFragmentMessaggi.idRichiestaFiltro = idRichiestaFiltro;
        }

       String url = AppConfig.getServerUrl() + "getmymessages_v16.php";

        // Invia il token dell'utente
        final SharedPreferences savedData = getActivity().getSharedPreferences("rbShared", Context.MODE_PRIVATE);
        // Token, language and referrer all come from the rbShared preferences; the language
        // defaults to "en" and the other two to empty.
        rbToken = savedData.getString("rbToken", "");
        final String rbTokenFinal = rbToken;

        try {
            // Ottiene un handler che può essere utilizzato per inviare un Runnable
            mHandler = new Handler(Looper.getMainLooper());

            // A new client is built for each load, with all three timeouts taken from AppConfig in
            // milliseconds.
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            // Imposta i Timeout di connessione, lettura e scrittura
            clientBuilder.connectTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS); // connectTimeout
            clientBuilder.readTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);  // readTimeout
            clientBuilder.writeTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS); // writeTimeout

            OkHttpClient client = clientBuilder.build();    // crea il  client con i parametri di configurazioni precedenti

            // Parametri da inviare
            FormBody.Builder headersBuilder = new FormBody.Builder();
            // The fixed client fields go in first; the parameters below are appended to the same
            // form body, so everything is sent as one POST form.
            headersBuilder.add("versionName", "5.1.3");
            headersBuilder.add("versionCode", String.valueOf(26));
            headersBuilder.add("networkLibrary", "OkHttp");

            // Altri parametri della richiesta
            Map<String, String> parameters = new HashMap<String, String>() {{
   	 			put("rbToken", rbTokenFinal);
	 			// Filled in an anonymous HashMap initializer that reads the final copies
	 			// rbTokenFinal and the filter parameter; the HashMap's own iteration order decides
	 			// the order in which these fields are appended.
	 			put("idRichiestaFiltro", idRichiestaFiltro.toString());
                put("lang", savedData.getString("lang", "en"));
                put("referrerDynamicLink", savedData.getString("rbReferrer", ""));
            }};

            // Aggiunge i parametri al form
            for (Map.Entry<String, String>  entry : parameters.entrySet()) {
                 headersBuilder.add(entry.getKey(), entry.getValue());
            }
            FormBody headers = headersBuilder.build();
 
            Request.Builder requestBuilder = new Request.Builder();
                 requestBuilder.url(url);
                 requestBuilder.post(headers);
                 Request request = requestBuilder.build();

                 // esegue la chiamata in maniera asincrona
                client.newCall(request).enqueue( new Callback() {
                    // On a network failure only the waiting indicator is cleared; the list keeps
                    // its previous rows and no message is shown.
                    @Override
                    public void onFailure(Call call, IOException e) {  // esegue in caso di errore
                        thisActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (fromSwipe)
                                    swipeRefresh.setRefreshing(false);
                                else {
                                    if (dialogAttesa != null && dialogAttesa.isShowing())
                                        dialogAttesa.hide();
                                }
                            }
                        });

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Esegue in caso di successo

                        if(!response.isSuccessful()){
                            // Non-2xx responses are closed without reading the body and handled
                            // like a failure.
                            response.close();
                            thisActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (fromSwipe)
                                        swipeRefresh.setRefreshing(false);
                                    else {
                                        if (dialogAttesa != null && dialogAttesa.isShowing())
                                            dialogAttesa.hide();
                                    }
                                }
                            });
                        } else {

                            // The body is read here on OkHttp's thread before posting, so only the
                            // finished string crosses to the main thread.
                            final String jsonRichiestaFinal = response.body().string();
                            // NON CAMBIARE USARE QUESTO: mHandler.post(new Runnable()
                            mHandler.post(new Runnable() { // successo della richiesta
                                @Override
                                public void run() {
                                    // Nasconde l'indicatore di attesa
                                    if (fromSwipe)
                                        swipeRefresh.setRefreshing(false);
                                    else {
                                        if (dialogAttesa != null && dialogAttesa.isShowing())
                                            dialogAttesa.hide();
                                    }
                                    // Analizza il json dei messaggi

                                    JsonHelper mjh = new JsonHelper();
                                    DB_messaggi_utenti messaggioArray[];
                                    try {
                                        messaggioArray = mjh.parseJson(jsonRichiestaFinal, DB_messaggi_utenti[].class);
                                        // A null result is turned into an exception, so null and
                                        // malformed JSON share the same toast-and-return path,
                                        // which leaves the old rows on screen.
                                        if (messaggioArray == null)
                                            throw new IllegalStateException();
                                    } catch(Exception E) {
                                        try {
                                          Toast.makeText(getContext(), "Errore in lettura messaggi", Toast.LENGTH_LONG).show();
                                        } catch(Exception E1){}
                                        return;

                                    }

                                    // Crea una lista ArrayList e la carica con i dati della lista dei messaggi importati
                                    ArrayList<Messaggio> listaMessaggi = new ArrayList<Messaggio>(messaggioArray.length);

                                    // Filled by the loop below from any placeholder record; with
                                    // several placeholders, the last one wins.
                                    int risultatoRecuperoMessaggi = 0;  // 0 se il recupero è andato a buon fine e c'è almeno un messaggio altrimenti il codice del risultato
                                    for (int i = 0; i < messaggioArray.length; i++) {
                                        // Cerca il record fittizio tramite il testo messaggio
                                        if (messaggioArray[i].getMsg_testo().equals("<recordfittizio>")) {
                                            // A record whose text is "<recordfittizio>" is not a
                                            // message: its msg_id is taken as the result code and
                                            // the record gets no row.
                                            risultatoRecuperoMessaggi = messaggioArray[i].getMsg_id(); // estrae il codice
                                            continue;
                                        }
                                        Messaggio mess = new Messaggio();
                                        mess.setIdMittente(messaggioArray[i].getMsg_ute_id());
                                        mess.setNomeMittente(messaggioArray[i].getMsg_ute_den());  // il nickname del mittente
                                        mess.setLocalitaMittente(messaggioArray[i].getMsg_ute_loc());     // la localita' del mittente
                                        mess.setIdDestinatario(messaggioArray[i].getMsg_id_destinatario());
                                        // Date and time are formatted separately and joined with
                                        // "@" into one display string.
                                        mess.setDataOra(Utils.formatDateInt(messaggioArray[i].getMsg_data_invio()) + "@" + Utils.formatTime(messaggioArray[i].getMsg_ora_invio())); // la data di invio
                                        mess.setDataLettura(messaggioArray[i].getMsg_data_lettura()); // la data di lettura
                                        mess.setOraLettura(messaggioArray[i].getMsg_ora_lettura()); // l'ora di lettura
                                        mess.setOccorrenze(messaggioArray[i].getOccorrenze()); // il numero di occorrenze messaggi
                                        mess.setIsMessaggioInviato(messaggioArray[i].getIsMessaggioInviato()); // il bool che indica se l'ultimo messaggio e' dell'utente loggato
                                        // With more than one occurrence the text gets a count
                                        // prefix, for example 3 and "Ciao" give "(3) Ciao";
                                        // onActivityResult strips this prefix again when Chat
                                        // returns without RESULT_OK.
                                        if (messaggioArray[i].getOccorrenze() > 1)
                                            mess.setTesto("(" + messaggioArray[i].getOccorrenze().toString() + ") " + messaggioArray[i].getMsg_testo()); // il testo di ultimo messaggio con le occorrenze
                                        else
                                            mess.setTesto(messaggioArray[i].getMsg_testo()); // il testo di ultimo messaggio

                                        mess.setIdRichiesta(messaggioArray[i].getMsg_id_richiesta());
                                        mess.setIdStruttura(messaggioArray[i].getMsg_id_struttura());
                                        mess.setIdFoto(messaggioArray[i].getIdFoto());
                                        mess.setIdStrutturaFoto(messaggioArray[i].getIdStrutturaFoto());
                                        mess.setArrayStrutture(messaggioArray[i].getArrayStrutture()); // l'array delle strutture
                                        mess.setArrayDesStrutture(messaggioArray[i].getArrayDesStrutture()); // l'array delle descrizioni strutture

                                        // Inserisce nella lista visuale dell'adapter
                                        listaMessaggi.add(mess);
                                    }

                                    // Carica la lista nell'adapter
                                    adapterMessaggi.clear();
                                    // The whole list is replaced, not merged, so read stamps and
                                    // text set locally by onActivityResult give way to the
                                    // server's data.
                                    adapterMessaggi.addAll(listaMessaggi);

                                    // Imposta la visibilità del tasto rimuovi filtro
                                    LinearLayout lvRimuoviFiltro = rootView.findViewById(R.id.lvRimuoviFiltro);
                                    // Reads the field rather than the parameter, so it reflects
                                    // whichever filter the latest loadMessages call set when this
                                    // response is handled.
                                    if (TabMessaggi.this.idRichiestaFiltro > 0)
                                        lvRimuoviFiltro.setVisibility(View.VISIBLE);
                                    else
                                        lvRimuoviFiltro.setVisibility(View.GONE);

                                    // Conclude l'azzeramento del filtro
                                    if (inAzzeramentoFiltro) {
                                        // Runs only after a load started from the remove-filter
                                        // link; the flag is reset first so later loads do not
                                        // repeat the update.
                                        inAzzeramentoFiltro = false;
                                        ((MainActivity) getActivity()).updateMessagesCounter(1);
                                    }

                                    // Mostra o nasconde il testo di nessun messaggio
                                    TextView tvNessunMessaggio = rootView.findViewById(R.id.tvNessunMessaggio);
                                    // Counts only real messages, so a response that holds just the
                                    // placeholder record still shows the empty-list text.
                                    if (listaMessaggi.size() == 0) {
                                        tvNessunMessaggio.setVisibility(View.VISIBLE);

                                        // An empty list with no placeholder code (0) calls
                                        // updateMessagesCounter(2); a nonzero code leaves the
                                        // counter alone.
                                        if (risultatoRecuperoMessaggi==0){
                                            ((MainActivity)getActivity()).updateMessagesCounter(2);
                                        }
                                    }
                                    else {
                                        tvNessunMessaggio.setVisibility(View.GONE);
                                    }
                                    // Riporta la lista all'inizio
                                    lvMessaggi.smoothScrollToPosition(0);
                                }
                            });
                        }
                    }
                } );

        } catch (Exception e) {
            // Exceptions thrown while building or enqueuing the request are reported by a toast
            // only when debug is enabled; otherwise nothing is shown.
            if (AppConfig.isDebugEnabled())
                try {
                    Toast.makeText(getContext(), "Eccezione: " + e.getMessage(), Toast.LENGTH_LONG).show();
                } catch (Exception E) {
                }
        }
    }



    /* registra il receiver al momento di agganciare il fragment */
    @Override
    public void onAttach(Context context) {
        try{
            super.onAttach(context);
            // Registers for the local "notificaNuovoMessaggio" action. The matching unregister is
            // in onDetach, so the receiver is active only while the fragment is attached, and any
            // exception here is ignored.
            broadcastManager = LocalBroadcastManager.getInstance(getContext());                               // restituisce il broadcast manager
            IntentFilter intentFilter = new IntentFilter();         // crea intent filter
            intentFilter.addAction("notificaNuovoMessaggio");// definisce il filtro
             broadcastManager.registerReceiver(onJsonReceived, intentFilter);   // fa il binding del receiver con il filtro
        }catch(Exception E){ /*TODO gestire l'eccezione */ }
    }

    /* dereferenzia il receiver Broadcast al momento di sganciare il fragment */
    @Override
    public void onDetach() {
        try{
            super.onDetach();
            // super.onDetach runs first and then the receiver is removed; any exception is
            // ignored, so detaching goes on regardless.
            broadcastManager.unregisterReceiver(onJsonReceived);
        }
        catch(Exception E){ /*TODO gestire l'eccezione */ }
    }

    /* Riceve il messaggio broadcast */
    private BroadcastReceiver onJsonReceived = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

        /* riceve il json e lo elabora */
            try {
                if (intent != null) {
                    // The "json" extra must hold an object with a nuovoMessaggio field; a missing
                    // extra, a missing field or bad JSON each end in one of the empty catch
                    // blocks.
                    String jsonRichiesta = intent.getStringExtra("json");
                    try {
                        JSONObject jObject = new JSONObject(jsonRichiesta);
                        // Only the string "1" shows the banner; the list is not reloaded until the
                        // user taps the banner or refreshes.
                        String parametro = jObject.getString("nuovoMessaggio");
                        // Elabora i nuovi messaggi
                        if (parametro.equals("1"))
                            showNewMessagesIndicator();
                    } catch (JSONException e) {
                    }
                }
            }
            catch(Exception E){ /*TODO gestire l'eccezione */ }
        }
    };

}
