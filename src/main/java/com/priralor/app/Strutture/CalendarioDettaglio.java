/*
 * Lets the user pick a start and end date for one calendar entry, posts them with idStruttura and
 * idCalendario to sendcalendar.php through OkHttp, and hands the saved entry back to the calling
 * activity as an activity result. onCreate reads the ids, a list index and yyyyMMdd-style dates
 * from the launching intent, fills two date text views and wires the date pickers plus the confirm
 * and cancel buttons. Confirm runs sendCalendario, whose background callbacks post to the main
 * thread to close the waiting dialog and show the outcome. Acknowledging a success dialog stores
 * the entry as JSON, sets inviatoCalendario and leaves through onBackPressed, which returns
 * RESULT_OK with the index and JSON, or RESULT_CANCELED otherwise. The nested static classes
 * express the same request and reply handling with Volley, and their links to the activity live in
 * fields that whoever creates them must fill.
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
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.priralor.app.R;
import com.priralor.app.common.AppConfig;
import com.priralor.app.common.LoadingDialog;
import com.priralor.app.common.Utils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

/**
 * Holds the screen state shared by onCreate, the pickers, the network callbacks and onBackPressed;
 * the fields are changed only from main-thread code, because network callbacks post through
 * mHandler before touching them.
 */
public class CalendarioDettaglio extends AppCompatActivity {
    Toolbar toolbar;
    private static final String TAG = "CalendarioDettaglioTag";
    private Context context;
    private Handler mHandler;
    String rbToken = "";
    String from = "";
    /**
     * Read from the idStruttura intent extra, 0 when the extra is missing, and sent as the
     * idStruttura form field.
     */
    Integer idStruttura = 0;
    /**
     * Sent as idCalendario; when it is 0 and no end date was passed, onCreate defaults the end
     * date to six months ahead.
     */
    Integer idCalendario = 0;
    /**
     * Start date from the intent as an int whose decimal digits are read as yyyyMMdd; 0 or less
     * keeps today's date.
     */
    private Integer prmDataDal = 0;
    /**
     * End date from the intent in the same digit layout; 0 or less keeps today, possibly pushed
     * six months ahead in onCreate.
     */
    private Integer prmDataAl = 0;
    /**
     * Passed in by the caller and returned unchanged in the result intent under indiceCalendario.
     */
    public Integer indiceCalendario = 0;
    /**
     * Turns true only when the user presses OK on a success dialog; onBackPressed uses it to pick
     * RESULT_OK over RESULT_CANCELED.
     */
    boolean inviatoCalendario = false;
    /**
     * JSON of the saved Calendario, put in the result as jsonCalendario; stays empty until a save
     * succeeds.
     */
    String nuovoCalendarioTxt = "";

    /**
     * Builds a new rectangle with a 3 px light gray border and 20 px corners on each call, so the
     * two date fields never share one drawable's state.
     */
    private GradientDrawable createBorderDrawable() {
        GradientDrawable backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setShape(GradientDrawable.RECTANGLE);
        backgroundDrawable.setStroke(3, Color.LTGRAY);
        backgroundDrawable.setCornerRadius(20);
        return backgroundDrawable;
    }

