/*
 * Lists the availability periods of one structure, identified by the idStruttura extra, and
 * switches a server-side date filter for that structure on or off. onCreate builds the screen with
 * an empty adapter, and loadCalendars then fills the list from getcalendar.php. setCalendarFilter
 * posts to setcalendarfilter.php, and only a reply whose codiceErrore is "00" updates the label,
 * the button and flgCalendarioAttivo. Both OkHttp requests answer on a background thread and move
 * to the main thread through mHandler before they touch views or the adapter. Periods added or
 * edited in CalendarioDettaglio return through onActivityResult, which merges them and re-sorts
 * the list, and onBackPressed hands the final filter flag back to the caller.
 */
package com.priralor.app.Strutture;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import com.priralor.app.R;
import com.priralor.app.common.AppConfig;
import com.priralor.app.common.BitmapResizeTransformation;
import com.priralor.app.common.LoadingDialog;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.google.gson.Gson;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.FormBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

/**
 * The fields below are shared between onCreate, the two OkHttp request methods, their main-thread
 * callbacks and the static Volley helper classes, which reach them through their activity field.
 */
public class CalendarioStruttura extends AppCompatActivity {

    private static final String TAG = "CalendarioStrutturaTag";

    Context context;
    /**
     * Re-read from the "rbShared" preferences at the start of each OkHttp request; the Volley
     * request classes read this field as it stands and do not refresh it.
     */
    String rbToken="";
    /**
     * Comes from the "idStruttura" intent extra, defaulting to 0 when it is absent, and is sent as
     * a parameter with every request.
     */
    Integer idStruttura=0;
    /**
     * Any nonzero value means the filter is on. It starts from the intent extra and changes only
     * after the server answers "00", so it always reflects the last confirmed state.
     */
    Integer flgCalendarioAttivo=0;
    Toolbar toolbar;
    private View mCalendarioStrutturaFormView;
    String from="";

    private ListView lvCalendario;
    /**
     * Created once in onCreate; loadCalendars replaces its whole content, while onActivityResult
     * adds or edits single items.
     */
    CalendarioAdapter adapterCalendario;

    /**
     * Limits handed to BitmapResizeTransformation for the background image; the final size is set
     * separately by resize to the screen dimensions.
     */
    private static final int MAX_WIDTH 	= 3000;
    private static final int MAX_HEIGHT 	= 3000;


