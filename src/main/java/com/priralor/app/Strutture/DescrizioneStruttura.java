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
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.appcompat.content.res.AppCompatResources;

import com.priralor.app.R;
import com.priralor.app.common.AppConfig;
import com.priralor.app.common.BitmapResizeTransformation;
import com.priralor.app.common.LoadingDialog;
import com.priralor.app.common.Utils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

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

// Descrizione struttura
public class DescrizioneStruttura extends AppCompatActivity {
    /**
     * Screen that shows a structure's description, lets the user edit it and send it to the
     * server. It always hands the last saved description back to the caller as the result under
     * "descrizione".
     */
    private static final String TAG = "DescrizioneStrutturaTag";

    /**
     * Upper bound per side, in pixels, passed to BitmapResizeTransformation for the background
     * image.
     */
    private static final int MAX_WIDTH = 3000;
    private static final int MAX_HEIGHT = 3000;

    /**
     * Created in sendDescription on the main looper, so network callbacks can post UI work back to
     * the main thread. It is null until the first send.
     */
    private Handler mHandler;

    Toolbar toolbar;

    // View del form
    private View mDescrizioneStrutturaFormView;

    // token
    String rbToken = "";
    /**
     * Set in onCreate from the intent. Only "DettaglioStruttura" shows the confirm and cancel
     * buttons, and a null value hides them.
     */
    String from = "";
    /**
     * The description as last saved: the intent value at open, replaced by the edited text after
     * the server answers "00". onBackPressed compares the field against it.
     */
    String descrizioneStruttura = "";
    /**
     * Falls back to 0 when the intent has no "idStruttura"; it is sent to the server as a string.
     */
    Integer idStruttura = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_descrizione_struttura);

        // Placeholders only. They are read just inside the Nougat branch, after being replaced
        // with the real display size.
        int mScreenWidth = 1;
        int mScreenHeight = 1;

        // toolbar
        toolbar = findViewById(R.id.scheda_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // android a partire da Nougat
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            Display display     = getWindowManager().getDefaultDisplay();
            Point mScreenSize   = new Point();
            display.getSize(mScreenSize);
            mScreenWidth        = mScreenSize.x;
            mScreenHeight       = mScreenSize.y;

            // recupero l'ImageView dello sfondo
            ImageView iv    = (ImageView) findViewById(R.id.sfondo_descrizione_struttura);
            //   prendo il contesto
            Context ctx         = iv.getContext();
            //   prendo un'istanza di Picasso
            RequestCreator rc   = Picasso.with(ctx).load(R.drawable.sfondo_messaggi_4k);
            //   uso il transformation
            rc.transform(new BitmapResizeTransformation(MAX_WIDTH, MAX_HEIGHT));
            // uso le dimensioni dello schermo
            rc.resize(mScreenWidth, mScreenHeight);
            rc.onlyScaleDown();
            rc.centerCrop();
            //   infilo l'immagine nell'ImageView
            rc.into(iv);
        }

        // personalizzo la toolbar
        TextView toolbarTitle = findViewById(R.id.toolbar_title_scheda);
        // carico il font cooper dalla cartella assets
        Typeface cooper = Typeface.createFromAsset(getAssets(), "fonts/cooper.ttf");
        // imposto il font cooper
        toolbarTitle.setTypeface(cooper);
        // imposto il titolo in modo da applicargli il font
        toolbarTitle.setText(getResources().getString(R.string.priralor));

        EditText etDescrizioneStruttura = findViewById(R.id.etDescrizioneStruttura);
        GradientDrawable descBorder     = createRoundedBorder();
        etDescrizioneStruttura.setBackground(descBorder);

        // Recupero la view del form
        mDescrizioneStrutturaFormView = findViewById(R.id.descrizioneStrutturaForm);

        // Recupero l'oggetto passato dall'intent chiamante
        Intent i                = getIntent();
        // May be null when the caller puts no "from" extra; the button check below handles that.
        from                    = i.getStringExtra("from");               // da dove mi chiamo
        descrizioneStruttura    = i.getStringExtra("descrizione");
        idStruttura             = i.getIntExtra("idStruttura", 0);
        // visualizza la descrizione
        etDescrizioneStruttura.setText(descrizioneStruttura);

        // setto il colore di sfondo
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setColor(ContextCompat.getColor(this, R.color.coloreBianco));
        int stroke_width = 5;
        int strokeColor = Color.GRAY;
        float corner_radius = 35;
        gd.setStroke(stroke_width, strokeColor);
        gd.setCornerRadius(corner_radius);
        etDescrizioneStruttura.setBackground(gd);

        // nascondo la tastiera alla conferma dell'editor
        etDescrizioneStruttura.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // IME_NULL arrives for the Enter key. Returning true consumes the event so nothing
                // else handles it.
                if (id == R.id.feedback || id == EditorInfo.IME_NULL) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                            Activity.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(mDescrizioneStrutturaFormView.getApplicationWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });

        // Pulsante di conferma
        TextView tvConferma = findViewById(R.id.tvDescrizioneConferma);
        tvConferma.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(this, R.drawable.ic_conferma2019), null, null, null);
        tvConferma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //mio semplice request
                sendDescription();
            }
        });

        // Pulsante di cancella
        TextView tvAnnulla = findViewById(R.id.tvDescrizioneAnnulla);
        tvAnnulla.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(this, R.drawable.ic_annulla2019), null, null, null);
        tvAnnulla.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through the overridden onBackPressed, so pending edits still trigger the
                // discard prompt.
                onBackPressed();
            }
        });

        // recupero il layout dei pulsanti in basso e lo visibilizzo
        RelativeLayout rlPulsantiDescrizione = findViewById(R.id.rlPulsantiDescrizione);
        // se provengo da DettaglioStruttura
        if (from != null && from.equals("DettaglioStruttura"))
            // visualizzo i pulsanti
            rlPulsantiDescrizione.setVisibility(View.VISIBLE);
        else
            // altrimenti li nascondo
            rlPulsantiDescrizione.setVisibility(View.GONE);

        // la freccina per far regredire alla schermata precedente
        ImageView ivBackDescrizioneStruttura = findViewById(R.id.ivBackDescrizioneStruttura);
        ivBackDescrizioneStruttura.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // creo un nuovo intent
                Intent i = new Intent();
                // inserisco la descrizione
                i.putExtra("descrizione", descrizioneStruttura);
                // The result carries the saved description, not the text being edited.
                // onBackPressed below may set it again with the same value.
                setResult(RESULT_OK, i);
                // premo indietro
                onBackPressed();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Walks the whole content tree so backgrounds stop referencing their views. System.gc is
        // only a hint to the runtime.
        unbindDrawables(findViewById(android.R.id.content));
        System.gc();
    }

    /**
     * Depth first: children are unbound before their parent is emptied; otherwise removeAllViews
     * would drop them before they are visited.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            // A drawable keeps its callback view alive, and clearing it lets the view tree be
            // collected.
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            // AdapterView throws UnsupportedOperationException from removeAllViews, so
            // adapter-backed groups keep their children.
            if (!(view instanceof Adapter) && !(view instanceof AdapterView)) {
                ((ViewGroup) view).removeAllViews();}
        }
    }

    // quando premo indietro con il pulsante
    @Override
    public void onBackPressed() {
        // recupero l'editText
        final EditText etDescrizioneStruttura = findViewById(R.id.etDescrizioneStruttura);
        // recupero la descrizione dall'editText
        final String etDescrizioneStruttura_String = etDescrizioneStruttura.getText().toString();
        // La descrizione è diversa da quella che avevo all'apertura?
        if (!descrizioneStruttura.trim().equals(etDescrizioneStruttura_String.trim())) {
            // Texts are compared after trim, so whitespace-only edits leave without asking.
            // Example: saved "Casa" and edited "Casa  " count as unchanged.
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogStyle);
            // pulsante 'No'
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                // faccio una istanza (anonima) di questa istanza specifica dell'interfaccia
                // DialogInterface.OnClickListener
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // niente da fare
                    dialog.dismiss();
                }
            });
            // pulsante 'Si'
            builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
                // faccio una istanza (anonima) di questa istanza specifica dell'interfaccia
                // DialogInterface.OnClickListener
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // creo un nuovo intent
                    Intent i = new Intent();
                    // inserisco la descrizione
                    i.putExtra("descrizione", descrizioneStruttura);
                    // "Si" discards the edits: the result is the saved description, not the edited
                    // text.
                    setResult(RESULT_OK, i);
                    // uscita esplicita senza il messaggio che mi uscirebbe comunque premendo indietro
                    exitWithoutDialog();
                }
            });
            // creo il dialog
            AlertDialog dialog = builder.create();
            // The dialog has no title, only the message.
            dialog.setTitle(null);
            // imposto il messaggio da mostrare e visualizzo il dialog
            dialog.setMessage(getString(R.string.sei_sicuro_di_voler_annullare_le_modifiche));
            // beccarsi eventuali eccezioni
            try {
                // visualizzo il dialog
                dialog.show();
            } catch (Exception e) {
                //
            }
        } else {
            // Non sono cambiati i dati, quindi non mi serve che me lo chieda
            // creo un nuovo intent
            Intent i = new Intent();
            // inserisco la descrizione
            i.putExtra("descrizione", descrizioneStruttura);
            // Unchanged text sets the result and closes without a prompt. After a successful send
            // descrizioneStruttura already equals the field, so this branch is taken.
            setResult(RESULT_OK, i);
            // e regredisco
            super.onBackPressed();
        }
    }

    // faccio retrodedere senza ulteriori messaggi
    private void exitWithoutDialog() {
        // Calls the base implementation directly to skip the unsaved-changes check in the override
        // above.
        super.onBackPressed();
    }

    // invio la descrizione al server
    private void sendDescription() {
        // Sends the description through OkHttp. The waiting dialog is shown before the request is
        // built and is hidden only by the callbacks.
        final String url                = AppConfig.getServerUrl() + "senddescription.php";
        final LoadingDialog dialogAttesa = new LoadingDialog(this);
        dialogAttesa.showMessage(getString(R.string.invio_dati_in_corso));

        SharedPreferences sp                = getSharedPreferences("rbShared", Context.MODE_PRIVATE);
        // An empty token is sent when none is stored.
        final String token                  = sp.getString("rbToken", "");
        final EditText etDescrizioneStruttura = findViewById(R.id.etDescrizioneStruttura);
        // Only the stripped form is sent. After success descrizioneStruttura is set from the raw
        // field, not from this value.
        final String description            = Utils.stripInvalidChars(etDescrizioneStruttura.getText().toString());
        try {
            // A main-looper handler lets the response handler update views from the network
            // thread.
            mHandler = new Handler(Looper.getMainLooper());

            // inizializzo il client...
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            //    ... con i timeout
            builder.connectTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
            builder.writeTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
            builder.readTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);

            OkHttpClient client = builder.build();
            // creo il builder dei parametri...
            FormBody.Builder paramsBuilder = new FormBody.Builder();

            // Fixed client fields, added ahead of the request fields in every form body.
            paramsBuilder.add("versionName", "5.1.3");
            paramsBuilder.add("versionCode", String.valueOf(26));
            paramsBuilder.add("networkLibrary", "OkHttp");
            // faccio una lista di parametri...
            Map<String, String> postParams = new HashMap<>();
            postParams.put("rbToken", token);
            postParams.put("idStruttura", String.valueOf(idStruttura));
            postParams.put("descrizione", description);
            // Language is stored in "rbShared" under "lang", with "en" if unset.
            postParams.put("lang", sp.getString("lang", "en"));
            // ad ogni parametro...
            for (Map.Entry<String, String> keyValue : postParams.entrySet()) {
                // aggiungo i parametri al builder
                // come una chiave e un valore
                paramsBuilder.add(keyValue.getKey(), keyValue.getValue());
            }
            // compilo i parametri
            FormBody params = paramsBuilder.build();
            // creo un request...
            Request.Builder requestBuilder = new Request.Builder();
            //    ... con l'url e i parametri
            requestBuilder.url(url);
            requestBuilder.post(params);
            // creo una chiamata con quel request...
            client.newCall(requestBuilder.build()).enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // se la richiesta non è andata a buon fine, chiudo il dialog di attesa
                    if (!response.isSuccessful()) {
                        response.close();
                        // A non-success status ends here: the body is never read and no ReturnCode
                        // is parsed.
                        runOnUiThread(() -> {
                        if (dialogAttesa != null && dialogAttesa.isShowing())
                            dialogAttesa.hide();
                        // da visualizzare in caso di problemi
                        AlertDialog.Builder builder = new AlertDialog.Builder(DescrizioneStruttura.this, R.style.DialogStyle);
                        // pulsante ok
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                        AlertDialog dialog = builder.create();
                        // json parser
                        com.google.gson.Gson parser = new com.google.gson.Gson();
                        // set dell'icona (opzionale)
                        dialog.setIcon(R.drawable.ic_check_circle);
                        // titolo
                        dialog.setTitle(getString(R.string.Errore));
                        // messaggio
                        dialog.setMessage(getString(R.string.si_e_verificato_un_errore));
                        // beccarsi eventuali eccezioni
                        try {
                            // visualizzo il dialog
                            dialog.show();
                        } catch (Exception e) {

                        }
                        });
                        return;
                    }
                    // body della risposta
                    final String responseBody = response.body().string();
                    // visto che io non mi trovo sul thread UI, chiedo a Handler
                    // di farmi fare l'update di parte della UI
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // chiudo il dialog di attesa
                            if (dialogAttesa != null && dialogAttesa.isShowing())
                                dialogAttesa.hide();

                            // json parser
                            com.google.gson.Gson reader = new com.google.gson.Gson();
                            // struttura in cui far ricadere il risultato
                            final ReturnCode returnCode;
                            // beccarsi le eventuali eccezioni
                            try {
                                // Any parse failure shows a toast and returns, with no dialog and
                                // nothing saved.
                                returnCode = reader.fromJson(responseBody, ReturnCode.class);
                                if (returnCode == null || returnCode.codiceErrore == null)
                                    throw new IllegalStateException();
                            } catch (Exception e) {
                                try {
                                    // messaggio d'errore
                                    Toast.makeText(getApplicationContext(), "Si è verificato un errore", Toast.LENGTH_LONG).show();
                                } catch (Exception ex) {
                                    //
                                }
                                return;
                            }
                            AlertDialog.Builder builder = new AlertDialog.Builder(DescrizioneStruttura.this, R.style.DialogStyle);
                            //    pulsante 'Ok' con relativo listener
                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();

                                    // "00" is the only success code. The edited text becomes the
                                    // saved description, so onBackPressed finds no change, closes
                                    // without prompting and returns the new text.
                                    if (returnCode.codiceErrore.equals("00")) {
                                        EditText etDescrizioneStruttura = findViewById(R.id.etDescrizioneStruttura);
                                        descrizioneStruttura = etDescrizioneStruttura.getText().toString();
                                        onBackPressed();
                                    }
                                }});
                            AlertDialog dialog = builder.create();
                            // set dell'icona (opzionale)
                            dialog.setIcon(R.drawable.ic_check_circle);
                            // Any code other than "00" shows the generic error message; the code
                            // itself is never displayed.
                            if (returnCode.codiceErrore.equals("00")) {
                                // titolo
                                dialog.setTitle(R.string.invio_riuscito);
                                // messaggio
                                dialog.setMessage(getString(R.string.dati_salvati_con_successo));
                            } else {
                                // titolo
                                dialog.setTitle(getString(R.string.Errore));
                                // messaggio
                                dialog.setMessage(getString(R.string.si_e_verificato_un_errore));
                            }
                            // beccarsi eventuali eccezioni
                            try {
                                // visualizzo il dialog
                                dialog.show();
                            } catch (Exception e) {
                                //
                            }
                        }
                    });
                }

                // Called when no response exists, so only the generic error is shown.
                @Override
                public void onFailure(Call call, IOException exc) {
                    // l'esecuzione è fallita, chiudo il dialog di attesa
                    runOnUiThread(() -> {
                    if (dialogAttesa != null && dialogAttesa.isShowing())
                        dialogAttesa.hide();
                    // da visualizzare in caso di problemi
                    AlertDialog.Builder builder = new AlertDialog.Builder(DescrizioneStruttura.this, R.style.DialogStyle);
                    // pulsante ok
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    // json parser
                    com.google.gson.Gson parser = new com.google.gson.Gson();
                    // set dell'icona (opzionale)
                    dialog.setIcon(R.drawable.ic_check_circle);
                    // titolo
                    dialog.setTitle(getString(R.string.Errore));
                    // messaggio
                    dialog.setMessage(getString(R.string.si_e_verificato_un_errore));
                    // beccarsi eventuali eccezioni
                    try {
                        // visualizzo il dialog
                        dialog.show();
                    } catch (Exception e) {
                        //
                    }
                    });
                }
            });
        } catch (Exception e) {
            // Exceptions while building or enqueuing the request are shown only when debug is
            // enabled; otherwise nothing is displayed.
            if (AppConfig.isDebugEnabled()) {
                try {
                    // messaggio di errore in debug
                    Toast.makeText(getApplicationContext(), "Eccezione: " + e.getMessage(), Toast.LENGTH_LONG).show();
                } catch (Exception ex) {
                    //
                }
            }
        }

    }

    // bordo arrotondato
    private GradientDrawable createRoundedBorder() {
        // White 5 px stroke with 20 px corners; no fill color is set.
        GradientDrawable border = new GradientDrawable();
        border.setShape(GradientDrawable.RECTANGLE);
        border.setStroke(5, Color.WHITE);
        border.setCornerRadius(20f);
        return border;
    }

}
