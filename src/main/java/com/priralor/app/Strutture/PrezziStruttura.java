/*
 * Shows the prices of one structure and keeps that list in step with edits. onCreate reads the
 * structure id from the launching intent, sets up the toolbar, background and buttons, attaches an
 * empty PrezzoAdapter, then calls loadPrices. loadPrices fetches the list over HTTP and replaces
 * the adapter's contents on the main thread. Adding or editing a price opens PrezzoDettaglio for a
 * result, and onActivityResult merges the returned JSON Prezzo into the adapter and re-sorts it.
 * The adapter, token and structure id are fields shared by these callbacks and by the nested
 * Volley classes, which reach them through their activity field.
 */
package com.priralor.app.Strutture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.priralor.app.R;
import com.priralor.app.common.AppConfig;
import com.priralor.app.common.BitmapResizeTransformation;
import com.priralor.app.common.Info;
import com.priralor.app.common.LoadingDialog;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

public class PrezziStruttura extends AppCompatActivity {


    /**
     * Only request code 21 (new price) and 22 (edited price) with RESULT_OK change the list. Any
     * other code, including 84 from the info screen, is ignored, as is a cancelled result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode == 21) || (requestCode == 22)) {

            // Ritorno da nuovo prezzo o prezzo modificato
            if (resultCode == Activity.RESULT_OK) {
                // Defaults to 0 when the extra is missing. For code 22 it selects the adapter row
                // that is overwritten, so it must be inside the adapter's range.
                Integer indicePrezzo = data.getIntExtra("indicePrezzo", 0);
                String jsonPrezzo = data.getStringExtra("jsonPrezzo");

                // If the JSON cannot be parsed, a toast is shown and the list is left as it was.
                Gson parser = new Gson();
                Prezzo prezzoRitornato = null;
                try {
                    // leggere il prezzo e aggiungerlo al ListView
                    prezzoRitornato = parser.fromJson(jsonPrezzo, Prezzo.class);

                } catch (Exception ex) {
                    try {
                        Toast.makeText(getApplicationContext(), "Si è verificato un errore", Toast.LENGTH_LONG).show();
                    } catch (Exception ex1) {
                    }
                    return;
                }
                // A new price is appended at the end. The sort below then moves it to its date
                // position.
                if (requestCode == 21) {
                    // nuovo prezzo
                    adapterPrezzi.add(prezzoRitornato);

                } else {
                    // prezzo modificato
                    adapterPrezzi.getItem(indicePrezzo).setIdPrezzo(prezzoRitornato.getIdPrezzo());
                    // Fields are copied into the existing object one by one, so the adapter keeps
                    // the same instance at that index.
                    adapterPrezzi.getItem(indicePrezzo).setIdStruttura(prezzoRitornato.getIdStruttura());
                    adapterPrezzi.getItem(indicePrezzo).setDataDal(prezzoRitornato.getDataDal());
                    adapterPrezzi.getItem(indicePrezzo).setDataAl(prezzoRitornato.getDataAl());
                    adapterPrezzi.getItem(indicePrezzo).setPrezzo(prezzoRitornato.getPrezzo());
                    adapterPrezzi.getItem(indicePrezzo).setMinimoGg(prezzoRitornato.getMinimoGg());
                    adapterPrezzi.getItem(indicePrezzo).setFlgPubblicaTariffe(prezzoRitornato.isFlgPubblicaTariffe());
                    adapterPrezzi.getItem(indicePrezzo).setFlgFiltra(prezzoRitornato.isFlgFiltra());
                    adapterPrezzi.getItem(indicePrezzo).setTariffaMinima(prezzoRitornato.getTariffaMinima());
                    adapterPrezzi.getItem(indicePrezzo).setTariffaMassima(prezzoRitornato.getTariffaMassima());
                    adapterPrezzi.getItem(indicePrezzo).setSistemazione(prezzoRitornato.getSistemazione());

                }
                // Needed for the in-place edit path, where setters on an item do not notify the
                // ListView. By default, ArrayAdapter.add and sort notify on their own.
                adapterPrezzi.notifyDataSetChanged();

                // riordinare la lista
                adapterPrezzi.sort(new Comparator<Prezzo>() {
                    @Override
                    public int compare(Prezzo o1, Prezzo o2) {
                        // Orders by dataDal ascending, then by dataAl. For example, (dataDal 5,
                        // dataAl 9) comes before (5, 12), which comes before (7, 8). Explicit
                        // comparisons are used instead of subtraction, so large values cannot
                        // overflow the result.
                        if (o1.getDataDal() < o2.getDataDal()) return -1;
                        else if (o1.getDataDal() > o2.getDataDal()) return 1;
                        else {
                            if (o1.getDataAl() < o2.getDataAl()) return -1;
                            else if (o1.getDataAl() > o2.getDataAl()) return 1;
                            else return 0;
                        }
                    }
                });
            }
        }
    }

    private ListView lvPrezzi;
    /**
     * Shared by onActivityResult, the loadPrices callback and PriceListListener. Every change to
     * the list goes through this adapter.
     */
    PrezzoAdapter adapterPrezzi;
    /**
     * Empty until loadPrices reads it from the "rbShared" preferences before each request.
     */
    String rbToken = "";
    String from = "";
    private View mPrezziStrutturaFormView;
    Context context;
    /**
     * Taken from the intent extra, or 0 when the extra is absent. It is sent with the price
     * request and passed to PrezzoDettaglio.
     */
    Integer idStruttura = 0;
    /**
     * Created in loadPrices and bound to the main looper, so work posted from OkHttp's thread runs
     * where views may be touched.
     */
    private Handler mHandler;
    /**
     * Pixel caps handed to BitmapResizeTransformation for the background image.
     */
    private static final int MAX_WIDTH = 3000;
    private static final int MAX_HEIGHT = 3000;

