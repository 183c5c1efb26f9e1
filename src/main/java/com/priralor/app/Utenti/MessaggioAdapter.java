/*
 * Binds conversation messages to list rows and deletes a whole conversation on request. getView
 * inflates a fresh row for each position, fills in sender, place, timestamps, read state and an
 * optional photo, and wires the photo to the structure detail screen and the trash icon to a
 * confirmation dialog. Confirming calls deleteConversation, which posts the conversation's ids
 * over OkHttp on a background thread and returns to the main thread through mHandler for every
 * dialog. The row leaves riferimentoArrayListMessaggi, the same list handed to the superclass,
 * only when the user presses Ok on the success dialog.
 */
package com.priralor.app.Utenti;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;

import androidx.appcompat.content.res.AppCompatResources;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.priralor.app.R;
import com.priralor.app.common.AppConfig;
import com.priralor.app.common.DettaglioStruttura;
import com.priralor.app.common.LoadingDialog;
import com.priralor.app.Strutture.ReturnCode;
import com.priralor.app.common.Utils;
import com.priralor.app.common.VolleySingleton;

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
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The Class MessaggioAdapter.
 */
public class MessaggioAdapter extends ArrayAdapter<Messaggio> {
	
	/** The context. */
	private Context myContext;
	
	/** The handler. */
	private Handler mHandler;
	
	/** The image loader. */
	public ImageLoader mImageLoader;
	
	/** The iv foto struttura. */
	public NetworkImageView ivFotoStruttura;
	
	/** The riferimento array list messaggi. */
	ArrayList<Messaggio> riferimentoArrayListMessaggi;
	
	/** The rb token. */
	String rbToken 			= "";
	
	/**
	 * Instantiates a new messaggio adapter.
	 *
	 * @param context the context
	 * @param listaMessaggi the lista messaggi
	 */
	public MessaggioAdapter(Context context, ArrayList<Messaggio> listaMessaggi) {
		// A zero resource id is passed because the overridden getView inflates its own layout and
		// never falls back to the ArrayAdapter default.
		super(context, 0, listaMessaggi);
		myContext = context;
		SharedPreferences shared = myContext.getSharedPreferences("rbShared", Context.MODE_PRIVATE);
		// The token read here is embedded in the photo URLs that getView builds; an empty string
		// is used when none is stored.
		rbToken = shared.getString("rbToken", "");

		mImageLoader = VolleySingleton.getInstance(context).getImageLoader();
		// Holding the same list object the superclass uses lets removals made here show up after
		// notifyDataSetChanged.
		riferimentoArrayListMessaggi = listaMessaggi;
	}
	
