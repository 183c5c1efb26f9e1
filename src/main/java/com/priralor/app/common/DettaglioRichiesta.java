/*
 * Shows the details of one accommodation request as a list of text sections. onCreate reads the
 * request id, the caller tag and the budget flag from the launching Intent. It then sets up the
 * toolbar, the background and an empty RequestDetailAdapter, and calls loadRequest. loadRequest
 * sends an asynchronous OkHttp GET that carries the stored token, the request id and the language
 * as headers. On success the JSON body is parsed with Gson, and the first record becomes up to ten
 * SezioniRichiesta entries, each tagged with a tipoSezione number, which replace the adapter's
 * contents on the main thread. Network failures and non-success HTTP statuses hide the loading
 * dialog and show an alert instead.
 */
package com.priralor.app.common;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.priralor.app.R;
import com.priralor.app.StruttureDati.DB_richieste_utenti;
import com.priralor.app.StruttureDati.SezioniRichiesta;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The network callbacks read the activity, adapter and handler fields, so onCreate must assign
 * activity and adapter before it calls loadRequest.
 */
public class DettaglioRichiesta extends AppCompatActivity {

    Toolbar toolbar;
    private ListView listView;
    /**
     * Re-read from shared preferences on each loadRequest call; an empty string is sent as the
     * header value when no token is stored.
     */
    String token= "";
    /**
     * Set from the idRichiesta extra in onCreate, which gives 0 when the extra is absent, and sent
     * as the idRichiesta request header.
     */
    public Integer requestId = 0;
    /**
     * Caller tag from the from extra; getStringExtra returns null when the extra is missing, which
     * is why onPause checks for null before comparing.
     */
    private String origin = "";
    /**
     * The budget section is added only when this is true and the request also has a positive
     * budget.
     */
    private boolean showBudget = false;
    /**
     * Set to this in onCreate; both error paths use it to move their dialog work onto the UI
     * thread.
     */
    private Activity activity;
    /**
     * Backs the ListView; it starts empty and is cleared and refilled once a response has been
     * parsed.
     */
    private RequestDetailAdapter adapter;
    /**
     * Bound to the main looper inside loadRequest, so the success callback can post its
     * list-building work from OkHttp's background thread.
     */
    private Handler handler;

    // Returns the label as a list item; value 2 renders it bold and underlined
    private String formatOption(int temp, String label)
    {
        // Value 1 gives a plain " label," piece. Any value other than 1 or 2, including 0, returns
        // an empty string, so callers can concatenate every option without checks. The trailing
        // comma is removed by the caller after all pieces are joined.
        if (temp == 1)
        {
            return " " + label + ",";
        }
        else if (temp == 2)
        {
            return " <b><u>" + label + "</u></b>,";
        }
        else
        {
            return "";
        }
    }

    /**
     * Shows a loading dialog and enqueues the request, so the method returns before any result
     * arrives. Every outcome is handled in the callback, which hides the dialog first. The context
     * parameter is used only for the dialogs; string lookups and preferences go through the
     * activity itself.
     */
    public void loadRequest(final Context context) {
        final LoadingDialog loading;

        loading = new LoadingDialog(context);
        loading.showMessage(getString(R.string.loading));

        String url;

        // Fixed endpoint name appended to the configured server base URL; the request id travels
        // in a header, not in the URL.
        url = AppConfig.getServerUrl() + "getrequests_v16.php";
        SharedPreferences preferences = getSharedPreferences("rbShared", Context.MODE_PRIVATE);
        // Stored into the field so the value used for this request is also kept on the activity.
        token = preferences.getString("rbToken", "");

        try {

            // Created before enqueue so it exists by the time onResponse posts to it.
            handler = new Handler(Looper.getMainLooper());

            // A new client is built on every call, with one configured timeout in milliseconds
            // applied to connecting, writing and reading alike.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS)
                    .writeTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS)
                    .readTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS)
                    .build();

            // Fixed client identification headers are added first, then the per-request values
            // from the map below.
            Headers.Builder headersBuilder = new Headers.Builder();
            headersBuilder.add("versionName", "5.1.3");
            headersBuilder.add("versionCode", String.valueOf(26));
            headersBuilder.add("networkLibrary", "OkHttp");

            // Per-request values. HashMap iteration order is unspecified, so the order in which
            // these three headers are added is not fixed.
            Map<String, String> headers = new HashMap<>();
            headers.put("rbToken", token);
            headers.put("idRichiesta", requestId.toString());
            // Falls back to "en" when no language has been saved in the same preferences file.
            headers.put("lang", preferences.getString("lang","en"));

