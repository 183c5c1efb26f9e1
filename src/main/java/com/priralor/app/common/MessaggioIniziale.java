/*
 * Shows a notice whose fields arrive as a JSON string in the launching intent, renders its HTML
 * text and shows the buttons picked by the notice's button code. A button press calls sendChoice.
 * That method posts the choice, the original JSON, the stored user token and the language to the
 * server on an OkHttp worker thread. After a successful HTTP status, the main thread sets
 * responseSent, stores the pressed button and the notice's action as the activity result, and
 * closes the screen. Until then, back navigation is swallowed. onDestroy detaches the whole view
 * tree.
 */
package com.priralor.app.common;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.priralor.app.R;
import com.priralor.app.StruttureDati.Comunicazione;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Call;
import okhttp3.Response;
import okhttp3.Callback;
import okhttp3.FormBody;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class MessaggioIniziale extends androidx.appcompat.app.AppCompatActivity {

    /******************************************************************

     Questa activity gestisce la comunicazione "iniziale". Contiene un testo html
     che viene visualizzato in una TextView. Questa activity dispone di 2 pulsanti:

     - OK
     - Cancel

     Alla pressione di uno dei pulsanti vengono passati il tasto premuto e il codice dell'azione

     ******************************************************************/

    Toolbar toolbar;
    /**
     * Parsed from comunicazioneJson in onCreate. sendChoice reads its action when building the
     * result, so a press relies on that parse having succeeded.
     */
    private Comunicazione comunicazione = null;
    /**
     * The raw JSON is kept beside the parsed object so the server gets the notice back exactly as
     * it was delivered.
     */
    private String comunicazioneJson = "";
    /**
     * Gate for onBackPressed. It is set only on the main thread, after the server accepted the
     * choice, and only then can the activity finish.
     */
    private boolean responseSent = false;
    /**
     * Bound to the main looper inside sendChoice. The OkHttp callbacks run on a background thread
     * and use it for every UI change.
     */
    private Handler mainHandler;
    /**
     * Sends "OK" or "CANCEL" to the server and, on a 2xx reply, returns that choice to the caller.
     * The loading dialog appears before any network work starts. Each press builds its own client
     * and request.
     */
    private void sendChoice(String choice) {
        /* ChoiceCode possibili:
            - OK
            - CANCEL
         */
        // Mostriamo subito il messaggio di caricamento
        final LoadingDialog loadingDialog = new LoadingDialog(MessaggioIniziale.this);
        loadingDialog.showMessage(getString(R.string.loading));

        // The script name is appended directly to the configured base URL, with no separator added
        // here.
        String serverUrl = AppConfig.getServerUrl();
        String url = serverUrl + "setnoticeread_v22.php";
        SharedPreferences prefs = getSharedPreferences("rbShared", MODE_PRIVATE);
        // The token is an empty string when none has been stored; the request is still sent with
        // it.
        final String token = prefs.getString("rbToken" ,"");

        try {
            final String finalChoice = choice;
            mainHandler = new Handler(Looper.getMainLooper());
            // ------------------------------------------ //
            //       COSTRUZIONE DEL CLIENT HTTP          //
            // ------------------------------------------ //

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // All three timeouts share one configured value, given in milliseconds.
            builder.connectTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
            builder.writeTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
            builder.readTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
            OkHttpClient client = builder.build();


            // ------------------------------------------ //
            //            COSTRUZIONE DEGLI HEADERS       //
            // ------------------------------------------ //
            FormBody.Builder headerBuilder = new FormBody.Builder();

            // Despite the builder's name, these are form fields in the POST body, not HTTP
            // headers. Version and library name are fixed literals.
            headerBuilder.add("versionName", "5.1.3");
            headerBuilder.add("versionCode", String.valueOf(26));
            headerBuilder.add("networkLibrary", "OkHttp");


            // ------------------------------------------ //
            //            INSERIMENTO DEI PAREMTRI        //
            // ------------------------------------------ //
            Map<String, String> headers = new HashMap<String, String>() {{
                // The map is a HashMap, so these fields reach the body in hash order, not in the
                // order written here.
                put("rbToken", token);               // Token dell'utente (sempre)
                put("tastoPremuto", finalChoice);   // OK o CANCEL

                // Invio il JsonComunicazione ricevuto
                put("jsonComunicazione", comunicazioneJson);

                // The language falls back to "en" when the preference was never set.
                String lang = prefs.getString("lang", "en");
                put("lang", lang);
            }};

            // --- Inserisco i parametri negli header
            for (Map.Entry<String, String> e : headers.entrySet()) {
                // These fields are appended after the three fixed ones.
                headerBuilder.add(e.getKey(), e.getValue());
            }

            FormBody headers2 = headerBuilder.build();

            final Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            requestBuilder.post(headers2);

            Request request = requestBuilder.build();
            // enqueue returns at once. The callbacks below run on an OkHttp thread, which is why
            // every UI change goes through mainHandler.
            client.newCall(request).enqueue(new Callback() {
                // OkHttp calls back on its own thread; the wait dialog is hidden on the main one.
                final Runnable hideLoading = new Runnable() {
                    @Override
                    public void run() {
                        // The isShowing check makes a repeated hide request harmless.
                        if (loadingDialog != null)
                            if (loadingDialog.isShowing())
                                loadingDialog.hide();
                    }
                };

                @Override
                public void onResponse(Call httpCall, Response httpResponse) throws IOException {
                    // When isSuccessful() is false, nothing is returned to the caller and responseSent stays
                    // false. The user stays on this screen and can press a button again.
                    if (!httpResponse.isSuccessful()) {
                        httpResponse.close();
                        mainHandler.post(hideLoading);
                        return;
                    }

                    // The body is read in full and discarded, so only the status code decides the
                    // outcome. string() also closes the body.
                    httpResponse.body().string();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Both branches do the same steps and differ only in the label
                            // returned. Any choice other than "OK" is reported as "CANCEL".
                            if (finalChoice.equals("OK")) {
                                // This flag is set before onBackPressed is called. Otherwise the
                                // override below would ignore the call and the screen would stay
                                // open.
                                responseSent = true;
                                Intent intent = new Intent();
                                intent.putExtra("returnButton", "OK");
                                intent.putExtra("azione", comunicazione.getAzione());
                                // Both buttons return RESULT_OK. The caller tells them apart by
                                // the "returnButton" extra and reads the notice's action from
                                // "azione".
                                setResult(RESULT_OK, intent);
                                onBackPressed();
                            } else {
                                responseSent = true;
                                Intent intent = new Intent();
                                intent.putExtra("returnButton", "CANCEL");
                                intent.putExtra("azione", comunicazione.getAzione());
                                setResult(RESULT_OK, intent);
                                onBackPressed();
                            }
                        }
                    });
                }

                @Override
                public void onFailure(Call httpCall, IOException e) {
                    // A network failure or timeout only hides the dialog. responseSent stays
                    // false, no result is set, and the user can press a button again.
                    mainHandler.post(hideLoading);
                }
            });
        } catch (Exception exc) {
            // Exceptions raised while building or enqueuing the request are swallowed. A toast
            // with the message appears only when debug output is enabled.
            if (AppConfig.isDebugEnabled()) {
                try {
                    Toast.makeText(getApplicationContext(), "Eccezione: " + exc.getMessage(), Toast.LENGTH_LONG).show();
                } catch (Exception exx) {
                }
            }
        }
        return;
    }

    /**
     * Walks the tree depth first and clears each background drawable's callback so it no longer
     * points at its view. Each group is emptied only after its children have been visited, because
     * the loop depends on getChildCount.
     */
    private void releaseViewTree(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                releaseViewTree(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    /**
     * Quando si preme il tasto indietro non si fa niente (si deve ricevere il messaggio del tasto premuto)
     */
    @Override
    public void onBackPressed() {
        // The system back key and the toolbar arrow both land here. Neither can leave the screen
        // until a choice has been accepted by the server and set as the result.
        if (responseSent) {
            super.onBackPressed();
        } else {
            return;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messaggio_iniziale);

        Intent intent = getIntent();
        String idInfo = intent.getStringExtra("idInfo");
        String nextActivity = intent.getStringExtra("nextActivity");
        // The raw JSON from the launcher is parsed here and sent back unchanged in sendChoice.
        comunicazioneJson = intent.getStringExtra("jsonComunicazione");

        // Preparo l'oggetto delle informazioni di comunicazione
        com.google.gson.Gson jp = new com.google.gson.Gson();
        try {
            // On a parse exception, onCreate returns before the toolbar, text and buttons are set
            // up.
            comunicazione = jp.fromJson(comunicazioneJson, Comunicazione.class);
        } catch (Exception exf) {
            try {Toast.makeText(this, "Si è verificato un errore", Toast.LENGTH_LONG).show();} catch (Exception exfe) {}
            return;
        }

        // ----------- Preparazione della toolbar
        toolbar = findViewById(R.id.scheda_toolbar);
        setSupportActionBar(toolbar);
        // The action bar title is hidden because a separate TextView shows it in a font loaded
        // from assets.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView toolbarTitle22 = findViewById(R.id.toolbar_title_scheda);
        Typeface myCustomFont22 = Typeface.createFromAsset(getAssets(), "fonts/cooper.ttf");
        toolbarTitle22.setTypeface(myCustomFont22);
        toolbarTitle22.setText(getResources().getString(R.string.priralor));
        ImageView ivBackScheda = findViewById(R.id.ivBackMessaggioIniziale);
        ivBackScheda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Scrivo il messaggio
        TextView tv = findViewById(R.id.tvMessaggioIniziale);
        // The flag overload of Html.fromHtml exists only from API 24; older devices use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tv.setText(Html.fromHtml(comunicazione.getTesto(), Html.FROM_HTML_MODE_COMPACT));
        } else {
            tv.setText(Html.fromHtml(comunicazione.getTesto()));
        }

        String strTermini = getResources().getString(R.string.termini_di_servizio);
        String strIntro = getResources().getString(R.string.norme_sulla_privacy);
        // Only the first character is upper-cased: "privacy policy" becomes "Privacy policy". The
        // resource strings must not be empty, or substring throws.
        strTermini = strTermini.substring(0, 1).toUpperCase() + strTermini.substring(1);
        strIntro = strIntro.substring(0, 1).toUpperCase() + strIntro.substring(1);

        // Formatting with "%s" leaves the text unchanged.
        String productTag = String.format("%s", strTermini);
        String introTag = String.format("%s", strIntro);

        TextView tvSubitemx = findViewById(R.id.tvTermini);
        tvSubitemx.setText(productTag);
        // LinkMovementMethod is what makes the link spans react to taps.
        tvSubitemx.setMovementMethod(LinkMovementMethod.getInstance());

        // The label itself is the regex, so Linkify turns the whole label into one link whose URL
        // is "terms:" followed by the matched text. Regex metacharacters in a translated label
        // would change what matches.
        Pattern pattern = Pattern.compile(strTermini);

        Linkify.addLinks(tvSubitemx, pattern, "terms:");

        TextView tvIntro = findViewById(R.id.tvPrivacy);
        tvIntro.setText(introTag);
        tvIntro.setMovementMethod(LinkMovementMethod.getInstance());

        // Same approach for the privacy label, with the "privacy:" scheme.
        pattern = Pattern.compile(strIntro);
        Linkify.addLinks(tvIntro, pattern, "privacy:");


        TextView tv_comunicazione_ok = findViewById(R.id.tvComunicazioneOk);
        Drawable vectorDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(this, R.drawable.ic_conferma);
        tv_comunicazione_ok.setCompoundDrawablesWithIntrinsicBounds(vectorDrawable, null, null, null);

        // Each button gets its own GradientDrawable: a rectangle filled from a color resource,
        // with a 5-pixel white border and 35-pixel corner radius.
        final GradientDrawable steps_background_gradient = new GradientDrawable();
        steps_background_gradient.setShape(GradientDrawable.RECTANGLE);
        steps_background_gradient.setColor(androidx.core.content.ContextCompat.getColor(this, R.color.coloreSfondo));
        steps_background_gradient.setStroke(5, 0xFFFFFFFF);
        steps_background_gradient.setCornerRadius(35);
        tv_comunicazione_ok.setBackground(steps_background_gradient);

        TextView tv_comunicazione_annulla = findViewById(R.id.tvComunicazioneAnnulla);
        vectorDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(this, R.drawable.ic_annulla);
        tv_comunicazione_annulla.setCompoundDrawablesWithIntrinsicBounds(vectorDrawable, null, null, null);

        final GradientDrawable steps_background_gradient2 = new GradientDrawable();
        steps_background_gradient2.setShape(GradientDrawable.RECTANGLE);
        steps_background_gradient2.setColor(androidx.core.content.ContextCompat.getColor(this, R.color.coloreRosso));
        steps_background_gradient2.setStroke(5, 0xFFFFFFFF);
        steps_background_gradient2.setCornerRadius(35);
        tv_comunicazione_annulla.setBackground(steps_background_gradient2);

        // Both buttons call sendChoice and differ only in the choice string they pass.
        tv_comunicazione_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendChoice("OK");
            }
        });

        tv_comunicazione_annulla.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendChoice("CANCEL");
            }
        });

        // Gestiamo i pulsanti
        final int tasti = comunicazione.getTasti();
        // Button codes: 1 shows only OK, 2 only Cancel, 3 both, and 4 both with OK relabelled as
        // the accept string. Any other value, such as 0 or 7, falls back to OK only.
        switch (tasti) {
            case 1:
                // Solo il tasto OK
                tv_comunicazione_ok.setVisibility(View.VISIBLE);
                tv_comunicazione_annulla.setVisibility(View.GONE);
            break;
            case 2:
                // Solo il tasto Annulla
                tv_comunicazione_ok.setVisibility(View.GONE);
                tv_comunicazione_annulla.setVisibility(View.VISIBLE);
            break;
            case 3:
                // Entrambi i tasti
                tv_comunicazione_ok.setVisibility(View.VISIBLE);
                tv_comunicazione_annulla.setVisibility(View.VISIBLE);
            break;
            case 4:
                // Entrambi i tasti: "Accetto" ed "Annulla"
                tv_comunicazione_ok.setVisibility(View.VISIBLE);
                tv_comunicazione_ok.setText(getString(R.string.accetto));
                tv_comunicazione_annulla.setVisibility(View.VISIBLE);
                break;
            default:
                tv_comunicazione_ok.setVisibility(View.VISIBLE);
                tv_comunicazione_annulla.setVisibility(View.GONE);
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Per liberare la memoria
        View root = findViewById(android.R.id.content);
        // The content root is released after super.onDestroy. System.gc only asks the runtime to
        // collect; it does not force a collection.
        releaseViewTree(root);
        System.gc();
    }
}
