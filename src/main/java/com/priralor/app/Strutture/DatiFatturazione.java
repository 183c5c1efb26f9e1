/*
 * Lets the user edit billing details, pre-filled from the parcelable passed in the launching
 * intent, and send them to the server before payment. The form values are copied into
 * package-level string fields and into strutturaDatiFatturazione by the confirm button, by
 * sendBillingData and by onBackPressed. The spinner listener sets id_nazione. Confirming runs a
 * few length checks that only warn. sendBillingData then posts the fields and a stored token with
 * OkHttp. A JSON reply whose codesito is OK returns RESULT_OK with the transaction code and the
 * record. Other replies, or failures, show an error. Back navigation returns the edited record
 * with RESULT_CANCELED.
 */
package com.priralor.app.Strutture;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.priralor.app.R;
import com.priralor.app.StruttureDati.StrutturaDatiFatturazione;
import com.priralor.app.common.AppConfig;
import com.priralor.app.common.Feedback;
import com.priralor.app.common.LoadingDialog;
import com.priralor.app.common.Utils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class DatiFatturazione extends AppCompatActivity {

    String TAG = "DatiFatturazione.java";
    /**
     * Billing record read from the launching intent. Each save or back path copies the form into
     * it before putting it into a result intent.
     */
    StrutturaDatiFatturazione strutturaDatiFatturazione;
    /**
     * Main-thread handler, recreated by each sendBillingData call. OkHttp runs its callbacks on a
     * background thread, so every dialog and result step is posted through it.
     */
    private Handler mHandler;
    /**
     * Created in onCreate, but sendBillingData shows and hides its own local LoadingDialog of the
     * same name, not this one.
     */
    private LoadingDialog dialogAttesa = null;
    Toolbar toolbar;

    /**
     * Copies of the form fields, refreshed from the views before each save or back navigation.
     * They are package-private because DatiFatturazioneParamsRequest reads them directly.
     */
    String denominazione = "";
    String pivacodfis ="";
    String indirizzo = "";
    String cap = "";
    String comune = "";
    String provincia = "";
    /**
     * Country code taken from between the parentheses of the selected spinner item. It is set only
     * by the spinner listener, never re-read from a view on save.
     */
    String id_nazione = "";
    private String itemNazione = "";
    /**
     * Starts as "IT", but the spinner listener overwrites it with the whole item label, for
     * example "Italy (IT)", before extracting id_nazione from it.
     */
    private String codiceNazione = "IT";
    String cod_dest = "";
    String pec = "";
    String email = "";

    /**
     * Copies every form field into the fields and into strutturaDatiFatturazione, then posts them
     * to setprefatt.php asynchronously. The outcome arrives later through the callbacks, not as a
     * return value. The spinner must already have its adapter from onCreate, or getSelectedItem
     * has nothing to return.
     */
    private void sendBillingData(Context context) {
        denominazione = ((EditText)findViewById(R.id.etDenominazione)).getText().toString();
        itemNazione = ((Spinner)findViewById(R.id.spinnerNazione)).getSelectedItem().toString();
        pivacodfis = ((EditText)findViewById(R.id.etPivaCodFis)).getText().toString();
        indirizzo = ((EditText)findViewById(R.id.etIndirizzo)).getText().toString();
        cap = ((EditText)findViewById(R.id.etCap)).getText().toString();
        comune = ((EditText)findViewById(R.id.etComune)).getText().toString();
        provincia = ((EditText)findViewById(R.id.etProvincia)).getText().toString();
        cod_dest = ((EditText)findViewById(R.id.etCodiceDestinatario)).getText().toString();
        pec = ((EditText)findViewById(R.id.etPec)).getText().toString();
        email = ((EditText)findViewById(R.id.etMail)).getText().toString();
        strutturaDatiFatturazione.setDenominazione(denominazione);
        // id_nazione is not read from a view here; it holds whatever the spinner listener last
        // extracted.
        strutturaDatiFatturazione.setNazione(id_nazione);
        strutturaDatiFatturazione.setItemNazione(itemNazione);
        strutturaDatiFatturazione.setPivaCodFis(pivacodfis);
        strutturaDatiFatturazione.setIndirizzo(indirizzo);
        strutturaDatiFatturazione.setCap(cap);
        strutturaDatiFatturazione.setComune(comune);
        strutturaDatiFatturazione.setProvincia(provincia);
        strutturaDatiFatturazione.setCodDest(cod_dest);
        strutturaDatiFatturazione.setPec(pec);
        strutturaDatiFatturazione.setEmail(email);

        // This local variable shadows the dialogAttesa field; the callbacks below capture and hide
        // this instance.
        com.priralor.app.common.LoadingDialog dialogAttesa = new com.priralor.app.common.LoadingDialog(context);
        dialogAttesa.showMessage(getString(R.string.loading));
        String url = AppConfig.getServerUrl() + "setprefatt.php";
        try {
            mHandler = new Handler(Looper.getMainLooper());
            final OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            // The same AppConfig timeout, in milliseconds, applies to connecting, writing and
            // reading.
            clientBuilder.connectTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
            clientBuilder.writeTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
            clientBuilder.readTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
            OkHttpClient client = clientBuilder.build();
            FormBody.Builder formBuilder = new FormBody.Builder();
            // Fixed client version and library markers go into every request ahead of the user
            // fields.
            formBuilder.add("versionName", "5.1.3");
            formBuilder.add("versionCode", String.valueOf(26));
            formBuilder.add("networkLibrary", "OkHttp");
            // Session token from the private rbShared preferences; an absent token is sent as an
            // empty string.
            String rbToken = getSharedPreferences("rbShared", Context.MODE_PRIVATE).getString("rbToken", "");
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("rbToken", rbToken);
            paramsMap.put("denominazione", denominazione);
            paramsMap.put("pivacodfis", pivacodfis);
            paramsMap.put("indirizzo", indirizzo);
            paramsMap.put("cap", cap);
            paramsMap.put("comune", comune);
            paramsMap.put("provincia", provincia);
            // The key nazione carries the short code, for example "IT", not the full label held in
            // itemNazione.
            paramsMap.put("nazione", id_nazione);
            paramsMap.put("cod_dest", cod_dest);
            paramsMap.put("pec", pec);
            paramsMap.put("email", email);
            // HashMap iteration order is unspecified, so these parameters may appear in the body
            // in a different order than they were put.
            for (Map.Entry<String, String> entry : paramsMap.entrySet()) {formBuilder.add(entry.getKey(), entry.getValue());}
            FormBody formBody = formBuilder.build();
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            requestBuilder.post(formBody);
            Request request = requestBuilder.build();
            // enqueue returns at once; onResponse or onFailure runs later on an OkHttp thread.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // A non-success HTTP status hides the dialog and shows the error dialog.
                    if (!response.isSuccessful()) {
                        // Closing releases the connection, since the body is not read on this
                        // path.
                        response.close();
                        mHandler.post(new Runnable() {
                            public void run() {
                                if (dialogAttesa != null && dialogAttesa.isShowing()) {dialogAttesa.hide();}
                                Utils.mostraErrore(DatiFatturazione.this, null);
                            }
                        });
                        return;
                    }
                    // The body is read in full here, off the main thread, before anything is
                    // posted; string() also closes the response.
                    final String rispostaCallback = response.body().string();
                    mHandler.post(new Runnable() {
                        public void run() {
                            if (dialogAttesa != null && dialogAttesa.isShowing()) {dialogAttesa.hide();}
                            JSONObject jsonResponse = null;
                            // A body that is not valid JSON leaves jsonResponse null and falls
                            // through to the error dialog.
                            try {jsonResponse = new JSONObject(rispostaCallback);}catch (JSONException e){};
                            if (jsonResponse != null) {
                                if (jsonResponse.has("codesito")) {
                                    try {
                                        String codesito = jsonResponse.getString("codesito");
                                        // The comparison ignores case, so "ok" also counts as
                                        // success. Any other value, or a missing codesito, reaches
                                        // the error dialog.
                                        if (codesito.equalsIgnoreCase("OK")) {
                                            String codiceTransazione = "";
                                            // A success reply without codiceTransazione still
                                            // succeeds, returning an empty transaction code.
                                            if (jsonResponse.has("codiceTransazione")) {codiceTransazione = jsonResponse.getString("codiceTransazione");}
                                            Intent intent = new Intent();
                                            intent.putExtra("codiceTransazione", codiceTransazione);
                                            intent.putExtra("strutturaDatiFatturazione", strutturaDatiFatturazione);
                                            // -1 equals Activity.RESULT_OK. The intent carries the
                                            // transaction code and the record as filled at the
                                            // start of this method.
                                            setResult(-1, intent);
                                            // Calls the framework back handling directly, because
                                            // this class's own onBackPressed would call setResult
                                            // with RESULT_CANCELED and replace the successful
                                            // result.
                                            DatiFatturazione.super.onBackPressed();
                                            finish();
                                            // Returning skips the error dialog built below.
                                            return;
                                        }
                                    } catch (JSONException e) {}
                                }
                            }
                            // Reached for a non-JSON body, a missing or non-OK codesito, or a
                            // JSONException while reading it; the dialog's only button just
                            // cancels it.
                            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);
                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                            AlertDialog alert = builder.create();
                            alert.setIcon(R.drawable.ic_warning);
                            alert.setTitle(getString(R.string.Errore));
                            alert.setMessage(getString(R.string.Si_e_verificato_un_errore));
                            // Any exception thrown by show is swallowed, so the dialog may not
                            // appear.
                            try {alert.show();} catch (Exception er2) {}
                        }
                    });
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    // Network errors and timeouts land here. Like the non-success status branch,
                    // they hide the dialog and show the shared error dialog.
                    mHandler.post(new Runnable() {
                        public void run() {
                            if (dialogAttesa != null && dialogAttesa.isShowing()) {dialogAttesa.hide();}
                            Utils.mostraErrore(DatiFatturazione.this, null);
                        }
                    });
                }
            });
        } catch (Exception e) {
            // Exceptions while building or enqueuing the request are reported, as a toast, only
            // when debug mode is on.
            if (AppConfig.isDebugEnabled()) {
                try {Toast.makeText(getApplicationContext(), "Eccezione: " + e.getMessage(), Toast.LENGTH_LONG).show();}catch (Exception er2) {}
            }
        }

    }

    /**
     * Returns a new rounded rectangle with a 3-pixel light gray stroke on each call; onCreate
     * applies it as the country spinner's background.
     */
    private GradientDrawable createBorderDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setStroke(3, Color.LTGRAY); // Larghezza e colore del bordo
        drawable.setCornerRadius(20); // Arrotondamento degli angoli
        return drawable;
    }

    /**
     * Works depth-first: it clears each background's drawable callback and empties every group
     * (except adapter views such as the country Spinner, which refuse it) only after its children
     * have been processed.
     */
    private void recycleViews(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                recycleViews(((ViewGroup) view).getChildAt(i));
            }
            if (!(view instanceof android.widget.AdapterView)) ((ViewGroup) view).removeAllViews();
        }
    }

    /**
     * Saves the current form into strutturaDatiFatturazione and returns it with RESULT_CANCELED,
     * so the caller keeps the edits even though nothing was sent. It replaces any result set
     * before it runs, including the one set by the back icon.
     */
    @Override
    public void onBackPressed() {
        denominazione = ((EditText)findViewById(R.id.etDenominazione)).getText().toString();
        pivacodfis = ((EditText)findViewById(R.id.etPivaCodFis)).getText().toString();
        indirizzo = ((EditText)findViewById(R.id.etIndirizzo)).getText().toString();
        itemNazione = ((Spinner)findViewById(R.id.spinnerNazione)).getSelectedItem().toString();
        cap = ((EditText)findViewById(R.id.etCap)).getText().toString();
        comune = ((EditText)findViewById(R.id.etComune)).getText().toString();
        provincia = ((EditText)findViewById(R.id.etProvincia)).getText().toString();
        cod_dest = ((EditText)findViewById(R.id.etCodiceDestinatario)).getText().toString();
        pec = ((EditText)findViewById(R.id.etPec)).getText().toString();
        email = ((EditText)findViewById(R.id.etMail)).getText().toString();
        strutturaDatiFatturazione.setDenominazione(denominazione);
        strutturaDatiFatturazione.setNazione(id_nazione);
        strutturaDatiFatturazione.setItemNazione(itemNazione);
        strutturaDatiFatturazione.setPivaCodFis(pivacodfis);
        strutturaDatiFatturazione.setIndirizzo(indirizzo);
        strutturaDatiFatturazione.setCap(cap);
        strutturaDatiFatturazione.setComune(comune);
        strutturaDatiFatturazione.setProvincia(provincia);
        strutturaDatiFatturazione.setCodDest(cod_dest);
        strutturaDatiFatturazione.setPec(pec);
        strutturaDatiFatturazione.setEmail(email);
        Intent intent = new Intent();
        intent.putExtra("strutturaDatiFatturazione", strutturaDatiFatturazione);
        setResult(RESULT_CANCELED, intent);
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dati_fatturazione);

        toolbar = (Toolbar) findViewById(R.id.scheda_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        Intent intent = getIntent();
        // Without this extra strutturaDatiFatturazione stays null, and the spinner setup at the
        // end of onCreate dereferences it, so callers must supply the extra.
        if (intent.hasExtra("strutturaDatiFatturazione")) {
            strutturaDatiFatturazione = (StrutturaDatiFatturazione) intent.getParcelableExtra("strutturaDatiFatturazione");
            ((EditText) findViewById(R.id.etDenominazione)).setText(strutturaDatiFatturazione.getDenominazione());

            // A separate adapter over the same country array, used only to find the saved label's
            // index. The spinner has no adapter yet, and its selection is set again once the real
            // adapter is attached below.
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.resCountries, android.R.layout.simple_spinner_item);
            Spinner spinnerNazione = (Spinner) findViewById(R.id.spinnerNazione);
            int spinnerPosition = adapter.getPosition(strutturaDatiFatturazione.getItemNazione());
            spinnerNazione.setSelection(spinnerPosition);

            ((EditText) findViewById(R.id.etPivaCodFis)).setText(strutturaDatiFatturazione.getPivaCodFis());
            ((EditText) findViewById(R.id.etIndirizzo)).setText(strutturaDatiFatturazione.getIndirizzo());
            ((EditText) findViewById(R.id.etCap)).setText(strutturaDatiFatturazione.getCap());
            ((EditText) findViewById(R.id.etComune)).setText(strutturaDatiFatturazione.getComune());
            ((EditText) findViewById(R.id.etProvincia)).setText(strutturaDatiFatturazione.getProvincia());
            ((EditText) findViewById(R.id.etCodiceDestinatario)).setText(strutturaDatiFatturazione.getCodDest());
            ((EditText) findViewById(R.id.etPec)).setText(strutturaDatiFatturazione.getPec());
            ((EditText) findViewById(R.id.etMail)).setText(strutturaDatiFatturazione.getEmail());
        }

        dialogAttesa = new com.priralor.app.common.LoadingDialog(this);

        TextView btnConfermaDati = (TextView) findViewById(R.id.btnConfermaDati);
        // Blue rounded background with a thin white border, built in code for the confirm button.
        GradientDrawable borderDrawable = new GradientDrawable();
        borderDrawable.setShape(GradientDrawable.RECTANGLE);
        borderDrawable.setColor(ContextCompat.getColor(this, R.color.coloreBlueFacebook));
        borderDrawable.setStroke(1, Color.WHITE);
        borderDrawable.setCornerRadius(15);
        btnConfermaDati.setBackground(borderDrawable);
        btnConfermaDati.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fields are refreshed here for validation; sendBillingData reads the views
                // again after the user confirms.
                denominazione = ((EditText)findViewById(R.id.etDenominazione)).getText().toString();
                pivacodfis = ((EditText)findViewById(R.id.etPivaCodFis)).getText().toString();
                itemNazione = ((Spinner)findViewById(R.id.spinnerNazione)).getSelectedItem().toString();
                indirizzo = ((EditText)findViewById(R.id.etIndirizzo)).getText().toString();
                cap = ((EditText)findViewById(R.id.etCap)).getText().toString();
                comune = ((EditText)findViewById(R.id.etComune)).getText().toString();
                provincia = ((EditText)findViewById(R.id.etProvincia)).getText().toString();
                cod_dest = ((EditText)findViewById(R.id.etCodiceDestinatario)).getText().toString();
                pec = ((EditText)findViewById(R.id.etPec)).getText().toString();
                email = ((EditText)findViewById(R.id.etMail)).getText().toString();
                ArrayList<String> istaErrori = new ArrayList<>();
                // Checks run on trimmed text. The name and both email fields need at least 3
                // characters, and the tax identifier needs exactly 11 or 16; a 13-character
                // identifier, for example, is listed. Address, postcode, town, province and
                // recipient code are not checked.
                if ((denominazione.trim().length() < 3)) {istaErrori.add("Denominazione/Ragione sociale");}
                if ((pivacodfis.trim().length() != 11) && (pivacodfis.trim().length() != 16)) {istaErrori.add("Partita IVA/codice fiscale");}
                if ((email.trim().length() < 3)) {istaErrori.add("Indirizzo email");}
                if ((pec.trim().length() < 3)) {istaErrori.add("Indirizzo PEC");}

                // Errors only warn: the dialog lists them and its confirm button still calls
                // sendBillingData, as in the no-error branch.
                if (istaErrori.size() > 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(DatiFatturazione.this, R.style.DialogStyle);
                    builder.setNegativeButton(R.string.annulla, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
                    builder.setPositiveButton(R.string.conferma, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                sendBillingData(DatiFatturazione.this);
                            } catch (Exception e) {
                            }
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.setTitle("Verifica i dati inseriti");
                    // With two failures, for example the name and the PEC, the message holds this
                    // line, then "- Denominazione/Ragione sociale" and "- Indirizzo PEC", each
                    // after a blank line, then the question whether to proceed.
                    String message = "\nAttenzione, i seguenti campi non sembrano essere compilati correttamente: \n";
                    for (int i = 0; i < istaErrori.size(); i++) {
                        message = message + "\n\n- " + istaErrori.get(i);
                    }
                    message = message + "\n\n\nSi vuole procedere comunque?\n\n";
                    alert.setMessage(message);
                    try {alert.show();} catch (Exception er) {}
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(DatiFatturazione.this, R.style.DialogStyle);
                    builder.setNegativeButton(R.string.annulla, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
                    builder.setPositiveButton(R.string.conferma, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                sendBillingData(DatiFatturazione.this);
                            } catch (Exception e) {
                            }
                        }
                    });
                    AlertDialog alert = builder.create();
                    // With valid data the user is still asked to confirm payment before anything
                    // is sent.
                    alert.setMessage("\n\nVuoi procedere al pagamento?\n\n");
                    try {alert.show();} catch (Exception er) {}
                }
            }
        });
        final TextView titolo = (TextView) findViewById(R.id.toolbar_title_scheda);
        // The title font is loaded from assets on every creation of the activity.
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/cooper.ttf");
        titolo.setTypeface(font);
        titolo.setText(getResources().getString(R.string.priralor));

        ImageView ivBackDatiFatturazione = (ImageView) findViewById(R.id.ivBackDatiFatturazione);
        ivBackDatiFatturazione.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This KO result is replaced: onBackPressed calls setResult again, with
                // RESULT_CANCELED and its own intent carrying the record.
                Intent intent = new Intent();
                intent.putExtra("esitoPagamento", "KO");
                setResult(RESULT_CANCELED, intent);
                onBackPressed();
            }
        });

        TextView btnContattaci = (TextView)findViewById(R.id.btnContattaci);
        GradientDrawable borderDrawable1 = new GradientDrawable();
        borderDrawable1.setShape(GradientDrawable.RECTANGLE);
        borderDrawable1.setColor(ContextCompat.getColor(this, R.color.coloreRosso));
        borderDrawable1.setStroke(1, Color.WHITE);
        borderDrawable1.setCornerRadius(15);
        btnContattaci.setBackground(borderDrawable1);
        btnContattaci.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DatiFatturazione.this, Feedback.class);
                intent.putExtra("from", "DatiFatturazioneActivity");
                // Opens Feedback with the caller tag in the from extra, under request code 105.
                startActivityForResult(intent, 105);
            }
        });

        Spinner spinnerNazione = (Spinner) findViewById(R.id.spinnerNazione);
        spinnerNazione.setBackground(createBorderDrawable());
        // The spinner's real adapter; its labels are what getPosition matches below and what the
        // listener parses.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.resCountries, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerNazione.setAdapter(adapter);
        // Android also calls this listener for the initial and programmatic selections. That is
        // how id_nazione gets the saved or default country before the user touches the spinner.
        spinnerNazione.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {

            public void onItemSelected(android.widget.AdapterView<?> arg0, android.view.View arg1, int arg2, long arg3) {
                ((TextView)arg1).setTextColor(getResources().getColor(R.color.coloreTesto));
                codiceNazione = spinnerNazione.getSelectedItem().toString();
                itemNazione = spinnerNazione.getSelectedItem().toString();
                // Takes the text between the first "(" and the first ")". For "Italy (IT)",
                // indexOf gives 6 and 9, so substring(7, 9) yields "IT". Each item is expected to
                // hold such a pair.
                id_nazione = codiceNazione.substring(codiceNazione.indexOf("(")+1, codiceNazione.indexOf(")"));
            }

            public void onNothingSelected(android.widget.AdapterView<?> arg0) {
            }
        });

        // A saved label longer than 2 trimmed characters is reselected; a shorter or blank one
        // falls back to "Italy (IT)". The label must match an array item exactly for getPosition
        // to find it.
        if (strutturaDatiFatturazione.getItemNazione().trim().length() > 2) {
            spinnerNazione.setSelection(adapter.getPosition(strutturaDatiFatturazione.getItemNazione()));
        } else {
            spinnerNazione.setSelection(adapter.getPosition("Italy (IT)"));
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After the framework teardown, walks the content view to drop drawable callbacks and
        // empty layouts, then asks the VM for a collection, which it may ignore.
        recycleViews(findViewById(android.R.id.content));
        System.gc();
    }

    // Goes back without the result set by this class's onBackPressed override
    void superOnBackPressed() {
        // Package-private so DatiFatturazioneResponseListener can close the activity after a
        // success without this class's onBackPressed replacing its RESULT_OK.
        super.onBackPressed();
    }
}
