/*
 * Activity that shows the detail card of one accommodation. It posts the structure id and the
 * stored token to the server, turns the first JSON record of the reply into typed sections for a
 * list adapter, and fills the header photo, the star icons and the photo badge. Its buttons open
 * the gallery, description, prices, calendar and sharing, and for dynamic-link arrivals a contact
 * flow that authenticates and then opens chat. Every network call follows the same pattern: show a
 * loading dialog, enqueue an OkHttp POST, then return to the main thread, where views change and
 * the dialog hides. Fields such as photoIds, rbToken, description and calendarEnabled are written
 * by these replies and by onActivityResult, and are read later by the click handlers.
 */
package com.priralor.app.common;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.priralor.app.Gallery.GalleryPhotos;
import com.priralor.app.Gallery.ImageGridActivity;
import com.priralor.app.R;
import com.priralor.app.Strutture.CalendarioStruttura;
import com.priralor.app.Strutture.DescrizioneStruttura;
import com.priralor.app.Strutture.PrezziStruttura;
import com.priralor.app.StruttureDati.AuthObject;
import com.priralor.app.StruttureDati.DB_foto;
import com.priralor.app.StruttureDati.DB_strutture;
import com.priralor.app.StruttureDati.SezioniStruttura;
import com.priralor.app.Utenti.Chat;
import com.priralor.app.Utenti.LoginActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.FormBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class DettaglioStruttura extends androidx.appcompat.app.AppCompatActivity {

	Toolbar toolbar;

	public NetworkImageView mainPhoto;
	RelativeLayout photoContainer;
	public TextView photoCountView;
	public TextView nameView;
	public ImageView star1;
	public ImageView star2;
	public ImageView star3;
	public ImageView star4;
	public ImageView star5;
	public ImageView star6;
	/**
	 * Photo ids of the current structure, as strings. They are set by loadStrutturaDetails and by
	 * loadGalleryPhotos, and read by the photo click listener and on rotation, where index 0
	 * becomes the header image.
	 */
	public String[] photoIds;
	/**
	 * Structure id from the idStruttura intent extra, which falls back to 0 when missing. It is
	 * sent with the requests and passed to the gallery and to every section screen.
	 */
	public Integer idStruttura;
    /**
     * Kept as text because they are handed to the adapter's lat and lon fields. They stay "0.0",
     * and zoomLevel stays 12, until a details reply arrives.
     */
    public String latitude = "0.0";
    public String longitude = "0.0";
    public float zoomLevel = 12.0F;

	private ImageView galleryButton;

	public ImageLoader imageLoader;
	private StructureDetailAdapter sectionAdapter;
	private ListView sectionList;
	private Handler mainHandler;
	private Activity activity;

	/**
	 * Last parsed structure record. It stays null until the first successful details reply, and
	 * the edit action returns it to the caller.
	 */
	private DB_strutture strutturaData;
	/**
	 * True only when the from extra equals dynamicLink, ignoring case. It gates back navigation,
	 * hides the back arrow, shows the contact button and adds the dlink value to the details
	 * request.
	 */
	private boolean fromDynamicLink = false;
	private String dynamicLink = "";
	private String fromSource = "";
	/**
	 * Value of the tipoScheda extra. Only P shows the owner bar and tags gallery launches from
	 * loadGalleryPhotos as Struttura.
	 */
	private String schedaType = "";
	private String nameSlug = "";
	private String description = "";
	/**
	 * Calendar flag from the details reply. The result of the calendar screen (request 29)
	 * overwrites it, and each calendar launch forwards it.
	 */
	private Integer calendarEnabled = 0;
	private String youtubeLink = "";

    /**
     * Session token reread from the rbRShared preferences before most requests. It is also
     * appended to photo URLs and handed to GalleryPhotos.
     */
    String rbToken = "";
    /**
     * Arms the real exit for dynamic-link arrivals. It is set after the confirmation dialog at
     * task root, or on the first press otherwise, so the next pass through onBackPressed leaves.
     */
    boolean backPressedOnce = false;

    /**
     * Value of the fakeIdStruttura extra. It is sent as fidStruttura with the details request and
     * forwarded to login and chat by the contact flow.
     */
    public Integer fakeIdStruttura = 0;

	@Override
	protected void onPause() {
		super.onPause();
        // When the card was opened from chat, it goes away without a transition animation.
        if (fromSource!=null && fromSource.equals("chat")) {
            overridePendingTransition(0, 0);
        }
	}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // The scroll view stops filling the viewport while the header and list are rebuilt.
        // Fill-viewport is switched back on at the end of this method.
        ScrollView scrollView = findViewById(R.id.scrollDettaglioStruttura);
        scrollView.setFillViewport(false);

        // Checks the orientation of the screen
        super.onConfigurationChanged(newConfig);
        // Both orientations do the same work. The header is hidden and, only when photo ids are
        // known, the first photo is requested again and the header is shown. With no photos the
        // header stays hidden after rotation.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            photoContainer.setVisibility(View.GONE);
            mainPhoto.setVisibility(View.GONE);
            if (photoIds != null && photoIds.length > 0) {
                String photoUrl = AppConfig.getFallbackServerUrl() + "getpic.php?id=" + photoIds[0] + "&t=1&rbToken=" + rbToken;
                imageLoader.get(photoUrl, ImageLoader.getImageListener(mainPhoto, R.drawable.empty_photo, android.R.drawable.ic_dialog_alert));
                mainPhoto.setImageUrl(photoUrl, imageLoader);
                mainPhoto.setVisibility(View.VISIBLE);
                photoContainer.setVisibility(View.VISIBLE);
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            photoContainer.setVisibility(View.GONE);
            mainPhoto.setVisibility(View.GONE);
            if (photoIds != null && photoIds.length > 0) {
                String photoUrl = AppConfig.getFallbackServerUrl() + "getpic.php?id=" + photoIds[0] + "&t=1&rbToken=" + rbToken;
                imageLoader.get(photoUrl, ImageLoader.getImageListener(mainPhoto, R.drawable.empty_photo, android.R.drawable.ic_dialog_alert));
                mainPhoto.setImageUrl(photoUrl, imageLoader);
                mainPhoto.setVisibility(View.VISIBLE);
                photoContainer.setVisibility(View.VISIBLE);
            }
        }

        // With photos present, the photo's layout params are rebuilt from its current size and the
        // container gravity is set to top-left for the new orientation.
        if (photoIds != null && photoIds.length > 0) {
            int width = View.MeasureSpec.makeMeasureSpec(mainPhoto.getWidth(), View.MeasureSpec.UNSPECIFIED);
            mainPhoto.setLayoutParams(new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
            mainPhoto.measure(width, View.MeasureSpec.UNSPECIFIED);
            int imageViewHeight = mainPhoto.getHeight();
            mainPhoto.setLayoutParams(new RelativeLayout.LayoutParams(width, mainPhoto.getHeight()));
            photoContainer.setGravity(Gravity.TOP | Gravity.LEFT);
        }

        // The section rows are redrawn for the new screen width.
        sectionList.invalidateViews();
        sectionList.invalidate();

        scrollView.setFillViewport(true);
        scrollView.refreshDrawableState();
    }

	/**
	 * Handles the request codes this activity starts. 5 is the gallery, 52 the description editor
	 * and 29 the calendar. Only the presence of extras decides what happens; result codes are not
	 * checked. Request 82 (bonus info and video player) has no branch here.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// controlliamo la richiesta che rientra
        if (requestCode==5) {

            // freccia indietro dalla gallery
            if (intent!=null && intent.getStringExtra("rileggiFoto")!=null) {
                String rileggiFoto = intent.getStringExtra("rileggiFoto");
                // Only rileggiFoto equal to S triggers a full reload, which fetches photos, header
                // and sections again. Any other value leaves the card as it is.
                if (rileggiFoto.equals("S")) {
                    loadStrutturaDetails(this);
                }
            }

        }

        if (requestCode==52) {
            if (intent!=null && intent.getStringExtra("descrizione")!=null) {
                // The returned text replaces the cached description and the text of every type-7
                // section. The list then shows it without a server round trip, and the next
                // description launch starts from it.
                description = intent.getStringExtra("descrizione");
                for (int i = 0; i < sectionAdapter.getCount(); i++) {
                    Integer ti = sectionAdapter.getItem(i).getTipoSezione();
                    if (ti == 7) {
                        SezioniStruttura ss = sectionAdapter.getItem(i);
                        ss.setTestoSezione(description);
                    }
                }
                sectionAdapter.notifyDataSetChanged();
            }
        }

        if (requestCode==29) {
            if (intent!=null) {
                // If the flag extra is missing, calendarEnabled drops to 0, because getIntExtra
                // returns the given default.
                calendarEnabled = intent.getIntExtra("flgCalendarioAttivo",0);
            }
        }

    }

	/**
	 * Normal arrivals simply go back. From a dynamic link the exit is gated. At task root the
	 * first press asks for confirmation, and Yes sets backPressedOnce and calls this method again,
	 * which then resets CounterHolder and leaves. When other activities sit below, the first press
	 * only arms the flag and the second press leaves.
	 */
	@Override
	public void onBackPressed() {
		// se sono arrivato da dynamic link allora non permetto i back
        // in modo da fare fare obbligatoriamente il login
        if (fromDynamicLink) {
            if (backPressedOnce) {
                // The cached count is reset only on this confirmed dynamic-link exit, so later
                // section taps ask the server again.
                CounterHolder.reset();
                super.onBackPressed();
            } else if (this.isTaskRoot()) {
                androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(DettaglioStruttura.this, R.style.DialogStyle);
                alertDialog.setMessage(R.string.confermi_uscita);
                alertDialog.setPositiveButton(R.string.si, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        backPressedOnce = true;
                        DettaglioStruttura.this.onBackPressed();
                    }
                });
                alertDialog.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
            } else {
                backPressedOnce = true;
            }
        }
        else {
            super.onBackPressed();
        }
    }

	/*
	 * Funzione che carica le foto della struttura e apre la galleria
	 */
	public void loadGalleryPhotos(final Context context) 
	{
		// Fetches the photo list again from getpictures.php instead of reusing the ids from the
		// details reply. It then opens the grid with request code 5, so a returned rileggiFoto can
		// reload the card.
		final LoadingDialog loadingDialog = new LoadingDialog (context);	
		loadingDialog.showMessage (getString (R.string.loading));
		
		String indirizzo = AppConfig.getServerUrl() + "getpictures.php";

		// The token is read from rbShared on every call and stored in the field, which later photo
		// URLs and the gallery also use.
		SharedPreferences settings = getSharedPreferences("rbShared", Context.MODE_PRIVATE);
	  	rbToken = settings.getString("rbToken", "");

		try {
			// Crea un nuovo handler per richieste Http in Asyncronous
			mainHandler = new Handler(Looper.getMainLooper());
			// All three timeouts take the same AppConfig value. A stalled connect, upload or read
			// fails the call through onFailure.
			OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
			httpClientBuilder.connectTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
			httpClientBuilder.writeTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
			httpClientBuilder.readTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
			OkHttpClient httpClient = httpClientBuilder.build();
			FormBody.Builder headersBuilder = new FormBody.Builder();
			// These client identifiers travel as ordinary form fields in the POST body, next to
			// the request parameters; they are not HTTP headers despite the builder's name.
			headersBuilder.add("versionName", "5.1.3");
			headersBuilder.add("versionCode", String.valueOf(26));
			headersBuilder.add("networkLibrary", "OkHttp");

			Map<String, String> paramIntestazione = new HashMap<>();
			paramIntestazione.put("rbToken", rbToken);
			paramIntestazione.put("idStruttura", idStruttura.toString());
			paramIntestazione.put("lang", settings.getString("lang", "en"));
			// HashMap iteration order is unspecified, so the order of these form fields can change
			// between calls. The server has to read them by name.
			for (Map.Entry<String, String> entry : paramIntestazione.entrySet()) {
				headersBuilder.add(entry.getKey(), entry.getValue());
			}

			FormBody headers = headersBuilder.build();

			Request.Builder requestBuilder = new Request.Builder();
			requestBuilder.url(indirizzo);
			requestBuilder.post(headers);
			Request request = requestBuilder.build();

			// enqueue runs the call on OkHttp's own threads. For that reason both callbacks switch
			// to the main thread before they touch dialogs or views.
			okhttp3.Call httpCall = httpClient.newCall(request);
			httpCall.enqueue(new okhttp3.Callback() {
				@Override
				public void onResponse(okhttp3.Call call, Response response) throws IOException {
					// A non-2xx status closes the response to free its connection, hides the
					// loading dialog and shows the generic error dialog.
					if (!response.isSuccessful()) {
						response.close();
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (loadingDialog != null && loadingDialog.isShowing()) {
									loadingDialog.hide();
								}
								androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context, R.style.DialogStyle);
								builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.cancel();
									}
								});
								final androidx.appcompat.app.AlertDialog alert11 = builder.create();
								alert11.setTitle(R.string.Attenzione);
								alert11.setMessage(getString(R.string.Si_e_verificato_un_errore));
								// show() is wrapped because it can throw if the activity window is
								// already gone when the reply arrives.
								try {
									alert11.show();
								}
								catch (Exception eC) {
									// todo: gestire in qualche modo
								}
							}
						});
					}
					else {
						String responseString = "null";
						// The body is read here, on the callback thread, because string() does
						// blocking I/O and can be consumed only once. Only the resulting text is
						// handed to the main thread.
						responseString = response.body().string();
						final String finalResponse = responseString;

						// estraiamo correttamente nel main thread
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								if (loadingDialog != null && loadingDialog.isShowing()) {
									loadingDialog.hide();
								}

								String result = finalResponse;
								com.google.gson.Gson gson = new com.google.gson.Gson();
								DB_foto[] lista;
								List<String> idFotoArray = new ArrayList<String>();

								try {
									// Expects a JSON array of photo records. Any exception while
									// parsing or collecting ids shows the error dialog and returns
									// without opening the gallery, and the previous photoIds stay
									// in place.
									lista = gson.fromJson(result, DB_foto[].class);

									for (int x = 0; x < lista.length; x++) {
										idFotoArray.add(lista[x].getFoto_id().toString());

									}
									// Store the ArrayList as a String array in the intent (now it's an
									// array rather than
									// an ArrayList, so that it can be passed around intents while using
									// minimum
									// memory)
									photoIds = new String[idFotoArray.size()];
									// toArray fills the presized array, so photoIds holds one id
									// string per record, in server order. An empty JSON array
									// yields a zero-length array and the gallery still opens.
									photoIds = idFotoArray.toArray(photoIds);
								} catch (Exception ex) {
									androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context, R.style.DialogStyle);
									builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.cancel();
										}
									});
									final androidx.appcompat.app.AlertDialog alert11 = builder.create();
									alert11.setTitle(context.getString(R.string.Attenzione));
									alert11.setMessage(context.getString(R.string.Si_e_verificato_un_errore));
									try {
										alert11.show();
									}
									catch (Exception eC) {
										// todo: gestire in qualche modo
									}
									return;
								}

								// passa le foto e il token alla galleria
								GalleryPhotos.setPhotos(photoIds, rbToken);
								Intent i = new Intent(getApplicationContext(), ImageGridActivity.class);
								i.putExtra("idStruttura", idStruttura);
								// Owners (tipoScheda P) open the grid as Struttura. Null or any
								// other value opens it as Utente.
								if (schedaType!=null) {
									if (schedaType.equals("P")) {
										// arrivo qui dalle scheda del proprietario
										i.putExtra("from", "Struttura");
									}
									else {
										i.putExtra("from", "Utente");
									}
								}
								else {
									i.putExtra("from", "Utente");
								}
								i.putExtra("listaFoto", photoIds);
								i.putExtra("urlYoutube", youtubeLink);
								startActivityForResult(i, 5); // richiede rilettura
							}
						});
					}
				}

				@Override
				public void onFailure(okhttp3.Call call, IOException e) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (loadingDialog != null && loadingDialog.isShowing()) {
								loadingDialog.hide();
							}
							androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context, R.style.DialogStyle);
							builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
							});
							final androidx.appcompat.app.AlertDialog alert11 = builder.create();
							alert11.setTitle(R.string.Attenzione);
							alert11.setMessage(getString(R.string.Si_e_verificato_un_errore));
							try {
								alert11.show();
							}
							catch (Exception eC) {
								// todo: gestire in qualche modo
							}
						}
					});
				}
			});
		}
		catch (Exception e) {
			// in modalita di debugCorrente gestiamo gli errori altrimenti sorvoliamo per non incasinare troppo :-)
			if (AppConfig.isDebugEnabled()) {
				// Exceptions thrown while building or enqueuing the request appear only as a
				// toast, and only when AppConfig debug mode is on.
				try {
					Toast toast = Toast.makeText(getApplicationContext(), "Eccezione: " + e.getMessage(), Toast.LENGTH_LONG);
					toast.show();
				} catch (Exception p) {
					// todo: gestire in qualche modo
				}
			}
		}
	}

	/**
	 * Asks getrefcount.php for a plain-number count and caches it in CounterHolder. The requested
	 * section (1 description, 2 prices, 3 calendar) opens only when the count reaches
	 * AppConfig.getRetryCount(); below that, InfoBonus opens instead. For example, with a
	 * threshold of 3 and a reply of "2", section 2 opens InfoBonus with funzione tariffe and
	 * numeroAmici 2.
	 */
	public void openSectionByRefCount(final Context context, final int sezioneAperta)
	{
		final LoadingDialog loadingDialog = new LoadingDialog (context);
		loadingDialog.showMessage (getString (R.string.loading));

		String indirizzo = AppConfig.getServerUrl() + "getrefcount.php";

		SharedPreferences settings = context.getSharedPreferences("rbShared", Context.MODE_PRIVATE);
		rbToken = settings.getString("rbToken", "");

		try {
			// Crea un nuovo handler per richieste Http in Asyncronous
			mainHandler = new Handler(Looper.getMainLooper());
			OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
			httpClientBuilder.connectTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
			httpClientBuilder.writeTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
			httpClientBuilder.readTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
			OkHttpClient httpClient = httpClientBuilder.build();
			FormBody.Builder headersBuilder = new FormBody.Builder();
			headersBuilder.add("versionName", "5.1.3");
			headersBuilder.add("versionCode", String.valueOf(26));
			headersBuilder.add("networkLibrary", "OkHttp");

			// Only the token and the language are sent; the structure id is not part of this
			// request.
			Map<String, String> paramIntestazione = new HashMap<>();
			paramIntestazione.put("rbToken", rbToken);
			paramIntestazione.put("lang", settings.getString("lang", "en"));
			for (Map.Entry<String, String> entry : paramIntestazione.entrySet()) {
				headersBuilder.add(entry.getKey(), entry.getValue());
			}

			FormBody headers = headersBuilder.build();

			Request.Builder requestBuilder = new Request.Builder();
			requestBuilder.url(indirizzo);
			requestBuilder.post(headers);
			Request request = requestBuilder.build();

			okhttp3.Call httpCall = httpClient.newCall(request);
			httpCall.enqueue(new okhttp3.Callback() {
				@Override
				public void onResponse(okhttp3.Call call, Response response) throws IOException {
					// On an HTTP error or a network failure only the loading dialog is hidden. No
					// message appears and no section opens, so the user can tap again.
					if (!response.isSuccessful()) {
						response.close();
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (loadingDialog != null && loadingDialog.isShowing()) {
									loadingDialog.hide();
								}
							}
						});
					}
					else
					{
						String responseString = "null";
						responseString = response.body().string();

						final String finalResponse = responseString;

						// estraiamo correttamente nel main thread
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								if (loadingDialog != null && loadingDialog.isShowing()) {
									loadingDialog.hide();
								}

								int refCount;
								try {
									// The body must be a bare integer. Anything else, including
									// surrounding whitespace or JSON, counts as 0, which opens
									// InfoBonus whenever the threshold is positive.
									refCount = Integer.parseInt(finalResponse);
								}
								catch (Exception p) {
									refCount = 0;
								}

								// Once the cached value reaches the threshold, the click handlers
								// open the sections directly and skip this request.
								CounterHolder.setCurrentValue(refCount);
								if (refCount>=AppConfig.getRetryCount()) {
									// andiamo nella sezione prevista
									switch (sezioneAperta) {
										case 1:
											// DESCRIZIONE
											Intent intentD = new Intent(getApplicationContext(), DescrizioneStruttura.class);
											intentD.putExtra("idStruttura", idStruttura);
											intentD.putExtra("descrizione", description);
											intentD.putExtra("from", "DettaglioStruttura");
											startActivityForResult(intentD, 52);
											break;
										case 2:
											// PREZZI
											Intent intentP = new Intent(getApplicationContext(), PrezziStruttura.class);
											intentP.putExtra("idStruttura", idStruttura);
											startActivity(intentP);
											break;
										case 3:
											// CALENDARIO
											Intent intentC = new Intent(getApplicationContext(), CalendarioStruttura.class);
											intentC.putExtra("idStruttura", idStruttura);
											intentC.putExtra("flgCalendarioAttivo", calendarEnabled);
											startActivityForResult(intentC, 29);
											break;
									}
								}
								else {
									// tipoInfo stays nd for a section number outside 1 to 3.
									String tipoInfo = "nd";
									switch (sezioneAperta) {
										case 1:
											tipoInfo = "descrizione";
											break;
										case 2:
											tipoInfo = "tariffe";
											break;
										case 3:
											tipoInfo = "disponibilita";
											break;
									}
									Intent iB = new Intent(context, InfoBonus.class);
									iB.putExtra("funzione", tipoInfo);
									iB.putExtra("numeroAmici", refCount);
									// Request code 82 has no branch in onActivityResult, so
									// whatever InfoBonus returns is ignored.
									startActivityForResult(iB, 82);
								}

							}});
						}
				}

				@Override
				public void onFailure(okhttp3.Call call, IOException e) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (loadingDialog != null && loadingDialog.isShowing()) {
								loadingDialog.hide();
							}
						}});
				}
			});

		} catch (Exception e) {
			// in modalita di debugCorrente gestiamo gli errori altrimenti sorvoliamo per non incasinare troppo :-)
			if (AppConfig.isDebugEnabled()) {
				try {
					Toast toast = Toast.makeText(getApplicationContext(), "Eccezione: " + e.getMessage(),  Toast.LENGTH_LONG);
					toast.show();
				}
				catch (Exception p) {
					// todo: gestire in qualche modo
				}
			}
		}
	}

	/*
	 * Funzione che carica i dettagli della struttura
	 */
	public void loadStrutturaDetails(final Context context)
	{
		// Main loader. It posts to gethotels_v22.php and rebuilds the whole card from the first
		// record of the returned array. It runs from onCreate and again when the gallery asks for
		// a reload. Each successful run clears and refills the adapter, so sections never pile up.
		final LoadingDialog loadingDialog = new LoadingDialog (context);
		loadingDialog.showMessage (getString (R.string.loading));
		
		String indirizzo = AppConfig.getServerUrl() + "gethotels_v22.php";

		SharedPreferences settings = getSharedPreferences("rbShared", Context.MODE_PRIVATE);
	  	rbToken = settings.getString("rbToken", "");

		try {
			// Crea un nuovo handler per richieste Http in Asyncronous
			mainHandler = new Handler(Looper.getMainLooper());
			OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
			httpClientBuilder.connectTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
			httpClientBuilder.writeTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
			httpClientBuilder.readTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
			OkHttpClient httpClient = httpClientBuilder.build();
			FormBody.Builder headersBuilder = new FormBody.Builder();
			headersBuilder.add("versionName", "5.1.3");
			headersBuilder.add("versionCode", String.valueOf(26));
			headersBuilder.add("networkLibrary", "OkHttp");

			Map<String, String> paramIntestazione = new HashMap<>();
			paramIntestazione.put("rbToken", rbToken);
			paramIntestazione.put("idStruttura", idStruttura.toString());
			// fidStruttura and dlink are always sent. dlink carries the link text only for
			// dynamic-link arrivals with a non-null extra; otherwise it is an empty string.
			paramIntestazione.put("fidStruttura", fakeIdStruttura.toString());
			paramIntestazione.put("lang", settings.getString("lang", "en"));
			paramIntestazione.put("codiceVersione", Integer.valueOf(26).toString());
			if (fromDynamicLink && dynamicLink!=null) {
				paramIntestazione.put("dlink", dynamicLink);
			}
			else {
				paramIntestazione.put("dlink", "");
			}
			for (Map.Entry<String, String> entry : paramIntestazione.entrySet()) {
				headersBuilder.add(entry.getKey(), entry.getValue());
			}

			FormBody headers = headersBuilder.build();

			Request.Builder requestBuilder = new Request.Builder();
			requestBuilder.url(indirizzo);
			requestBuilder.post(headers);
			Request request = requestBuilder.build();

			okhttp3.Call httpCall = httpClient.newCall(request);
			httpCall.enqueue(new okhttp3.Callback() {
				@Override
				public void onResponse(okhttp3.Call call, Response response) throws IOException {
					// HTTP errors and network failures show the generic dialog and leave the
					// current card untouched.
					if (!response.isSuccessful()) {
						response.close();
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (loadingDialog != null && loadingDialog.isShowing()) {
									loadingDialog.hide();
								}
								androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context, R.style.DialogStyle);
								builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.cancel();
									}
								});
								final androidx.appcompat.app.AlertDialog alert11 = builder.create();
								alert11.setTitle(R.string.Attenzione);
								alert11.setMessage(getString(R.string.Si_e_verificato_un_errore));
								try {
									alert11.show();
								}
								catch (Exception eC) {
									// todo: gestire in qualche modo
								}
							}
						});
					}
					else {
						String responseString = "null";
						responseString = response.body().string();
						final String finalResponse = responseString;

						// estraiamo correttamente nel main thread
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								if (loadingDialog != null && loadingDialog.isShowing()) {
									loadingDialog.hide();
								}

								String result = finalResponse;
								com.google.gson.Gson gson = new com.google.gson.Gson();

								boolean validJson = false;
								DB_strutture[] lista = new DB_strutture[0];

								try {
									lista = gson.fromJson(result, DB_strutture[].class);
									validJson = true;
								}
								catch (Exception p)
								{
									validJson = false;
								}

								// A reply that fails to parse, parses to null or holds an empty
								// array changes nothing on screen; only the loading dialog is
								// hidden.
								if (validJson && lista != null && lista.length != 0) {

									// Only element 0 is used; any further records in the array are
									// ignored.
									DB_strutture record = lista[0];
									strutturaData = record;
									// These values are cached for later use. calendarEnabled goes
									// to the calendar launch, the coordinates and zoom to the
									// adapter's map data, and the video link to the gallery and
									// the photo click.
									calendarEnabled = strutturaData.getStru_flg_attiva_calendario();
									latitude = String.valueOf(strutturaData.getStru_latitude());
									longitude = String.valueOf(strutturaData.getStru_longitude());
									zoomLevel = strutturaData.getStru_zoomlevel();
									youtubeLink = strutturaData.getStru_link_youtube();

									List<String> idFotoArray = new ArrayList<String>();
									boolean isVideo = false;
									DB_foto[] arrayFotoStruttura = strutturaData.getArrayFotoStruttura();
									// Qui verifichiamo se abbiamo immagini o se dobbiamo nascondere la foto principale
									if (arrayFotoStruttura.length == 0) {
										mainPhoto.setVisibility(View.GONE);
									} else {
										mainPhoto.setVisibility(View.VISIBLE);
										// The header shows the first photo id.
										// ImageLoader.getImageListener supplies empty_photo while
										// loading and the alert icon if the load fails.
										String photoUrl = AppConfig.getFallbackServerUrl() + "getpic.php?id=" + arrayFotoStruttura[0].getFoto_id() + "&t=1&rbToken=" + rbToken;
										imageLoader.get(photoUrl, ImageLoader.getImageListener(mainPhoto, R.drawable.empty_photo, android.R.drawable.ic_dialog_alert));
										mainPhoto.setImageUrl(photoUrl, imageLoader);
									}

									// estraiamo i photo id dall'array di struttura
									for (int x = 0; x < arrayFotoStruttura.length; x++) {
										idFotoArray.add(arrayFotoStruttura[x].getFoto_id().toString());
									}

									// Store the ArrayList as a String array in the intent (now it's an
									// array rather than
									// an ArrayList, so that it can be passed around intents while using
									// minimum
									// memory)
									photoIds = new String[idFotoArray.size()];
									// photoIds is replaced on every reload, so the gallery launch
									// and rotation handling always use the latest list.
									photoIds = idFotoArray.toArray(photoIds);

									// check youtube link
									if (youtubeLink.trim().length() > 4) {
										isVideo = true;
									}

									// ora sistemiamo o il pulsante
									// Riga numero foto
									if (photoIds.length > 0) {
										// abbiamo foto
										String sFoto = String.valueOf(photoIds.length);
										photoCountView.setText(sFoto);
										galleryButton.setImageResource(R.drawable.dettaglio_struttura_foto);
									} else {
										if (isVideo) {
											photoCountView.setText("1");
											galleryButton.setImageResource(R.drawable.ic_video_white_32);
										} else {
											// non abbiamo foto
											photoCountView.setText("0");
											galleryButton.setImageResource(R.drawable.dettaglio_struttura_foto);
										}
									}

									ArrayList<SezioniStruttura> listaSezioni = new ArrayList<SezioniStruttura>();

									// Nome struttura
									String nomeStruttura = strutturaData.getStru_nome();
									// nameSlug is the name lowercased, with spaces and literal %20
									// removed and the listed accented vowels flattened. For
									// example, "Villa Rosà" becomes "villarosa". Other special
									// characters pass through unchanged. The site action appends
									// it to the web address.
									nameSlug = strutturaData.getStru_nome().toLowerCase();
									nameSlug = nameSlug.replace(" ", ""); // toglie spazi
									nameSlug = nameSlug.replace("%20", ""); // toglie spazi
									nameSlug = nameSlug.replace("ù", "u");
									nameSlug = nameSlug.replace("à", "a");
									nameSlug = nameSlug.replace("è", "e");
									nameSlug = nameSlug.replace("é", "e");
									nameSlug = nameSlug.replace("ì", "i");
									nameSlug = nameSlug.replace("ò", "o");
									SezioniStruttura ssNomeStruttura = new SezioniStruttura();

									// Qui verifichiamo se abbiamo immagini o il nome della struttura va a sostituirla (per primo elemento)
									if (arrayFotoStruttura.length == 0) {
										// nascondiamo il primo
										nameView.setVisibility(View.GONE);
										// mettiamo il nome della struttura al posto della foto iniziale
										ssNomeStruttura.setTipoSezione(1);
										ssNomeStruttura.setTestoSezione(nomeStruttura);
									} else {
										nameView.setText(nomeStruttura);
									}

									// Preferenze
									SezioniStruttura ssInfoStruttura = new SezioniStruttura();
									// The type-5 section collects every amenity flag that is true,
									// each added as a space, its label and a comma. The order of
									// these lines is the display order.
									ssInfoStruttura.setTipoSezione(5);
									String stringaPreferenze = "";
									stringaPreferenze += (strutturaData.getStru_bonusvacanze() ? " " + getString(R.string.accetta_bonus_vacanze) + "," : "");
									stringaPreferenze += (strutturaData.getStru_ariacondizionata() ? " " + getString(R.string.aria_condizionata) + "," : "");
									stringaPreferenze += (strutturaData.getStru_garage() ? " " + getString(R.string.garage) + "," : "");
									stringaPreferenze += (strutturaData.getStru_cucinacompleta() ? " " + getString(R.string.cucina_completa) + "," : "");
									stringaPreferenze += (strutturaData.getStru_angolocottura() ? " " + getString(R.string.angolo_cottura) + "," : "");
									stringaPreferenze += (strutturaData.getStru_bagnoprivato() ? " " + getString(R.string.bagno_privato) + "," : "");
									stringaPreferenze += (strutturaData.getStru_bagnocomune() ? " " + getString(R.string.bagno_in_comune) + "," : "");
									stringaPreferenze += (strutturaData.getStru_zanzariere() ? " " + getString(R.string.zanzariere) + "," : "");
									stringaPreferenze += (strutturaData.getStru_piscina() ? " " + getString(R.string.piscina) + "," : "");
									stringaPreferenze += (strutturaData.getStru_ristorante() ? " " + getString(R.string.ristorante) + "," : "");
									stringaPreferenze += (strutturaData.getStru_colazioneincamera() ? " " + getString(R.string.colazione_in_camera) + "," : "");
									stringaPreferenze += (strutturaData.getStru_televisore() ? " " + getString(R.string.televisore) + "," : "");
									stringaPreferenze += (strutturaData.getStru_paytv() ? " " + getString(R.string.pay_tv) + "," : "");
									stringaPreferenze += (strutturaData.getStru_parcheggio() ? " " + getString(R.string.parcheggio) + "," : "");
									stringaPreferenze += (strutturaData.getStru_parcheggiocustodito() ? " " + getString(R.string.parcheggio_custodito) + "," : "");
									stringaPreferenze += (strutturaData.getStru_serviziospiaggia() ? " " + getString(R.string.servizio_spiaggia) + "," : "");
									stringaPreferenze += (strutturaData.getStru_animazione() ? " " + getString(R.string.animazione) + "," : "");
									stringaPreferenze += (strutturaData.getStru_riscaldamento() ? " " + getString(R.string.riscaldamento) + "," : "");
									stringaPreferenze += (strutturaData.getStru_biberoneria() ? " " + getString(R.string.biberoneria) + "," : "");
									stringaPreferenze += (strutturaData.getStru_wifi() ? " " + getString(R.string.wifi) + "," : "");
									stringaPreferenze += (strutturaData.getStru_lavatrice() ? " " + getString(R.string.lavatrice) + "," : "");
									stringaPreferenze += (strutturaData.getStru_minimarket() ? " " + getString(R.string.minimarket) + "," : "");
									stringaPreferenze += (strutturaData.getStru_discoteca() ? " " + getString(R.string.discoteca) + "," : "");
									stringaPreferenze += (strutturaData.getStru_cassaforte() ? " " + getString(R.string.cassaforte) + "," : "");
									stringaPreferenze += (strutturaData.getStru_animaliammessi() ? " " + getString(R.string.animali_ammessi) + "," : "");
									stringaPreferenze += (strutturaData.getStru_miniclub() ? " " + getString(R.string.miniclub) + "," : "");
									stringaPreferenze += (strutturaData.getStru_lettiniculle() ? " " + getString(R.string.lettini_culle) + "," : "");
									stringaPreferenze += (strutturaData.getStru_veranda() ? " " + getString(R.string.veranda) + "," : "");
									stringaPreferenze += (strutturaData.getStru_salacolazione() ? " " + getString(R.string.sala_colazione) + "," : "");
									stringaPreferenze += (strutturaData.getStru_microonde() ? " " + getString(R.string.Microonde) + "," : "");
									stringaPreferenze += (strutturaData.getStru_fornellettoelettrico() ? " " + getString(R.string.fornelletto_elettrico) + "," : "");
									stringaPreferenze += (strutturaData.getStru_stoviglie() ? " " + getString(R.string.stoviglie) + "," : "");
									stringaPreferenze += (strutturaData.getStru_asciugacapelli() ? " " + getString(R.string.asciugacapelli) + "," : "");
									stringaPreferenze += (strutturaData.getStru_lavastoviglie() ? " " + getString(R.string.lavastoviglie) + "," : "");
									stringaPreferenze += (strutturaData.getStru_barbecue() ? " " + getString(R.string.barbecue) + "," : "");
									stringaPreferenze += (strutturaData.getStru_giardino() ? " " + getString(R.string.giardino) + "," : "");
									stringaPreferenze += (strutturaData.getStru_vistamare() ? " " + getString(R.string.vista_mare) + "," : "");
									stringaPreferenze += (strutturaData.getStru_biancherialetto() ? " " + getString(R.string.biancheria_letto) + "," : "");
									stringaPreferenze += (strutturaData.getStru_biancheriabagno() ? " " + getString(R.string.biancheria_bagno) + "," : "");
									stringaPreferenze += (strutturaData.getStru_seggiolone() ? " " + getString(R.string.seggiolone) + "," : "");

									// Cleanup of the joined labels: drop the trailing comma, trim,
									// uppercase the first letter and lowercase the rest. With
									// labels Pool and WiFi, " Pool, WiFi," becomes " Pool, WiFi"
									// and then "Pool, wifi". When no flag is true, the section
									// shows the not-available text instead.
									if (stringaPreferenze.length() > 0) {
										stringaPreferenze = stringaPreferenze.substring(0, stringaPreferenze.lastIndexOf(','));
										stringaPreferenze = stringaPreferenze.trim().substring(0, 1).toUpperCase() + stringaPreferenze.trim().substring(1).toLowerCase();
										ssInfoStruttura.setTestoSezione(stringaPreferenze);
									} else {
										ssInfoStruttura.setTestoSezione(getString(R.string.informazione_non_disponibile));
									}

									// Indirizzo
									SezioniStruttura ssIndirizzoStruttura = new SezioniStruttura();
									// The address section (type 2) shows the locality text exactly
									// as received.
									ssIndirizzoStruttura.setTipoSezione(2);
									ssIndirizzoStruttura.setTestoSezione(strutturaData.getStru_localita());

									// Tipo struttura
									SezioniStruttura ssTipoStruttura = new SezioniStruttura();
									// Type 3 joins the true type flags, each prefixed with ", ",
									// and then cuts the first two characters. Hotel and villa give
									// ", Hotel, Villa" and then "Hotel, Villa". Some labels go
									// through Utils.capitalizeNormalized first. With no flag the
									// text is empty, but the section is still listed.
									ssTipoStruttura.setTipoSezione(3);
									String stringaTipoStruttura = "";
									stringaTipoStruttura += (strutturaData.getStru_hotel() ? ", " + getString(R.string.hotel) : "");
									stringaTipoStruttura += (strutturaData.getStru_aparthotel() ? ", " + getString(R.string.aparthotel) : "");
									stringaTipoStruttura += (strutturaData.getStru_appartamento() ? ", " + Utils.capitalizeNormalized(getString(R.string.appartamento)) : "");
									stringaTipoStruttura += (strutturaData.getStru_bedbreakfast() ? ", " + getString(R.string.bed_amp_breakfast) : "");
									stringaTipoStruttura += (strutturaData.getStru_villaggio() ? ", " + getString(R.string.villaggio) : "");
									stringaTipoStruttura += (strutturaData.getStru_villa() ? ", " + getString(R.string.villa) : "");
									stringaTipoStruttura += (strutturaData.getStru_stanza() ? ", " + Utils.capitalizeNormalized(getString(R.string.stanza_singola)) : "");
									stringaTipoStruttura += (strutturaData.getStru_casavacanze() ? ", " + Utils.capitalizeNormalized(getString(R.string.casa_vacanze)) : "");
									stringaTipoStruttura += (strutturaData.getStru_ostello() ? ", " + Utils.capitalizeNormalized(getString(R.string.ostello)) : "");
									// tolgo la prima virgola (se un tipo c'e')
									ssTipoStruttura.setTestoSezione(stringaTipoStruttura.isEmpty() ? "" : stringaTipoStruttura.substring(2));

									// Stelle
									SezioniStruttura ssStelleStruttura = new SezioniStruttura();
									ssStelleStruttura.setTipoSezione(4);
									// The category arrives as text and is parsed to an integer. 1
									// gives the one-star string, 2 or more gives the number plus
									// the stars word, and 0 or less gives a single space. The
									// stars section enters the list only for positive values and
									// only when there are no photos.
									Integer catStruttura = Integer.parseInt(strutturaData.getStru_categoria());
									if (catStruttura == 1) {
										ssStelleStruttura.setTestoSezione(getString(R.string._1_stella));
									} else {
										if (catStruttura > 0) {
											ssStelleStruttura.setTestoSezione(catStruttura.toString() + " " + getString(R.string.stelle));
										} else {
											ssStelleStruttura.setTestoSezione(" ");
										}
									}
									// All six icons are hidden first, so a reload with a lower
									// category leaves none of the old icons visible.
									star1.setVisibility(View.GONE);
									star2.setVisibility(View.GONE);
									star3.setVisibility(View.GONE);
									star4.setVisibility(View.GONE);
									star5.setVisibility(View.GONE);
									star6.setVisibility(View.GONE);

									// Icons are used only when photos exist and the header is
									// visible; without photos the category appears as a list
									// section instead. Categories above 6 light no icon.
									if (arrayFotoStruttura.length > 0) {
										switch (catStruttura) {
											case 1:
												star1.setVisibility(View.VISIBLE);
												break;
											case 2:
												star1.setVisibility(View.VISIBLE);
												star2.setVisibility(View.VISIBLE);
												break;
											case 3:
												star1.setVisibility(View.VISIBLE);
												star2.setVisibility(View.VISIBLE);
												star3.setVisibility(View.VISIBLE);
												break;
											case 4:
												star1.setVisibility(View.VISIBLE);
												star2.setVisibility(View.VISIBLE);
												star3.setVisibility(View.VISIBLE);
												star4.setVisibility(View.VISIBLE);
												break;
											case 5:
												star1.setVisibility(View.VISIBLE);
												star2.setVisibility(View.VISIBLE);
												star3.setVisibility(View.VISIBLE);
												star4.setVisibility(View.VISIBLE);
												star5.setVisibility(View.VISIBLE);
												break;
											case 6:
												star1.setVisibility(View.VISIBLE);
												star2.setVisibility(View.VISIBLE);
												star3.setVisibility(View.VISIBLE);
												star4.setVisibility(View.VISIBLE);
												star5.setVisibility(View.VISIBLE);
												star6.setVisibility(View.VISIBLE);
												break;
										}
									}

									// Piano
									SezioniStruttura ssPianoStruttura = new SezioniStruttura();
									// The floor section (type 6) reuses stringaPreferenze and the
									// same comma cleanup as the amenities.
									ssPianoStruttura.setTipoSezione(6);
									stringaPreferenze = "";
									stringaPreferenze += (strutturaData.getStru_pianoterra() ? " " + getString(R.string.piano_terra) + "," : "");
									stringaPreferenze += (strutturaData.getStru_pianorialzato() ? " " + getString(R.string.piano_rialzato) + "," : "");
									stringaPreferenze += (strutturaData.getStru_pianoprimo() ? " " + getString(R.string.primo_piano) + "," : "");
									stringaPreferenze += (strutturaData.getStru_pianosecondo() ? " " + getString(R.string.secondo_piano) + "," : "");
									stringaPreferenze += (strutturaData.getStru_pianoterzo() ? " " + getString(R.string.terzo_piano_o_superiore) + "," : "");
									stringaPreferenze += (strutturaData.getStru_pianoultimo() ? " " + getString(R.string.ultimo_piano) + "," : "");
									if (stringaPreferenze.length() > 0) {
										stringaPreferenze = stringaPreferenze.substring(0, stringaPreferenze.lastIndexOf(','));
										stringaPreferenze = stringaPreferenze.trim().substring(0, 1).toUpperCase() + stringaPreferenze.trim().substring(1).toLowerCase();
										ssPianoStruttura.setTestoSezione(stringaPreferenze);
									} else {
										ssPianoStruttura.setTestoSezione(getString(R.string.informazione_non_disponibile));
									}

									// Descrizione
									SezioniStruttura ssDescrizioneStruttura = new SezioniStruttura();
									ssDescrizioneStruttura.setTipoSezione(7);
									ssDescrizioneStruttura.setTestoSezione(strutturaData.getStru_des_lunga());
									// description is cached so the description screen opens with
									// the current text and its edits can be merged back on request
									// 52.
									description = strutturaData.getStru_des_lunga();


									// devo valorizzare i prezzi da passare all'activity
									SezioniStruttura ssPrezziStruttura = new SezioniStruttura();
									boolean prxs = false;
									// Price rows (type 8) have one line per period: formatted
									// start and end dates, then the minimum and maximum tariff,
									// each with a euro sign. A null or empty price table leaves
									// prxs false, and the section is left out.
									if (strutturaData.getTabellaPrezzi() != null && strutturaData.getTabellaPrezzi().length > 0) {
										prxs = true;
										ssPrezziStruttura.setTipoSezione(8);
										String prezzoInfo = "";
										for (int z = 0; z < strutturaData.getTabellaPrezzi().length; z++) {
											prezzoInfo += Utils.formatDateInt(strutturaData.getTabellaPrezzi()[z].getDataDal()) + "-" + Utils.formatDateInt(strutturaData.getTabellaPrezzi()[z].getDataAl()) + ": € " + strutturaData.getTabellaPrezzi()[z].getTariffaMinima() + " - € " + strutturaData.getTabellaPrezzi()[z].getTariffaMassima() + "\n";
										}
										ssPrezziStruttura.setTestoSezione(prezzoInfo);
									}

									// devo valorizzare le date disponibili da passare all'activity
									SezioniStruttura ssDisponibilitaStruttura = new SezioniStruttura();
									boolean caxs = false;
									// Availability rows (type 9) have one "Dal ... al ..." line
									// per calendar period. They are added only when the calendar
									// table is non-empty.
									if (strutturaData.getTabellaCalendario() != null && strutturaData.getTabellaCalendario().length > 0) {
										caxs = true;
										ssDisponibilitaStruttura.setTipoSezione(9);
										String calendarioInfo = "";
										for (int z = 0; z < strutturaData.getTabellaCalendario().length; z++) {
											calendarioInfo += "Dal " + Utils.formatDateInt(strutturaData.getTabellaCalendario()[z].getDataDal()) + " al " + Utils.formatDateInt(strutturaData.getTabellaCalendario()[z].getDataAl()) + "\n";
										}
										ssDisponibilitaStruttura.setTestoSezione(calendarioInfo);
									}

									// devo valorizzare l'identificativo da passare all'activity
									SezioniStruttura ssIdStruttura = new SezioniStruttura();
									// An identifier counts only when its trimmed length is above
									// 3. "AB12" qualifies, while "AB1" or a blank value does not.
									// The same test below decides whether the type-10 section is
									// listed.
									if (strutturaData.getStru_identificativo() != null && strutturaData.getStru_identificativo().trim() != null && strutturaData.getStru_identificativo().trim().length() > 3) {
										ssIdStruttura.setTipoSezione(10);
										ssIdStruttura.setTestoSezione(strutturaData.getStru_identificativo());
									}

									// Section order: without photos, the name, the identifier and
									// positive stars come first; with photos only the identifier,
									// because name and stars sit in the header. Amenities,
									// address, type and floor always follow, then description,
									// prices and availability when present.
									if (arrayFotoStruttura.length == 0) {
										// aggiungi le info in testa
										listaSezioni.add(ssNomeStruttura);
										if (strutturaData.getStru_identificativo() != null && strutturaData.getStru_identificativo().trim() != null && strutturaData.getStru_identificativo().trim().length() > 3) {
											listaSezioni.add(ssIdStruttura);
										}
										if (catStruttura > 0) {
											listaSezioni.add(ssStelleStruttura);
										}
									} else {
										// solo l'identificativo limitatamente
										if (strutturaData.getStru_identificativo() != null && strutturaData.getStru_identificativo().trim() != null && strutturaData.getStru_identificativo().trim().length() > 3) {
											listaSezioni.add(ssIdStruttura);
										}
									}

									listaSezioni.add(ssInfoStruttura);
									listaSezioni.add(ssIndirizzoStruttura);
									listaSezioni.add(ssTipoStruttura);
									listaSezioni.add(ssPianoStruttura);
									// The description is listed only when its trimmed text is
									// longer than 3 characters.
									if (ssDescrizioneStruttura.getTestoSezione().trim() != null && ssDescrizioneStruttura.getTestoSezione().trim().length() > 3) {
										listaSezioni.add(ssDescrizioneStruttura);
									}
									if (prxs) {
										listaSezioni.add(ssPrezziStruttura);
									}
									if (caxs) {
										listaSezioni.add(ssDisponibilitaStruttura);
									}

									// aggiorniamo l'adapter con le sezioni
									sectionAdapter.clear();
									sectionAdapter.addAll(listaSezioni);
                                    sectionAdapter.lat = latitude;
                                    sectionAdapter.lon = longitude;
                                    sectionAdapter.zoomLevel = zoomLevel;

									// mostro il tasto Contattaci
									Button bCt = findViewById(R.id.btnContattaci);
									// The contact button appears only for dynamic-link arrivals;
									// its click runs startContact.
									if (fromDynamicLink) {
										bCt.setVisibility(View.VISIBLE);
									} else {
										bCt.setVisibility(View.GONE);
									}

									sectionList.invalidateViews();
									sectionList.invalidate();

								}

							}
						});
					}
				}

				@Override
				public void onFailure(okhttp3.Call call, IOException e) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (loadingDialog != null && loadingDialog.isShowing()) {
								loadingDialog.hide();
							}
							androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context, R.style.DialogStyle);
							builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
							});
							final androidx.appcompat.app.AlertDialog alert11 = builder.create();
							alert11.setTitle(R.string.Attenzione);
							alert11.setMessage(getString(R.string.Si_e_verificato_un_errore));
							try {
								alert11.show();
							}
							catch (Exception eC) {
								// todo: gestire in qualche modo
							}
						}
					});
				}
			});
		} catch (Exception e) {
			// in modalita di debugCorrente gestiamo gli errori altrimenti sorvoliamo per non incasinare troppo :-)
			if (AppConfig.isDebugEnabled()) {
				try {
					Toast toast = Toast.makeText(getApplicationContext(), "Eccezione: " + e.getMessage(), Toast.LENGTH_LONG);
					toast.show();
				} catch (Exception p) {
					// todo: gestire in qualche modo
				}
			}
		}
	}

	/**
	 * Contact flow for dynamic-link arrivals. It sends the token and the device language to
	 * authrequest_v17.php. A valid reply opens Chat. Any error or an unusable reply opens
	 * LoginActivity and finishes this card.
	 */
	public void startContact()
	{
		final LoadingDialog loadingDialog = new LoadingDialog (this);
		loadingDialog.showMessage (getResources().getString(R.string.loading));

		String localeString = "en";
		String ISO3ProviderLanguage = "eng";
		Locale sLocale;
		// The locale comes from Resources.getSystem(), so the device setting decides. API 24 and
		// later expose a locale list, of which the first entry is used; older versions expose a
		// single locale.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			sLocale = Resources.getSystem().getConfiguration().getLocales().get(0);
		}
		else{
			sLocale = Resources.getSystem().getConfiguration().locale;
		}
		ISO3ProviderLanguage = sLocale.getISO3Language();
		// Maps the three-letter ISO 639 code to the two-letter lang value sent to the server. The
		// three Chinese codes all map to zh, and every unlisted language falls back to en. For
		// example, deu gives de and por gives en.
		switch (ISO3ProviderLanguage) {
			case "ita":
				localeString = "it";
				break;
			case "fra":
				localeString = "fr";
				break;
			case "spa":
				localeString = "es";
				break;
			case "deu":
				localeString = "de";
				break;
			case "zha":
			case "chi":
			case "zho":
				localeString = "zh";
				break;
			case "rus":
				localeString = "ru";
				break;
			default:
				localeString = "en";
				break;
		}

		String indirizzo = AppConfig.getServerUrl() + "authrequest_v17.php";

		try {
			// Crea un nuovo handler per richieste Http in Asyncronous
			mainHandler = new Handler(Looper.getMainLooper());
			OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
			httpClientBuilder.connectTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
			httpClientBuilder.writeTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
			httpClientBuilder.readTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
			OkHttpClient httpClient = httpClientBuilder.build();
			FormBody.Builder headersBuilder = new FormBody.Builder();
			headersBuilder.add("versionName", "5.1.3");
			headersBuilder.add("versionCode", String.valueOf(26));
			headersBuilder.add("networkLibrary", "OkHttp");

			getSharedPreferences("rbShared", Context.MODE_PRIVATE);

			Map<String, String> paramIntestazione = new HashMap<>();
			// rbToken is the field value left by earlier loads; this method does not read it from
			// preferences again.
			paramIntestazione.put("rbToken", rbToken);
			paramIntestazione.put("lang", localeString);
			// The raw three-letter code is sent as well, so the server receives the exact device
			// language even when lang fell back to en.
			paramIntestazione.put("ISO3Language", ISO3ProviderLanguage);
			for (Map.Entry<String, String> entry : paramIntestazione.entrySet()) {
				headersBuilder.add(entry.getKey(), entry.getValue());
			}

			FormBody headers = headersBuilder.build();

			Request.Builder requestBuilder = new Request.Builder();
			requestBuilder.url(indirizzo);
			requestBuilder.post(headers);
			Request request = requestBuilder.build();

			okhttp3.Call httpCall = httpClient.newCall(request);
			httpCall.enqueue(new okhttp3.Callback() {
				@Override
				public void onResponse(okhttp3.Call call, Response response) throws IOException {
					// An HTTP error opens plain login, without the dynamic-link extras used on the
					// parse-failure path, and finishes this card.
					if (!response.isSuccessful()) {
						response.close();
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (loadingDialog != null && loadingDialog.isShowing()) {
									loadingDialog.hide();
								}
								SharedPreferences settings = getSharedPreferences("rbShared", Context.MODE_PRIVATE);
								// in caso di errore apro il login
								Intent i = new Intent(DettaglioStruttura.this, LoginActivity.class);
								startActivity(i);
								finish();
							}
						});
					}
					else {
						final String responseString;
						responseString = response.body().string();

						// estraiamo correttamente nel main thread
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								if (loadingDialog != null && loadingDialog.isShowing()) {
									loadingDialog.hide();
								}
								com.google.gson.Gson gson = new com.google.gson.Gson();
								AuthObject authObject = new AuthObject();

								boolean validJson = false;
								try {
									AppLog.Logger.debug("splashtag", responseString);
									authObject = gson.fromJson(responseString, AuthObject.class);
									validJson = true;
								} catch (Exception p) {
									validJson = false;
								}

								// A reply that cannot be parsed or has no settings block opens
								// login with fromDynamicLink 1 and the fake structure id, finishes
								// this card and stops here.
								if (validJson == false || authObject == null || authObject.getSettings() == null) {
									// non sono riuscito a interpretare la risposta: apro il login
									SharedPreferences settings = getSharedPreferences("rbShared", Context.MODE_PRIVATE);
									Intent i = new Intent(DettaglioStruttura.this, LoginActivity.class);
									i.putExtra("fromDynamicLink", 1);
									i.putExtra("fakeIdStruttura", fakeIdStruttura);
									startActivity(i);
									finish();
									return;

								} else {

									// mi salvo i parametri che batte il server se sono correttamente riconosciuto
									String nickname = authObject.getSettings().getNickname();
									Integer modalitaDefault = authObject.getSettings().getModalitaDefault();
									boolean showTutorial = authObject.getSettings().getShowTutorial();

									// ci salviamo i dati per usarli successivamente
									SharedPreferences settings3 = getSharedPreferences("rbShared", Context.MODE_PRIVATE);
									// showTutorial and modalitaDefault from the server are saved
									// to rbShared before chat opens; commit writes them
									// synchronously.
									settings3.edit().putBoolean("showtutorial", showTutorial).commit();
									settings3.edit().putInt("modalitaDefault", modalitaDefault).commit();

									// Chat opens with zero request, sender and recipient ids,
									// message index 0 and the dynamic-link markers. This card
									// stays on the back stack.
									Intent iE = new Intent(DettaglioStruttura.this, Chat.class);
									iE.putExtra("id_richiesta", Integer.valueOf(0).toString());
									iE.putExtra("id_mittente", Integer.valueOf(0).toString());
									iE.putExtra("id_destinatario", Integer.valueOf(0).toString());
									iE.putExtra("indiceMessaggio", 0);
									iE.putExtra("fromDynamicLink", 1);
									iE.putExtra("fakeIdStruttura", fakeIdStruttura);
									startActivity(iE);
								}
							}
						});
					}
				}

				// A network failure behaves like an HTTP error: plain login opens and this card is
				// finished.
				@Override
				public void onFailure(okhttp3.Call call, IOException e) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (loadingDialog != null && loadingDialog.isShowing()) {
								loadingDialog.hide();
							}
							SharedPreferences settings = getSharedPreferences("rbShared", Context.MODE_PRIVATE);
							// in caso di errore di connessione apro il login
							Intent i = new Intent(DettaglioStruttura.this, LoginActivity.class);
							startActivity(i);
							finish();
							return;
						}});
				}
			});
		} catch (Exception e) {
			// in modalita di debugCorrente gestiamo gli errori altrimenti sorvoliamo per non incasinare troppo :-)
			if (AppConfig.isDebugEnabled()) {
				try {
					Toast toast = Toast.makeText(getApplicationContext(), "Eccezione: " + e.getMessage(), Toast.LENGTH_LONG);
					toast.show();
				} catch (Exception p) {
					// todo: gestire in qualche modo
				}
			}
		}

	}

    //We need the default constructor
	public DettaglioStruttura()
	{
		// Activities are created through the no-argument constructor. Both ids start at 0 until
		// onCreate reads the intent extras.
		idStruttura = 0;
        fakeIdStruttura = 0;
	}

	/**
	 * Sets up the layout, reads the intent extras and wires listeners and visibility, then starts
	 * loadStrutturaDetails. The list stays empty until that reply arrives.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_dettaglio_struttura); // CARICO IL LAYOUT DELLA SCHEDA STRUTTURA
        androidx.appcompat.app.AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        Display display = null;
        int screenWidth = 0;
        int screenHeight = 0;

        // The full-screen background is drawn only on API 24 and above. It passes through
        // BitmapResizeTransformation, is resized to the display size and centre-cropped, and skips
        // Picasso's memory cache.
        if (android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.N) {
            display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            screenWidth = size.x;
            screenHeight = size.y;

            ImageView imageView = findViewById(R.id.sfondo_dettaglio_struttura);
            RequestCreator rq = Picasso.with(imageView.getContext()).load(R.drawable.sfondo_messaggi_4k);
            rq.transform(new BitmapResizeTransformation(3000, 3000));
            rq.skipMemoryCache();
            rq.resize(screenWidth, screenHeight);
            rq.centerCrop();
            rq.into(imageView);
        }

		Intent intent = getIntent();
		// Missing extras give id 0 and a null from or tipoScheda. The null checks below turn those
		// into a regular card for a non-owner.
		idStruttura = intent.getIntExtra("idStruttura",0);
        fakeIdStruttura = intent.getIntExtra("fakeIdStruttura",0);
		fromSource = intent.getStringExtra("from");
		schedaType = intent.getStringExtra("tipoScheda");
        if (fromSource!=null) {
            fromDynamicLink = fromSource.equalsIgnoreCase("dynamicLink");
        } else {
            fromDynamicLink = false;
        }
        dynamicLink = intent.getStringExtra("dlink");

		// The network callbacks use activity for runOnUiThread, so it has to be set before any
		// load starts.
		activity = this;

		// COSTRUISCO LA LISTVIEW CHE MI CONTERRÀ LE VARIE SEZIONI FORMATTATE (fotografia, nome, indirizzo, descrizione, preferenze, eccetera)
		sectionList = findViewById(R.id.lvSezioniStruttura);
		// Array che dovrà contenere tutte le sezioni
		ArrayList<SezioniStruttura> listaSezioni = new ArrayList<SezioniStruttura>();
		// Crea l'adattatore da passare per questa activity
		sectionAdapter = new StructureDetailAdapter(this, listaSezioni);
		// The adapter starts with an empty list, which loadStrutturaDetails fills later.
		sectionList.setAdapter(sectionAdapter);

		// TEST cambio il ritorno dei touch
        ScrollView scrollView = findViewById(R.id.scrollDettaglioStruttura);
        // Touch rules for a list nested in a scroll view. A touch on the scroll view lets its
        // ancestors intercept again, while a touch on the list asks its parent not to intercept,
        // so the list scrolls by itself. Both listeners return false, so normal touch handling
        // still runs.
        scrollView.requestDisallowInterceptTouchEvent(false); // this is important!

		scrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

                AppLog.Logger.trace("PARENT","PARENT TOUCH");

				findViewById(R.id.rlContenitore).getParent().requestDisallowInterceptTouchEvent(false);
				return false;
			}
		});

		sectionList.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

                AppLog.Logger.trace("CHILD","CHILD TOUCH");

				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});


        // Icona della foto
		galleryButton = findViewById(R.id.btnGallery);
		galleryButton.setImageResource(R.drawable.dettaglio_struttura_foto);
        // Icone stelle
		star1 = findViewById(R.id.ivStar1);
		star1.setImageResource(R.drawable.stella_gialla);
		star2 = findViewById(R.id.ivStar2);
		star2.setImageResource(R.drawable.stella_gialla);
		star3 = findViewById(R.id.ivStar3);
		star3.setImageResource(R.drawable.stella_gialla);
		star4 = findViewById(R.id.ivStar4);
		star4.setImageResource(R.drawable.stella_gialla);
		star5 = findViewById(R.id.ivStar5);
		star5.setImageResource(R.drawable.stella_gialla);
		star6 = findViewById(R.id.ivStar6);
		star6.setImageResource(R.drawable.stella_gialla);
		// riga numero foto
		photoCountView = findViewById(R.id.tvNumeroFoto);
		Drawable cerchioRosso = androidx.appcompat.content.res.AppCompatResources.getDrawable(this,  R.drawable.dettaglio_struttura_cerchio_rosso);
		photoCountView.setBackgroundDrawable(cerchioRosso);
		// The badge, the header photo and the gallery button all share photoClickListener.
		photoCountView.setOnClickListener(photoClickListener);
		// Nome struttura
		nameView = findViewById(R.id.tvNomeStrutturaDettaglio);
        // Immagine principale
		mainPhoto = (NetworkImageView) findViewById(R.id.ivFotoStruttura);
        // Imposto l'immagine un po' grande
        Display display2 = getWindowManager().getDefaultDisplay();
        Point size2 = new Point();
        display2.getSize(size2);

		int size2HeigthPrc = 40;
        // The header height is 40% of the display height. On a display 2000 pixels high it is
        // 2000*40/100 = 800 pixels; integer division drops any fraction.
        int mainImageSize = size2.y*size2HeigthPrc/100;


        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mainImageSize);
		mainPhoto.setLayoutParams(params);
        // Icona/immagine di default che in teoria non si vede
		mainPhoto.setImageResource(R.drawable.empty_photo);
		mainPhoto.setOnClickListener(photoClickListener);
		photoContainer = findViewById(R.id.rlFotoStruttura);
		galleryButton.setOnClickListener(photoClickListener);

		//recuperiamo la tool bar (quella dell'activity)
        toolbar = (Toolbar) findViewById(R.id.scheda_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // imposto il font
        TextView tbText = findViewById(R.id.toolbar_title_scheda);
        Typeface myCustomFont = Typeface.createFromAsset(getAssets(), "fonts/cooper.ttf");
        tbText.setTypeface(myCustomFont);
		tbText.setText("HolidayHomes");

        ImageView ib = findViewById(R.id.ivBackScheda);
        ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
        }});

        // Dynamic-link arrivals get no back arrow, so the only way out is hardware back through
        // the gated logic in onBackPressed.
        if (fromDynamicLink) {
            ib.setVisibility(View.GONE);
        }
        else
        {
            ib.setVisibility(View.VISIBLE);
        }

		TextView photoMan = findViewById(R.id.tvGestioneFoto);
		Drawable img = androidx.appcompat.content.res.AppCompatResources.getDrawable(this, R.drawable.ic_gestione_foto_2019);
		photoMan.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
		photoMan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The owner's photo action fetches the photo list again instead of using the ids
				// already loaded.
				loadGalleryPhotos(v.getContext());
			}
		});

        final Button contattati = findViewById(R.id.btnContattaci);
        contattati.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startContact();
            }
        });

        TextView editStructure = findViewById(R.id.tvModificaStruttura);
        img = androidx.appcompat.content.res.AppCompatResources.getDrawable(this, R.drawable.ic_edit_2019);
        editStructure.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
        editStructure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Edit returns the loaded record as a Serializable extra, with tipoOperazione set
				// to modificaStruttura and RESULT_OK. It then closes through onBackPressed so the
				// caller receives the result.
				Intent returnIntent = new Intent();
				Bundle b = new Bundle();
				b.putSerializable("struttura", strutturaData);
				returnIntent.putExtras(b);
				returnIntent.putExtra("tipoOperazione", "modificaStruttura");
				setResult(Activity.RESULT_OK, returnIntent);
				onBackPressed();

				return;
			}
		});

        TextView siteStructure = findViewById(R.id.tvSitoStruttura);
        img = androidx.appcompat.content.res.AppCompatResources.getDrawable(this, R.drawable.ic_web2019);
        siteStructure.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
        siteStructure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The site address ends with nameSlug, which stays empty until a details reply has
                // been parsed.
                String url = "https://www.holidayhomes.example/" + nameSlug;
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);

                return;
            }
        });

        TextView descriptionStructure = findViewById(R.id.tvDescrizioneStruttura);
        img = androidx.appcompat.content.res.AppCompatResources.getDrawable(this, R.drawable.ic_descrizione2019);
		descriptionStructure.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
		descriptionStructure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { // DESCRIZIONE

                // While the cached count is below the AppConfig threshold, the section buttons go
                // through openSectionByRefCount, which refreshes the count and may show InfoBonus.
                // Once the threshold is reached they open the screen directly, with the same
                // extras and request codes.
                if (CounterHolder.getCurrentValue()<AppConfig.getRetryCount()) {
                    openSectionByRefCount(v.getContext(),1);
                }
                else {
					Intent i = new Intent(getApplicationContext(), DescrizioneStruttura.class);
					i.putExtra("idStruttura", idStruttura);
					i.putExtra("descrizione", description);
					i.putExtra("from","DettaglioStruttura");
					startActivityForResult(i, 52); // richiede rilettura
				}
            }
        });

        TextView priceStructure = findViewById(R.id.tvPrezziStruttura);
        img = androidx.appcompat.content.res.AppCompatResources.getDrawable(this, R.drawable.ic_prezzi2019);
        priceStructure.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
        priceStructure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { // PREZZI

                if (CounterHolder.getCurrentValue()<AppConfig.getRetryCount()) {
                    openSectionByRefCount(v.getContext(),2);
                }
                else {
                    // Prices open without a request code because no result comes back from that
                    // screen.
                    Intent i = new Intent(getApplicationContext(), PrezziStruttura.class);
                    i.putExtra("idStruttura", idStruttura);
                    startActivity(i);
                }
            }});

        TextView calendarStructure = findViewById(R.id.tvCalendarioStruttura);
        img = androidx.appcompat.content.res.AppCompatResources.getDrawable(this, R.drawable.ic_calendario2019);
        calendarStructure.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
        calendarStructure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { // CALENDARIO

                if (CounterHolder.getCurrentValue()<AppConfig.getRetryCount()) {
                    openSectionByRefCount(v.getContext(),3);
                }
                else {
                    Intent i = new Intent(getApplicationContext(), CalendarioStruttura.class);
                    i.putExtra("idStruttura", idStruttura);
                    // The current calendar flag is sent so the screen starts from it; the edited
                    // flag comes back on request code 29.
                    i.putExtra("flgCalendarioAttivo", calendarEnabled);
                    startActivityForResult(i, 29); // richiede rilettura
                }
            }});

        TextView shareStructure = findViewById(R.id.tvCondividiStruttura);
        img = androidx.appcompat.content.res.AppCompatResources.getDrawable(this, R.drawable.ic_condividi2019);
        shareStructure.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
        shareStructure.setOnClickListener(new View.OnClickListener() {

			@Override
            public void onClick(final View v) { // CONDIVIDI

                // Builds a short dynamic link for the structure and shares it through a chooser.
                // The link carries id*113+24 rather than the raw id, so id 7 becomes 815. The
                // Android part requires minimum version 11. Any exception thrown while starting
                // the build is swallowed silently.
                try {

                    final LoadingDialog loadingDialog = new LoadingDialog (DettaglioStruttura.this);

                    loadingDialog.showMessage (getString (R.string.loading));
                    // DOVREMMO AVER CARICATO L'RBTOKEN DALLE SHARED
                    SharedPreferences settings = getSharedPreferences("rbShared", Context.MODE_PRIVATE);
                    rbToken = settings.getString("rbToken", "");

                    // ci costruiamo un parametro non facilmente ricostruibile per la struttura
                    int outboundId = idStruttura * 113 + 24;

                    // costruiamo il link (più breve) per il bottone
                    FirebaseDynamicLinks.getInstance().createDynamicLink()
                            .setLink(Uri.parse("https://www.holidayhomes.example/?s=" + outboundId))
                            .setDomainUriPrefix("https://links.holidayhomes.example")
                            .setAndroidParameters(
                                    new DynamicLink.AndroidParameters.Builder("com.example.holidayhomes")
                                            .setMinimumVersion(11)
                                            .build())
                            .buildShortDynamicLink(ShortDynamicLink.Suffix.SHORT)
                            .addOnCompleteListener(DettaglioStruttura.this, new OnCompleteListener<ShortDynamicLink>() {
                                @Override
                                public void onComplete(Task<ShortDynamicLink> task) {
                                    // The loading dialog is hidden on both outcomes, before the
                                    // chooser opens.
                                    if (loadingDialog != null && loadingDialog.isShowing()) {
                                        loadingDialog.hide();
                                    }
                                    Intent i = new Intent(android.content.Intent.ACTION_SEND);
                                    i.setType("text/plain");
                                    i.putExtra(Intent.EXTRA_SUBJECT, "HolidayHomes");
                                    String textContent = "";
                                    if (task.isSuccessful()) {
                                        Uri shortLink = task.getResult().getShortLink();
                                        Uri previewLink = task.getResult().getPreviewLink();
                                        textContent = shortLink.toString();
                                    } else {
                                        // If shortening fails, a long link with the same target is
                                        // built on the device and shared instead, so the chooser
                                        // still opens. The long link sets no minimum Android
                                        // version but adds iOS parameters.
                                        int outboundId = idStruttura * 113 + 24;
                                        Uri longLink = FirebaseDynamicLinks.getInstance().createDynamicLink()
                                                .setLink(Uri.parse("https://www.holidayhomes.example/?s=" + outboundId))
                                                .setDomainUriPrefix("https://links.holidayhomes.example")
                                                .setAndroidParameters(
                                                        new DynamicLink.AndroidParameters.Builder().build())
                                                .setIosParameters(
                                                        new DynamicLink.IosParameters.Builder("com.example.holidayhomes.ios").build())
                                                .buildDynamicLink().getUri();
                                        textContent = longLink.toString();
                                    }
                                    i.putExtra(Intent.EXTRA_TEXT, textContent);
                                    // The chooser title comes from a string resource. The subject
                                    // and plain-text body hold the app label and the link.
                                    startActivity(Intent.createChooser(i, getString(R.string.segnala_questa_struttura_ricettiva_a)));
                                }
                            });
                } catch (Exception p) { }
			}});

		// The owner bar with photo management and edit is visible only for tipoScheda P; null or
		// any other value hides it.
		RelativeLayout booleanButtons = findViewById(R.id.rlTopBarStruttura);
		if (schedaType!=null) {
			if (schedaType.equals("P")) { // SE SONO IL PROPRIETARIO MOSTRO I TASTI GESTIONE FOTO E MODIFICA STRUTTURA
				booleanButtons.setVisibility(View.VISIBLE);
			}
			else {
				booleanButtons.setVisibility(View.GONE);
			}
		}
		else {
			booleanButtons.setVisibility(View.GONE);
		}

		// Calcola il pixel density del device
		final float scale = getResources().getDisplayMetrics().density;

		// recupero i dettagli della struttura
		loadStrutturaDetails(this);
	}

	@Override
	protected void onStart() 
	{
		// imageLoader is set here, after onCreate has already started the details request. That
		// request uses imageLoader only in its main-thread reply handler.
		super.onStart ();
		// Init image loader
		imageLoader = VolleySingleton.getInstance(getApplicationContext()).getImageLoader();
	}

    /**
     * Shared click handler for the header photo, badge and gallery button. With an empty photo
     * list it opens the video player (request 82) when the trimmed link has at least 5 characters,
     * and otherwise shows a no-photos dialog. In every other case it opens the gallery as Utente
     * with request 5, whatever the card type.
     */
    View.OnClickListener photoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            if (photoIds!=null && photoIds.length == 0) {

                // guardo se mi mandato l'url di youtube
				if (youtubeLink.trim().length()<5) {
					androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(DettaglioStruttura.this, R.style.DialogStyle);
					alertDialog.setTitle(R.string.foto_non_disponibili);
					alertDialog.setIcon(R.drawable.ic_triste);
					alertDialog.setMessage(R.string.spiacente_non_ci_sono_foto);
					alertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					alertDialog.show();
				}
                else {
					// apriamo l'activity con il nostro video
                    Intent iy = new Intent(getApplicationContext(), YouTubePlayer.class);
                    iy.putExtra("linkYoutube",youtubeLink);
                    startActivityForResult(iy,82);
                }
            }
            else {
                // Lancia la galleria impostando i photo id come intent 'extra'
                GalleryPhotos.setPhotos(photoIds, rbToken);
                Intent i = new Intent(getApplicationContext(), ImageGridActivity.class);
                i.putExtra("idStruttura", idStruttura);
                i.putExtra("from", "Utente");
                i.putExtra("listaFoto", photoIds);
                i.putExtra("urlYoutube", youtubeLink);
                startActivityForResult(i, 5); // richiede rilettura
            }
        }
    };

}