    Toolbar toolbar;
    private static final String TAG = "PrezziStrutturaTag";

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Order matters here: setContentView comes before any findViewById, and context and the
     * adapter are set before loadPrices, which uses both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prezzi_struttura);

        // Set toolbar
        toolbar = findViewById(R.id.scheda_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The background image is loaded only on API 24 and above. On older devices the ImageView
        // keeps whatever the layout gives it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int screenWidth = size.x;
            int screenHeight = size.y;

            ImageView iv = findViewById(R.id.sfondo_prezzi_struttura);

            // The image is cropped to fill the screen size read above. skipMemoryCache keeps this
            // large decoded bitmap out of Picasso's memory cache.
            RequestCreator rc = Picasso.with(iv.getContext()).
                    load(R.drawable.sfondo_messaggi_4k);
            rc.transform(new BitmapResizeTransformation(MAX_WIDTH, MAX_HEIGHT));
            rc.skipMemoryCache();
            rc.resize(screenWidth, screenHeight);
            rc.centerCrop();
            rc.into(iv);

        }

        // loadPrices needs context for the LoadingDialog and for SharedPreferences, so it must be
        // set before that call.
        context = this;

        lvPrezzi = findViewById(R.id.lvPrezzi);

        // Set adapters
        ArrayList<Prezzo> arrayPrezzi = new ArrayList<Prezzo>();
        // The adapter owns this backing list. Later additions and removals go through the adapter
        // so the ListView is told about them.
        adapterPrezzi = new PrezzoAdapter(this, arrayPrezzi);

        // Assign adapter ke ListView
        lvPrezzi.setAdapter(adapterPrezzi);

        // Set Toolbar Font and Title
        TextView tvToolbarTitle = findViewById(R.id.toolbar_title_scheda);
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/cooper.ttf");
        tvToolbarTitle.setTypeface(font);
        tvToolbarTitle.setText(getResources().getString(R.string.priralor));

        Intent intent = getIntent();
        idStruttura = intent.getIntExtra("idStruttura", 0);

        // Set label "Prezzi della struttura
        TextView tvLabelPrezziStruttura = findViewById(R.id.tvLabelPrezziStruttura);
        // The overload with the FROM_HTML_MODE_COMPACT flag exists from API 24. Older releases use
        // the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tvLabelPrezziStruttura.setText(Html.fromHtml("Prezzi <b><u>della struttura</u></b> a notte<br><b><u>(per tutti gli ospiti, NON a persona)</u></b>", Html.FROM_HTML_MODE_COMPACT));
        } else {
            tvLabelPrezziStruttura.setText(Html.fromHtml("Prezzi <b><u>della struttura</u></b> a notte<br><b><u>(per tutti gli ospiti, NON a persona)</u></b>"));
        }
        // Captured because, inside the anonymous listeners, this refers to the listener rather
        // than the activity needed to build Intents.
        PrezziStruttura activity = this;

        // OnClickListener for pop up ?
        ImageView imgInfoPrezzi = findViewById(R.id.imgInfoPrezzi);
        imgInfoPrezzi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, Info.class);
                intent.putExtra("idInfo", "prezzi");
                // onActivityResult does not handle code 84, so whatever the info screen returns is
                // dropped.
                startActivityForResult(intent, 84);
            }
        });

        // Inserisci nuovo prezzo
        TextView tvPrezziStrutturaInserisci = findViewById(R.id.tvPrezziStrutturaInserisci);
        Drawable iconInserisci = AppCompatResources.getDrawable(this, R.drawable.ic_inserisci);
        tvPrezziStrutturaInserisci.setCompoundDrawablesWithIntrinsicBounds(iconInserisci, null, null, null);
        tvPrezziStrutturaInserisci.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start Prezzo Dettaglio activity
                Intent intent = new Intent(activity, PrezzoDettaglio.class);
                intent.putExtra("idStruttura", idStruttura);
                intent.putExtra("idPrezzo", 0);
                intent.putExtra("indicePrezzo", 0);
                startActivityForResult(intent, 21);

            }
        });

        // Builds a rectangle in the app background colour with a 5 px white border and 35 px
        // corner radius.
        int colorBackground = ContextCompat.getColor(this, R.color.coloreSfondo);
        GradientDrawable bckMessages = new GradientDrawable();
        bckMessages.setShape(GradientDrawable.RECTANGLE);
        bckMessages.setColor(colorBackground);
        bckMessages.setStroke(5, 0xFFFFFFFF);
        bckMessages.setCornerRadius(35);
        tvPrezziStrutturaInserisci.setBackground(bckMessages);

        mPrezziStrutturaFormView = findViewById(R.id.prezziStrutturaForm);

        // Back Btn OnClickListener
        ImageView ivBack = findViewById(R.id.ivBackPrezziStruttura);
        // The on-screen back arrow behaves exactly like the system back button.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Runs on every creation, including when the activity is recreated, so the list is always
        // refetched rather than restored.
        loadPrices();

    }

    /**
     * Shows a wait dialog and sends a GET request whose parameters travel as HTTP headers, then
     * returns at once while OkHttp runs the call. On success, the adapter's contents are replaced
     * in server order. An unparsable body shows a toast. A non-2xx status or a network failure
     * only hides the dialog.
     */
    public void loadPrices() {
        final LoadingDialog dialogAttesa = new LoadingDialog(context);
        dialogAttesa.showMessage(getString(R.string.loading));
        String url = AppConfig.getServerUrl() + "getprices.php";

        // The token is re-read on every call, so a token stored after login is picked up without
        // restarting the activity.
        final SharedPreferences sp = context.getSharedPreferences("rbShared", Context.MODE_PRIVATE);
        rbToken = sp.getString("rbToken", "");

        try {
            mHandler = new Handler(Looper.getMainLooper());
            // A new client is built per call. The same AppConfig value, in milliseconds, limits
            // the connect, write and read phases.
            OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
            httpClientBuilder.connectTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
            httpClientBuilder.writeTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
            httpClientBuilder.readTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
            OkHttpClient httpClient = httpClientBuilder.build();

            // Fixed client identification headers, sent before the request parameters.
            Headers.Builder headersBuilder = new Headers.Builder();
            headersBuilder.add("versionName", "5.1.3");
            headersBuilder.add("versionCode", String.valueOf(26));
            headersBuilder.add("networkLibrary", "OkHttp");

            // The parameters go into headers, not a body. HashMap order does not matter here, and
            // lang falls back to "en" when no language is stored.
            Map<String, String> mapParams = new HashMap<>();
            mapParams.put("rbToken", rbToken);
            mapParams.put("idStruttura", idStruttura.toString());
            mapParams.put("lang", sp.getString("lang", "en"));

            for (Map.Entry<String, String> entry : mapParams.entrySet()) {
                headersBuilder.add(entry.getKey(), entry.getValue());
            }

            Headers headers = headersBuilder.build();

            Request.Builder httpRequestBuilder = new Request.Builder();
            httpRequestBuilder.url(url);
            httpRequestBuilder.headers(headers);

            Request request = httpRequestBuilder.build();
            Call call = httpClient.newCall(request);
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

                    // Closing the response releases its connection. The user gets no message in
                    // this case.
                    if (!response.isSuccessful()) {
                        response.close();
                        mHandler.post(hideLoading);
                        return;
                    }

                    // string() reads the whole body and closes it. It is done here, off the main
                    // thread, because it performs I/O.
                    final String rispostaCallback = response.body().string();
                    // Posted to the main thread because the dialog and the adapter touch views.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (dialogAttesa != null && dialogAttesa.isShowing()) {
                                dialogAttesa.hide();
                            }

                            Gson parser = new Gson();
                            Prezzo[] arrayOfPrezziResponse = null;
                            try {
                                // leggere il prezzo e aggiungerlo al ListView
                                arrayOfPrezziResponse = parser.fromJson(rispostaCallback, Prezzo[].class);
                                // Gson returns null for an empty body. This is turned into an
                                // exception so it takes the same toast path as malformed JSON.
                                if (arrayOfPrezziResponse == null)
                                    throw new IllegalStateException();

                            } catch (Exception ex) {
                                try {
                                    Toast.makeText(getApplicationContext(), "Si è verificato un errore", Toast.LENGTH_LONG).show();
                                } catch (Exception ex1) {
                                }
                                return;
                            }

                            // Each parsed item is copied into a fresh Prezzo. Because add(i, …)
                            // with i equal to the current size appends, the server's order is
                            // kept.
                            List<Prezzo> arrayOfPrezzi = new ArrayList<Prezzo>(arrayOfPrezziResponse.length);
                            for (int i = 0; i < arrayOfPrezziResponse.length; i++) {
                                Prezzo oPrezzo = new Prezzo();

                                oPrezzo.setIdPrezzo(arrayOfPrezziResponse[i].getIdPrezzo());
                                oPrezzo.setIdStruttura(arrayOfPrezziResponse[i].getIdStruttura());
                                oPrezzo.setDataDal(arrayOfPrezziResponse[i].getDataDal());
                                oPrezzo.setDataAl(arrayOfPrezziResponse[i].getDataAl());
                                oPrezzo.setPrezzo(arrayOfPrezziResponse[i].getPrezzo());
                                oPrezzo.setMinimoGg(arrayOfPrezziResponse[i].getMinimoGg());
                                oPrezzo.setTariffaMinima(arrayOfPrezziResponse[i].getTariffaMinima());
                                oPrezzo.setTariffaMassima(arrayOfPrezziResponse[i].getTariffaMassima());
                                oPrezzo.setFlgFiltra(arrayOfPrezziResponse[i].isFlgFiltra());
                                oPrezzo.setFlgPubblicaTariffe(arrayOfPrezziResponse[i].isFlgPubblicaTariffe());
                                oPrezzo.setSistemazione(arrayOfPrezziResponse[i].getSistemazione());

                                arrayOfPrezzi.add(i, oPrezzo);
                            }

                            // Agganciare il dataset all'adapter
                            adapterPrezzi.clear();
                            adapterPrezzi.addAll(arrayOfPrezzi);
                        }
                    });
                }

                @Override
                public void onFailure(Call call, IOException throwable) {
                    // Covers timeouts and connection errors. The dialog is hidden and no message
                    // is shown.
                    mHandler.post(hideLoading);
                }
            });
        } catch (Exception ex) {
            if (AppConfig.isDebugEnabled()) {
                try {
                    Toast.makeText(getApplicationContext(), "Eccezione: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                } catch (Exception ex1) {
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Walks the whole content view after super.onDestroy to release drawable callbacks and
        // child references. The System.gc call that follows only requests a collection.
        recycleViewTree(findViewById(android.R.id.content));
        System.gc();
    }

    /**
     * Depth-first: each background drawable's callback is cleared so the drawable no longer points
     * back at its view. Children are visited before removeAllViews, so the whole subtree is
     * processed. AdapterView subclasses are skipped because their removeAllViews throws
     * UnsupportedOperationException.
     */
    private void recycleViewTree(View view) {
        if (view.getBackground() != null) {
            Drawable background = view.getBackground();
            background.setCallback(null);
        }
        if (view instanceof ViewGroup) {
            ViewGroup groupView = (ViewGroup) view;
            for (int i = 0; i < groupView.getChildCount(); i++) {
                recycleViewTree(groupView.getChildAt(i));
            }
            boolean shouldKeepView = view instanceof Adapter || view instanceof AdapterView;
            if (!shouldKeepView) {
                groupView.removeAllViews();
            }
        }
    }

    /**
     * Volley listener that parses the response as a Prezzo array and replaces the adapter's
     * contents, as the OkHttp path does. Its activity field must be assigned before Volley
     * delivers a response, because it is dereferenced without a check.
     */
    static class PriceListListener implements com.android.volley.Response.Listener<String>{
        PrezziStruttura activity;
        LoadingDialog dialogAttesa;
        @Override
            public void onResponse(String response) {
                if(dialogAttesa!=null && dialogAttesa.isShowing()){
                    dialogAttesa.hide();
                }
                // Parse JSONArray
                Gson parser = new Gson();
                // A malformed body makes Gson throw here, and the exception is not caught inside
                // this listener.
                Prezzo[] arrayOfPrezziResponse = parser.fromJson(response, Prezzo[].class);
                List<Prezzo> arrayOfPrezzi = new ArrayList<Prezzo>(arrayOfPrezziResponse.length);
                for (int i=0;i<arrayOfPrezziResponse.length;i++) {
                    Prezzo oPrezzo = new Prezzo();
                    oPrezzo.setIdPrezzo(arrayOfPrezziResponse[i].getIdPrezzo());
                    oPrezzo.setIdStruttura(arrayOfPrezziResponse[i].getIdStruttura());
                    oPrezzo.setDataDal(arrayOfPrezziResponse[i].getDataDal());
                    oPrezzo.setDataAl(arrayOfPrezziResponse[i].getDataAl());
                    oPrezzo.setPrezzo(arrayOfPrezziResponse[i].getPrezzo());
                    oPrezzo.setMinimoGg(arrayOfPrezziResponse[i].getMinimoGg());
                    oPrezzo.setTariffaMinima(arrayOfPrezziResponse[i].getTariffaMinima());
                    oPrezzo.setTariffaMassima(arrayOfPrezziResponse[i].getTariffaMassima());
                    oPrezzo.setFlgFiltra(arrayOfPrezziResponse[i].isFlgFiltra());
                    oPrezzo.setFlgPubblicaTariffe(arrayOfPrezziResponse[i].isFlgPubblicaTariffe());
                    oPrezzo.setSistemazione(arrayOfPrezziResponse[i].getSistemazione());
                    arrayOfPrezzi.add(i, oPrezzo);
                }
                // Agganciare il dataset all'adapter
                activity.adapterPrezzi.clear();
                activity.adapterPrezzi.addAll(arrayOfPrezzi);
            }
    }

    /**
     * On any Volley error it only hides the dialog, which may be null.
     */
    static class PriceListErrorListener implements com.android.volley.Response.ErrorListener{
        PrezziStruttura activity;
        LoadingDialog dialogAttesa;
        @Override
                public void onErrorResponse(VolleyError error) {
                    if(dialogAttesa!=null && dialogAttesa.isShowing()){
                        dialogAttesa.hide();
                    }

                }
    }

    /**
     * Volley POST request whose form body is built by getParams from the activity's token,
     * structure id and stored language. Volley calls getParams when it builds the body, so
     * activity must be set by then.
     */
    static class PriceListRequest extends StringRequest{
        PrezziStruttura activity;
        @Override
        protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("rbToken", activity.rbToken);
                params.put("idStruttura", activity.idStruttura.toString());
                // The language is read at send time, with "en" as the default, just as in
                // loadPrices.
                SharedPreferences sp = activity.context.getSharedPreferences("rbShared", Context.MODE_PRIVATE);
                params.put("lang", sp.getString("lang","en"));
                return params;
            }
    /**
     * The method is always POST. Only the URL and the two listeners vary.
     */
    protected PriceListRequest(String url, com.android.volley.Response.Listener<String> listener, com.android.volley.Response.ErrorListener errorListener){ super(Method.POST, url, listener, errorListener);}
    }
}
