/*
 * Shows the user's requests and messages in a swipe-refreshable list and keeps that list up to
 * date. loadMessages posts the token, structure filter, language and referrer with OkHttp. Back on
 * the main thread it turns each returned DB_richieste_utenti row into a Messaggio with a composed
 * request summary, then replaces the adapter contents. A local broadcast can show a new-messages
 * bar, and tapping that bar reloads the list. Tapping a row opens Chat, and onActivityResult
 * patches that row from the chat's result. The click handlers, loadMessages and the response
 * callback share idStrutturaFiltro and inAzzeramentoFiltro, and MainActivity is told when a filter
 * reset finishes or nothing was found.
 */
package com.priralor.app.Strutture;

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
import com.priralor.app.StruttureDati.DB_messaggi_strutture;
import com.priralor.app.StruttureDati.DB_richieste_utenti;
import com.priralor.app.common.AppConfig;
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

/**
 * Acts as its own row click listener, so onItemClick can read adapterMessaggi directly by
 * position.
 */
public class TabMessaggi extends Fragment implements AdapterView.OnItemClickListener {
	private ListView lvMessaggi;
	MessaggioAdapter adapterMessaggi;
	/**
	 * Session token, read again from the rbShared preferences on every load; it is an empty string
	 * when none is stored, and TabMessaggiParamsRequest also reads it.
	 */
	String rbToken = "";
	SwipeRefreshLayout swipeRefresh;
	/**
	 * Structure filter sent with each request: 0 means unfiltered, and any value above 0 makes the
	 * remove-filter bar visible after a load. loadMessages also copies it into MainActivity's
	 * riferimentoFragmentMessaggi.
	 */
	public Integer idStrutturaFiltro = 0;
	View rootView;
	/**
	 * Raised by the remove-filter tap and cleared by the next load that reaches the list-building
	 * step, which then calls MainActivity.onMessagesLoaded(1); a load that fails before that point
	 * leaves it raised.
	 */
	boolean inAzzeramentoFiltro = false;
	LocalBroadcastManager localBroadcastManager;
	/**
	 * Main-thread handler, recreated by each loadMessages call; OkHttp callbacks run on a worker
	 * thread and post every view change through it.
	 */
	private Handler mHandler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Builds the list with an empty adapter and starts an unfiltered load straight away. That
		// first load passes fromSwipe false because swipeRefresh is only looked up further down,
		// and loadMessages touches it only for swipe loads.
		rootView = inflater.inflate(R.layout.tab_messaggi, container, false);

		//Prendo il riferimento della ListView
		lvMessaggi = rootView.findViewById(R.id.lvMessaggi);

		//Creo l'array di messaggi
		ArrayList<Messaggio> arrayMessaggi = new ArrayList<Messaggio>();

		//Creo l'adapter di messaggi
		adapterMessaggi = new MessaggioAdapter(rootView.getContext(), arrayMessaggi);

		//Lo assegno alla ListView
		lvMessaggi.setAdapter(adapterMessaggi);

		//Inizio caricando i messaggi

		loadMessages(0, false);

		//Assegno un listener di selezione elemento alla listView dei messaggi
		lvMessaggi.setOnItemClickListener(this);

		// Gestione del click sulla scritta "Nuovi messaggi"
		LinearLayout lvNuoviMessaggi = rootView.findViewById(R.id.lvNuoviMessaggi);

