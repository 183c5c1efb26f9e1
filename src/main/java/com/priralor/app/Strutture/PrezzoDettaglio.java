/*
 * Activity screen for editing one price period of a structure. onCreate copies the starting values
 * from the launching Intent into the prm fields, fills the date, spinner, amount and checkbox
 * views, and wires the buttons. submitPrice checks the form, then posts it as an OkHttp form
 * request whose callbacks run on a worker thread and hand all UI work to the main thread through
 * mHandler. When the server answers "00" and the user taps OK, the saved Prezzo is serialised to
 * JSON into nuovoPrezzoTxt and inviatoPrezzo is set. onBackPressed reads those two fields to
 * return either RESULT_OK with the JSON or RESULT_CANCELED. onDestroy detaches drawable callbacks
 * and empties the view tree.
 */
package com.priralor.app.Strutture;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.appcompat.content.res.AppCompatResources;

import com.priralor.app.R;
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
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class PrezzoDettaglio extends AppCompatActivity {

    private static final String TAG = "PrezzoDettaglioTag";
    /**
     * Assigned to this in onCreate; the anonymous listeners and network callbacks use it as the
     * context for their dialogs and toasts.
     */
    private Context context;
    Toolbar toolbar;
    /**
     * submitPrice declares a local rbToken read from preferences that shadows this field, so the
     * request never uses the field's value.
     */
    String rbToken = "";
    String from = "";

    /**
     * Package-private because SavePriceRequest and SavePriceResponseListener read it through their
     * owner reference.
     */
    Integer idStruttura = 0;
    /**
     * 0 marks a new price: onCreate then pushes the default end date six months ahead. The value
     * is sent unchanged as the idPrezzo form field.
     */
    Integer idPrezzo = 0;
    /**
     * The prm fields hold the values from the launching Intent, with 0 or false when an extra is
     * absent. The two dates are yyyyMMdd integers, split by digit position in onCreate.
     */
    private Integer prmDataDal = 0;
    private Integer prmDataAl = 0;
    private Integer prmPrezzo = 0;
    private Integer prmMinimoGg = 0;
    private Integer prmTariffaMinima = 0;
    private Integer prmTariffaMassima = 0;
    private boolean prmFlgFiltro = false;
    private boolean prmFlgPubblicaTariffe = false;
    private int prmSistemazione = 0;
    /**
     * Echoed back unchanged in the result Intent together with the saved price JSON, so the caller
     * receives the same index it passed in.
     */
    public Integer indicePrezzo = 0;
    /**
     * Becomes true only after the server replies "00" and the user confirms the dialog.
     * onBackPressed uses it to choose RESULT_OK or RESULT_CANCELED.
     */
    boolean inviatoPrezzo=false;
    /**
     * JSON of the Prezzo built from the submitted values; it is returned as the jsonPrezzo extra.
     */
    String nuovoPrezzoTxt = "";

    /**
     * Created in submitPrice and bound to the main looper. OkHttp delivers its callbacks on a
     * background thread, so every dialog and toast in those callbacks is posted through this
     * handler.
     */
    private Handler mHandler;


    // GradientDrawable con bordo arrotondato
    private GradientDrawable createRoundedBorder() {
        // A new drawable is built on each call because a Drawable keeps one set of bounds and one
        // callback, so a single instance cannot back several views.
        GradientDrawable border = new GradientDrawable();
        border.setShape(GradientDrawable.RECTANGLE);
        border.setStroke(3, Color.LTGRAY); // Spessore 3, colore LTGRAY
        border.setCornerRadius(20f);       // Angoli arrotondati
        return border;
    }




    /**
     * Validates the form, then either shows an error dialog or sends the data. Validation covers
     * all three amount fields, including ones hidden by the checkboxes, so a hidden field still
     * needs parseable text; onCreate prefills each one with a number. The strings are sent as
     * typed, not as the parsed ints.
     */
    private void submitPrice() {
        // Controllo errori nei dati inseriti
        boolean noError = true;

        // Prezzo
        String prezzo = ((EditText)findViewById(R.id.etPrezzo)).getText().toString();

        // Parsed only to test the text; the result is discarded. Empty text, or a value beyond int
        // range such as 99999999999, throws and marks the form as wrong.
        try {
            Integer.parseInt(prezzo);
        } catch (NumberFormatException e) {
            noError=false;
        }

        // Tariffa Minima
        String tariffaMinima = ((EditText)findViewById(R.id.etTariffaMinima)).getText().toString();
        try {
            // Once an earlier field has failed, the later parses are skipped; noError stays false
            // either way.
            if (noError)
                Integer.parseInt(tariffaMinima);
        } catch (NumberFormatException e) {
            noError=false;
        }

        // Tariffa Massima
        String tariffaMassima = ((EditText)findViewById(R.id.etTariffaMassima)).getText().toString();
        try {
            if (noError)
                Integer.parseInt(tariffaMassima);
        } catch (NumberFormatException e) {
            noError=false;
        }

        // Filtra Prezzi
        boolean flgFiltra = ((CheckBox)findViewById(R.id.chkFiltro)).isChecked();

        // Pubblica Tariffe
        boolean flgPubblicaTariffe = ((CheckBox)findViewById(R.id.chkPubblicaTariffe)).isChecked();

        // Sistemazione
        int sistemazione = ((Spinner) findViewById(R.id.cbSistemazione)).getSelectedItemPosition();

        // Data Dal e Al
        String dataDal = ((TextView)findViewById(R.id.tvDataDal)).getText().toString();
        // The dates are read back from the dd/MM/yyyy text written by the pickers, not from the
        // Calendar objects in onCreate.
        Integer dataDalInt = Utils.parseDateToInt(dataDal);
        String dataAl = ((TextView)findViewById(R.id.tvDataAl)).getText().toString();
        Integer dataAlInt = Utils.parseDateToInt(dataAl);

        // Se c'è un errore chiedo al cliente di ricontrollare i dati inseriti
        if (dataDalInt>dataAlInt || !noError) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, R.style.DialogStyle);
            alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            AlertDialog dialog = alertDialogBuilder.create();

            dialog.setIcon(R.drawable.ic_check_circle);       // Imposta l'icona
            dialog.setTitle(getString(R.string.Errore));    // Imposta il titolo
            dialog.setMessage(getString(R.string.errore_inserimento_dati));  // Imposta il messaggio
            // Dialog.show can throw when the activity window is no longer valid, so the failure is
            // swallowed instead of crashing the screen.
            try {
                dialog.show();
            } catch (Exception ex) {

            }
            // Returns before the loading dialog is created or any network object is built.
            return;
        }

        String insertPriceURL = AppConfig.getServerUrl() + "sendprice.php";
        // Shown here and hidden in each callback path, after posting to the main thread.
        LoadingDialog dialogAttesa = new LoadingDialog(this);
        dialogAttesa.showMessage(getString(R.string.invio_dati_in_corso));

        // Supplies the token and the language for the request; a missing token is sent as an empty
        // string.
        SharedPreferences pref = this.getSharedPreferences("rbShared", Context.MODE_PRIVATE); // 0 - For private mode
        final String rbToken = pref.getString("rbToken", "");

        try {

            // Must exist before enqueue, because every callback below posts through it.
            mHandler = new Handler(Looper.getMainLooper());

            //----------------------------------------------------------------------------------------------------------------------------------
            // Send request
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            // The same AppConfig timeout, in milliseconds, applies to connect, write and read on a
            // client that is built fresh for each submit.
            clientBuilder.connectTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
            clientBuilder.writeTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
            clientBuilder.readTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
            final OkHttpClient client = clientBuilder.build();

            //----------------------------------------------------------------------------------------------------------------------------------
            // Set parameters
            FormBody.Builder headerBuilder = new FormBody.Builder();
            // Despite the builder's name, these are form fields in the POST body, not HTTP
            // headers. The version values are fixed literals.
            headerBuilder.add("versionName", "5.1.3");
            headerBuilder.add("versionCode", String.valueOf(26));
            headerBuilder.add("networkLibrary","OkHttp");

            // The field order in the body follows HashMap iteration, so it is not fixed; only the
            // field names identify the values.
            Map<String, String> postData = new HashMap<>();
            postData.put("rbToken", rbToken);
            postData.put("idStruttura", String.valueOf(idStruttura));
            postData.put("idPrezzo", String.valueOf(idPrezzo));
            // The dates travel as dd/MM/yyyy text and the amounts as the raw typed strings.
            postData.put("dal", dataDal);
            postData.put("al", dataAl);
            postData.put("prezzo", prezzo);
            postData.put("tariffaMinima", tariffaMinima);
            postData.put("tariffaMassima", tariffaMassima);
            // Booleans become "true" or "false". sistemazione is the spinner position, not the
            // item's label.
            postData.put("flgFiltra", String.valueOf(flgFiltra));
            postData.put("flgPubblicaTariffe", String.valueOf(flgPubblicaTariffe));
            postData.put("sistemazione", String.valueOf(sistemazione));
            // Falls back to "en" when no language has been stored.
            postData.put("lang",  pref.getString("lang", "en"));

            for (Map.Entry<String, String> entry : postData.entrySet()) {
                headerBuilder.add(entry.getKey(), entry.getValue());
            }

            FormBody headers = headerBuilder.build();

            //----------------------------------------------------------------------------------------------------------------------------------
            // Build request
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(insertPriceURL);
            // Passing a FormBody makes this an application/x-www-form-urlencoded POST.
            requestBuilder.post(headers);
            Request request = requestBuilder.build();

            // Enqueue request
            Call call = client.newCall(request);
            // Asynchronous: submitPrice returns at once, and exactly one of onResponse or
            // onFailure runs later on an OkHttp thread.
            call.enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    // When isSuccessful() is false the body is not read, and only the generic error dialog is
                    // shown.
                    if (!response.isSuccessful())
                    {
                        // The body is never read on this path, so the response is closed here to
                        // release its connection.
                        response.close();
                        // I dialog vanno gestiti sul thread principale
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (dialogAttesa!=null)
                                {
                                    if (dialogAttesa.isShowing())
                                        dialogAttesa.hide();
                                }

                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, R.style.DialogStyle);
                                alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                                AlertDialog dialog = alertDialogBuilder.create();

                                dialog.setIcon(R.drawable.ic_check_circle);       // Imposta l'icona
                                dialog.setTitle(getString(R.string.Errore));    // Imposta il titolo
                                dialog.setMessage(getString(R.string.si_e_verificato_un_errore));  // Imposta il messaggio
                                try {
                                    dialog.show();
                                } catch (Exception ex) {

                                }
                            }
                        });
                        return;
                    }

                    // The whole body is read on the worker thread before posting, because reading
                    // it is blocking I/O and a body can be consumed only once.
                    final String rispostaCallback = response.body().string();

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (dialogAttesa!=null)
                            {
                                if (dialogAttesa.isShowing())
                                    dialogAttesa.hide();
                            }

                            Gson jsonParser = new Gson();

                            ReturnCode risposta;
                            try {
                                // Gson returns null for an empty body and throws on malformed
                                // JSON. Both cases, and a reply without codiceErrore, end in the
                                // toast and return with no dialog.
                                risposta = jsonParser.fromJson(rispostaCallback, ReturnCode.class);
                                if (risposta == null || risposta.codiceErrore == null)
                                    throw new IllegalStateException();
                            } catch (Exception ex) {
                                try {
                                    Toast toast = Toast.makeText(context, "Si è verificato un errore", Toast.LENGTH_LONG);
                                    toast.show();
                                } catch (Exception ex2) {

                                }
                                return;
                            }

                            // The dialog's OK button completes the save only when the code is
                            // "00"; for any other code it just closes the dialog.
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, R.style.DialogStyle);
                            alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();

                                    if (risposta.codiceErrore.equals("00"))
                                    {
                                        Prezzo nuovoPrezzo = new Prezzo();
                                        nuovoPrezzo.setIdStruttura(idStruttura);
                                        // On success the server's messaggio is parsed as the saved
                                        // price id, so it must be a decimal integer.
                                        nuovoPrezzo.setIdPrezzo(Integer.parseInt(risposta.messaggio));
                                        // Built from the locals captured at submit time, so later
                                        // edits to the views while the request was in flight do
                                        // not change the returned price.
                                        nuovoPrezzo.setDataDal(Utils.parseDateToInt(dataDal));
                                        nuovoPrezzo.setDataAl(Utils.parseDateToInt(dataAl));
                                        nuovoPrezzo.setPrezzo(Integer.parseInt(prezzo));
                                        nuovoPrezzo.setTariffaMinima(Integer.parseInt(tariffaMinima));
                                        nuovoPrezzo.setTariffaMassima(Integer.parseInt(tariffaMassima));
                                        nuovoPrezzo.setFlgFiltra(flgFiltra);
                                        nuovoPrezzo.setFlgPubblicaTariffe(flgPubblicaTariffe);
                                        nuovoPrezzo.setSistemazione(sistemazione);

                                        String json = jsonParser.toJson(nuovoPrezzo);

                                        // Both fields must be set before onBackPressed, which
                                        // builds the RESULT_OK intent again from them.
                                        nuovoPrezzoTxt = json;
                                        inviatoPrezzo = true;
                                        // Recupero il prezzo salvato per riportarlo al chiamante
                                        Intent resultIntent = new Intent();
                                        resultIntent.putExtra("indicePrezzo", indicePrezzo);
                                        resultIntent.putExtra("jsonPrezzo", nuovoPrezzoTxt);
                                        setResult(Activity.RESULT_OK, resultIntent);
                                        // Goes through the same path as the back button, so the
                                        // result intent is set again there and the activity
                                        // finishes.
                                        onBackPressed();
                                    }
                                }
                            });
                            AlertDialog dialog = alertDialogBuilder.create();

                            dialog.setIcon(R.drawable.ic_check_circle);       // Imposta l'icona
                            // The title and message follow the same "00" test as the OK button's
                            // action.
                            if (risposta.codiceErrore.equals("00")) {
                                dialog.setTitle(R.string.invio_riuscito);    // Imposta il titolo
                                dialog.setMessage(getString(R.string.dati_salvati_con_successo));  // Imposta il messaggio
                            }
                            else
                            {
                                dialog.setTitle(getString(R.string.Errore));    // Imposta il titolo
                                dialog.setMessage(getString(R.string.si_e_verificato_un_errore));  // Imposta il messaggio

                            }
                            try {
                                dialog.show();
                            } catch (Exception ex)
                            {

                            }
                        }
                    });
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    // I dialog vanno gestiti sul thread principale
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (dialogAttesa!=null)
                            {
                                if (dialogAttesa.isShowing())
                                    dialogAttesa.hide();
                            }

                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, R.style.DialogStyle);
                            alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                            AlertDialog dialog = alertDialogBuilder.create();

                            dialog.setIcon(R.drawable.ic_check_circle);       // Imposta l'icona
                            dialog.setTitle(getString(R.string.Errore));    // Imposta il titolo
                            dialog.setMessage(getString(R.string.si_e_verificato_un_errore));  // Imposta il messaggio
                            try {
                                dialog.show();
                            } catch (Exception ex) {

                            }
                        }
                    });
                }
            });
            //----------------------------------------------------------------------------------------------------------------------------------
        } catch (Exception ex)
        {
            // Exceptions thrown while building or enqueueing the request show a toast only in
            // debug builds; otherwise they pass silently.
            if (AppConfig.isDebugEnabled()) {
                try {
                    Toast toast = Toast.makeText(getApplicationContext(), "Eccezione: " + ex.getMessage(), Toast.LENGTH_LONG);
                    toast.show();
                } catch (Exception ex2) {

                }
            }
        }
    }


    /**
     * Walks the tree depth-first: it clears each background's callback so the drawable no longer
     * refers to its view, then empties the group after its children are processed. AdapterView
     * subclasses are skipped because their removeAllViews throws UnsupportedOperationException.
     */
    private void releaseViews(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                releaseViews(((ViewGroup) view).getChildAt(i));
            }
            if (!(view instanceof Adapter) && !(view instanceof  android.widget.AdapterView)) {
                ((ViewGroup) view).removeAllViews();
            }
        }
    }

    /**
     * Every exit goes through here: the system back key, the toolbar arrow, the cancel button and
     * the success dialog. So the result always reflects inviatoPrezzo at the moment of leaving.
     */
    @Override
    public void onBackPressed() {
        Intent resultIntent = new Intent();
        if (inviatoPrezzo) {
            resultIntent.putExtra("indicePrezzo", indicePrezzo);
            resultIntent.putExtra("jsonPrezzo", nuovoPrezzoTxt);
            setResult(Activity.RESULT_OK, resultIntent);
        }
        else
            setResult(Activity.RESULT_CANCELED, resultIntent);

        // Finishes the activity after the result has been set.
        super.onBackPressed();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prezzo_dettaglio);
        toolbar = (Toolbar) findViewById(R.id.prezzo_dettaglio_toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so the action bar is non-null here.
        // The app title is shown in the custom TextView instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        context = this;

        TextView tview = findViewById(R.id.toolbar_title_prezzo_dettaglio);

        Typeface myCustomFont = Typeface.createFromAsset(getAssets(), "fonts/cooper.ttf");
        tview.setTypeface(myCustomFont);
        tview.setText(getResources().getString(R.string.priralor));

        Intent intent = getIntent();
        // Absent extras default to 0 or false, so opening the screen without extras behaves as a
        // new price with empty values.
        idStruttura = intent.getIntExtra("idStruttura", 0);
        idPrezzo = intent.getIntExtra("idPrezzo", 0);
        indicePrezzo = intent.getIntExtra("indicePrezzo", 0);
        prmDataDal = intent.getIntExtra("dataDal", 0);
        prmDataAl = intent.getIntExtra("dataAl", 0);
        prmPrezzo = intent.getIntExtra("prezzo", 0);
        prmMinimoGg = intent.getIntExtra("minimoGg", 0);
        prmTariffaMinima = intent.getIntExtra("tariffaMinima", 0);
        prmTariffaMassima = intent.getIntExtra("tariffaMassima", 0);
        prmFlgFiltro = intent.getBooleanExtra("flgFiltro", false);
        prmFlgPubblicaTariffe = intent.getBooleanExtra("flgPubblicaTariffe", false);
        prmSistemazione = intent.getIntExtra("sistemazione", 0);

        ImageView ivBackPrezzoDettaglio = findViewById(R.id.ivBackPrezzoDettaglio);
        ivBackPrezzoDettaglio.setOnClickListener (new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });


        // Data dal/al
        ((TextView) findViewById(R.id.lblDataDal)).setText(Utils.capitalizeNormalized(getString(R.string.dal)));
        ((TextView) findViewById(R.id.lblDataAl)).setText(Utils.capitalizeNormalized(getString(R.string.al)));
        final Calendar objDataDal = Calendar.getInstance();
        // The value must have eight digits, read as year, month and day, with the month reduced by
        // 1 because Calendar months start at 0. Fields not set here, such as the time of day, keep
        // the current time.
        if (prmDataDal>0) {
            objDataDal.set(Calendar.YEAR, Integer.parseInt(prmDataDal.toString().substring(0, 4)));
            objDataDal.set(Calendar.MONTH, Integer.parseInt(prmDataDal.toString().substring(4, 6)) - 1);
            objDataDal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(prmDataDal.toString().substring(6, 8)));
        }
        final TextView tvDataDal = findViewById(R.id.tvDataDal);
        tvDataDal.setBackground(createRoundedBorder());
        // The same pattern is parsed back by Utils.parseDateToInt in submitPrice, so the display
        // format and the submitted format are tied together.
        final SimpleDateFormat sdf =
                new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        final Calendar objDataAl = Calendar.getInstance();
        if (prmDataAl>0) {
            objDataAl.set(Calendar.YEAR, Integer.parseInt(prmDataAl.toString().substring(0, 4)));
            objDataAl.set(Calendar.MONTH, Integer.parseInt(prmDataAl.toString().substring(4, 6)) - 1);
            objDataAl.set(Calendar.DAY_OF_MONTH, Integer.parseInt(prmDataAl.toString().substring(6, 8)));
        }
        final TextView tvDataAl = findViewById(R.id.tvDataAl);
        tvDataAl.setBackground(createRoundedBorder());
        tvDataDal.setText(sdf.format(objDataDal.getTime()));
        tvDataDal.setTextColor(getResources().getColor(R.color.coloreTesto));
        tvDataDal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog dataPicker = new DatePickerDialog(context, R.style.myDatePickerTheme, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // After picking a start, an end date that is before it, or that
                        // Utils.stessoGiorno matches with it, is moved to the day after the start.
                        // For example, a start on the 10th with an end on the 8th moves the end to
                        // the 11th.
                        objDataDal.set(year, monthOfYear, dayOfMonth);
                        if (objDataAl.before(objDataDal) || Utils.stessoGiorno(objDataAl, objDataDal)) {
                            objDataAl.set(year, monthOfYear, dayOfMonth);
                            objDataAl.add(Calendar.DAY_OF_MONTH, 1);
                            tvDataAl.setText(sdf.format(objDataAl.getTime()));
                        }

                        tvDataDal.setText(sdf.format(objDataDal.getTime()));
                    }
                },
                        objDataDal.get(Calendar.YEAR), objDataDal.get(Calendar.MONTH),
                        objDataDal.get(Calendar.DAY_OF_MONTH));
                dataPicker.setTitle(R.string.check_in);
                dataPicker.show();
            }
        });

        // Applied once, before the end date is first shown. For a new price with no dataAl extra,
        // the default end is six months from today.
        if (idPrezzo == 0) {
            objDataAl.add(Calendar.MONTH, 6);
        }
        tvDataAl.setText(sdf.format(objDataAl.getTime()));
        tvDataAl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking an end date never adjusts the start, so an end before the start is
                // possible here; submitPrice rejects it.
                DatePickerDialog dataPicker = new DatePickerDialog(context, R.style.myDatePickerTheme, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        objDataAl.set(year, monthOfYear, dayOfMonth);
                        tvDataAl.setText(sdf.format(objDataAl.getTime()));
                    }
                },
                        objDataAl.get(Calendar.YEAR), objDataAl.get(Calendar.MONTH),
                        objDataAl.get(Calendar.DAY_OF_MONTH));
                dataPicker.setTitle(R.string.check_out);
                dataPicker.show();
            }
        });

        // Sistemazione
        Spinner cbSistemazione = findViewById(R.id.cbSistemazione);
        cbSistemazione.setBackground(createRoundedBorder());
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.resSistemazione, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(R.layout.my_spinner_item_blue);
        cbSistemazione.setAdapter(adapter);
        cbSistemazione.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                // Only the view currently shown is recoloured; the null check guards the case
                // where no view is passed.
                if (selectedItemView!=null) {
                    TextView selectedText = (TextView) selectedItemView;
                    if (selectedText!=null)
                        selectedText.setTextColor(getResources().getColor(R.color.coloreTestoNuovaRichiesta));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

        // The spinner position is both the value loaded and the value submitted, so the order of
        // R.array.resSistemazione must match what the server expects.
        cbSistemazione.setSelection(prmSistemazione);



        // Prezzo
        final EditText etPrezzo = findViewById(R.id.etPrezzo);
        etPrezzo.setBackground(createRoundedBorder());
        // A plain number keyboard, so the user can enter only digits and no sign or decimal point.
        etPrezzo.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The field starts with the Intent value, or "0" without one, which keeps the parse check
        // in submitPrice passing for untouched fields.
        etPrezzo.setText(String.valueOf(prmPrezzo), TextView.BufferType.EDITABLE);
        etPrezzo.setSelectAllOnFocus(true);

        // Tariffa Minima
        final EditText etTariffaMinima = findViewById(R.id.etTariffaMinima);
        etTariffaMinima.setBackground(createRoundedBorder());
        etTariffaMinima.setInputType(InputType.TYPE_CLASS_NUMBER);
        etTariffaMinima.setText(String.valueOf(prmTariffaMinima), TextView.BufferType.EDITABLE);
        etTariffaMinima.setSelectAllOnFocus(true);

        // Tariffa Massima
        final EditText etTariffaMassima = findViewById(R.id.etTariffaMassima);
        etTariffaMassima.setBackground(createRoundedBorder());
        etTariffaMassima.setInputType(InputType.TYPE_CLASS_NUMBER);
        etTariffaMassima.setText(String.valueOf(prmTariffaMassima), TextView.BufferType.EDITABLE);
        etTariffaMassima.setSelectAllOnFocus(true);


        TextView tvPrezzoConferma = findViewById(R.id.tvPrezzoConferma);
        Drawable drawable = AppCompatResources.getDrawable(this, R.drawable.ic_conferma);

        tvPrezzoConferma.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        GradientDrawable someGradiant2 = new GradientDrawable();
        someGradiant2.setShape(GradientDrawable.RECTANGLE);

        someGradiant2.setColor(ContextCompat.getColor(this, R.color.coloreSfondo));
        someGradiant2.setStroke(5, 0xFFFFFFFF);
        someGradiant2.setCornerRadius(35.0f);

        tvPrezzoConferma.setBackground(someGradiant2);
        tvPrezzoConferma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The only path to a network request on this screen.
                submitPrice();
            }
        });


        TextView tvPrezzoAnnulla = findViewById(R.id.tvPrezzoAnnulla);
        drawable = AppCompatResources.getDrawable(this, R.drawable.ic_annulla);
        tvPrezzoAnnulla.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        GradientDrawable someGradiant3 = new GradientDrawable();
        someGradiant3.setShape(GradientDrawable.RECTANGLE);

        someGradiant3.setColor(ContextCompat.getColor(this, R.color.coloreRosso));
        someGradiant3.setStroke(5, 0xFFFFFFFF);
        someGradiant3.setCornerRadius(35.0f);

        tvPrezzoAnnulla.setBackground(someGradiant3);
        tvPrezzoAnnulla.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves with RESULT_CANCELED unless a save has already been confirmed.
                onBackPressed();
            }
        });

        TextView txtPrezzoDettaglio = findViewById(R.id.txtPrezzoDettaglio);
        // The overload that takes flags exists only from API 24; older versions fall back to the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            txtPrezzoDettaglio.setText(Html.fromHtml("Attenzione: se si applica il filtro per prezzo minimo <b><u>NON riceverete</u></b> le richieste nelle quali il cliente ha impostato un prezzo massimo inferiore a quello impostato nel filtro.", Html.FROM_HTML_MODE_COMPACT));
        } else {
            txtPrezzoDettaglio.setText(Html.fromHtml("Attenzione: se si applica il filtro per prezzo minimo <b><u>NON riceverete</u></b> le richieste nelle quali il cliente ha impostato un prezzo massimo inferiore a quello impostato nel filtro."));
        }

        final TextView lblPrezzo = findViewById(R.id.lblPrezzo);

        final TextView lblTariffaMinima = findViewById(R.id.lblTariffaMinima);
        final TextView lblTariffaMassima = findViewById(R.id.lblTariffaMassima);

        final CheckBox chkFiltro = findViewById(R.id.chkFiltro);
        // Toggles visibility only; the price text is still validated and sent when the field is
        // hidden.
        chkFiltro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chkFiltro.isChecked()) {
                    lblPrezzo.setVisibility(View.VISIBLE);
                    etPrezzo.setVisibility(View.VISIBLE);
                } else {
                    lblPrezzo.setVisibility(View.GONE);
                    etPrezzo.setVisibility(View.GONE);
                }
            }
        });
        // setChecked does not fire an OnClickListener, so the visibility matching the initial
        // state has to be applied explicitly below.
        chkFiltro.setChecked(prmFlgFiltro);
        if (prmFlgFiltro) {
            lblPrezzo.setVisibility(View.VISIBLE);
            etPrezzo.setVisibility(View.VISIBLE);
        }
        else {
            lblPrezzo.setVisibility(View.GONE);
            etPrezzo.setVisibility(View.GONE);
        }

        final CheckBox chkPubblicaTariffe = findViewById(R.id.chkPubblicaTariffe);
        // Shows or hides both rate fields together; like the price field, they are still validated
        // and sent while hidden.
        chkPubblicaTariffe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chkPubblicaTariffe.isChecked()) {
                    lblTariffaMinima.setVisibility(View.VISIBLE);
                    etTariffaMinima.setVisibility(View.VISIBLE);
                    lblTariffaMassima.setVisibility(View.VISIBLE);
                    etTariffaMassima.setVisibility(View.VISIBLE);
                } else {
                    lblTariffaMinima.setVisibility(View.GONE);
                    etTariffaMinima.setVisibility(View.GONE);
                    lblTariffaMassima.setVisibility(View.GONE);
                    etTariffaMassima.setVisibility(View.GONE);
                }
            }
        });
        // As with chkFiltro, the initial visibility is set by hand because setChecked does not
        // fire the click listener.
        chkPubblicaTariffe.setChecked(prmFlgPubblicaTariffe);
        if (prmFlgPubblicaTariffe) {
            lblTariffaMinima.setVisibility(View.VISIBLE);
            etTariffaMinima.setVisibility(View.VISIBLE);
            lblTariffaMassima.setVisibility(View.VISIBLE);
            etTariffaMassima.setVisibility(View.VISIBLE);
        }
        else {
            lblTariffaMinima.setVisibility(View.GONE);
            etTariffaMinima.setVisibility(View.GONE);
            lblTariffaMassima.setVisibility(View.GONE);
            etTariffaMassima.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Starts from the content root, so every view set by setContentView is released.
        releaseViews(findViewById(android.R.id.content));
        // Only a request to the runtime; collection is not guaranteed to happen.
        System.gc();
    }
}