    /**
     * Walks the view tree depth first, detaching each background drawable's callback so it stops
     * referring to its view, then empties each ViewGroup after its children have been visited.
     * AdapterView is not emptied because that class throws on removeAllViews, though its children
     * are still visited.
     */
    private void releaseViews(View v) {
        if (v.getBackground() != null)
            v.getBackground().setCallback(null);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                releaseViews(((ViewGroup) v).getChildAt(i));
            }
            if (!(v instanceof AdapterView) && !(v instanceof android.widget.Adapter))
                ((ViewGroup) v).removeAllViews();
        }
    }

    /**
     * Validates the two shown dates, then posts the form asynchronously; the method returns at
     * once and every outcome arrives later through the OkHttp callback.
     */
    private void sendCalendario() {
        TextView tvDataDal = findViewById(R.id.tvDataDal);
        String dataDal = tvDataDal.getText().toString();
        // Both ends are converted by Utils.parseDateToInt from the dd/MM/yyyy text the pickers
        // wrote, and these integers are what the order check compares.
        Integer iDataDal = Utils.parseDateToInt(dataDal);
        TextView tvDataAl = findViewById(R.id.tvDataAl);
        String dataAl = tvDataAl.getText().toString();
        Integer iDataAl = Utils.parseDateToInt(dataAl);
        // A start greater than the end stops here with an error dialog and no request, while equal
        // values pass. show is wrapped because it throws if the activity window is already gone.
        if (iDataDal > iDataAl) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.setIcon(R.drawable.ic_check_circle);
            alertDialog.setTitle(getString(R.string.Errore));
            alertDialog.setMessage(getString(R.string.errore_inserimento_dati));
            try {
                alertDialog.show();
            } catch (Exception ex) { }
            return;
        }
        final String rUrl = AppConfig.getServerUrl() + "sendcalendar.php";
        final LoadingDialog dialogAttesa;
        dialogAttesa = new LoadingDialog(this);
        // The waiting dialog stays visible until one of the callbacks hides it on the main thread.
        dialogAttesa.showMessage(getString(R.string.invio_dati_in_corso));
        SharedPreferences sharedPref = getSharedPreferences("rbShared", Context.MODE_PRIVATE);
        // The token is read from the rbShared preferences on every send and is empty when none is
        // stored; this local, not the field, is what is sent.
        String rbToken = sharedPref.getString("rbToken", "");
        try {
            // Bound to the main looper so the callbacks can touch dialogs and views; a new handler
            // replaces the field on each send.
            mHandler = new Handler(Looper.getMainLooper());
            OkHttpClient.Builder mOkBuilder = new OkHttpClient.Builder();
            // All three timeouts use the same AppConfig value, in milliseconds.
            mOkBuilder.connectTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
            mOkBuilder.writeTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
            mOkBuilder.readTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
            OkHttpClient mOkHttpClient = mOkBuilder.build();
            FormBody.Builder mFormBuilder;
            mFormBuilder = new FormBody.Builder();
            // The fixed client fields come first; the map entries follow in HashMap iteration
            // order, which is unspecified.
            mFormBuilder.add("versionName", "5.1.3");
            mFormBuilder.add("versionCode", String.valueOf(26));
            mFormBuilder.add("networkLibrary", "OkHttp");
            Map<String, String> mtmp = new HashMap<String, String>();
            mtmp.put("rbToken", rbToken);
            mtmp.put("idStruttura", String.valueOf(this.idStruttura));
            mtmp.put("idCalendario", String.valueOf(this.idCalendario));
            mtmp.put("dal", dataDal);
            mtmp.put("al", dataAl);
            // lang falls back to en when the preference is missing.
            mtmp.put("lang", sharedPref.getString("lang", "en"));
            for (Map.Entry<String, String> entry : mtmp.entrySet()) {
                mFormBuilder.add(entry.getKey(), entry.getValue());
            }
            FormBody mFormBody = mFormBuilder.build();
            Request.Builder mRequestBuilder;
            mRequestBuilder = new Request.Builder();
            mRequestBuilder.url(rUrl);
            mRequestBuilder.post(mFormBody);
            Request mRequest = mRequestBuilder.build();
            // enqueue returns immediately and OkHttp later invokes exactly one of onResponse or
            // onFailure for this call.
            mOkHttpClient.newCall(mRequest).enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // isSuccessful is false for status codes outside 200 to 299; the response is
                    // closed to release the connection and the generic error dialog is shown.
                    if (!response.isSuccessful()) {
                        response.close();
                        // OkHttp calls back off the UI thread
                        mHandler.post(new Runnable() {
                            public void run() {
                                if (dialogAttesa != null && dialogAttesa.isShowing())
                                    dialogAttesa.hide();
                                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);
                                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                                AlertDialog alertDialog = builder.create();
                                alertDialog.setIcon(R.drawable.ic_check_circle);
                                alertDialog.setTitle(getString(R.string.Errore));
                                alertDialog.setMessage(getString(R.string.si_e_verificato_un_errore));
                                try {
                                    alertDialog.show();
                                } catch (Exception ex) { }
                            }
                        });
                        return;
                    }
                    // The body is read here on the background thread because string() does
                    // blocking I/O and consumes the body once; only the resulting text is handed
                    // to the main thread.
                    final String rispostaCallback = response.body().string();
                    mHandler.post(new Runnable() {
                        public void run() {
                            if (dialogAttesa != null && dialogAttesa.isShowing())
                                dialogAttesa.hide();
                            // A parse exception and a reply without codiceErrore both end in the
                            // same toast with no dialog; the waiting dialog has already been
                            // hidden by then.
                            ReturnCode risposta;
                            Gson gson = new Gson();
                            try {
                                risposta = gson.fromJson(rispostaCallback, ReturnCode.class);
                            }
                            catch (Exception e) {
                                try {
                                    Toast.makeText(context, "Si è verificato un errore", Toast.LENGTH_LONG).show();
                                } catch (Exception err) { }
                                return;
                            }
                            if (risposta == null || risposta.codiceErrore == null) {
                                try {
                                    Toast.makeText(context, "Si è verificato un errore", Toast.LENGTH_LONG).show();
                                } catch (Exception err) { }
                                return;
                            }
                            // One dialog serves both outcomes; its OK button acts only when
                            // codiceErrore is 00, so for any other code it just closes.
                            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);
                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    // On success the entry is rebuilt locally: the new id comes
                                    // from messaggio through Integer.parseInt, and the dates come
                                    // from the submitted texts rather than from the server.
                                    if (risposta.codiceErrore.equals("00")) {
                                        Calendario struttura = new Calendario();
                                        struttura.setIdStruttura(idStruttura);
                                        struttura.setIdCalendario(Integer.parseInt(risposta.messaggio));
                                        struttura.setDataDal(Utils.parseDateToInt(dataDal));
                                        struttura.setDataAl(Utils.parseDateToInt(dataAl));
                                        // Stored in the fields before leaving, because
                                        // onBackPressed sets the result again from them; both
                                        // calls therefore carry RESULT_OK with identical extras.
                                        nuovoCalendarioTxt = gson.toJson(struttura);
                                        inviatoCalendario = true;
                                        Intent intent = new Intent();
                                        intent.putExtra("indiceCalendario", indiceCalendario);
                                        intent.putExtra("jsonCalendario", nuovoCalendarioTxt);
                                        setResult(Activity.RESULT_OK, intent);
                                        onBackPressed();
                                    }
                                }
                            });
                            AlertDialog alertDialog = builder.create();
                            alertDialog.setIcon(R.drawable.ic_check_circle);
                            // The title and message follow the same 00 test as the OK button, so
                            // the text and the action always agree.
                            if (risposta.codiceErrore.equals("00")) {
                                alertDialog.setTitle(R.string.invio_riuscito);
                                alertDialog.setMessage(getString(R.string.dati_salvati_con_successo));
                            } else {
                                alertDialog.setTitle(getString(R.string.Errore));
                                alertDialog.setMessage(getString(R.string.si_e_verificato_un_errore));
                            }
                            try {
                                alertDialog.show();
                            } catch (Exception ex) { }
                        }
                    });
                }
                @Override
                public void onFailure(Call call, IOException e) {
                    // OkHttp calls back off the UI thread
                    mHandler.post(new Runnable() {
                        public void run() {
                            if (dialogAttesa != null && dialogAttesa.isShowing())
                                dialogAttesa.hide();
                            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);
                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                            AlertDialog alertDialog = builder.create();
                            alertDialog.setIcon(R.drawable.ic_check_circle);
                            alertDialog.setTitle(getString(R.string.Errore));
                            alertDialog.setMessage(getString(R.string.si_e_verificato_un_errore));
                            try {
                                alertDialog.show();
                            } catch (Exception ex) { }
                        }
                    });
                }
            });
        }
        catch (Exception e) {
            // Exceptions raised while building or enqueuing the request produce a toast only when
            // AppConfig.isDebugEnabled() is true.
            if (AppConfig.isDebugEnabled()) {
                try {
                    Toast.makeText(getApplicationContext(), "Eccezione: " + e.getMessage(), Toast.LENGTH_LONG).show();
                } catch (Exception err) { }
            }
        }
    }

    /**
     * The back key, the toolbar arrow, the cancel button and a confirmed save all pass through
     * here, so each of them sets the result before super.onBackPressed runs.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // RESULT_OK with indiceCalendario and jsonCalendario is returned once a save has been
        // confirmed; otherwise the result is RESULT_CANCELED with an empty intent.
        if (inviatoCalendario) {
            intent.putExtra("indiceCalendario", indiceCalendario);
            intent.putExtra("jsonCalendario", nuovoCalendarioTxt);
            setResult(Activity.RESULT_OK, intent);
        } else {
            setResult(Activity.RESULT_CANCELED, intent);
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendario_dettaglio);
        toolbar = findViewById(R.id.calendario_dettaglio_toolbar);
        setSupportActionBar(toolbar);
        // The toolbar's own title is hidden; toolbar_title_calendario_dettaglio shows the app name
        // in the cooper font loaded from assets instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Dialogs, pickers and toasts built later all use this context, so it must be set before
        // any listener can fire.
        context = this;
        TextView toolbarTitle = findViewById(R.id.toolbar_title_calendario_dettaglio);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/cooper.ttf");
        toolbarTitle.setTypeface(typeface);
        toolbarTitle.setText(getResources().getString(R.string.priralor));
        Intent intent = getIntent();
        // Missing extras read as 0.
        idStruttura = intent.getIntExtra("idStruttura", 0);
        idCalendario = intent.getIntExtra("idCalendario", 0);
        indiceCalendario = intent.getIntExtra("indiceCalendario", 0);
        prmDataDal = intent.getIntExtra("dataDal", 0);
        prmDataAl = intent.getIntExtra("dataAl", 0);
        ((ImageView) findViewById(R.id.ivBackCalendarioDettaglio)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.lblDataDal)).setText(Utils.capitalizeNormalized(getString(R.string.dal)));
        ((TextView) findViewById(R.id.lblDataAl)).setText(Utils.capitalizeNormalized(getString(R.string.al)));
        // DATA DAL
        final Calendar objDataDal = Calendar.getInstance();
        // The eight digits are split at offsets 0 to 4, 4 to 6 and 6 to 8 into year, month and
        // day. One is subtracted from the month because Calendar months count from 0, so 12
        // becomes 11. A positive value with fewer than eight digits makes substring throw.
        if (prmDataDal > 0) {
            objDataDal.set(Calendar.YEAR, Integer.parseInt(prmDataDal.toString().substring(0, 4)));
            objDataDal.set(Calendar.MONTH, Integer.parseInt(prmDataDal.toString().substring(4, 6)) - 1);
            objDataDal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(prmDataDal.toString().substring(6, 8)));
        }
        final TextView tvDataDal = findViewById(R.id.tvDataDal);
        tvDataDal.setBackground(createBorderDrawable());
        // The display format is shared by both fields; sendCalendario reads these texts back, so
        // this format is exactly what the server receives as dal and al.
        final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        // DATA AL
        final Calendar objDataAl = Calendar.getInstance();
        if (prmDataAl > 0) {
            objDataAl.set(Calendar.YEAR, Integer.parseInt(prmDataAl.toString().substring(0, 4)));
            objDataAl.set(Calendar.MONTH, Integer.parseInt(prmDataAl.toString().substring(4, 6)) - 1);
            objDataAl.set(Calendar.DAY_OF_MONTH, Integer.parseInt(prmDataAl.toString().substring(6, 8)));
        }
        final TextView tvDataAl = findViewById(R.id.tvDataAl);
        tvDataAl.setBackground(createBorderDrawable());
        // The start text is written before the end date may be pushed six months ahead below.
        tvDataDal.setText(sdf.format(objDataDal.getTime()));
        tvDataDal.setTextColor(getResources().getColor(R.color.coloreTesto));
        tvDataDal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog dialog = new DatePickerDialog(context,
                        R.style.myDatePickerTheme,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                                // A new start that falls on or after the end moves the end to the
                                // day after the start. For example, picking a start equal to the
                                // end puts the end one day later, and the last day of a month
                                // rolls the end to the first of the next. An earlier start leaves
                                // the end as it was.
                                objDataDal.set(year, month, day);
                                if (objDataAl.before(objDataDal) || Utils.stessoGiorno(objDataAl, objDataDal)) {
                                    objDataAl.set(year, month, day);
                                    objDataAl.add(Calendar.DATE, 1);
                                    tvDataAl.setText(sdf.format(objDataAl.getTime()));
                                }
                                tvDataDal.setText(sdf.format(objDataDal.getTime()));
                            }
                        }, objDataDal.get(Calendar.YEAR), objDataDal.get(Calendar.MONTH), objDataDal.get(Calendar.DAY_OF_MONTH));
                dialog.setTitle(R.string.check_in);
                dialog.show();
            }
        });
        // With no calendar id and no end date, objDataAl still holds today rather than the start,
        // so the end becomes six months from today; add clamps the day, so the 31st lands on the
        // 30th in a 30-day month.
        if (idCalendario == 0 && prmDataAl == 0)
            objDataAl.add(Calendar.MONTH, 6);
        tvDataAl.setText(sdf.format(objDataAl.getTime()));
        tvDataAl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog dialog = new DatePickerDialog(context,
                        R.style.myDatePickerTheme,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                                // The end picker accepts any date, even one before the start;
                                // ordering is enforced only when sendCalendario compares the two
                                // values.
                                objDataAl.set(year, month, day);
                                tvDataAl.setText(sdf.format(objDataAl.getTime()));
                            }
                        }, objDataAl.get(Calendar.YEAR), objDataAl.get(Calendar.MONTH), objDataAl.get(Calendar.DAY_OF_MONTH));
                dialog.setTitle(R.string.check_out);
                dialog.show();
            }
        });
        // The confirm button starts sendCalendario; it is styled as a filled rounded rectangle
        // with a 5 px white border, built separately from the date fields' drawable.
        TextView tvCalendarioConferma = findViewById(R.id.tvCalendarioConferma);
        tvCalendarioConferma.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(this, R.drawable.ic_conferma), null, null, null);
        GradientDrawable dConferma = new GradientDrawable();
        dConferma.setShape(GradientDrawable.RECTANGLE);
        dConferma.setColor(ContextCompat.getColor(this, R.color.coloreSfondo));
        dConferma.setStroke(5, Color.WHITE);
        dConferma.setCornerRadius(35);
        tvCalendarioConferma.setBackground(dConferma);
        tvCalendarioConferma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendCalendario();
            }
        });
        // The cancel button leaves through onBackPressed, so before a confirmed save the result is
        // RESULT_CANCELED.
        TextView tvCalendarioAnnulla = findViewById(R.id.tvCalendarioAnnulla);
        tvCalendarioAnnulla.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(this, R.drawable.ic_annulla), null, null, null);
        GradientDrawable dAnnulla = new GradientDrawable();
        dAnnulla.setShape(GradientDrawable.RECTANGLE);
        dAnnulla.setColor(ContextCompat.getColor(this, R.color.coloreRosso));
        dAnnulla.setStroke(5, Color.WHITE);
        dAnnulla.setCornerRadius(35);
        tvCalendarioAnnulla.setBackground(dAnnulla);
        tvCalendarioAnnulla.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        TextView txtCalendarioDettaglio = findViewById(R.id.txtCalendarioDettaglio);
        // The two-argument Html.fromHtml exists from API 24; older devices use the one-argument
        // form to show the same explanatory text.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            txtCalendarioDettaglio.setText(Html.fromHtml("In questa sezione è possibile impostare le date in cui la struttura è disponibile: impostando tali periodi NON riceverete e NON verranno notificate le richieste per periodi di soggiorno che non siano completamente comprese nelle date indicate come disponibili.", Html.FROM_HTML_MODE_COMPACT));
        } else {
            txtCalendarioDettaglio.setText(Html.fromHtml("In questa sezione è possibile impostare le date in cui la struttura è disponibile: impostando tali periodi NON riceverete e NON verranno notificate le richieste per periodi di soggiorno che non siano completamente comprese nelle date indicate come disponibili."));
        }
    }

    /**
     * The view tree is released after super.onDestroy so drawables stop referencing the views;
     * System.gc only requests a collection.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseViews(findViewById(android.R.id.content));
        System.gc();
    }

    /**
     * Cancels the dialog it is attached to.
     */
    static class CloseClickListener implements DialogInterface.OnClickListener {
        CalendarioDettaglio outer;

        @Override
        public void onClick(DialogInterface dialog, int id) {
            dialog.cancel();
        }
    }

    /**
     * Volley success handler for a save. It has no constructor, so outer, context, dataDal, dataAl
     * and dialogAttesa must be assigned before the request is queued, because onResponse reads
     * outer and context without checks.
     */
    static class SaveResponseListener implements com.android.volley.Response.Listener<String> {
        CalendarioDettaglio outer;
        Context context;
        String dataAl;
        String dataDal;
        LoadingDialog dialogAttesa;

        public void onResponse(String response) {
            if (this.dialogAttesa != null && this.dialogAttesa.isShowing()) {
                this.dialogAttesa.hide();
            }

            Gson gson = new Gson();
            // Volley delivers this callback on the main thread, so dialogs are built directly. It
            // requires a reply that Gson maps to a ReturnCode with codiceErrore set, and it has no
            // toast fallback like the one in sendCalendario.
            ReturnCode risposta = gson.fromJson(response, ReturnCode.class);
            AlertDialog.Builder builder = new AlertDialog.Builder(this.context, R.style.DialogStyle);
            // The OK button receives the parsed reply and the same Gson instance so it can rebuild
            // the entry when the user confirms.
            builder.setPositiveButton("Ok", new SaveOkClickListener(this, risposta, gson));
            AlertDialog alertDialog = builder.create();
            alertDialog.setIcon(R.drawable.ic_check_circle);
            if (risposta.codiceErrore.equals("00")) {
                alertDialog.setTitle(R.string.invio_riuscito);
                alertDialog.setMessage(outer.getString(R.string.dati_salvati_con_successo));
            }
            else {
                alertDialog.setTitle(outer.getString(R.string.Errore));
                alertDialog.setMessage(outer.getString(R.string.si_e_verificato_un_errore));
            }
            try {
                alertDialog.show();
            }
            catch (Exception ex) {
            }
        }
    }

    /**
     * Reaches the activity through outer.outer, the response listener's activity link, and
     * performs the same success steps as the OK button in sendCalendario.
     */
    static class SaveOkClickListener implements DialogInterface.OnClickListener {
        final SaveResponseListener outer;
        final Gson gson;
        final ReturnCode risposta;

        SaveOkClickListener(SaveResponseListener outer, ReturnCode risposta, Gson gson) {
            this.outer = outer;
            this.risposta = risposta;
            this.gson = gson;
        }

        public void onClick(DialogInterface dialog, int id) {
            dialog.cancel();
            if (this.risposta.codiceErrore.equals("00")) {
                Calendario struttura = new Calendario();
                struttura.setIdStruttura(this.outer.outer.idStruttura);
                struttura.setIdCalendario(Integer.parseInt(this.risposta.messaggio));
                // The dates come from the listener's dataDal and dataAl strings, so these must
                // hold the texts that were actually sent.
                struttura.setDataDal(Utils.parseDateToInt(this.outer.dataDal));
                struttura.setDataAl(Utils.parseDateToInt(this.outer.dataAl));
                this.outer.outer.nuovoCalendarioTxt = this.gson.toJson(struttura);
                this.outer.outer.inviatoCalendario = true;
                Intent intent = new Intent();
                intent.putExtra("indiceCalendario", this.outer.outer.indiceCalendario);
                intent.putExtra("jsonCalendario", this.outer.outer.nuovoCalendarioTxt);
                // onBackPressed then sets the same result again because
                // inviatoCalendario is now true.
                this.outer.outer.setResult(Activity.RESULT_OK, intent);
                this.outer.outer.onBackPressed();
            }

        }
    }

    /**
     * Volley failure handler that hides the waiting dialog and shows the generic error without
     * inspecting the VolleyError; outer and context must be assigned before it runs.
     */
    static class SaveErrorListener implements com.android.volley.Response.ErrorListener {
        CalendarioDettaglio outer;
        Context context;
        LoadingDialog dialogAttesa;

        public void onErrorResponse(VolleyError error) {
            if (this.dialogAttesa != null && this.dialogAttesa.isShowing()) {
                this.dialogAttesa.hide();
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this.context, R.style.DialogStyle);
            builder.setPositiveButton("Ok", new SaveErrorOkClickListener(this));
            AlertDialog alertDialog = builder.create();
            alertDialog.setIcon(R.drawable.ic_check_circle);
            alertDialog.setTitle(outer.getString(R.string.Errore));
            alertDialog.setMessage(outer.getString(R.string.si_e_verificato_un_errore));
            try {
                alertDialog.show();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Cancels the error dialog when OK is pressed.
     */
    static class SaveErrorOkClickListener implements DialogInterface.OnClickListener {
        final SaveErrorListener outer;

        SaveErrorOkClickListener(SaveErrorListener outer) {
            this.outer = outer;
        }

        public void onClick(DialogInterface dialog, int id) {
            dialog.cancel();
        }
    }

    /**
     * Volley POST carrying the save form; outer, rbToken, dataDal and dataAl must be assigned
     * before Volley builds the body, because getParams reads them at that point.
     */
    static class SaveRequest extends StringRequest {
        CalendarioDettaglio outer;
        String rbToken;
        String dataDal;
        String dataAl;

        protected SaveRequest(String url, com.android.volley.Response.Listener<String> listener, com.android.volley.Response.ErrorListener errorListener) {
            super(Method.POST, url, listener, errorListener);
        }

        @Override
        protected Map<String, String> getParams() {
            Map<String, String> mtmp = new HashMap<String, String>();
            mtmp.put("rbToken", this.rbToken);
            mtmp.put("idStruttura", String.valueOf(this.outer.idStruttura));
            mtmp.put("idCalendario", String.valueOf(this.outer.idCalendario));
            mtmp.put("dal", this.dataDal);
            mtmp.put("al", this.dataAl);
            SharedPreferences sharedPref = this.outer.getSharedPreferences("rbShared", Context.MODE_PRIVATE);
            mtmp.put("lang", sharedPref.getString("lang", "en"));
            return mtmp;
        }
    }
}