		// Tapping the new-messages text hides the bar and reloads with the filter in effect, so a
		// filtered view stays filtered; showNewMessagesBadge makes the bar visible again.
		TextView tvNuoviMessaggi=rootView.findViewById(R.id.tvNuoviMessaggi);
		tvNuoviMessaggi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				//Setto la lista dei nuovi messaggi come invisibile
				lvNuoviMessaggi.setVisibility(View.GONE);
				loadMessages(idStrutturaFiltro, false);
			}
		});

		// Evento on click su "Clicca per rimuovere il filtro..."

		TextView tvRimuoviFiltro=rootView.findViewById(R.id.tvRimuoviFiltro);

		// Removing the filter reloads with structure 0 and raises inAzzeramentoFiltro, so the
		// response handler reports the reset to MainActivity once the unfiltered list is shown.
		tvRimuoviFiltro.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				inAzzeramentoFiltro = true;
				loadMessages(0, false);
			}
		});

		// Qui comincio a gestire lo swipe

		swipeRefresh = rootView.findViewById(R.id.swipeRefresh);
		// Pull-to-refresh keeps the current filter and uses the swipe spinner instead of the wait
		// dialog; the success, HTTP-error and network-failure paths all stop the spinner.
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Qui metto il codice da lanciare quando il refresh
				// parte
				loadMessages(idStrutturaFiltro, true);
			}
		});

		return(rootView);
	}

	/**
	 * Registers onJsonReceived for local broadcasts with action notificaNuovoMessaggio; onDetach
	 * unregisters it, so notifications reach the fragment only while it is attached. Any exception
	 * here is swallowed.
	 */
	@Override
	public void onAttach(Context context) {
		try {
			super.onAttach(context);
			localBroadcastManager = LocalBroadcastManager.getInstance(getContext());

			// Inizio a mettermi in ascolto di notifiche di nuovi messaggi in arrivo
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("notificaNuovoMessaggio");
			localBroadcastManager.registerReceiver(onJsonReceived, intentFilter);
		}
		catch (Exception eMainAttach) { }
	}

	/**
	 * Expects a "json" string extra holding a JSON object, and shows the new-messages bar only
	 * when its nuovoMessaggio field reads "1". A missing extra, unparsable text or an absent key
	 * is absorbed by the catch blocks and leaves the bar as it is.
	 */
	private BroadcastReceiver onJsonReceived = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				try {
					String jsonCostringato = intent.getStringExtra("json");
					String risultato;

					try {
						JSONObject jsonObject = new JSONObject(jsonCostringato);

						risultato = jsonObject.getString("nuovoMessaggio");

						if (risultato.equals("1")) {
							showNewMessagesBadge();
						}
					} catch (JSONException ex) {

					}
				}
				catch(Exception eBroadcastReceiver) { }
			}
		}
	};

    /**
     * Fetches the list for idStruttura (0 for all) and rebuilds the adapter, while fromSwipe picks
     * which progress indicator is used. The request is asynchronous, so the method returns before
     * any data arrives. It reads preferences through getActivity(), so the fragment must be
     * attached when it is called.
     */
    public void loadMessages(Integer idStruttura, boolean fromSwipe) {
		String url;
		// A dialog object is built on every call but shown only for non-swipe loads; the callbacks
		// hide it only if it is showing.
		LoadingDialog dialogAttesa = new LoadingDialog(getContext());

		if (fromSwipe) {
			swipeRefresh.setRefreshing(true);
		}
		else {
			dialogAttesa.showMessage(getString(R.string.aggiornamento_messaggi));
		}

		// The filter is stored before the request is built, so the form fields, the remove-filter
		// bar logic and later reloads or refreshes all see the same value.
		idStrutturaFiltro = idStruttura;

		// Mirrors the filter into MainActivity's riferimentoFragmentMessaggi when that reference
		// is set.
		if ((getActivity()!=null) && ((MainActivity) getActivity()!=null)) {
			if (((MainActivity) getActivity()).riferimentoFragmentMessaggi!=null)
			((MainActivity) getActivity()).riferimentoFragmentMessaggi.idStrutturaFiltro = idStruttura;
		}

		url = AppConfig.getServerUrl() + "getmyrequests_v17.php";

   		//	Prendo il token dalle preferenze
		SharedPreferences sharedPref = getActivity().getSharedPreferences("rbShared", Context.MODE_PRIVATE);

		rbToken = sharedPref.getString("rbToken", "");

		try	{
				mHandler = new Handler(Looper.getMainLooper());

				// A new OkHttpClient is built per call, with connect, write and read timeouts all
				// taken from AppConfig.getTimeoutMs() in milliseconds.
				OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
				clientBuilder.connectTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
				clientBuilder.writeTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
				clientBuilder.readTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
				OkHttpClient client = clientBuilder.build();

				// The form body holds three fixed client-identification fields, then token,
				// filter, language (default "en") and referrer (default "") from the map; the
				// order of those four follows HashMap iteration.
				FormBody.Builder paramsBuilder = new FormBody.Builder();
				paramsBuilder.add("versionName", "5.1.3");
				paramsBuilder.add("versionCode", String.valueOf(26));
				paramsBuilder.add("networkLibrary", "OkHttp");
				Map<String, String> abc = new HashMap<>();
				abc.put("rbToken", rbToken);
				abc.put("idStrutturaFiltro", idStrutturaFiltro.toString());
				abc.put("lang", sharedPref.getString("lang", "en"));
				abc.put("referrerDynamicLink", sharedPref.getString("rbReferrer", ""));
				for (Map.Entry<String, String> entry : abc.entrySet()) {
					paramsBuilder.add(entry.getKey(), entry.getValue());
				}
				FormBody params = paramsBuilder.build();

				Request.Builder requestBuilder = new Request.Builder();
				requestBuilder.url(url);
				requestBuilder.post(params);

				// enqueue returns at once, and both callbacks run off the main thread, so every
				// view change below goes through mHandler.
				client.newCall(requestBuilder.build()).enqueue(new Callback() {
					@Override
					public void onResponse(Call call, Response response) throws IOException {
						// For a non-2xx status the response is closed and only the progress
						// indicator is stopped; the list already shown stays unchanged.
						if (!response.isSuccessful()) {
							response.close();
							mHandler.post(() -> {
							if (fromSwipe) {
								swipeRefresh.setRefreshing(false);
							}
							else {
								if (dialogAttesa != null && dialogAttesa.isShowing()) {
									dialogAttesa.hide();
								}
							}
							});
							return;
						}
						// The body is read here on the worker thread, before posting to the main
						// thread; OkHttp's string() consumes the body and closes it.
						String risposta = response.body().string();
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								try {
									// The indicator is stopped first, so it goes away even if
									// parsing or list building below fails.
									if (fromSwipe) {
										swipeRefresh.setRefreshing(false);
									} else {
										if (dialogAttesa != null && dialogAttesa.isShowing()) {
											dialogAttesa.hide();
										}
									}

									Gson jsonParser = new Gson();
									DB_richieste_utenti[] richiesteJson = null;
									boolean esito = true;

									// The body is expected to be a JSON array of
									// DB_richieste_utenti. On a parse error a toast appears only
									// when AppConfig.isDebugEnabled(), and the list is left
									// untouched.
									try {
										richiesteJson = jsonParser.fromJson(risposta, DB_richieste_utenti[].class);
									} catch (Exception exception) {
										if (AppConfig.isDebugEnabled()) {
											try {
												Toast.makeText(getContext(), "Eccezione: " + exception.getMessage(), Toast.LENGTH_LONG).show();
											} catch (Exception eException) { }
										}

										esito = false;
									}

									if (esito == false) {
										return;
									}

									//Creo l'array di messaggi
									ArrayList<Messaggio> arrayMessaggi = new ArrayList<Messaggio>(richiesteJson.length);

									//Riempio l'adapter di messaggi con i messaggi ricevuti
									int idRecordFittizio = 0;
									// Rows whose ric_localita is the literal "<recordfittizio>"
									// are not shown; their id is kept only for the empty-result
									// check below. Every other row becomes one Messaggio, in
									// server order.
									for (int i = 0; i < richiesteJson.length; i++) {
										if (richiesteJson[i].getRic_localita().equals("<recordfittizio>")) {
											idRecordFittizio = richiesteJson[i].getRic_id();
										} else {
											String testoMessaggio = "";
											String testoRichiesta = "";
											String risultatoAppartamento;

											//	Qui devo comporre il testo della richiesta a seconda di come e tipo
											if (richiesteJson[i].getTipo() == 3) {
												// For type 3 the row's text is the message and the
												// summary is the messaggio_per string plus the
												// quoted location; no accommodation, guest, date or
												// board details are added.
												testoMessaggio = richiesteJson[i].getTesto();
												testoRichiesta = getActivity().getString(R.string.messaggio_per) + " \"" + richiesteJson[i].getRic_localita() + "\"";
											} else {
												// Other types list each accommodation flag that is
												// true, joined with "/". risultatoAppartamento is
												// the separator placed before the next name: ""
												// until a name has been written, "/" after that.
												// With only bed_breakfast and ostello set, for
												// example, the summary starts with the B&B string,
												// "/", then the ostello string, with no leading
												// slash.
												if (richiesteJson[i].getRic_hotel() == true) {
													testoRichiesta = testoRichiesta + getActivity().getString(R.string.hotel);
													risultatoAppartamento = "/";
												} else {
													risultatoAppartamento = "";
												}

												if (richiesteJson[i].getRic_appartamento() == true) {
													// Of all the accommodation names, only this one
													// passes through Utils.capitalizeNormalized.
													testoRichiesta = testoRichiesta + risultatoAppartamento + Utils.capitalizeNormalized(getActivity().getString(R.string.appartamento));
													risultatoAppartamento = "/";
												}

												if (richiesteJson[i].getRic_bedbreakfast() == true) {
													testoRichiesta = testoRichiesta + risultatoAppartamento + getActivity().getString(R.string.bed_amp_breakfast);
													risultatoAppartamento = "/";
												}

												if (richiesteJson[i].getRic_aparthotel() == true) {
													testoRichiesta = testoRichiesta + risultatoAppartamento + getActivity().getString(R.string.aparthotel);
													risultatoAppartamento = "/";
												}

												if (richiesteJson[i].getRic_villaggio() == true) {
													testoRichiesta = testoRichiesta + risultatoAppartamento + getActivity().getString(R.string.villaggio);
													risultatoAppartamento = "/";
												}

												if (richiesteJson[i].getRic_villa() == true) {
													testoRichiesta = testoRichiesta + risultatoAppartamento + getActivity().getString(R.string.villa);
													risultatoAppartamento = "/";
												}

												if (richiesteJson[i].getRic_stanza() == true) {
													testoRichiesta = testoRichiesta + risultatoAppartamento + getActivity().getString(R.string.stanza_singola);
													risultatoAppartamento = "/";
												}

												if (richiesteJson[i].getRic_casavacanze() == true) {
													testoRichiesta = testoRichiesta + risultatoAppartamento + getActivity().getString(R.string.casa_vacanze);
													risultatoAppartamento = "/";
												}

												// This is the last flag, so the separator is not
												// updated afterwards.
												if (richiesteJson[i].getRic_ostello() == true) {
													testoRichiesta = testoRichiesta + risultatoAppartamento + getActivity().getString(R.string.ostello);
												}

												// For type 2 the location is cut before " (": the
												// substring ends one character before '(', which
												// drops the space as well, so "Roma (RM)" gives
												// "Roma". Other types use the location whole.
												if (richiesteJson[i].getTipo() == 2) {
													testoRichiesta = testoRichiesta + " " + getActivity().getString(R.string.in) + " " + richiesteJson[i].getRic_localita().substring(0, richiesteJson[i].getRic_localita().indexOf('(') - 1);
												} else {
													testoRichiesta = testoRichiesta + " " + getActivity().getString(R.string.in) + " " + richiesteJson[i].getRic_localita();
												}

												// Next come the guest counts, adults always and
												// children only when above 0, then the from and to
												// dates formatted by Utils.formatDateInt.
												testoRichiesta = testoRichiesta + " " + getActivity().getString(R.string.per) + " " + richiesteJson[i].getRic_adulti() + " " + getActivity().getString(R.string.adulti);

												if (richiesteJson[i].getRic_bambini() > 0) {
													testoRichiesta = testoRichiesta + " " + getActivity().getString(R.string.e) + " " + richiesteJson[i].getRic_bambini() + " " + getActivity().getString(R.string.bambini);
												}

												testoRichiesta = testoRichiesta + " " + getActivity().getString(R.string.dal) + " " + Utils.formatDateInt(richiesteJson[i].getRic_data_dal()) + " " + getActivity().getString(R.string.al) + " " + Utils.formatDateInt(richiesteJson[i].getRic_data_al());

												// Among the non-3 types, only type 2 carries message
												// text; the others keep testoMessaggio empty.
												if (richiesteJson[i].getTipo() == 2) {
													testoMessaggio = richiesteJson[i].getTesto();
												}

												String sTrattamento;

												// ric_trattamento is read as board codes: "1" to "6"
												// are recognised, and any other code adds nothing.
												sTrattamento = richiesteJson[i].getRic_trattamento();

												// indexOf > 0 requires a comma after at least one
												// character, so a value starting with a comma falls
												// to the single-code branch, matches no case there
												// and adds no board text.
												if (sTrattamento.indexOf(",") > 0) {
													//Siamo nel caso di trattamenti multipli
													String sTrattamentiScelti = "";

													// Each pass translates the text before the first
													// comma, appends it with a leading space and a
													// trailing comma, then drops everything up to that
													// comma. For "3,5", pass one handles "3" and leaves
													// "5"; the loop then stops because no comma remains,
													// and the switch below handles "5".
													while (sTrattamento.indexOf(",") > 0) {
														switch (sTrattamento.substring(0, sTrattamento.indexOf(","))) {
															// Codes 1 and 2 are appended bare, while codes 3 to
															// 6 are preceded by the R.string.di word.
															case "1" : {
																sTrattamentiScelti = sTrattamentiScelti + " " + getActivity().getString(R.string.all_inclusive_full).toLowerCase() + ",";
																break;
															}
															case "2" : {
																sTrattamentiScelti = sTrattamentiScelti + " " + getActivity().getString(R.string.all_inclusive_soft).toLowerCase() + ",";
																break;
															}
															case "3" : {
																sTrattamentiScelti = sTrattamentiScelti + " " + getActivity().getString(R.string.di) + " " + getActivity().getString(R.string.pensione_completa).toLowerCase() + ",";
																break;
															}
															case "4" : {
																sTrattamentiScelti = sTrattamentiScelti + " " + getActivity().getString(R.string.di) + " " + getActivity().getString(R.string.mezza_pensione).toLowerCase() + ",";
																break;
															}
															case "5" : {
																sTrattamentiScelti = sTrattamentiScelti + " " + getActivity().getString(R.string.di) + " " + getActivity().getString(R.string.pernottamento_e_colazione).toLowerCase() + ",";
																break;
															}
															case "6" : {
																sTrattamentiScelti = sTrattamentiScelti + " " + getActivity().getString(R.string.di) + " " + getActivity().getString(R.string.solo_pernottamento).toLowerCase() + ",";
																break;
															}
														}

														sTrattamento = sTrattamento.substring(sTrattamento.indexOf(",") + 1);
													}

													// Translates the last code, which has no comma after
													// it.
													switch (sTrattamento) {
														case "1" : {
															sTrattamentiScelti = sTrattamentiScelti + " " + getActivity().getString(R.string.all_inclusive_full).toLowerCase() + ",";
															break;
														}
														case "2" : {
															sTrattamentiScelti = sTrattamentiScelti + " " + getActivity().getString(R.string.all_inclusive_soft).toLowerCase() + ",";
															break;
														}
														case "3" : {
															sTrattamentiScelti = sTrattamentiScelti + " " + getActivity().getString(R.string.di) + " " + getActivity().getString(R.string.pensione_completa).toLowerCase() + ",";
															break;
														}
														case "4" : {
															sTrattamentiScelti = sTrattamentiScelti + " " + getActivity().getString(R.string.di) + " " + getActivity().getString(R.string.mezza_pensione).toLowerCase() + ",";
															break;
														}
														case "5" : {
															sTrattamentiScelti = sTrattamentiScelti + " " + getActivity().getString(R.string.di) + " " + getActivity().getString(R.string.pernottamento_e_colazione).toLowerCase() + ",";
															break;
														}
														case "6" : {
															sTrattamentiScelti = sTrattamentiScelti + " " + getActivity().getString(R.string.di) + " " + getActivity().getString(R.string.solo_pernottamento).toLowerCase() + ",";
															break;
														}
													}

													// Strips the final trailing comma and trims the
													// leading space, then upper-cases the first
													// character and lower-cases the rest before
													// appending after con_trattamento.
													if (sTrattamentiScelti.indexOf(',') > 0) {
														sTrattamentiScelti = sTrattamentiScelti.substring(0, sTrattamentiScelti.lastIndexOf(','));
													}

													sTrattamentiScelti = sTrattamentiScelti.trim();

													testoRichiesta = testoRichiesta + " " + getActivity().getString(R.string.con_trattamento) + " " + sTrattamentiScelti.substring(0, 1).toUpperCase() + sTrattamentiScelti.substring(1).toLowerCase();
												} else {
													//Siamo nel caso di trattamento unico
													if (sTrattamento.trim().equals("")) {
														// A blank board field adds no board text.
														sTrattamento = "";
													} else {
														// A single known code becomes a leading space, its
														// name and a trailing comma; any other value becomes
														// empty.
														switch (sTrattamento) {
															case "1" : {
																sTrattamento = " " + getActivity().getString(R.string.all_inclusive_full).toLowerCase() + ",";
																break;
															}
															case "2" : {
																sTrattamento = " " + getActivity().getString(R.string.all_inclusive_soft).toLowerCase() + ",";
																break;
															}
															case "3" : {
																sTrattamento = " " + getActivity().getString(R.string.di) + " " + getActivity().getString(R.string.pensione_completa).toLowerCase() + ",";
																break;
															}
															case "4" : {
																sTrattamento = " " + getActivity().getString(R.string.di) + " " + getActivity().getString(R.string.mezza_pensione).toLowerCase() + ",";
																break;
															}
															case "5" : {
																sTrattamento = " " + getActivity().getString(R.string.di) + " " + getActivity().getString(R.string.pernottamento_e_colazione).toLowerCase() + ",";
																break;
															}
															case "6" : {
																sTrattamento = " " + getActivity().getString(R.string.di) + " " + getActivity().getString(R.string.solo_pernottamento).toLowerCase() + ",";
																break;
															}
															default : {
																sTrattamento = "";
																break;
															}
														}
													}

													// Removes the trailing comma left by the switch.
													if (sTrattamento.indexOf(',') > 0) {
														sTrattamento = sTrattamento.substring(0, sTrattamento.lastIndexOf(','));
													}

													// Board text is appended only when a known code was
													// found.
													if (!sTrattamento.trim().equals("")) {
														testoRichiesta = testoRichiesta + " " + getActivity().getString(R.string.con_trattamento) + " " + sTrattamento;
													}
												}
											}

											// Identifiers, flags and the read and occurrence
											// values are copied straight from the row; only the
											// two texts and dataOra, which joins the formatted
											// date and time with "@", are built here.
											Messaggio messaggio = new Messaggio();
											messaggio.setTipo(richiesteJson[i].getTipo());
											messaggio.setMittente(richiesteJson[i].getRic_ute_des());
											messaggio.setIdMittente(richiesteJson[i].getRic_ute_id());
											messaggio.setIdDestinatario(richiesteJson[i].getIdDestinatario());
											messaggio.setDataOra(Utils.formatDateInt(richiesteJson[i].getRic_data_ric()) + "@" + Utils.formatTime(richiesteJson[i].getRic_ora_ric()));
											messaggio.setDataLettura(richiesteJson[i].getDataLettura());
											messaggio.setOraLettura(richiesteJson[i].getOraLettura());
											messaggio.setOccorrenze(richiesteJson[i].getOccorrenze());
											messaggio.setTesto(testoMessaggio);
											messaggio.setTestoRichiesta(testoRichiesta);
											messaggio.setIdRichiesta(richiesteJson[i].getRic_id());
											messaggio.setIdStruttura(richiesteJson[i].getRic_id_struttura());
											messaggio.setIsMessaggioInviato(richiesteJson[i].getIsMessaggioInviato());
											messaggio.setFlgInattivo(richiesteJson[i].getRic_flg_inattivo());
											arrayMessaggi.add(messaggio);
										}
									}

									// Replaces the whole adapter content with the newly built
									// rows.
									adapterMessaggi.clear();
									adapterMessaggi.addAll(arrayMessaggi);

									//	Ora, comunque siano andate le cose, se devo azzerare il filtro lo
									//	azzero

									LinearLayout lvRimuoviFiltro = rootView.findViewById(R.id.lvRimuoviFiltro);

									ListView lvMessaggi = rootView.findViewById(R.id.lvMessaggi);

									// The remove-filter bar follows the filter used for this load.
									if (idStrutturaFiltro > 0) {
										lvRimuoviFiltro.setVisibility(View.VISIBLE);
									} else {
										lvRimuoviFiltro.setVisibility(View.GONE);
									}

									// A pending filter reset is reported to MainActivity once, and
									// then the flag is cleared.
									if (inAzzeramentoFiltro) {
										inAzzeramentoFiltro = false;
										((MainActivity) getActivity()).onMessagesLoaded(1);
									}

									TextView tvNessunMessaggio = rootView.findViewById(R.id.tvNessunMessaggio);
									// An empty list shows the no-messages label.
									// onMessagesLoaded(2) is called only when no placeholder row
									// with a non-zero id was seen either.
									if (arrayMessaggi.size() == 0) {
										tvNessunMessaggio.setVisibility(View.VISIBLE);
										if (idRecordFittizio == 0) {
											((MainActivity) getActivity()).onMessagesLoaded(2);
										}
									} else {
										tvNessunMessaggio.setVisibility(View.GONE);
									}

									// Scrolls back to the top after every completed load.
									lvMessaggi.smoothScrollToPosition(0);
								}
								catch (Exception exRisposta) {
									// Any failure while building or showing the list is only
									// printed; the indicator was already stopped above.
									exRisposta.printStackTrace();
								}
							}
						});
					}

					@Override
					public void onFailure(Call call, IOException exception) {
						// A network failure or timeout only stops the indicator and leaves the
						// list as it is.
						mHandler.post(() -> {
						if (fromSwipe) {
							swipeRefresh.setRefreshing(false);
						} else {
							if (dialogAttesa != null && dialogAttesa.isShowing()) {
								dialogAttesa.hide();
							}
						}
						});
					}
				});
			}
			catch (Exception exAdapterMessaggi) {
				// Errors while setting up the request are shown as a toast only when debugging is
				// enabled.
				if (AppConfig.isDebugEnabled()) {
					try {
						Toast.makeText(getContext(), "Eccezione: " + exAdapterMessaggi.getMessage(), Toast.LENGTH_LONG).show();
					} catch (Exception eException) { }
				}
			}
    }

	/**
	 * Called by the broadcast receiver to show the new-messages bar; exceptions, such as rootView
	 * still being null before onCreateView, are swallowed.
	 */
	public void showNewMessagesBadge() {
    	try {
			LinearLayout lvNuoviMessaggi = rootView.findViewById(R.id.lvNuoviMessaggi);

			//Setto la lista come visibile
			lvNuoviMessaggi.setVisibility(View.VISIBLE);
		}
		catch (Exception eMostraBadgeNuoviMessaggi) { }
	}

	/**
	 * Opens Chat for the tapped row, passing its request, sender, recipient and structure values
	 * as extras. It also passes the position, so onActivityResult can find the row again. Rows
	 * whose idDestinatario is null open nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		String sValore;

		Intent intent = new Intent(getActivity(), Chat.class);

		sValore = adapterMessaggi.getItem(position).getIdRichiesta().toString();
		intent.putExtra("id_richiesta", sValore);

		sValore = adapterMessaggi.getItem(position).getIdMittente().toString();
		intent.putExtra("id_mittente", sValore);

		Integer iValore = adapterMessaggi.getItem(position).getIdDestinatario();

		Integer flgInattivo = adapterMessaggi.getItem(position).getFlgInattivo();
		// A null inactive flag is sent as 0.
		if (flgInattivo == null) {
			intent.putExtra("flgInattivo", 0);
		}
		else {
			intent.putExtra("flgInattivo", flgInattivo);
		}

		// Without a recipient the chat is not started, and the extras put so far are dropped along
		// with the intent.
		if (iValore == null) {
			return;
		}

		intent.putExtra(("id_destinatario"), iValore.toString());

		iValore = adapterMessaggi.getItem(position).getIdStruttura();

		// A positive structure id is sent as 113 * id + 24, so 7 becomes 815; 0 or negative values
		// pass unchanged.
		if (iValore > 0) {
			iValore = 113 * iValore + 24;
		}

		intent.putExtra("fakeIdStruttura", iValore);
		intent.putExtra("indiceMessaggio", position);

		// Request code 1 is the only one onActivityResult reacts to.
		startActivityForResult(intent, 1);
	}

	/**
	 * Updates the row that Chat was opened from, found by the indiceMessaggio extra (default 0).
	 * The bounds check skips the update when the adapter is empty or holds fewer than index + 1
	 * rows.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Integer iIndiceMessaggio;
		String sJson;
		String sValore;

   		if (requestCode == 1) {
			iIndiceMessaggio = data.getIntExtra("indiceMessaggio", 0);

			if ((adapterMessaggi != null) && (adapterMessaggi.getCount() != 0) && (adapterMessaggi.getCount() >= iIndiceMessaggio + 1)) {
				// With RESULT_OK, jsonMessaggio carries a DB_messaggi_strutture whose values
				// replace the row's text, sent flag and send and read dates; occorrenze is reset
				// to 0 and tipo set to 2. A parse failure shows a toast and leaves the row
				// unchanged.
				if (resultCode == Activity.RESULT_OK) {
					sJson = data.getStringExtra("jsonMessaggio");

					DB_messaggi_strutture item = null;

					Gson jsonParser = new Gson();

					try {
						item = jsonParser.fromJson(sJson, DB_messaggi_strutture.class);
					}
					catch (Exception ex) {
						try {
							Toast.makeText(getContext(), "Si è verificato un errore", Toast.LENGTH_LONG).show();
						}
						catch (Exception e2) { }
						return;
					}

					// An unread row, meaning no read flag and a read date of 0, is stamped with
					// today's date and the current time.
					if (!adapterMessaggi.getItem(iIndiceMessaggio).isDataLettura() && (adapterMessaggi.getItem(iIndiceMessaggio).getDataLettura() == 0)) {
						adapterMessaggi.getItem(iIndiceMessaggio).setDataLettura(Utils.getTodayAsInt());
						adapterMessaggi.getItem(iIndiceMessaggio).setOraLettura(Utils.getCurrentTimeInt());
					}

					adapterMessaggi.getItem(iIndiceMessaggio).setIsMessaggioInviato(item.getIsMessaggioInviato());
					adapterMessaggi.getItem(iIndiceMessaggio).setTesto(item.getMsg_testo());
					adapterMessaggi.getItem(iIndiceMessaggio).setOccorrenze(0);
					adapterMessaggi.getItem(iIndiceMessaggio).setTipo(2);
					adapterMessaggi.getItem(iIndiceMessaggio).setDataInvio(item.getMsg_data_invio());
					adapterMessaggi.getItem(iIndiceMessaggio).setOraInvio(item.getMsg_ora_invio());
					adapterMessaggi.getItem(iIndiceMessaggio).setDataLettura(item.getMsg_data_lettura());
					adapterMessaggi.getItem(iIndiceMessaggio).setOraLettura(item.getMsg_ora_lettura());

					// Here date and time are joined with " - ", not the "@" used when rows are
					// loaded.
					sValore = Utils.formatDateInt(item.getMsg_data_invio()) + " - " + Utils.formatTime(item.getMsg_ora_invio());
					adapterMessaggi.getItem(iIndiceMessaggio).setDataOra(sValore);
					adapterMessaggi.notifyDataSetChanged();
				}
				else {
					// For any other result the row is marked read locally in the same way. When
					// occorrenze is above 1, the text after its first ')' is kept and trimmed, so
					// "(3) Ciao" becomes "Ciao"; with no ')' the text stays whole. The counter is
					// then reset to 0.
					if ((adapterMessaggi.getItem(iIndiceMessaggio).isDataLettura() == false) && (adapterMessaggi.getItem(iIndiceMessaggio).getDataLettura() == 0)) {
						adapterMessaggi.getItem(iIndiceMessaggio).setDataLettura(Utils.getTodayAsInt());
						adapterMessaggi.getItem(iIndiceMessaggio).setOraLettura(Utils.getCurrentTimeInt());
					}

					sValore = adapterMessaggi.getItem(iIndiceMessaggio).getTesto();

					if (adapterMessaggi.getItem(iIndiceMessaggio).getOccorrenze() > 1) {
						sValore = sValore.substring(sValore.indexOf(")") + 1);
						adapterMessaggi.getItem(iIndiceMessaggio).setTesto(sValore.trim());
					}

					adapterMessaggi.getItem(iIndiceMessaggio).setOccorrenze(0);
					adapterMessaggi.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Stops listening for new-message broadcasts; any exception here is swallowed.
	 */
	@Override
	public void onDetach() {
    	try {
			super.onDetach();
			localBroadcastManager.unregisterReceiver(onJsonReceived);
		}
		catch (Exception eOnDetach) { }
	}
}