    // Handler per inviare runnable sul thread della UI
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendario_struttura);

        // *****************************************************************************************
        // CUSTOM TOOLBAR
        // *****************************************************************************************
        toolbar = (Toolbar) findViewById(R.id.scheda_toolbar);
        // The custom toolbar becomes the action bar, so getSupportActionBar on the next line is
        // non-null.
        setSupportActionBar(toolbar);
        // The default title is hidden because a separate TextView, set with a custom font further
        // down, shows the title.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // riferimento a se stesso
        context=this;

        lvCalendario=findViewById(R.id.lvCalendario);
        // The list starts empty; rows appear only when the getcalendar.php reply arrives or a
        // detail screen returns a result.
        ArrayList<Calendario> arrayListCalendario = new ArrayList<Calendario>();
        adapterCalendario = new CalendarioAdapter(this, arrayListCalendario);
        lvCalendario.setAdapter(adapterCalendario);

        // The background image is loaded only on API 24 and later; on older devices the ImageView
        // keeps whatever the layout gives it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Carica l'immagine di sfondo in 4k
            // dimensioni dello schermo
            Display display  = getWindowManager().getDefaultDisplay();
            Point size 	   = new Point();
            display.getSize(size);
            int screenWidth  = size.x;
            int screenHeight = size.y;
		    // imageView in cui visualizzare l'immagine
            ImageView mImageview = findViewById(R.id.sfondo_calendario_struttura);
            // Picasso loads the drawable off the main thread and sets it into the ImageView when
            // ready.
            RequestCreator rc = Picasso.with(mImageview.getContext()).load(R.drawable.sfondo_messaggi_4k);
            rc.transform(new BitmapResizeTransformation(MAX_WIDTH,MAX_HEIGHT));
            // The full-size background stays out of Picasso's memory cache, so the large bitmap is
            // not kept after the screen closes.
            rc.skipMemoryCache();
            // Resizing to the screen size, for example 1080 by 2340, and then center-cropping
            // fills the whole view without distortion, trimming the longer side.
            rc.resize(screenWidth,screenHeight);
            rc.centerCrop();
            rc.into(mImageview);
        }

        // usa font diverso per il titolo della toolbar
        TextView tvToolbarScheda = findViewById(R.id.toolbar_title_scheda);
        // The font is created from the asset each time onCreate runs.
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/cooper.ttf");
        tvToolbarScheda.setTypeface(font);
        tvToolbarScheda.setText(getResources().getString(R.string.priralor));

        Intent intent = getIntent();
        // Both extras default to 0, so a missing flgCalendarioAttivo shows the filter as off.
        idStruttura = intent.getIntExtra("idStruttura",0);
        flgCalendarioAttivo = intent.getIntExtra("flgCalendarioAttivo",0);

        TextView tvLabelCalendarioStruttura = findViewById(R.id.tvLabelCalendarioStruttura);
        // API 24 and later use the fromHtml overload that takes a mode; older versions use the
        // single-argument form. Either way the b tag renders as bold text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			tvLabelCalendarioStruttura.setText(Html.fromHtml("<b>Periodi di disponibilità della struttura</b>", Html.FROM_HTML_MODE_COMPACT));
        } else {
			tvLabelCalendarioStruttura.setText(Html.fromHtml("<b>Periodi di disponibilità della struttura</b>"));
        }

        TextView tvCalendarioStrutturaInserisci = findViewById(R.id.tvCalendarioStrutturaInserisci);
        tvCalendarioStrutturaInserisci.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(this, R.drawable.ic_inserisci), null, null, null);
        tvCalendarioStrutturaInserisci.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new period opens the detail screen with idCalendario and indiceCalendario both
                // 0; the list index is not used on return for this request.
                Intent i = new Intent(context,CalendarioDettaglio.class);
                i.putExtra("idStruttura", idStruttura);
                i.putExtra("idCalendario",0);
                i.putExtra("indiceCalendario",0);
                // Request code 21 marks an insertion: onActivityResult appends the returned period
                // instead of overwriting one at an index.
                startActivityForResult(i, 21);
            }
        });
        // Builds a rounded rectangle with the app background colour, a 5-pixel white border and a
        // 35-pixel corner radius as the button background.
        GradientDrawable gdAggiungiButtonDA = new GradientDrawable();
        gdAggiungiButtonDA.setShape(GradientDrawable.RECTANGLE); // Shape of control
        gdAggiungiButtonDA.setColor(ContextCompat.getColor(context, R.color.coloreSfondo)); // Solid color for enabled state
        gdAggiungiButtonDA.setStroke(5, Color.WHITE); // Border stroke
        gdAggiungiButtonDA.setCornerRadius(35); // Radius of rounded border
        tvCalendarioStrutturaInserisci.setBackground(gdAggiungiButtonDA);

        TextView lblCalendarioStrutturaAttiva = findViewById(R.id.lblCalendarioStrutturaAttiva);
        String messaggioFiltro;
        if (flgCalendarioAttivo.intValue() > 0) {
            messaggioFiltro = "<b>Filtro attivo</b>";
        } else {
            messaggioFiltro = "<b>Filtro NON attivo</b>";
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			lblCalendarioStrutturaAttiva.setText(Html.fromHtml(messaggioFiltro , Html.FROM_HTML_MODE_COMPACT));
        } else {
			lblCalendarioStrutturaAttiva.setText(Html.fromHtml(messaggioFiltro));
        }

        TextView tvCalendarioStrutturaAttiva = findViewById(R.id.tvCalendarioStrutturaAttiva);
        // The button always offers the opposite of the current state: "Disattiva" with the cancel
        // icon when the filter is on, "Attiva" with the confirm icon when it is off.
        if (flgCalendarioAttivo.intValue() > 0) {
            tvCalendarioStrutturaAttiva.setText("Disattiva");
            tvCalendarioStrutturaAttiva.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(this, R.drawable.ic_annulla), null, null, null);
        } else {
            tvCalendarioStrutturaAttiva.setText("Attiva");
            tvCalendarioStrutturaAttiva.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(this, R.drawable.ic_conferma), null, null, null);
        }
        tvCalendarioStrutturaAttiva.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The branch reads the flag as last confirmed by the server, so a second tap
                // before a reply arrives repeats the same request rather than toggling back.
                if (flgCalendarioAttivo.intValue() !=0 ) {
                    // Disattiva il filtro sulle date
                    setCalendarFilter(false);
                } else {
					// Avvisa che si sta attivando il filtro sulle date
					AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);
                    // Confirmation is asked only when turning the filter on; turning it off calls
                    // setCalendarFilter(false) directly.
                    builder.setMessage("Attivando il filtro sulle date visualizzerai SOLO le richieste per i periodi in cui la tua struttura è disponibile (in base ai periodi che hai inserito) e ti verranno notificate solo tali richieste.\n\nPotrai comunque disattivare il filtro in qualsiasi momento, visualizzando nuovamente le richieste.\n\nVuoi procedere con l'operazione?");
					builder.setPositiveButton(R.string.si, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
                            // Attiva il filtro sulle date
                            setCalendarFilter(true);
						}
					});
					builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Choosing "no" only closes the dialog; no request is sent and the
							// flag stays as it is.
							dialog.dismiss();
						}
					});
					builder.show();
                }
            }
        });
        GradientDrawable gdAttivaFiltro = new GradientDrawable();
        gdAttivaFiltro.setShape(GradientDrawable.RECTANGLE); // Shape of control
        gdAttivaFiltro.setColor(ContextCompat.getColor(context, R.color.coloreSfondo)); // Solid color for enabled state
        gdAttivaFiltro.setStroke(5, Color.WHITE); // Border stroke
        gdAttivaFiltro.setCornerRadius(35); // Radius of rounded border
        tvCalendarioStrutturaAttiva.setBackground(gdAttivaFiltro);

        mCalendarioStrutturaFormView = findViewById(R.id.calendarioStrutturaForm);

        ImageView ivBackCalendarioStruttura = findViewById(R.id.ivBackCalendarioStruttura);
        ivBackCalendarioStruttura.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routing through onBackPressed makes the back icon also return the current filter
                // flag to the caller.
                onBackPressed();
            }
        });

        // Called last, after the adapter and all views exist, because the reply callback writes
        // into the adapter.
        loadCalendars();


    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Walks the whole content view to detach drawables and empty groups before asking the
        // runtime for a collection.
        releaseViewTree(findViewById(android.R.id.content));
        System.gc();
    }

    /**
     * Recursive: children are handled before their parent group is emptied, so every descendant
     * has its background callback cleared first.
     */
    private void releaseViewTree(View v){
        // Clearing the callback unlinks the background drawable from its view, so the drawable no
        // longer refers back to it.
        if(v.getBackground() != null){
            v.getBackground().setCallback(null);
        }

        // AdapterView does not support removeAllViews and throws UnsupportedOperationException, so
        // such groups keep their children; only their descendants are released.
        if(v instanceof ViewGroup ){
            for (int i=0; i < ((ViewGroup)v).getChildCount(); i++){
                releaseViewTree(((ViewGroup)v).getChildAt(i));
            }

            // non rimuovere la vista se è un AdapterView o se è un Adapter
            if((!(v instanceof Adapter) && !(v instanceof AdapterView))){
                ((ViewGroup)v).removeAllViews();
            }
        }
    }

    /**
     * Sends the requested filter state to the server and updates the screen only if the server
     * confirms. Returns at once; the result arrives later on the main thread.
     */
    private void setCalendarFilter(boolean attivaFiltro) {

        // The wait dialog is a local captured by the callbacks, which hide it on every completed
        // path: success, HTTP error or network failure.
        LoadingDialog dialogAttesa = new LoadingDialog(context);
        dialogAttesa.showMessage(this.getString(R.string.loading));


        String url 	= AppConfig.getServerUrl()+"setcalendarfilter.php";
        SharedPreferences settings = context.getSharedPreferences("rbShared", Context.MODE_PRIVATE);
        // An empty string is sent when no token was ever saved.
        rbToken = settings.getString("rbToken","");

        try {
            // crea un handler per inviare runnable sul thread della UI
            mHandler = new Handler(Looper.getMainLooper());

            // configura timeout
            OkHttpClient.Builder builder = new OkHttpClient.Builder();

            // Connect, write and read each use the same millisecond limit from AppConfig; a
            // timeout ends in onFailure.
            builder.connectTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
            builder.writeTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
            builder.readTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);

            final OkHttpClient client = builder.build();

            // Despite the name, this builds the POST form body; the three fixed fields are added
            // first, then the map entries.
            FormBody.Builder header = new FormBody.Builder();
            header.add("versionName", "5.1.3");
            header.add("versionCode", String.valueOf(26));
            header.add("networkLibrary", "OkHttp");

            Map<String, String> mHeaders = new HashMap<String, String>();
            mHeaders.put("rbToken", rbToken);
            mHeaders.put("idStruttura", idStruttura.toString());
            // The server receives "S" when enabling and "N" when disabling.
            if (attivaFiltro) {
                mHeaders.put("attivaFiltro", "S");
            } else {
                mHeaders.put("attivaFiltro", "N");
            }
            // The language defaults to "en" if none was saved.
            mHeaders.put("lang", settings.getString("lang", "en"));

            // HashMap iteration order is unspecified, so the order of these form fields is not
            // fixed, though each key appears once.
            for (Map.Entry<String, String> entry : mHeaders.entrySet()) {
                header.add(entry.getKey(), entry.getValue());
            }

            final FormBody headers = header.build();

            // configura richiesta
            Request.Builder requestBuilder = new Request.Builder();

            requestBuilder.url(url);
            requestBuilder.post(headers);

            Request request = requestBuilder.build();

            // crea la chiamata
            Call call = client.newCall(request);

            // ottieni la risposta asincrona
            call.enqueue(new Callback() {
                // OkHttp calls back on its own thread; the wait dialog is hidden on the main one.
                final Runnable hideLoading = new Runnable() {
                    @Override
                    public void run() {
                        if (dialogAttesa != null && dialogAttesa.isShowing()) {
                            dialogAttesa.hide();
                        }
                    }
                };

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // isSuccessful is true only for HTTP status codes 200 to 299.
                    if (response.isSuccessful()) {
                        // legge il contenuto (JSON)
                        final String rispostaCallback=response.body().string();

                        // post sul thread della UI Android
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // stop animazione caricamento
                                if (dialogAttesa != null && dialogAttesa.isShowing()) {
                                    dialogAttesa.hide();
                                }
                                Gson parser = new Gson();
                                ReturnCode jsonMessaggio;
                                try {
                                    jsonMessaggio = parser.fromJson(rispostaCallback, ReturnCode.class);
                                    // Gson returns null for an empty body, and codiceErrore is
                                    // null when the field is missing; both are sent to the catch
                                    // block and shown as a generic error.
                                    if (jsonMessaggio == null || jsonMessaggio.codiceErrore == null)
                                        throw new IllegalStateException();
                                } catch (Exception e) {
                                    try {
                                        // Toast di default di tipo LENGTH_LONG
                                        Toast.makeText(context, "Si è verificato un errore", Toast.LENGTH_LONG).show();
                                    } catch (Exception e1) {
                                    }
                                    // After an error message nothing else changes: label, button
                                    // and flag keep their previous state.
                                    return;
                                }
                                // Any other code leaves the screen as it was, with the wait dialog
                                // already hidden and no message shown.
                                if (jsonMessaggio.codiceErrore.equals("00")) {
                                    // Operazione eseguita con successo
                                    TextView lblCalendarioStrutturaAttiva = findViewById(R.id.lblCalendarioStrutturaAttiva);
                                    String messaggioFiltro;
                                    // Uses the attivaFiltro argument captured by the callback, not
                                    // the current flag, so the label matches the state just
                                    // requested.
                                    if (attivaFiltro) {
                                        messaggioFiltro = "<b>Filtro attivo</b>";
                                    } else {
                                        messaggioFiltro = "<b>Filtro NON attivo</b>";
                                    }
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
											lblCalendarioStrutturaAttiva.setText(Html.fromHtml(messaggioFiltro , Html.FROM_HTML_MODE_COMPACT));
                                    } else {
										lblCalendarioStrutturaAttiva.setText(Html.fromHtml(messaggioFiltro));
                                    }
                                    TextView tvCalendarioStrutturaAttiva = findViewById(R.id.tvCalendarioStrutturaAttiva);
                                    if (attivaFiltro) {
                                        tvCalendarioStrutturaAttiva.setText("Disattiva");
                                        // Setting the flag here makes the next tap on the button
                                        // take the disable branch.
                                        flgCalendarioAttivo=1;
                                        tvCalendarioStrutturaAttiva.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(context, R.drawable.ic_annulla), null, null, null);
                                    } else {
                                        tvCalendarioStrutturaAttiva.setText("Attiva");
                                        tvCalendarioStrutturaAttiva.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(context, R.drawable.ic_conferma), null, null, null);
                                        flgCalendarioAttivo=0;
                                    }
                                }
                            }
                        });
                    } else {
                        // A non-2xx reply has its body closed so the connection is released; the
                        // user only sees the wait dialog close.
                        response.body().close();
                        // stop animazione caricamento
                        mHandler.post(hideLoading);
                    }
                }
                @Override
                public void onFailure(Call call, IOException e) {
                    // stop animazione caricamento
                    mHandler.post(hideLoading);
                }
            });
        } catch ( Exception e) {
            // An exception while building the request is reported only in debug builds, and in
            // that path the wait dialog is not hidden by this method.
            if (AppConfig.isDebugEnabled()) {
                try {
                    // Toast di default di tipo LENGTH_LONG
                    Toast.makeText(getApplicationContext(), "Eccezione: " + e.getMessage(), Toast.LENGTH_LONG).show();
                } catch (Exception e1) {
                }
            }
        }
    }

    /**
     * Fetches all periods for idStruttura and replaces the list content with them. Same request
     * setup as setCalendarFilter, without the attivaFiltro field.
     */
    public void loadCalendars() {
        LoadingDialog dialogAttesa = new LoadingDialog(context);
        dialogAttesa.showMessage(this.getString(R.string.loading));


        String url 	= AppConfig.getServerUrl()+"getcalendar.php";
        SharedPreferences settings = context.getSharedPreferences("rbShared", Context.MODE_PRIVATE);
        rbToken = settings.getString("rbToken","");

        try {
            // crea un handler per inviare runnable sul thread della UI
            mHandler = new Handler(Looper.getMainLooper());

            // configura timeout
            OkHttpClient.Builder builder = new OkHttpClient.Builder();

            builder.connectTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
            builder.writeTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
            builder.readTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);

            final OkHttpClient client = builder.build();

            FormBody.Builder header = new FormBody.Builder();
            header.add("versionName", "5.1.3");
            header.add("versionCode", String.valueOf(26));
            header.add("networkLibrary", "OkHttp");

            Map<String, String> mHeaders = new HashMap<String, String>();
            mHeaders.put("rbToken", rbToken);
            mHeaders.put("idStruttura", idStruttura.toString());
            // Only the token, the structure id and the language go with the fixed fields; the
            // reply is expected to be a JSON array.
            mHeaders.put("lang", settings.getString("lang","en"));

            for (Map.Entry<String, String> entry : mHeaders.entrySet()) {
                header.add(entry.getKey(), entry.getValue());
            }

            final FormBody headers = header.build();

            // configura richiesta
            Request.Builder requestBuilder = new Request.Builder();

            requestBuilder.url(url);
            requestBuilder.post(headers);

            Request request = requestBuilder.build();

            // crea la chiamata
            Call call = client.newCall(request);

            // ottieni la risposta asincrona
            call.enqueue(new Callback() {
                // OkHttp calls back on its own thread; the wait dialog is hidden on the main one.
                final Runnable hideLoading = new Runnable() {
                    @Override
                    public void run() {
                        if (dialogAttesa != null && dialogAttesa.isShowing()) {
                            dialogAttesa.hide();
                        }
                    }
                };

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        // legge il contenuto (JSON)
                        final String rispostaCalendari=response.body().string();

                        // post sul thread della UI Android
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // stop animazione caricamento
                                if (dialogAttesa != null && dialogAttesa.isShowing()) {
                                    dialogAttesa.hide();
                                }
                                Gson parser = new Gson();
                                Calendario[] jsonCalendari;
                                try {
                                    jsonCalendari = parser.fromJson(rispostaCalendari, Calendario[].class);
                                    // An empty body parses to null and is treated like malformed
                                    // JSON: an error toast, with the list left as it was.
                                    if (jsonCalendari == null)
                                        throw new IllegalStateException();
                                } catch (Exception e) {
                                    try {
                                        // Toast di default di tipo LENGTH_LONG
                                        Toast.makeText(context, "Si è verificato un errore", Toast.LENGTH_LONG).show();
                                    } catch (Exception e1) {
                                    }
                                    return;
                                }
                                // Each parsed item is copied field by field into a new Calendario;
                                // for example, an array of three objects gives three rows in
                                // server order, since no sort runs here.
                                ArrayList<Calendario> arrayListCalendario = new ArrayList<Calendario>(jsonCalendari.length);
                                for (int i = 0; i < jsonCalendari.length; i++) {
                                    Calendario cal = new Calendario();
                                    cal.setIdCalendario(jsonCalendari[i].getIdCalendario());
                                    cal.setIdStruttura(jsonCalendari[i].getIdStruttura());
                                    cal.setDataDal(jsonCalendari[i].getDataDal());
                                    cal.setDataAl(jsonCalendari[i].getDataAl());
                                    arrayListCalendario.add(i, cal);
                                }
                                // clear followed by addAll replaces the whole list, so a reply of
                                // "[]" empties it.
                                adapterCalendario.clear();
                                adapterCalendario.addAll(arrayListCalendario);

                            }
                        });
                    } else {
                        // On an HTTP error the body is closed and only the wait dialog is hidden;
                        // the list keeps its previous rows.
                        response.body().close();
                        // stop animazione caricamento
                        mHandler.post(hideLoading);
                    }
                }
                @Override
                public void onFailure(Call call, IOException e) {
                    // stop animazione caricamento
                    mHandler.post(hideLoading);
                }
            });
        } catch ( Exception e) {
            if (AppConfig.isDebugEnabled()) {
                try {
                    // Toast di default di tipo LENGTH_LONG
                    Toast.makeText(getApplicationContext(), "Eccezione: " + e.getMessage(), Toast.LENGTH_LONG).show();
                } catch (Exception e1) {
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {

        // Only codes 21 (new period) and 22 (edited period) are handled, and only on RESULT_OK;
        // cancelled results leave the list untouched.
        if (requestCode == 21 || requestCode == 22) {
            if (responseCode == Activity.RESULT_OK) {
                // The index of the edited row, defaulting to 0 if the extra is absent.
                Integer idx = intent.getIntExtra("indiceCalendario", 0);
                String calRet = intent.getStringExtra("jsonCalendario");
                Gson parser = new Gson();
                Calendario jsonCalendario;
                try {
                    // The detail screen returns the period as a JSON string in "jsonCalendario"; a
                    // parse exception shows an error and skips the merge.
                    jsonCalendario = parser.fromJson(calRet, Calendario.class);
                } catch (Exception e) {
                    try {
                        // Toast di default di tipo LENGTH_LONG
                        Toast.makeText(context, "Si è verificato un errore", Toast.LENGTH_LONG).show();
                    } catch (Exception e1) {
                    }
                    return;
                }
                // Code 21 appends the new object; code 22 overwrites the four fields of the item
                // already at idx, so that row object is updated in place.
                if (requestCode == 21) {
                    adapterCalendario.add(jsonCalendario);
                } else {
                    adapterCalendario.getItem(idx).setIdCalendario(jsonCalendario.getIdCalendario());
                    adapterCalendario.getItem(idx).setIdStruttura(jsonCalendario.getIdStruttura());
                    adapterCalendario.getItem(idx).setDataDal(jsonCalendario.getDataDal());
                    adapterCalendario.getItem(idx).setDataAl(jsonCalendario.getDataAl());
                }
                adapterCalendario.notifyDataSetChanged();
                // Sorts by start date and then by end date, both ascending. For example, (dal 5,
                // al 9) and (dal 5, al 7) tie on dal, so the one ending at 7 comes first.
                adapterCalendario.sort(new Comparator<Calendario>() {
                    @Override
                    public int compare(Calendario m1, Calendario m2) {
                        if (m1.getDataDal() < m2.getDataDal()) {
                            return -1;
                        } else if (m1.getDataDal() > m2.getDataDal()) {
                            return 1;
                        } else {
                            if (m1.getDataAl() < m2.getDataAl()) {
                                return -1;
                            } else if (m1.getDataAl() > m2.getDataAl()) {
                                return 1;
                            } else {
                                return 0;
                            }
                        }
                    }
                });
            }
        }

        // The parent always receives a null intent, whatever the request code.
        super.onActivityResult(requestCode,responseCode,null);
    }

    @Override
    public void onBackPressed() {

        // The caller gets the filter state as last confirmed by the server, always with RESULT_OK.
        Intent intent = new Intent();
        intent.putExtra("flgCalendarioAttivo", flgCalendarioAttivo);
        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
    }

    /**
     * Volley listener for a calendar-list reply; its activity field must be assigned before a
     * reply arrives, because the list and context are reached through it.
     */
    static class CalendarListListener implements com.android.volley.Response.Listener<String> {

        CalendarioStruttura activity;
        LoadingDialog dialogAttesa;

        @Override
        public void onResponse(String response) {
            if (this.dialogAttesa != null && this.dialogAttesa.isShowing()) {
                this.dialogAttesa.hide();
            }
            Gson parser = new Gson();
            Calendario[] jsonCalendari;
            try {
                // A parse exception is caught below; the toast itself is guarded too, so either
                // way the method returns without touching the list.
                jsonCalendari = parser.fromJson(response, Calendario[].class);
            } catch (Exception e) {
                try {
                    // An unparsable reply returns here and leaves the list
                    // unchanged.
                    Toast.makeText(this.activity.context, "Si è verificato un errore", Toast.LENGTH_LONG).show();
                    return;
                } catch (Exception e2) {
                    return;
                }
            }
            // Unlike the OkHttp path, a null parse result becomes an empty array here, so an empty
            // body clears the list instead of showing an error.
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
            // Replaces the whole adapter content, the same way loadCalendars does.
            this.activity.adapterCalendario.clear();
            this.activity.adapterCalendario.addAll(arrayListCalendario);
        }
    }

    /**
     * Volley error listener: it only hides the wait dialog, so the list and flag stay as they
     * were.
     */
    static class CalendarListErrorListener implements com.android.volley.Response.ErrorListener {

        CalendarioStruttura activity;
        LoadingDialog dialogAttesa;

        @Override
        public void onErrorResponse(VolleyError error) {
            if (this.dialogAttesa != null && this.dialogAttesa.isShowing()) {
                this.dialogAttesa.hide();
            }
        }
    }

    /**
     * Volley POST request for the calendar list; activity must be set before the request is
     * queued, since getParams reads it.
     */
    static class CalendarListRequest extends StringRequest {

        CalendarioStruttura activity;

        protected CalendarListRequest(String url, com.android.volley.Response.Listener<String> listener, com.android.volley.Response.ErrorListener errorListener) {
            super(Method.POST, url, listener, errorListener);
        }

        @Override
        protected Map<String, String> getParams() {
            // Volley sends these entries as the form body, with the same keys as loadCalendars
            // minus the three fixed fields; the token is taken from the activity field as it
            // stands.
            Map<String, String> params = new HashMap();
            params.put("rbToken", this.activity.rbToken);
            params.put("idStruttura", this.activity.idStruttura.toString());
            params.put("lang", this.activity.context.getSharedPreferences("rbShared", Context.MODE_PRIVATE).getString("lang", "en"));
            return params;
        }
    }

    /**
     * Volley listener for a filter reply; attivaFiltro must hold the state that was requested so
     * the label and flag match it.
     */
    static class CalendarFilterListener implements com.android.volley.Response.Listener<String> {

        CalendarioStruttura activity;
        boolean attivaFiltro;
        LoadingDialog dialogAttesa;

        @Override
        public void onResponse(String response) {
            if (this.dialogAttesa != null && this.dialogAttesa.isShowing()) {
                this.dialogAttesa.hide();
            }
            // The reply is parsed straight to a ReturnCode; only a codiceErrore of "00" leads to
            // any change.
            ReturnCode jsonMessaggio = new Gson().fromJson(response, ReturnCode.class);
            if (jsonMessaggio.codiceErrore.equals("00")) {
                TextView lblCalendarioStrutturaAttiva = this.activity.findViewById(R.id.lblCalendarioStrutturaAttiva);
                String messaggioFiltro;
                if (this.attivaFiltro) {
                    messaggioFiltro = "<b>Filtro attivo</b>";
                } else {
                    messaggioFiltro = "<b>Filtro NON attivo</b>";
                }
                // On API 24 and later the overload that takes a mode is used, as in the activity.
                if (Build.VERSION.SDK_INT >= 24) {
                    lblCalendarioStrutturaAttiva.setText(Html.fromHtml(messaggioFiltro, 63));
                } else {
                    lblCalendarioStrutturaAttiva.setText(Html.fromHtml(messaggioFiltro));
                }
                TextView tvCalendarioStrutturaAttiva = this.activity.findViewById(R.id.tvCalendarioStrutturaAttiva);
                if (this.attivaFiltro) {
                    tvCalendarioStrutturaAttiva.setText("Disattiva");
                    // The flag changes only together with the button, so the next tap sends the
                    // opposite request.
                    this.activity.flgCalendarioAttivo = Integer.valueOf(1);
                    tvCalendarioStrutturaAttiva.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(this.activity.context, R.drawable.ic_annulla), null, null, null);
                    return;
                }
                tvCalendarioStrutturaAttiva.setText("Attiva");
                tvCalendarioStrutturaAttiva.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(this.activity.context, R.drawable.ic_conferma), null, null, null);
                this.activity.flgCalendarioAttivo = Integer.valueOf(0);
            }
        }
    }

    /**
     * Volley error listener for the filter request: it only hides the wait dialog, leaving button,
     * label and flag unchanged.
     */
    static class CalendarFilterErrorListener implements com.android.volley.Response.ErrorListener {

        CalendarioStruttura activity;
        LoadingDialog dialogAttesa;

        @Override
        public void onErrorResponse(VolleyError error) {
         // stop animazione caricamento
            if (this.dialogAttesa != null && this.dialogAttesa.isShowing()) {
                this.dialogAttesa.hide();
            }
        }
    }

    /**
     * Volley POST request for the filter; both activity and attivaFiltro must be set before it is
     * queued.
     */
    static class CalendarFilterRequest extends StringRequest {

        CalendarioStruttura activity;
        boolean attivaFiltro;

        protected CalendarFilterRequest(String url, com.android.volley.Response.Listener<String> listener, com.android.volley.Response.ErrorListener errorListener) {
            super(Method.POST, url, listener, errorListener);
        }

        @Override
        protected Map<String, String> getParams() {
            // Same keys as setCalendarFilter's map entries, without the three fixed fields, with
            // "S" or "N" chosen from attivaFiltro.
            Map<String, String> params = new HashMap();
            params.put("rbToken", this.activity.rbToken);
            params.put("idStruttura", this.activity.idStruttura.toString());
            if (this.attivaFiltro) {
                params.put("attivaFiltro", "S");
            } else {
                params.put("attivaFiltro", "N");
            }
            // The same "rbShared" file the activity reads; lang
            // defaults to "en".
            params.put("lang", this.activity.context.getSharedPreferences("rbShared", Context.MODE_PRIVATE).getString("lang", "en"));
            return params;
        }
    }
}