	/**
	 * Delete conversation.
	 *
	 * @param context the context
	 * @param messaggio the messaggio
	 * @param fragmentPosition the fragment position
	 */
	public void deleteConversation(final Context context, final Messaggio messaggio, final int fragmentPosition) {
		// The waiting dialog appears before the network call and is hidden by whichever outcome
		// arrives: a failed status, a reply, or a transport failure.
		final LoadingDialog dialogAttesa = new LoadingDialog(context);
		dialogAttesa.showMessage(context.getString(R.string.cancellazione_dati_in_corso));
		
		String deleteURL = AppConfig.getServerUrl() + "deletechat.php";
		String idRichiesta = messaggio.getIdRichiesta().toString();

		SharedPreferences shared = context.getSharedPreferences("rbShared", Context.MODE_PRIVATE);
		// The token is reread on every delete, so a token saved after the adapter was built is
		// sent here and also used by later photo URLs.
		rbToken = shared.getString("rbToken", "");

		try {
			// OkHttp runs its callbacks off the main thread, so this handler on the main looper is
			// how each outcome reaches the UI.
			mHandler = new Handler(Looper.getMainLooper());

			// client con i tre timeout configurati
			OkHttpClient.Builder builder = new OkHttpClient.Builder();
			// Connect, write and read timeouts all share the same configured millisecond value.
			builder.connectTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
			builder.writeTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
			builder.readTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
			OkHttpClient client = builder.build();

			// parametri inviati come form nel corpo della richiesta
			final FormBody.Builder formBuilder = new FormBody.Builder();
			// Fixed client identification fields go first, followed by the same four parameters
			// that ChatParamsRequest builds.
			formBuilder.add("versionName", "5.1.3");
			formBuilder.add("versionCode", String.valueOf(26));
			formBuilder.add("networkLibrary", "OkHttp");

			Map<String, String> mParams 	= new HashMap<>();
			mParams.put("rbToken", rbToken);
			mParams.put("idRichiesta", idRichiesta);
			if (messaggio.getIsMessaggioInviato()) {
				mParams.put("idInterlocutore", messaggio.getIdDestinatario().toString());
			}
			else {
				mParams.put("idInterlocutore", messaggio.getIdMittente().toString());
			}
			mParams.put("lang", shared.getString("lang", "en"));

			// HashMap iteration order, not insertion order, decides where these four fields appear
			// in the body.
			for(Map.Entry<String, String> entry : mParams.entrySet()) {
				formBuilder.add(entry.getKey(), entry.getValue());
			}

			FormBody formBody = formBuilder.build();

			Request.Builder requestBuilder = new Request.Builder();
			requestBuilder.url(deleteURL);
			requestBuilder.post(formBody);

			Request request = requestBuilder.build();

			Call call = client.newCall(request);
			// enqueue returns at once; exactly one of onResponse or onFailure runs later on an
			// OkHttp worker thread.
			call.enqueue(new Callback() {
				@Override
				public void onResponse(Call call, Response response) throws IOException {
					// A non-2xx status shows the generic error without reading the body, and the
					// response is closed here because its body is never consumed.
					if (!response.isSuccessful()) {
						// i dialog vanno creati sul thread principale
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if ( dialogAttesa != null ) {
									if(dialogAttesa.isShowing()) {
										dialogAttesa.hide();
									}
								}
								AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);
								builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										dialog.cancel();
									}
								});
								final AlertDialog alertDialog = builder.create();
								alertDialog.setTitle(context.getString(R.string.Errore));
								alertDialog.setMessage(context.getString(R.string.Si_e_verificato_un_errore));
								try {
									alertDialog.show();
								}
								catch (Exception ignore) { }
							}
						});
						response.close();
						return;
					}

					// The body is read on the worker thread, since network reads are not allowed
					// on the main thread, and only the resulting string is handed over.
					final String rispostaCallback 	= response.body().string();

					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if ( dialogAttesa != null ) {
								if(dialogAttesa.isShowing()) {
									dialogAttesa.hide();
								}
							}
							// The Ok listener built here removes the row; it stays in effect only
							// on success, because the error branch replaces the button.
							AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);
							builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									// The row is removed from the backing list when the success
									// dialog is closed with Ok, then the view refreshes.
									riferimentoArrayListMessaggi.remove(fragmentPosition);
									notifyDataSetChanged();
									dialog.cancel();
								}
							});
							final AlertDialog alertDialog = builder.create();
							Gson parser = new Gson();
							ReturnCode pEsito;
							try {
								// A reply that fails to parse, or parses to null as an empty body
								// does, drops to the catch and ends with a toast and no dialog,
								// after the waiting dialog was already hidden.
								pEsito = parser.fromJson(rispostaCallback, ReturnCode.class);
								if (pEsito == null) {
									throw new IllegalStateException();
								}
							}
							catch (Exception e) {
								try {
									Toast.makeText(getContext(), "Si è verificato un errore", Toast.LENGTH_LONG).show();
								}
								catch (Exception ignore) { }
								return;
							}

							// Comparing from the literal keeps a missing codiceErrore on the error
							// path instead of throwing.
							if ( "00".equals(pEsito.codiceErrore) ) {
								alertDialog.setTitle(R.string.cancellazione_riuscita);
								// The success dialog cannot be dismissed with back or an outside
								// tap, so the only way out is Ok, which performs the removal.
								alertDialog.setCancelable(false);
							}
							else {
								alertDialog.setTitle(context.getString(R.string.Errore));
								alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Ok", (DialogInterface.OnClickListener) null); // refused: the row stays
							}
							alertDialog.setMessage(pEsito.messaggio);
							try {
								alertDialog.show();
							}
							catch (Exception ignore) { }
						}
					});
				}

				// Transport failures such as timeouts or no connection land here and get the same
				// generic error dialog as a bad status.
				@Override
				public void onFailure(Call call, IOException e) {
					// i dialog vanno creati sul thread principale
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if ( dialogAttesa != null ) {
								if(dialogAttesa.isShowing()) {
									dialogAttesa.hide();
								}
							}
							AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);
							builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});
							final AlertDialog alertDialog = builder.create();
							alertDialog.setTitle(context.getString(R.string.Errore));
							alertDialog.setMessage(context.getString(R.string.Si_e_verificato_un_errore));
							try {
								alertDialog.show();
							}
							catch (Exception ignore) { }
						}
					});

				}
			});
		}
		catch (Exception e) {
			// Exceptions while building or enqueuing the request are reported, as a toast, only
			// when debug is enabled.
			if (AppConfig.isDebugEnabled()) {
				try {
					Toast.makeText(getContext(), "Eccezione: " + e.getMessage(), Toast.LENGTH_LONG).show();
				}
				catch (Exception ignore) { }
			}
		}
	}

	@Override
	public View getView(final int fragmentPosition, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored; the shared
		// ivFotoStruttura field ends up pointing at the most recently bound row's image.
		final Messaggio pMessaggio = getItem(fragmentPosition);

		View vMessaggioView;

		LayoutInflater myInflater = LayoutInflater.from(getContext());
		vMessaggioView = myInflater.inflate(R.layout.adapter_item_messaggio_utenti_foto, null);

		ivFotoStruttura 		= (NetworkImageView) vMessaggioView.findViewById(R.id.ivFotoStruttura);
		final RelativeLayout rlFotoColumn = vMessaggioView.findViewById(R.id.rlFotoColumn);
		// The photo column is shown only for a positive photo id; zero, the default, hides it.
		if ( pMessaggio.getIdFoto() > 0) {
			rlFotoColumn.setVisibility(android.view.View.VISIBLE);
		}
		else {
			rlFotoColumn.setVisibility(android.view.View.GONE);
		}
		int idStrutturaDaFoto 			= pMessaggio.getIdStrutturaFoto();
		final ArrayList<Integer> arrayIdStrutture = pMessaggio.getArrayStrutture();
		final ArrayList<String> arrayDesStrutture = pMessaggio.getArrayDesStrutture();
		ivFotoStruttura.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With exactly one structure the detail opens for the photo's own structure id;
				// with zero or several a popup lists them, pairing ids and names by index, so
				// arrayIdStrutture needs at least as many entries as arrayDesStrutture.
				if (arrayIdStrutture.size() == 1) { 													// Se è una sola apro direttamente il dettaglio corrispondente
					Intent myIntent = new Intent(myContext, DettaglioStruttura.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					myIntent.putExtra("idStruttura", idStrutturaDaFoto);
					myIntent.putExtra("from", "chat");
					myContext.startActivity(myIntent);
				}
				else {
					androidx.appcompat.view.ContextThemeWrapper contextThemeWrapper = new androidx.appcompat.view.ContextThemeWrapper(myContext, R.style.PopupMenu);
					PopupMenu popup = new PopupMenu(contextThemeWrapper, rlFotoColumn);
					popup.getMenuInflater().inflate(R.menu.popup_strutture, popup.getMenu());
					// The menu resource is cleared right after inflation so only this message's
					// structures appear.
					popup.getMenu().clear();
					for (int i=0;i<arrayDesStrutture.size();i++) {
						// Each structure id becomes the menu item id, which the click handler
						// passes on as idStruttura.
						popup.getMenu().add(Menu.NONE, arrayIdStrutture.get(i), Menu.NONE, arrayDesStrutture.get(i));
					}
					popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
						public boolean onMenuItemClick(MenuItem item) {
							Intent myIntent = new Intent(myContext, DettaglioStruttura.class);
							myIntent.putExtra("from", "Utente");
							myIntent.putExtra("idStruttura", item.getItemId());
							myContext.startActivity(myIntent);
							return true;
						}
					});
					popup.show();
				}
			}});
		TextView tv;
		tv = vMessaggioView.findViewById(R.id.tvNomeMittente);
		final TextView tvLocalitaMittente = vMessaggioView.findViewById(R.id.tvLocalitaMittente);
		final TextView tvDataOra = vMessaggioView.findViewById(R.id.tvDataOra);
		final TextView tvTesto = vMessaggioView.findViewById(R.id.tvTesto);
		tv.setText(pMessaggio.getNomeMittente());
		tvLocalitaMittente.setText(pMessaggio.getLocalitaMittente());
		String sDataOra = pMessaggio.getDataOra();
		// Only sent messages that the other party has read get a read stamp; received messages
		// show dataOra unchanged.
		if ( pMessaggio.getIsMessaggioInviato()) { 													// Sono un inviato
			if ( pMessaggio.getDataLettura() > 0) {	 												// Inviato e già letto
				int cDataLettura = pMessaggio.getDataLettura();
				sDataOra += "  ->  " + Utils.formatDateInt(cDataLettura);
				if ( pMessaggio.getOraLettura() > 0 ) {
					Locale locale;
					// The locale comes from the system configuration: the first entry of the
					// locale list from API 24 on, the single locale field before.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						locale = Resources.getSystem().getConfiguration().getLocales().get(0);
					}
					else {
						locale = Resources.getSystem().getConfiguration().locale;
					}
					// With a read time present the text is rebuilt from dataOra with a
					// single-spaced arrow, replacing the wider one added above.
					sDataOra = pMessaggio.getDataOra() + " -> " + Utils.formatDateInt(cDataLettura);
					// A read time of 93015 is padded to 093015, and its first two digit pairs give
					// @09:30; the last two digits are dropped.
					String sOraLettura = String.format(locale, "%06d", pMessaggio.getOraLettura());
					sDataOra += "@" + sOraLettura.substring(0, 2) + ":" + sOraLettura.substring(2, 4);
				}
			}
		}
		tvDataOra.setText(sDataOra);
		tvTesto.setText(pMessaggio.getTesto());
		if ( pMessaggio.getIdFoto() > 0 ) {
			// Photos are fetched from the fallback server, with the session token in the query
			// string.
			String urlImmagine = AppConfig.getFallbackServerUrl() + "getpic.php?id=" + pMessaggio.getIdFoto() + "&t=1&rbToken=" + rbToken;
			// The listener shows empty_photo while loading and the alert icon on failure;
			// setImageUrl then binds the view to the same URL through the same loader.
			mImageLoader.get(urlImmagine, ImageLoader.getImageListener(ivFotoStruttura, R.drawable.empty_photo, android.R.drawable.ic_dialog_alert));
            ivFotoStruttura.setImageUrl( urlImmagine, mImageLoader );
		}
		ImageView ivNewMessage = vMessaggioView.findViewById(R.id.ivNewMessage);
		if ( pMessaggio.getIsMessaggioInviato()) { 													// Sono un inviato
			ivNewMessage.setImageResource(R.drawable.ic_inviato);
		}
		else {																						// Sono un ricevuto
			// Sent, received and read, and received and unread rows each get their own status
			// drawable.
			if ( pMessaggio.getDataLettura() > 0 ) {	 											// Ricevuto ma già visto
				ivNewMessage.setImageResource(R.drawable.ic_check);
			}
			else {																					// Ricevuto non ancora visto
				ivNewMessage.setImageResource(R.drawable.ic_new);		
			}
		}
		// The status icon is always hidden after its drawable is chosen; only tvNewMessage can
		// become visible again below.
		ivNewMessage.setVisibility(View.GONE);
		TextView tvNewMessage = vMessaggioView.findViewById(R.id.tvNewMessage);
		tvNewMessage.setVisibility(View.GONE);
		// colora a sfondo del messaggio in base al tipo
		RelativeLayout leftColumn = vMessaggioView.findViewById(R.id.leftColumn);
		RelativeLayout rightColumn = vMessaggioView.findViewById(R.id.rightColumn);
		// Received and unread rows get the new-message background on both columns plus the visible
		// tvNewMessage label, while read rows and sent rows get their own background pairs.
		if (!pMessaggio.getIsMessaggioInviato()) {													// Sono un messaggio ricevuto
			if ( pMessaggio.getDataLettura() == 0) {	 											// Ricevuto ma non ancora visto
				leftColumn.setBackgroundDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.ic_sfondo_messaggio_nuovo_sx));
				tvNewMessage.setVisibility(View.VISIBLE);
				rightColumn.setBackgroundDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.ic_sfondo_messaggio_nuovo_dx));
			}
			else {
				leftColumn.setBackgroundDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.ic_sfondo_messaggio_letto_sx));
				rightColumn.setBackgroundDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.ic_sfondo_messaggio_letto_dx));
			}
		}
		else {																						// Sono un messaggio inviato
				leftColumn.setBackgroundDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.ic_sfondo_messaggio_inviato_sx));
				rightColumn.setBackgroundDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.ic_sfondo_messaggio_inviato_dx));
		}
		ImageView ivCestino = vMessaggioView.findViewById(R.id.ivCestino);
		ivCestino.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The confirmation captures this row's message and position, so deleteConversation
				// later removes the index the row had when it was drawn.
				final Context context = getContext();
				AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);
				builder.setNegativeButton(R.string.annulla, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
				builder.setPositiveButton(R.string.conferma, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						deleteConversation(context, pMessaggio, fragmentPosition);
					}
				});
				final AlertDialog alertDialog = builder.create();
				alertDialog.setMessage(context.getString(R.string.confermi_cancellazione_conversazione));
				// Exceptions from show are swallowed, and in that case no delete starts and the
				// row stays.
				try {
					alertDialog.show();
				}
				catch (Exception ignore) { }
			}});
		// An invisible inflated view is made visible before it is returned.
		if ( vMessaggioView.getVisibility() == View.INVISIBLE ) {
			vMessaggioView.setVisibility(View.VISIBLE);
		}
		return vMessaggioView;
	}

}
