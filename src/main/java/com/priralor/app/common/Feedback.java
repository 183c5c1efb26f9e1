/*
 * Collects an email address and a feedback text, checks them, asks the user to confirm and posts
 * them as a form to the server. onCreate styles the toolbar and fields and wires the send button.
 * The button rejects an invalid email or blank text, then a confirmation dialog calls
 * sendFeedback. sendFeedback reads the token and language from the "rbShared" preferences, shows a
 * LoadingDialog and enqueues an OkHttp POST. Every outcome hides that dialog on the UI thread and
 * reports the result, and return code "00" closes the screen once the user taps Ok. onDestroy
 * detaches background callbacks and empties the view tree.
 */
package com.priralor.app.common;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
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
import com.priralor.app.Strutture.ReturnCode;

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

public class Feedback extends AppCompatActivity {

    /**
     * Created anew on the main looper by each sendFeedback call; onResponse posts the
     * parsed-result work through it to get back from the OkHttp thread.
     */
    private Handler handler;
    /**
     * Set to this in onCreate; the success path of sendFeedback calls runOnUiThread on it, so it
     * must be assigned before any send, which onCreate guarantees.
     */
    private Activity activity;

    /**
     * Only used as the source of the window token when hiding the soft keyboard.
     */
    private View feedbackForm;
    Toolbar toolbar;

    /**
     * Builds a rectangle with no fill color, a 5 px white stroke and a 20 px corner radius; a
     * fresh instance is returned on each call, so views never share one drawable.
     */
    private GradientDrawable createRoundedBorderDrawable() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setStroke(5,Color.WHITE);
        gradientDrawable.setCornerRadius(20);