            for (Map.Entry<String, String> entry : headers.entrySet()) {
                headersBuilder.add(entry.getKey(), entry.getValue());
            }

            Headers okHttpHeaders = headersBuilder.build();

            // No method or body is set on the builder, so OkHttp sends a GET.
            Request.Builder requestBuilder = new Request.Builder()
                    .url(url)
                    .headers(okHttpHeaders);

            Request request = requestBuilder.build();

            // enqueue runs the call on OkHttp's dispatcher thread, so neither callback below runs
            // on the UI thread and both must hop back before touching views or dialogs.
            client.newCall(request).enqueue(new Callback() {
                // Called for transport problems such as a timeout, a refused connection or no
                // network; no response exists here.
                @Override public void onFailure(Call call, IOException e) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (loading != null) {
                                if (loading.isShowing()){
                                    loading.hide();
                                }
                            }

                            // Same error alert as the HTTP-status path below: the DialogStyle
                            // theme, a title, a generic error message and an Ok button that only
                            // dismisses the dialog.
                            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);
                            builder.setPositiveButton("Ok",new DialogInterface.OnClickListener(){
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });

                            AlertDialog alert = builder.create();

                            alert.setTitle(R.string.Attenzione);
                            alert.setMessage(getString(R.string.Si_e_verificato_un_errore));
                            // Any exception thrown while showing the alert is swallowed, so the
                            // error path itself cannot crash the app.
                            try {
                                alert.show();
                            }
                            catch (Exception Ex) { }
                        }
                    });
                }

                @Override public void onResponse(Call call, Response response) throws IOException {
                    // A non-2xx status is treated like a network failure. The response is closed
                    // here because its body is never read on this path.
                    if (!response.isSuccessful()) {
                        response.close();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                if (loading != null) {
                                    if (loading.isShowing()) {
                                        loading.hide();
                                    }
                                }

                                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);
                                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });

                                AlertDialog alert = builder.create();

                                alert.setTitle(R.string.Attenzione);
                                alert.setMessage(getString(R.string.Si_e_verificato_un_errore));
                                try {
                                    alert.show();
                                } catch (Exception Ex) {
                                }
                            }
                        });
                    } else {
                        // The whole body is read on the background thread before posting, which
                        // keeps network I/O off the main thread; string() also closes the body.
                        final String body = response.body().string();

                        // Everything below runs on the main thread through the handler created in
                        // loadRequest.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {

                                if (loading != null) {
                                    if (loading.isShowing()) {
                                        loading.hide();
                                    }
                                }

                                Gson parser = new Gson();
                                // Set only when Gson returns without throwing, so malformed JSON
                                // takes the silent return below.
                                boolean isFormatted = false;

                                DB_richieste_utenti[] richieste = {};

                                try {
                                    // A JSON literal null parses to a null array rather than
                                    // throwing, which is why null is checked separately next.
                                    richieste = parser.fromJson(body, DB_richieste_utenti[].class);
                                    isFormatted = true;
                                } catch (Exception Ex) { }

                                // Bad, null or empty data returns without any alert, after the
                                // loading dialog is hidden, leaving the list empty.
                                if (!isFormatted || richieste == null || richieste.length == 0) {
                                    return;
                                }

                                // Only the first record is shown; any further elements in the
                                // array are ignored.
                                DB_richieste_utenti richiesta = richieste[0];

                                // Sections are added in a fixed order from 1 to 10, and that order
                                // is the order of the list rows.
                                ArrayList<SezioniRichiesta> sezioni = new ArrayList<>();
                                SezioniRichiesta sezione = null;

                                // SEZIONE 1: LUOGO - tipoSezione=1

                                sezione = new SezioniRichiesta();
                                sezione.setTipoSezione(1);
                                // The location name is the base text; the distance line is
                                // appended only under the condition below.
                                String titolo = richiesta.getRic_localita();
                                // The distance suffix is added only for a positive distance and a
                                // location id that is not one of the three listed codes. For
                                // example, distance 10 on any other id gives the name, a line
                                // break and the "within" label followed by "10 Km".
                                if (richiesta.getRic_distanza() > 0 && !richiesta.getRic_id_localita().equals("B2523118") && !richiesta.getRic_id_localita().equals("B2523227") && !richiesta.getRic_id_localita().equals("B22000002"))
                                {
                                    // Both raw line-break characters and a markup break are
                                    // inserted before the distance text.
                                    titolo += "\n\r<br>" + getString(R.string.entro) + " " + richiesta.getRic_distanza() + " Km";
                                }
                                sezione.setTestoSezione(titolo);
                                sezioni.add(sezione);

                                // SEZIONE 2: DATE - tipoSezione=2

                                sezione = new SezioniRichiesta();
                                sezione.setTipoSezione(2);
                                // Start and end dates are both formatted with Utils.formatDateInt
                                // and joined by the localised "from" and "to" words.
                                String testoSezione = Utils.capitalizeNormalized(getString(R.string.dal)) + " " + Utils.formatDateInt(richiesta.getRic_data_dal()) + " " + getString(R.string.al) + " " + Utils.formatDateInt(richiesta.getRic_data_al());
                                sezione.setTestoSezione(testoSezione);
                                sezioni.add(sezione);

                                // SEZIONE 3: TIPOLOGIA - tipoSezione=3

                                sezione = new SezioniRichiesta();
                                sezione.setTipoSezione(3);
                                String tipologia = "";
                                // Each set flag adds a ", label" piece, so the string always
                                // starts with a comma and space that are removed below.
                                if (richiesta.getRic_hotel()) { tipologia += ", " + getString(R.string.hotel); }
                                if (richiesta.getRic_aparthotel()) { tipologia += ", " + getString(R.string.aparthotel); }
                                if (richiesta.getRic_appartamento()) { tipologia += ", " + getString(R.string.appartamento); }
                                if (richiesta.getRic_bedbreakfast()) { tipologia += ", " + getString(R.string.bed_amp_breakfast); }
                                if (richiesta.getRic_villaggio()) { tipologia += ", " + getString(R.string.villaggio); }
                                if (richiesta.getRic_villa()) { tipologia += ", " + getString(R.string.villa); }
                                if (richiesta.getRic_stanza()) { tipologia += ", " + getString(R.string.stanza_singola); }
                                if (richiesta.getRic_casavacanze()) { tipologia += ", " + getString(R.string.casa_vacanze); }
                                if (richiesta.getRic_ostello()) { tipologia += ", " + getString(R.string.ostello); }
                                // With no type selected, the placeholder gets the same ", " prefix
                                // so the substring(2) below works unchanged.
                                if (tipologia.isEmpty()) { tipologia = ", " + getString(R.string.informazione_non_disponibile); }
                                // Drops the leading ", ". For example, hotel and villa set gives
                                // ", hotel label, villa label", which becomes "hotel label, villa
                                // label".
                                tipologia = tipologia.substring(2);
                                sezione.setTestoSezione(Utils.capitalizeNormalized(tipologia));
                                sezioni.add(sezione);

                                // SEZIONE 4: PERSONE - tipoSezione=4

                                sezione = new SezioniRichiesta();
                                sezione.setTipoSezione(4);
                                // Three cases. Adults > 0 gives the adult count, plus "and N
                                // children" when children > 0. Adults 0 with children > 0 gives
                                // only the children count. Both 0 give the not-available
                                // placeholder. For example, 2 adults and 1 child give "2
                                // adults-label and-label 1 children-label".
                                if (richiesta.getRic_adulti() > 0) {
                                    String personeTesto = richiesta.getRic_adulti() + " " + getString(R.string.adulti);
                                    if (richiesta.getRic_bambini() > 0) {
                                        personeTesto += " " + getString(R.string.e) + " " + richiesta.getRic_bambini() + " " + getString(R.string.bambini);
                                    }
                                    sezione.setTestoSezione(personeTesto);
                                } else if (richiesta.getRic_bambini() > 0) {
                                    String personeTesto = richiesta.getRic_bambini() + " " + getString(R.string.bambini);
                                    sezione.setTestoSezione(personeTesto);
                                } else {
                                    sezione.setTestoSezione(getString(R.string.informazione_non_disponibile));
                                }
                                sezioni.add(sezione);

                                // SEZIONE 5: CATEGORIE - tipoSezione=5

                                sezione = new SezioniRichiesta();
                                sezione.setTipoSezione(5);
                                // A comma-separated list of star ratings, such as "3,4".
                                String categoriestar = richiesta.getRic_categorie();
                                // The test is > 0, not >= 0, so a value that begins with a comma
                                // goes to the single-value branch and is shown as-is with the
                                // stars label.
                                if (categoriestar.indexOf(",") > 0) {
                                    String categories = "";
                                    // Peels off one item per pass. For "3,4", the first pass takes
                                    // "3" and leaves "4", which ends the loop and is handled after
                                    // it.
                                    while (categoriestar.indexOf(",") > 0)
                                    {
                                        String temp = categoriestar.substring(0, categoriestar.indexOf(","));
                                        categoriestar = categoriestar.substring(categoriestar.indexOf(",") + 1);
                                        // A rating of "1" uses the singular label; every other
                                        // item, including non-numeric ones, is shown as the value
                                        // followed by the plural stars label.
                                        if (temp.equals("1"))
                                        {
                                            categories += " " + getString(R.string._1_stella) + ",";
                                        } else
                                        {
                                            categories += " " + temp + " " + getString(R.string.stelle) + ",";
                                        }
                                    }
                                    // The item after the last comma is handled separately, because
                                    // the loop stops once no comma is left.
                                    if (categoriestar.equals("1")) {
                                        categories += " " + getString(R.string._1_stella) + ",";
                                    } else {
                                        categories += " " + categoriestar + " " + getString(R.string.stelle) + ",";
                                    }
                                    // Removes the final trailing comma. For "3,4", " 3 stars, 4
                                    // stars," becomes " 3 stars, 4 stars", shown here with the
                                    // stars label written as "stars".
                                    categories = categories.substring(0, categories.lastIndexOf(','));
                                    // Upper-cases only the first character of the trimmed text and
                                    // lower-cases the rest, including the label text.
                                    categories = categories.trim().substring(0, 1).toUpperCase() + categories.trim().substring(1).toLowerCase();
                                    sezione.setTestoSezione(categories);
                                } else {
                                    // Single value: blank gives the placeholder, "1" gives the
                                    // singular label, and anything else, such as "5", gives the
                                    // trimmed value followed by the plural label.
                                    if (categoriestar.trim().equals("")) {
                                        sezione.setTestoSezione(getString(R.string.informazione_non_disponibile));
                                    } else if (categoriestar.trim().equals("1")) {
                                        sezione.setTestoSezione(getString(R.string._1_stella));
                                    } else {
                                        sezione.setTestoSezione(categoriestar.trim() + " " + getString(R.string.stelle));
                                    }
                                }
                                sezioni.add(sezione);

                                // SEZIONE 6: SERVIZI - tipoSezione=6

                                sezione = new SezioniRichiesta();
                                sezione.setTipoSezione(6);
                                String servizi = "";
                                // Each call contributes either an empty string or a " label,"
                                // piece, plain or emphasised, so the call order here is the
                                // display order of the services.
                                servizi += formatOption(richiesta.getRic_bonusvacanze(), getString(R.string.accetta_bonus_vacanze));
                                servizi += formatOption(richiesta.getRic_ariacondizionata(), getString(R.string.aria_condizionata));
                                servizi += formatOption(richiesta.getRic_garage(), getString(R.string.garage));
                                servizi += formatOption(richiesta.getRic_cucinacompleta(), getString(R.string.cucina_completa));
                                servizi += formatOption(richiesta.getRic_angolocottura(), getString(R.string.angolo_cottura));
                                servizi += formatOption(richiesta.getRic_bagnoprivato(), getString(R.string.bagno_privato));
                                servizi += formatOption(richiesta.getRic_bagnocomune(), getString(R.string.bagno_in_comune));
                                servizi += formatOption(richiesta.getRic_zanzariere(), getString(R.string.zanzariere));
                                servizi += formatOption(richiesta.getRic_piscina(), getString(R.string.piscina));
                                servizi += formatOption(richiesta.getRic_animazione(), getString(R.string.animazione));
                                servizi += formatOption(richiesta.getRic_ristorante(), getString(R.string.ristorante));
                                servizi += formatOption(richiesta.getRic_colazioneincamera(), getString(R.string.colazione_in_camera));
                                servizi += formatOption(richiesta.getRic_paytv(), getString(R.string.pay_tv));
                                servizi += formatOption(richiesta.getRic_televisore(), getString(R.string.televisore));
                                servizi += formatOption(richiesta.getRic_riscaldamento(), getString(R.string.riscaldamento));
                                servizi += formatOption(richiesta.getRic_parcheggiocustodito(), getString(R.string.parcheggio_custodito));
                                servizi += formatOption(richiesta.getRic_parcheggio(), getString(R.string.parcheggio));
                                servizi += formatOption(richiesta.getRic_biberoneria(), getString(R.string.biberoneria));
                                servizi += formatOption(richiesta.getRic_spa(), getString(R.string.spa));
                                servizi += formatOption(richiesta.getRic_serviziospiaggia(), getString(R.string.servizio_spiaggia));
                                servizi += formatOption(richiesta.getRic_wifi(), getString(R.string.wifi));
                                servizi += formatOption(richiesta.getRic_lavatrice(), getString(R.string.lavatrice));
                                servizi += formatOption(richiesta.getRic_minimarket(), getString(R.string.minimarket));
                                servizi += formatOption(richiesta.getRic_discoteca(), getString(R.string.discoteca));
                                servizi += formatOption(richiesta.getRic_cassaforte(), getString(R.string.cassaforte));
                                servizi += formatOption(richiesta.getRic_animaliammessi(), getString(R.string.animali_ammessi));
                                servizi += formatOption(richiesta.getRic_miniclub(), getString(R.string.miniclub));
                                servizi += formatOption(richiesta.getRic_lettiniculle(), getString(R.string.lettini_culle));
                                servizi += formatOption(richiesta.getRic_veranda(), getString(R.string.veranda));
                                servizi += formatOption(richiesta.getRic_salacolazione(), getString(R.string.sala_colazione));
                                servizi += formatOption(richiesta.getRic_microonde(), getString(R.string.Microonde));
                                servizi += formatOption(richiesta.getRic_fornellettoelettrico(), getString(R.string.fornelletto_elettrico));
                                servizi += formatOption(richiesta.getRic_stoviglie(), getString(R.string.stoviglie));
                                servizi += formatOption(richiesta.getRic_asciugacapelli(), getString(R.string.asciugacapelli));
                                servizi += formatOption(richiesta.getRic_lavastoviglie(), getString(R.string.lavastoviglie));
                                servizi += formatOption(richiesta.getRic_barbecue(), getString(R.string.barbecue));
                                servizi += formatOption(richiesta.getRic_giardino(), getString(R.string.giardino));
                                servizi += formatOption(richiesta.getRic_vistamare(), getString(R.string.vista_mare));
                                servizi += formatOption(richiesta.getRic_biancherialetto(), getString(R.string.biancheria_letto));
                                servizi += formatOption(richiesta.getRic_biancheriabagno(), getString(R.string.biancheria_bagno));
                                servizi += formatOption(richiesta.getRic_seggiolone(), getString(R.string.seggiolone));
                                // When every option gives an empty string, the section shows the
                                // placeholder instead of an empty line.
                                if (servizi.trim().equals("")) {
                                    sezione.setTestoSezione(getString(R.string.informazione_non_disponibile));
                                } else {
                                    // A non-empty result always begins with a space and ends with
                                    // a comma, so this finds a comma and removes only the last
                                    // one.
                                    if (servizi.indexOf(',') > 0) {
                                        servizi = servizi.substring(0, servizi.lastIndexOf(','));
                                    }
                                    // For example, " wifi label, garage label," becomes "Wifi
                                    // label, garage label". Markup tags are lower-cased along with
                                    // the text.
                                    servizi = servizi.trim().substring(0, 1).toUpperCase() + servizi.trim().substring(1).toLowerCase();
                                    sezione.setTestoSezione(servizi);
                                }
                                sezioni.add(sezione);

                                // SEZIONE 7: PIANO - tipoSezione=7

                                sezione = new SezioniRichiesta();
                                sezione.setTipoSezione(7);
                                String piano = "";
                                // Same pattern as the services: each set floor flag adds " label,"
                                // and the last comma is stripped below.
                                if (richiesta.getRic_pianoterra()) { piano += " " + getString(R.string.piano_terra) + ","; }
                                if (richiesta.getRic_pianorialzato()) { piano += " " + getString(R.string.piano_rialzato) + ","; }
                                if (richiesta.getRic_pianoprimo()) { piano += " " + getString(R.string.primo_piano) + ","; }
                                if (richiesta.getRic_pianosecondo()) { piano += " " + getString(R.string.secondo_piano) + ","; }
                                if (richiesta.getRic_pianoterzo()) { piano += " " + getString(R.string.terzo_piano_o_superiore) + ","; }
                                if (richiesta.getRic_pianoultimo()) { piano += " " + getString(R.string.ultimo_piano) + ","; }
                                // No floor flag set gives the placeholder; otherwise the joined
                                // list is trimmed and given the same first-letter capitalisation.
                                if (piano.trim().equals("")) {
                                    sezione.setTestoSezione(getString(R.string.informazione_non_disponibile));
                                } else {
                                    if (piano.indexOf(',') > 0) {
                                        piano = piano.substring(0, piano.lastIndexOf(','));
                                    }
                                    piano = piano.trim().substring(0, 1).toUpperCase() + piano.trim().substring(1).toLowerCase();
                                    sezione.setTestoSezione(piano);
                                }
                                sezioni.add(sezione);

                                // SEZIONE 8: SISTEMAZIONE - tipoSezione=8

                                sezione = new SezioniRichiesta();
                                sezione.setTipoSezione(8);
                                String sistemazione;
                                // A comma-separated list of codes "1" to "7", each mapped to a
                                // room or accommodation label.
                                String sistemazionestring = richiesta.getRic_sistemazione();
                                if (sistemazionestring.indexOf(",") > 0)
                                {
                                    sistemazione = "";
                                    while (sistemazionestring.indexOf(",") > 0)
                                    {
                                        String s_temp = sistemazionestring.substring(0, sistemazionestring.indexOf(","));
                                        sistemazionestring = sistemazionestring.substring(sistemazionestring.indexOf(",") + 1);
                                        // There is no default branch, so an unknown code inside a
                                        // list is skipped without any output.
                                        switch (s_temp)
                                        {
                                            case "1":
                                                sistemazione += " " + getString(R.string.camera_singola) + ","; break;
                                            case "2":
                                                sistemazione += " " + getString(R.string.camera_doppia) + ","; break;
                                            case "3":
                                                sistemazione += " " + getString(R.string.camera_tripla) + ","; break;
                                            case "4":
                                                sistemazione += " " + getString(R.string.camera_quadrupla) + ","; break;
                                            case "5":
                                                sistemazione += " " + getString(R.string.camera_matrimoniale) + ","; break;
                                            case "6":
                                                sistemazione += " " + getString(R.string.appartamento) + ","; break;
                                            case "7":
                                                sistemazione += " " + getString(R.string.suite) + ","; break;
                                        }
                                    }
                                    // The last item after the final comma is mapped the same way.
                                    switch (sistemazionestring)
                                    {
                                        case "1":
                                            sistemazione += " " + getString(R.string.camera_singola) + ","; break;
                                        case "2":
                                            sistemazione += " " + getString(R.string.camera_doppia) + ","; break;
                                        case "3":
                                            sistemazione += " " + getString(R.string.camera_tripla) + ","; break;
                                        case "4":
                                            sistemazione += " " + getString(R.string.camera_quadrupla) + ","; break;
                                        case "5":
                                            sistemazione += " " + getString(R.string.camera_matrimoniale) + ","; break;
                                        case "6":
                                            sistemazione += " " + getString(R.string.appartamento) + ","; break;
                                        case "7":
                                            sistemazione += " " + getString(R.string.suite) + ","; break;
                                    }
                                    // When every code in the list was unknown, the placeholder
                                    // gets a trailing comma so the lastIndexOf(',') on the next
                                    // line still finds one.
                                    if (sistemazione.isEmpty()) { sistemazione = " " + getString(R.string.informazione_non_disponibile) + ","; }
                                    // For example, "2,5" gives " double-label,
                                    // matrimonial-label,", then "Double-label, matrimonial-label"
                                    // after stripping and capitalising.
                                    sistemazione = sistemazione.substring(0, sistemazione.lastIndexOf(','));
                                    sistemazione = sistemazione.trim().substring(0, 1).toUpperCase() + sistemazione.trim().substring(1).toLowerCase();
                                }
                                else
                                {
                                    // A blank value gives a newline-prefixed placeholder; the trim
                                    // before capitalising removes that newline again.
                                    if (sistemazionestring.trim().equals("")) {
                                        sistemazione = "\n" + getString(R.string.informazione_non_disponibile);
                                    } else {
                                        switch (sistemazionestring) {
                                            case "1":
                                                sistemazione = " " + getString(R.string.camera_singola) + ",";
                                                break;
                                            case "2":
                                                sistemazione = " " + getString(R.string.camera_doppia) + ",";
                                                break;
                                            case "3":
                                                sistemazione = " " + getString(R.string.camera_tripla) + ",";
                                                break;
                                            case "4":
                                                sistemazione = " " + getString(R.string.camera_quadrupla) + ",";
                                                break;
                                            case "5":
                                                sistemazione = " " + getString(R.string.camera_matrimoniale) + ",";
                                                break;
                                            case "6":
                                                sistemazione = " " + getString(R.string.appartamento) + ",";
                                                break;
                                            case "7":
                                                sistemazione = " " + getString(R.string.suite) + ",";
                                                break;
                                            // An unknown single code yields the placeholder text
                                            // before the capitalisation step.
                                            default:
                                                sistemazione = "\n" + getString(R.string.informazione_non_disponibile);
                                                break;
                                        }
                                    }
                                    // The placeholder variants carry no trailing comma, so
                                    // stripping is guarded instead of always cutting at
                                    // lastIndexOf.
                                    if (sistemazione.indexOf(',') > 0) {
                                        sistemazione = sistemazione.substring(0, sistemazione.lastIndexOf(','));
                                    }
                                    // trim removes the leading space or newline, so the character
                                    // upper-cased is the first letter of the label.
                                    sistemazione = sistemazione.trim().substring(0, 1).toUpperCase() + sistemazione.trim().substring(1).toLowerCase();
                                }
                                sezione.setTestoSezione(sistemazione);
                                sezioni.add(sezione);

                                // SEZIONE 9: TRATTAMENTO - tipoSezione=9

                                sezione = new SezioniRichiesta();
                                sezione.setTipoSezione(9);
                                // A comma-separated list of board codes "1" to "6", parsed with
                                // the same scheme as the accommodation section.
                                String trattamentoString = richiesta.getRic_trattamento();
                                if (trattamentoString.indexOf(",") > 0)
                                {
                                    String trattamento = "";
                                    while (trattamentoString.indexOf(",") > 0)
                                    {
                                        String t_temp = trattamentoString.substring(0, trattamentoString.indexOf(","));
                                        trattamentoString = trattamentoString.substring(trattamentoString.indexOf(",") + 1);
                                        // Unknown codes inside the list have no matching case and
                                        // add nothing.
                                        switch (t_temp)
                                        {
                                            case "1":
                                                trattamento += " " + getString(R.string.all_inclusive_full) + ","; break;
                                            case "2":
                                                trattamento += " " + getString(R.string.all_inclusive_soft) + ","; break;
                                            case "3":
                                                trattamento += " " + getString(R.string.pensione_completa) + ","; break;
                                            case "4":
                                                trattamento += " " + getString(R.string.mezza_pensione) + ","; break;
                                            case "5":
                                                trattamento += " " + getString(R.string.solo_colazione) + ","; break;
                                            case "6":
                                                trattamento += " " + getString(R.string.solo_pernottamento) + ","; break;
                                        }
                                    }
                                    switch (trattamentoString)
                                    {
                                        case "1":
                                            trattamento += " " + getString(R.string.all_inclusive_full) + ","; break;
                                        case "2":
                                            trattamento += " " + getString(R.string.all_inclusive_soft) + ","; break;
                                        case "3":
                                            trattamento += " " + getString(R.string.pensione_completa) + ","; break;
                                        case "4":
                                            trattamento += " " + getString(R.string.mezza_pensione) + ","; break;
                                        case "5":
                                            trattamento += " " + getString(R.string.solo_colazione) + ","; break;
                                        case "6":
                                            trattamento += " " + getString(R.string.solo_pernottamento) + ","; break;
                                    }
                                    // When every code was unknown, the placeholder gets a trailing
                                    // comma so the strip below removes that comma rather than part
                                    // of the text.
                                    if (trattamento.isEmpty()) { trattamento = " " + getString(R.string.informazione_non_disponibile) + ","; }
                                    // For example, "4,5" gives " half-board-label,
                                    // breakfast-label,", which becomes "Half-board-label,
                                    // breakfast-label".
                                    if (trattamento.indexOf(',') > 0) {
                                        trattamento = trattamento.substring(0, trattamento.lastIndexOf(','));
                                    }
                                    trattamento = trattamento.trim().substring(0, 1).toUpperCase() + trattamento.trim().substring(1).toLowerCase();
                                    sezione.setTestoSezione(trattamento);
                                }
                                else
                                {
                                    String trattamento;
                                    // Single value: blank or unknown codes give the
                                    // newline-prefixed placeholder; codes 1 to 6 map to their
                                    // label with a trailing comma that is stripped below.
                                    if (trattamentoString.trim().equals("")) {
                                        trattamento = "\n" + getString(R.string.informazione_non_disponibile);
                                    } else {
                                        switch (trattamentoString) {
                                            case "1":
                                                trattamento = " " + getString(R.string.all_inclusive_full) + ",";
                                                break;
                                            case "2":
                                                trattamento = " " + getString(R.string.all_inclusive_soft) + ",";
                                                break;
                                            case "3":
                                                trattamento = " " + getString(R.string.pensione_completa) + ",";
                                                break;
                                            case "4":
                                                trattamento = " " + getString(R.string.mezza_pensione) + ",";
                                                break;
                                            case "5":
                                                trattamento = " " + getString(R.string.solo_colazione) + ",";
                                                break;
                                            case "6":
                                                trattamento = " " + getString(R.string.solo_pernottamento) + ",";
                                                break;
                                            default:
                                                trattamento = "\n" + getString(R.string.informazione_non_disponibile);
                                                break;
                                        }
                                    }
                                    if (trattamento.indexOf(',') > 0) {
                                        trattamento = trattamento.substring(0, trattamento.lastIndexOf(','));
                                    }
                                    trattamento = trattamento.trim().substring(0, 1).toUpperCase() + trattamento.trim().substring(1).toLowerCase();
                                    sezione.setTestoSezione(trattamento);
                                }
                                sezioni.add(sezione);

                                // SEZIONE 10: BUDGET - tipoSezione=10

                                if (richiesta.getRic_budget() > 0 && showBudget)
                                {
                                    sezione = new SezioniRichiesta();
                                    sezione.setTipoSezione(10);
                                    // Groups the digits in threes with the default locale's
                                    // grouping separator and shows no decimals. For example, 1500
                                    // becomes "1,500" in a locale that groups with commas, and any
                                    // fraction is rounded away.
                                    DecimalFormat nf = new DecimalFormat("###,###,##0");
                                    String budgetFormattato = nf.format(richiesta.getRic_budget());
                                    // The label, a markup line break, then the euro sign and the
                                    // amount in bold.
                                    String budgetTesto = getString(R.string.prezzo_massimo_per_l_intero_periodo) + ":<br>\u20ac <b>" + budgetFormattato + "</b>";
                                    sezione.setTestoSezione(budgetTesto);
                                    sezioni.add(sezione);
                                }

                                // Clearing first means a repeated load replaces the earlier rows
                                // instead of appending to them.
                                adapter.clear();
                                adapter.addAll(sezioni);
                            }
                        });
                    }
                }
            });

        }
        catch (Exception Ex) {
            // Only exceptions thrown while building or enqueueing the request reach here; errors
            // inside the callbacks are handled there. The message is shown only when debugging is
            // enabled in AppConfig.
            if (AppConfig.isDebugEnabled()) {
                try {
                    Toast toast = Toast.makeText(getApplicationContext(), "Eccezione: " + Ex.getMessage(), Toast.LENGTH_LONG);
                    toast.show();
                }
                catch (Exception Ex1) {
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.activity_dettaglio_richiesta);

        Intent intent = getIntent();
        // Intent extras drive the whole screen: which request to load, where the user came from,
        // and whether the budget may be shown.
        requestId = intent.getIntExtra("idRichiesta", 0);
        origin = intent.getStringExtra("from");
        showBudget = intent.getBooleanExtra("mostraBudget", false);

        // Assigned before loadRequest at the end of onCreate, because the failure callbacks call
        // activity.runOnUiThread.
        activity = this;

        toolbar = findViewById(R.id.scheda_toolbar);
        setSupportActionBar(toolbar);

        // The default action-bar title is hidden, because a custom TextView inside the toolbar
        // shows the title instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The background image is loaded only on API level 24 and above; on older versions the
        // ImageView keeps whatever its layout sets.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            // Gives the display size in pixels, which is used as the target size for the
            // background bitmap.
            display.getSize(size);
            int width = size.x;
            int height = size.y;
            ImageView sfondo = findViewById(R.id.sfondo_dettaglio_richiesta);
            // Loads the large drawable through Picasso: the transformation is applied first, then
            // the bitmap is resized to the screen and centre-cropped to fill it. skipMemoryCache
            // keeps this bitmap out of Picasso's memory cache.
            RequestCreator creator = Picasso.with(sfondo.getContext()).load(R.drawable.sfondo_messaggi_4k);
            creator.transform(new BitmapResizeTransformation(3000,3000));
            creator.skipMemoryCache();
            creator.resize(width, height);
            creator.centerCrop();
            creator.into(sfondo);
        }

        TextView titolo = findViewById(R.id.toolbar_title_scheda);
        // The font is read from the app's assets each time the activity is created.
        Typeface font = Typeface.createFromAsset(getAssets(),"fonts/cooper.ttf");
        titolo.setTypeface(font);
        titolo.setText("Lodgeway");

        listView = findViewById(R.id.lvSezioniRichiesta);

        // The list starts empty; rows appear only after loadRequest succeeds.
        ArrayList<SezioniRichiesta> sezioni = new ArrayList<>();

        adapter = new RequestDetailAdapter(this, sezioni);

        listView.setAdapter(adapter);

        ImageView tvBack = findViewById(R.id.ivBackScheda);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's back image behaves like the system back action.
                onBackPressed();
            }
        });

        // Called last, so the adapter, the activity field and the views already exist when the
        // callback fills the list.
        loadRequest(DettaglioRichiesta.this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // origin may be null when the from extra was not supplied. When the caller was "chat", the
        // transition animation is turned off as the screen goes away.
        if (origin != null) {
            if (origin.equals("chat")) {
                overridePendingTransition(0, 0);
            }
        }
    }
}