        return gradientDrawable;
    }

    /**
     * Reads both fields again at call time, so it sends the text as it stands when the user
     * confirms; the text is not trimmed here, only checked for blankness by the button.
     */
    private void sendFeedback() {
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.showMessage(getString(R.string.invio_dati_in_corso));

        // A missing token is sent as an empty string rather than stopping the request.
        final SharedPreferences sharedPref = getSharedPreferences("rbShared", Context.MODE_PRIVATE);
        String rbToken = sharedPref.getString("rbToken", "");

        EditText feedback=findViewById(R.id.etFeedback);
        final String feedbackText=feedback.getText().toString();
        EditText emailEdit = findViewById(R.id.feedback_email);
        final String feedbackEmail = emailEdit.getText().toString();

        try {
            // Bound to the main looper so that runnables posted from the OkHttp callback thread
            // run on the UI thread.
            handler = new Handler(Looper.getMainLooper());
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // The same AppConfig value, read in milliseconds, limits connecting, writing and
            // reading separately.
            builder.connectTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
            builder.writeTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
            builder.readTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
            OkHttpClient httpClient = builder.build();

            FormBody.Builder form = new FormBody.Builder();
            // These three fixed fields go into the body first, ahead of the four user fields added
            // by the loop.
            form.add("versionName", "5.1.3");
            form.add("versionCode", String.valueOf(26));
            form.add("networkLibrary", "OkHttp");

            // Because this is a HashMap, the four fields reach the body in hash iteration order,
            // not in the order they are put here.
            Map<String,String> params=new HashMap<String,String>();
            params.put("rbToken", rbToken);
            params.put("feedback_email", feedbackEmail);
            params.put("feedback", feedbackText);
            // Falls back to "en" when no language was stored.
            params.put("lang", sharedPref.getString("lang", "en"));

            for(Map.Entry<String, String> entry : params.entrySet()) {
                form.add(entry.getKey(), entry.getValue());
            }

            FormBody requestBody = form.build();

            Request.Builder request = new Request.Builder();
            // The URL is the configured base with the script name appended directly after it.
            request.url(AppConfig.getServerUrl() + "sendfeedback_v14.php");
            request.post(requestBody);

            // enqueue returns at once and runs the callback on an OkHttp worker thread, which is
            // why every dialog below is built inside a runnable on the UI thread.
            httpClient.newCall(request.build()).enqueue(new Callback() {
                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    // A non-2xx status skips parsing; closing the response releases its connection
                    // before the generic error dialog is shown.
                    if (!response.isSuccessful()) {
                        response.close();
                        Feedback.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The null and isShowing checks let this run even if the loading
                                // dialog was already hidden.
                                if (loadingDialog != null && loadingDialog.isShowing())
                                    loadingDialog.hide();

                                final AlertDialog.Builder builder = new AlertDialog.Builder(Feedback.this,R.style.DialogStyle);
                                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });

                                final AlertDialog dialog = builder.create();
                                Gson parser = new Gson();
                                dialog.setIcon(R.drawable.ic_check_circle);
                                dialog.setTitle(getString(R.string.Errore));
                                dialog.setMessage(getString(R.string.si_e_verificato_un_errore));

                                try {
                                    dialog.show();
                                } catch (Exception ex) {
                                    //Lasciamo perdere
                                }
                            }
                        });
                        return;
                    }

                    // The body is read here, on the worker thread, because string() blocks and can
                    // be read only once; the UI code gets the finished String.
                    final String body = response.body().string();

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The handler already runs this on the main thread, so runOnUiThread
                            // executes the inner runnable immediately.
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    if (loadingDialog != null && loadingDialog.isShowing())
                                        loadingDialog.hide();

                                    Gson gson = new Gson();
                                    final ReturnCode code;

                                    try {
                                        // JSON that fails to parse and JSON without codiceErrore
                                        // both end in the catch: a toast and no dialog, so the
                                        // user stays on the form.
                                        code = gson.fromJson(body, ReturnCode.class);
                                        if (code == null || code.codiceErrore == null)
                                            throw new IllegalStateException();
                                    } catch (Exception ex) {
                                        try {
                                            Toast.makeText(getApplicationContext(), "Si è verificato un errore", Toast.LENGTH_LONG).show();
                                        } catch (Exception err) {
                                            //Lasciamo perdere
                                        }
                                        return;
                                    }

                                    final AlertDialog.Builder builder = new AlertDialog.Builder(Feedback.this,R.style.DialogStyle);
                                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                            // Only code "00" leaves the screen after Ok; any other
                                            // code just closes the dialog so the user can retry.
                                            if (code.codiceErrore.equals("00"))
                                                onBackPressed();
                                        }
                                    });

                                    final AlertDialog dialog = builder.create();
                                    dialog.setIcon(R.drawable.ic_check_circle);
                                    // The check is an exact string match: "00" shows success, and
                                    // anything else, for example "01" or "0", shows the generic
                                    // error.
                                    if (code.codiceErrore.equals("00")) {
                                        dialog.setTitle(R.string.invio_riuscito);
                                        dialog.setMessage(getString(R.string.messaggio_inviato_correttamente));
                                    }
                                    else {
                                        dialog.setTitle(getString(R.string.Errore));
                                        dialog.setMessage(getString(R.string.si_e_verificato_un_errore));
                                    }

                                    try {
                                        dialog.show();
                                    } catch (Exception ex) {
                                        //Lasciamo perdere
                                    }
                                }
                            });
                        }
                    });
                }
                // Covers connection failures, timeouts and cancelled calls; the user sees the same
                // error dialog as for a non-2xx status.
                @Override
                public void onFailure(Call call, IOException exception) {
                    Feedback.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (loadingDialog != null && loadingDialog.isShowing())
                                loadingDialog.hide();

                            final AlertDialog.Builder builder = new AlertDialog.Builder(Feedback.this,R.style.DialogStyle);
                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });

                            final AlertDialog dialog = builder.create();
                            Gson parser = new Gson();
                            dialog.setIcon(R.drawable.ic_check_circle);
                            dialog.setTitle(getString(R.string.Errore));
                            dialog.setMessage(getString(R.string.si_e_verificato_un_errore));

                            try {
                                dialog.show();
                            } catch (Exception ex) {
                                //Lasciamo perdere
                            }
                        }
                    });
                }
            });
        } catch (Exception ex) {
            // Exceptions thrown while building or enqueuing the request are only shown when debug
            // mode is on; otherwise they pass silently.
            if (AppConfig.isDebugEnabled()) {
                try {
                    Toast.makeText(getApplicationContext(), "Eccezione: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                } catch (Exception err) {
                    //Lasciamo perdere...
                }
            }
        }
    }

    // Sgancia i callback degli sfondi e svuota ricorsivamente i ViewGroup
    private void recycleViews(View v) {
        // Clearing the callback stops the drawable from keeping a reference back to the view.
        if (v.getBackground() != null) {
            v.getBackground().setCallback(null);
        }
        // Children are visited before their parent is emptied, so the whole tree is walked
        // depth-first.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                recycleViews(((ViewGroup) v).getChildAt(i));
            }
            // AdapterView rejects removeAllViews with an UnsupportedOperationException, so
            // adapter-backed containers keep their children.
            if (!(v instanceof AdapterView) && !(v instanceof Adapter)) {
                ((ViewGroup) v).removeAllViews();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The content view is still attached after super.onDestroy, so it can be walked here;
        // System.gc only asks the runtime for a collection.
        super.onDestroy();
        recycleViews(findViewById(android.R.id.content));
        System.gc();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or they would return null.
        setContentView(R.layout.activity_feedback);

        activity = this;

        toolbar = (Toolbar) findViewById(R.id.scheda_toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar installs the toolbar, so getSupportActionBar is non-null here; the
        // built-in title is hidden in favour of the custom TextView.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Impostiamo il font personalizzato
        TextView titolo = findViewById(R.id.toolbar_title_scheda);
        // The font file is loaded from the assets on every creation of the screen.
        Typeface myTypeface= Typeface.createFromAsset(this.getAssets(), "fonts/cooper.ttf");
        titolo.setTypeface(myTypeface);
        titolo.setText(getResources().getString(R.string.priralor));

        ImageView back = findViewById(R.id.ivBackFeedback);
        back.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                onBackPressed();
            }
        });

        // Email field: white fill, 5 px light-gray stroke, 35 px corner radius.
        EditText email = findViewById(R.id.feedback_email);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(ContextCompat.getColor(this,R.color.coloreBianco));
        gradientDrawable.setStroke(5,Color.LTGRAY);
        gradientDrawable.setCornerRadius(35);
        email.setBackground(gradientDrawable);

        feedbackForm = findViewById(R.id.feedbackForm);

        Intent intent = getIntent();
        String from = intent.getStringExtra("from");

        EditText id_feedback=findViewById(R.id.etFeedback);
        // The background set here is replaced a few lines below by gradientDrawable2.
        id_feedback.setBackground(createRoundedBorderDrawable());

        // Alla conferma dell'editazione nascondiamo la tastiera
        id_feedback.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView exampleView, int actionId, KeyEvent event) {
                // Fires for the custom action id R.id.feedback or for IME_NULL, the id used for
                // the Enter key; returning true consumes the event, while other actions fall
                // through to the default handling.
                if (actionId == R.id.feedback || actionId == EditorInfo.IME_NULL) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(feedbackForm.getApplicationWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });
        // Gives the feedback field the same white, light-gray-bordered, 35 px-rounded look as the
        // email field.
        GradientDrawable gradientDrawable2 = new GradientDrawable();
        gradientDrawable2.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable2.setColor(ContextCompat.getColor(this,R.color.coloreBianco));
        gradientDrawable2.setStroke(5,Color.LTGRAY);
        gradientDrawable2.setCornerRadius(35);
        id_feedback.setBackground(gradientDrawable2);

        Button btnInviaFeedback=findViewById(R.id.btnInviaFeedback);
        btnInviaFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The email is re-read on each tap, so edits made after an earlier failed attempt
                // are checked again.
                EditText emailAddress = findViewById(R.id.feedback_email);
                String email = emailAddress.getText().toString();
                if (TextUtils.isEmpty(email) || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Feedback.this, R.style.DialogStyle);
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

                    AlertDialog dialog = builder.create();
                    dialog.setIcon(R.drawable.ic_warning);
                    dialog.setTitle(getString(R.string.Errore));
                    dialog.setMessage(getString(R.string.indirizzo_email_non_valido));

                    try {
                        dialog.show();
                    } catch (Exception ex) {
                        //Lasciamo perdere
                    }
                    // An invalid address stops here; no request is made.
                    return;
                }
                EditText etFeedback = findViewById(R.id.etFeedback);
                String feedback = etFeedback.getText().toString();
                // Text made only of spaces or newlines trims to "" and is dropped without any
                // message.
                feedback = feedback.trim();
                if (feedback.equals(""))
                {
                    //messaggio vuoto
                    return;
                }

                // Nothing is sent until the user taps the positive button; the negative one only
                // closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(Feedback.this, R.style.DialogStyle);
                builder.setNegativeButton(getString(R.string.indietro),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        }
                );
                builder.setPositiveButton(getString(R.string.conferma),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                sendFeedback();
                            }
                        }
                );
                AlertDialog dialog = builder.create();
                dialog.setMessage(getString(R.string.confermi_invio_del_messaggio));
                try {
                    dialog.show();
                } catch (Exception ex) {
                    //Lasciamo perdere
                }
            }
        });
        // The same mail icon is drawn on both the left and the right of the label.
        btnInviaFeedback.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(this, R.drawable.ic_mail_white), null, AppCompatResources.getDrawable(this, R.drawable.ic_mail_white), null);
        // The variable is reused for a new drawable, so the email field keeps its own background
        // object.
        gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(ContextCompat.getColor(this,R.color.coloreBlueFacebook));
        gradientDrawable.setStroke(1,Color.WHITE);
        gradientDrawable.setCornerRadius(15);
        btnInviaFeedback.setBackground(gradientDrawable);

        ImageView btnContattaMessenger = findViewById(R.id.btnMessenger);
        btnContattaMessenger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a fixed address with ACTION_VIEW, leaving it to whichever installed app
                // handles that link.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.me/exampleadmin"));
                startActivity(intent);
            }
        });

        // When Utils.isPackageInstalled reports the package missing, both the button and its label
        // are removed from the layout.
        if (!Utils.isPackageInstalled(this,"com.facebook.orca")) {
            btnContattaMessenger.setVisibility(View.GONE);
            TextView tvMessenger = findViewById(R.id.tvMessenger);
            tvMessenger.setVisibility(View.GONE);
        }

    }

}
