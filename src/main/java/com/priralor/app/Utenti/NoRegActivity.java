/*
 * Entry screen where a user without an account chooses a nickname and a role. Validation opens
 * SelezionaModalita, and its result calls registerNickname, whose reply reaches handleAuthResponse
 * on the main thread. That method stores the token and settings in "rbShared", may ask for storage
 * permission, and then calls proceedAfterLogin. That step uploads the Firebase token and routes to
 * a dynamic-link detail, the tutorial, the user main screen, or checkPayment. Results from the
 * role, subscription and thank-you screens return through onActivityResult and use the shared
 * fields nickname, modalitaDefault and showTutorial.
 */
package com.priralor.app.Utenti;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.priralor.app.R;
import com.priralor.app.Strutture.Grazie;
import com.priralor.app.Strutture.ReturnCode;
import com.priralor.app.Strutture.Sottoscrizione;
import com.priralor.app.StruttureDati.AuthObject;
import com.priralor.app.Tutorial.TutorialActivity;
import com.priralor.app.common.AppConfig;
import com.priralor.app.common.BitmapResizeTransformation;
import com.priralor.app.common.CounterHolder;
import com.priralor.app.common.DettaglioStruttura;
import com.priralor.app.common.Feedback;
import com.priralor.app.common.LoadingDialog;
import com.priralor.app.common.SelezionaModalita;
import com.priralor.app.common.StoragePaths;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.google.gson.Gson;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Call;
import okhttp3.Response;
import okhttp3.Callback;
import okhttp3.FormBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class NoRegActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final String TAG = "firebaseTag";

    /**
     * Set to this activity in onCreate; used as the context for dialogs and intents created inside
     * network callbacks.
     */
    Context          myContext;
    /**
     * Waiting dialog created in onCreate and shown by checkPayment. Its error paths and navigation
     * steps hide it, always after a null and isShowing check.
     */
    LoadingDialog    dialogAttesa;
    /**
     * Used by the OkHttp callbacks to run UI work on the main thread through runOnUiThread.
     */
    private Activity thisActivity;
    /**
     * Becomes true once the user confirms exit, or after a successful UserLoginTask, so the next
     * onBackPressed performs the default back action.
     */
    boolean          confermataUscita = false;
    /**
     * Replaced by the server setting in handleAuthResponse before proceedAfterLogin reads it to
     * decide whether the tutorial opens first.
     */
    boolean          showTutorial     = true;
    /**
     * Current nickname: taken from the text field during validation, replaced by the server's
     * value after registration, and saved across recreation under "ss_nickname".
     */
    String           nickname         = "";
    /**
     * 0 until handleAuthResponse sets it to 1 for a user or 2 for a structure; proceedAfterLogin
     * only tests for 2, so 0 and 1 follow the user route.
     */
    Integer          modalitaDefault  = 0;

    /**
     * Size cap passed to the BitmapResizeTransformation applied to the background image in
     * onCreate.
     */
    private static final int MAX_WIDTH  = 3000;
    private static final int MAX_HEIGHT = 3000;

    /*
     Variabili per gestire l'arrivo da DynamicLink
     */
    private Integer fromDynamicLink = 0;
    /**
     * Both values are read from the launching intent in onCreate and default to 0.
     * proceedAfterLogin opens the structure detail only when fromDynamicLink is 1 and this id is
     * above 0.
     */
    private Integer fakeIdStruttura = 0;


    // UI references.
    private EditText mNicknameView;
    /**
     * Both views are looked up in onCreate and swapped by showProgress, so showProgress must not
     * run before onCreate has finished.
     */
    private View mProgressView;
    private View mLoginFormView;


    /**
     * Valida il nome utente e continua se valorizzato
     */
    private void validateNicknameAndContinue() {

        /* validazione campo obbligatorio */
        nickname = mNicknameView.getText().toString();
        // On "OK" the role screen opens with request code 121, and its result makes
        // onActivityResult call registerNickname. The extra fromDynamicLink is sent as 1 on this
        // path.
        String esitoValidazione = validateNickname();
        if (esitoValidazione.equals("OK")) {
            Intent selezionaTipoUtente = new Intent(this, SelezionaModalita.class);
            selezionaTipoUtente.putExtra("nickname", nickname);
            selezionaTipoUtente.putExtra("fromDynamicLink", 1);
            selezionaTipoUtente.putExtra("fakeIdStruttura", fakeIdStruttura);
            this.startActivityForResult(selezionaTipoUtente, 121);
        }
        else {
            // Any result other than "OK" is itself the message to show. The OK handler returns at
            // once, leaving the default close as the only effect.
            AlertDialog.Builder builder = new AlertDialog.Builder(NoRegActivity.this, R.style.DialogStyle);
            builder.setTitle(getString(R.string.Errore));
            builder.setIcon(R.drawable.ic_warning);
            builder.setMessage(esitoValidazione);
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    return;
                }
            });
            builder.show();
        }

    }

    /**
     * Valida il nome utente
     */
    private String validateNickname() {
        // Returns "OK" or an error text. The length test uses the trimmed text: " a " is not empty
        // but trims to "a", which has length 1 and fails, while "ab" passes. The field still keeps
        // the untrimmed input.
        nickname = mNicknameView.getText().toString();

        String esito = "OK";

        // Controlla se sono stati inseriti valori e se sono validi
        if (TextUtils.isEmpty(nickname)) {
            esito = "Valorizzare il nome utente";
        }
        else if (nickname.trim().length() < 2) {
            esito = "Il nome utente deve essere di almeno 2 caratteri";
        }

        /* ritorna l'esito della validazione */
        return esito;
    }


    /**
     * Main-looper handler created again by each network method before it sends its call; the
     * OkHttp callbacks post parsed-result work through it because they run on a background thread.
     */
    private Handler mHandler;

    /**
     * Controlla il pagamento sul sito internet
     */
    private void checkPayment() {

        // The waiting dialog stays visible until an error path hides it, the flow navigates away,
        // or the subscription screen returns.
        dialogAttesa.showMessage(getString(R.string.loading));

        // Sends the stored app token, the origin marker "NOREG" and the language, together with
        // the version labels, to checkpay.php. An empty stored token is sent as an empty string.
        String serverUrl = AppConfig.getServerUrl() + "checkpay.php";
        SharedPreferences pref = getSharedPreferences("rbShared", 0);
        String rbToken = pref.getString("rbToken", "");

        try {

            mHandler = new Handler(Looper.getMainLooper());

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
            builder.writeTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
            builder.readTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);

            OkHttpClient httpClient = builder.build();

            // The form builder produces the POST body, despite its header-like name. Map entries
            // are appended in HashMap iteration order, which is not fixed.
            FormBody.Builder headersBuilder = new FormBody.Builder();
            headersBuilder.add("versionName", "5.1.3");
            headersBuilder.add("versionCode", String.valueOf(26));
            headersBuilder.add("networkLibrary", "OkHttp");

            // parametri
            final Map<String, String> headerParams;
            headerParams = new HashMap<String, String>();
            headerParams.put("rbToken", rbToken);
            headerParams.put("from", "NOREG");
            headerParams.put("lang", pref.getString("lang", "en"));

            for (Map.Entry<String, String> entry : headerParams.entrySet()) {
                headersBuilder.add(entry.getKey(), entry.getValue());
            }

            FormBody headers = headersBuilder.build();

            Request.Builder Requestbuilder = new Request.Builder();
            Requestbuilder.url(serverUrl);
            Requestbuilder.post(headers);
            Request request = Requestbuilder.build();

            // elementi finali
            httpClient.newCall(request).enqueue(new Callback() {

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    // A non-2xx status closes the response to release the connection, then hides
                    // the waiting dialog and shows the generic error alert.
                    if(!response.isSuccessful()){
                        // error
                        response.close();
                        thisActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (dialogAttesa != null && dialogAttesa.isShowing()) {
                                    dialogAttesa.hide();
                                }

                                AlertDialog.Builder mioDialog = new AlertDialog.Builder(myContext, R.style.DialogStyle);
                                mioDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                                AlertDialog alertMioDialog = mioDialog.create();
                                alertMioDialog.setTitle(R.string.Attenzione);

                                String msg = getString(R.string.Si_e_verificato_un_errore);
                                alertMioDialog.setMessage(msg);
                                try {
                                    alertMioDialog.show();
                                }
                                catch (Exception ignore) {
                                    ;
                                }
                            }
                        });
                        return;
                    }

                    // string() reads the body with blocking I/O, so it runs here on the worker
                    // thread and only the text is passed to the main thread.
                    String rispostaCallback = response.body().string();

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            Gson jParser;
                            ReturnCode retCode;

                            jParser = new Gson();

                            // Malformed JSON hides the waiting dialog and shows the error alert,
                            // ending the flow on this screen.
                            try {
                                retCode = jParser.fromJson(rispostaCallback, ReturnCode.class);
                            }
                            catch (Exception ex) {
                                if (dialogAttesa != null && dialogAttesa.isShowing()) {
                                    dialogAttesa.hide();
                                }

                                AlertDialog.Builder builder = new AlertDialog.Builder(myContext, R.style.DialogStyle);
                                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                                AlertDialog alertDialog = builder.create();
                                alertDialog.setTitle(getString(R.string.Errore));

                                String msg = getString(R.string.Si_e_verificato_un_errore);
                                alertDialog.setMessage(msg);
                                try {
                                    alertDialog.show();
                                }
                                catch (Exception ignore) {
                                    ;
                                }
                                return;
                            }

                            // controllo presenza chiave remota
                            if (retCode.messaggio.indexOf(";") > 0) {
                                // This is the same remote-key split as in LoginResponseListener:
                                // the text after the first ';' becomes the remote key and
                                // messaggio is cut to the part before it.
                                AppConfig.setRemoteKey(retCode.messaggio.substring(retCode.messaggio.indexOf(";") + 1));
                                retCode.messaggio = retCode.messaggio.substring(0, retCode.messaggio.indexOf(";"));
                            }

                            // "JOIN" opens the subscription screen with request code 56 and leaves
                            // the waiting dialog up; onActivityResult continues the flow from
                            // there.
                            if (retCode.codiceErrore.equals("JOIN")) {
                                Intent sottoscrizione = new Intent(myContext, Sottoscrizione.class);
                                startActivityForResult(sottoscrizione, 56);
                                return;
                            }

                            if (dialogAttesa != null && dialogAttesa.isShowing()) {
                                dialogAttesa.hide();
                            }

                            // Any other code goes straight to the structures main screen with the
                            // nickname and closes this activity.
                            Intent mainStrutture = new Intent(NoRegActivity.this, com.priralor.app.Strutture.MainActivity.class);
                            mainStrutture.putExtra("nomeUtente", nickname);
                            startActivity(mainStrutture);
                            finish();
                        }
                    });
                }

                @Override
                public void onFailure(Call call, IOException e) {

                    thisActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (dialogAttesa != null && dialogAttesa.isShowing()) {
                                dialogAttesa.hide();
                            }

                            AlertDialog.Builder mioDialog = new AlertDialog.Builder(myContext, R.style.DialogStyle);
                            mioDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

                            AlertDialog alertMioDialog = mioDialog.create();
                            alertMioDialog.setTitle(R.string.Attenzione);

                            String msg = getString(R.string.Si_e_verificato_un_errore);
                            alertMioDialog.setMessage(msg);
                            try {
                                alertMioDialog.show();
                            }
                            catch (Exception ignore) {
                                ;
                            }
                        }
                    });
                }
            });
        }
        catch (Exception ex) {
            // Exceptions raised while building the call, such as an invalid server URL rejected by
            // OkHttp, only produce a toast, and only when debug mode is enabled.
            if (AppConfig.isDebugEnabled()) {
                try {
                    Toast.makeText(getApplicationContext(), "Eccezione: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                }
                catch (Exception ignore) {
                    ;
                }
            }
        }
    }

    /**
     * Joins a base directory and a subdirectory with the path separator. An empty type selects the
     * external storage root, and any other type selects that public directory. For example,
     * (DIRECTORY_DOWNLOADS, "") yields the downloads path followed by a trailing separator.
     */
    public static String buildStoragePath(String TipoDirectory, String directory) {
        String percorso = "";
        if (TipoDirectory.isEmpty()) {
            percorso = Environment.getExternalStorageDirectory() + File.separator + directory;
        }
        else {
            percorso = Environment.getExternalStoragePublicDirectory(TipoDirectory) + File.separator + directory;
        }
        return percorso;
    }

    /**
     * Sequenza di operazioni dopo aver salvato il nickname
     */
    private void proceedAfterLogin() {

        SharedPreferences pref = getSharedPreferences("rbShared", Context.MODE_PRIVATE);

        String tokenFirebase = pref.getString("firebaseToken", "");

        // The Firebase token upload runs in the background, and the navigation below does not wait
        // for its reply.
        sendFirebaseToken();

        // se arriva da link dinamico, vado sul dettaglio della struttura
        if (fromDynamicLink == 1 && fakeIdStruttura > 0) {
            Intent dettaglio = new Intent(this, DettaglioStruttura.class);
            dettaglio.putExtra("fakeIdStruttura", fakeIdStruttura);
            dettaglio.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION).putExtra("from", "dynamicLink");
            startActivity(dettaglio);
            finish();
            return;
        }

        /* prosegue con la procedura ordinaria */
        if (showTutorial) {
            // The tutorial receives the next screen to open, "MainStrutture" for mode 2 and
            // "MainUtenti" otherwise, and this branch ends here without a payment check.
            Intent tutorial = new Intent(this, TutorialActivity.class);
            if (modalitaDefault == 2) {
                tutorial.putExtra("nextActivity", "MainStrutture");
            }
            else {
                tutorial.putExtra("nextActivity", "MainUtenti");
            }

            tutorial.putExtra("nomeUtente", nickname);
            startActivity(tutorial);
            finish();
            return;
        }

        /* se struttura, controlla se ha già pagato ... */
        if (modalitaDefault == 2) {

            // Structures that skip the tutorial go through checkPayment, which chooses between the
            // subscription screen and the structures main screen.
            checkPayment();
        }
        else {

            // The unqualified MainActivity resolves to the class in this package, not the
            // Strutture one used for structures.
            Intent mainUtenti = new Intent(this, MainActivity.class);
            mainUtenti.putExtra("nomeUtente", nickname);
            startActivity(mainUtenti);
            finish();
        }

    }

    /**
     * Inizializzazioni
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before setupActionBar and every findViewById below, since they
        // all depend on the inflated layout.
        setContentView(R.layout.activity_noreg);

        setupActionBar();

        myContext = this;

        // The waiting dialog and thisActivity are created here, before any listener that could
        // start a network call is attached.
        dialogAttesa = new LoadingDialog(NoRegActivity.this);
        thisActivity = (Activity) this;

        Intent intent = getIntent();
        // Both default to 0 when the launching intent does not carry them.
        fromDynamicLink = intent.getIntExtra("fromDynamicLink", 0);
        fakeIdStruttura = intent.getIntExtra("fakeIdStruttura", 0);

        TextView title = this.findViewById(R.id.login_title);
        String strFontPath = "fonts/cooper.ttf";
        Typeface tfCooperBlack = Typeface.createFromAsset(this.getAssets(), strFontPath);
        title.setTypeface(tfCooperBlack);
        title.setText("Lodgely");

        // rileva dimensioni device e sceglie l'immagine adatta
        Display display = this.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;

        int resId = 0;

        if (height > width) {
            resId = R.drawable.sfondo_login_new_large_portrait;
        }
        else {
            resId = R.drawable.sfondo_login_new_large;
        }

        ImageView richImageView = null;
        richImageView = findViewById(R.id.sfondo_login_utenti);

        // The image is capped by the transformation, resized to the screen size and
        // centre-cropped. skipMemoryCache keeps this large bitmap out of Picasso's memory cache.
        RequestCreator richRequest = Picasso.with(richImageView.getContext()).load(resId);
        BitmapResizeTransformation transformation = new BitmapResizeTransformation(MAX_WIDTH, MAX_HEIGHT);
        richRequest.transform(transformation);
        richRequest.skipMemoryCache();
        richRequest.resize(width, height);
        richRequest.centerCrop();
        richRequest.into(richImageView);

            // Set up the login form.
            mNicknameView = findViewById(R.id.login_nickname);
            mNicknameView.setCompoundDrawablesWithIntrinsicBounds(androidx.appcompat.content.res.AppCompatResources.getDrawable(this, R.drawable.ic_nickname), null, null, null);
            // resume controllati
            if (savedInstanceState != null) {
                try {
                    nickname = savedInstanceState.getString("ss_nickname");
                    mNicknameView.setText(nickname);
                }
                catch (Exception ignore) {
                    ;
                }
            }

            // listener inserimento
            Button mNextButton = findViewById(R.id.email_sign_in_button);
            // The button only validates the nickname; registration starts later, from the role
            // screen's result in onActivityResult.
            mNextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    validateNicknameAndContinue();
                }
            });

            // Sfondo del pulsante
            GradientDrawable customLayoutBtn = new GradientDrawable();
            customLayoutBtn.setColor(androidx.core.content.ContextCompat.getColor(this, R.color.colorPrimary));
            customLayoutBtn.setStroke(1, androidx.core.content.ContextCompat.getColor(this, R.color.coloreNero));     // black border
            customLayoutBtn.setCornerRadius(45);
            mNextButton.setBackground(customLayoutBtn);


            // accedi account
            Button accedi = findViewById(R.id.accediAccount);
            // Switches to the login screen for existing accounts and closes this one.
            accedi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent accedi = new Intent(NoRegActivity.this, LoginActivity.class);
                    startActivity(accedi);
                    finish();
                }
            });

            // Sfondo del pulsante
            GradientDrawable cllBtnAccedi = new GradientDrawable();
            cllBtnAccedi.setColor(androidx.core.content.ContextCompat.getColor(this, R.color.colorPrimary));
            cllBtnAccedi.setStroke(1, androidx.core.content.ContextCompat.getColor(this, R.color.coloreNero));     // black border
            cllBtnAccedi.setCornerRadius(45);
            accedi.setBackground(cllBtnAccedi);

            mLoginFormView = findViewById(R.id.login_form);
            mProgressView = findViewById(R.id.login_progress);

            // click contattaci

            TextView contattaci = this.findViewById(R.id.tvContattaci);
            // Feedback opens with request code 367. onActivityResult has no branch for it, so on
            // return it only reaches the final branch, which hides the waiting dialog.
            contattaci.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent feedback = new Intent(NoRegActivity.this, Feedback.class);
                    feedback.putExtra("from", "loginActivity");
                    startActivityForResult(feedback, 367);
                }
            });

            // click su termini e privacy
            String termini = getResources().getString(R.string.termini_di_servizio);
            String privacy = getResources().getString(R.string.norme_sulla_privacy);

            // The two localized link words are inserted into the sentence, and the same words are
            // used below as patterns, so each occurrence gets a "terms:" or "privacy:" link.
            String strMessage = String.format(getResources().getString(R.string.messaggio_termini_privacy), termini, privacy);

            TextView textview = findViewById(R.id.tvTerminiPrivacy);
            textview.setText(strMessage);
            textview.setMovementMethod(LinkMovementMethod.getInstance());

            // TERMINI (ATTENZIONE: i Pattern vanno di pari passo con i link nella stringa formattata sopra
            Linkify.addLinks(textview, Pattern.compile(termini), "terms:");
            // PRIVACY
            Linkify.addLinks(textview, Pattern.compile(privacy), "privacy:");

        }


        /**
         * Shows the progress UI and hides the login form, or the other way round.
         */
        @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
        final void showProgress(final boolean show) {
            // Each view's visibility is set at once and again when its fade ends, so the final
            // state holds even if the animation is cut short. The fade lasts the platform's short
            // animation time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

                mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
                mLoginFormView.animate().setDuration(shortAnimTime).alpha(show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
                    }
                });

                mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
                mProgressView.animate().setDuration(shortAnimTime).alpha(show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
                    }
                });
            }
            else {
                // The ViewPropertyAnimator APIs are not available, so simply show
                // and hide the relevant UI components.
                mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
                mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
            }
        }

        /**
         * Set up the {@link androidx.appcompat.app.ActionBar}, if the API is available.
         */
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        private void setupActionBar() {
            // The action bar can be absent, depending on the theme, which is why
            // getSupportActionBar is null-checked before the Up arrow is enabled.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                ActionBar actionBar = getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setDisplayHomeAsUpEnabled(true);
                }
            }
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();

            // Walks the view tree from the content root so that background drawables stop
            // referring to the destroyed views. The System.gc call that follows is only a hint to
            // the runtime.
            releaseViews(findViewById(android.R.id.content));
            System.gc();
        }

        private void releaseViews(View v) {
            // Children are released before their parent is emptied. AdapterView is skipped because
            // its removeAllViews throws UnsupportedOperationException.
            if (v.getBackground() != null) {
                v.getBackground().setCallback(null);
            }
            if (v instanceof ViewGroup) {
                for (int idx = 0; idx < ((ViewGroup) v).getChildCount(); idx++) {
                    releaseViews(((ViewGroup) v).getChildAt(idx));
                }
                if (!(v instanceof AdapterView))
                    ((ViewGroup) v).removeAllViews();
            }
        }


        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

            // Runs after the storage prompt that handleAuthResponse issues with request code 13;
            // the token is read from preferences because handleAuthResponse has already saved it.
            SharedPreferences rbSettings = getSharedPreferences("rbShared", Context.MODE_PRIVATE);
            String token = rbSettings.getString("rbToken", "");

            switch (requestCode) {
                case 13:
                    // Only when permission was granted and the stored token is longer than 10
                    // characters is it written to a hidden ".system" file in the public downloads
                    // directory. handleAuthResponse does the same when permission was already
                    // held.
                    if (grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                        // Permission Granted
                        if (token.trim().length() > 10) {

                            String directory = NoRegActivity.buildStoragePath(Environment.DIRECTORY_DOWNLOADS, "");
                            File dirs = new File(directory);
                            if (!dirs.exists()) {
                                dirs.mkdirs();
                            }

                            File file = new File(dirs, ".system");
                            try {

                                FileOutputStream f = new FileOutputStream(file);
                                OutputStreamWriter writer = new OutputStreamWriter(f);
                                writer.write(token);
                                writer.close();
                            }
                            catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
            }

            // proceedAfterLogin runs for any request code and whether or not permission was
            // granted, so a refusal only skips the file write.
            proceedAfterLogin();

        }

        @Override
        public void onSaveInstanceState(Bundle savedInstanceState) {
            super.onSaveInstanceState(savedInstanceState);
            // Restored into the text field by onCreate when the activity is recreated.
            savedInstanceState.putString("ss_nickname", nickname);

        }


        /**
         * Posts the nickname, the language, the previous token, the referrer and the version
         * labels to noreg_v16.php. On success the body goes to handleAuthResponse on the main
         * thread with mode "R" and the given isStruttura. The nickname parameter shadows the
         * field.
         */
        public void registerNickname(String nickname, boolean isStruttura) {

            // Hides the form behind the progress view; handleAuthResponse and both failure paths
            // call showProgress(false) to bring it back.
            showProgress(true);

            String serverUrl = AppConfig.getServerUrl() + "noreg_v16.php";
            try {

                mHandler = new Handler(Looper.getMainLooper());

                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                builder.connectTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
                builder.writeTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
                builder.readTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);

                OkHttpClient httpClient = builder.build();

                FormBody.Builder headersBuilder = new FormBody.Builder();
                headersBuilder.add("versionName", "5.1.3");
                headersBuilder.add("versionCode", String.valueOf(26));
                headersBuilder.add("networkLibrary", "OkHttp");

                SharedPreferences pref = getSharedPreferences("rbShared", Context.MODE_PRIVATE);

                // parametri
                final Map<String, String> headerParams;
                headerParams = new HashMap<String, String>();
                headerParams.put("nickname", nickname);
                headerParams.put("lang", pref.getString("lang", "en"));
                // oldRbToken is the token saved by an earlier handleAuthResponse, or an empty
                // string on first registration.
                headerParams.put("oldRbToken", pref.getString("oldRbToken", ""));
                headerParams.put("referrerDynamicLink", pref.getString("rbReferrer", ""));

                headerParams.put("versionName", "5.1.3");
                headerParams.put("versionCode", String.valueOf(26));
                headerParams.put("networkLibrary", "OkHttp");

                for (Map.Entry<String, String> entry : headerParams.entrySet()) {
                    headersBuilder.add(entry.getKey(), entry.getValue());
                }

                FormBody headers = headersBuilder.build();

                Request.Builder Requestbuilder = new Request.Builder();
                Requestbuilder.url(serverUrl);
                Requestbuilder.post(headers);
                Request request = Requestbuilder.build();

                // elementi finali
                httpClient.newCall(request).enqueue(new Callback() {

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {

                        // A non-2xx status closes the response and shows an error dialog with a
                        // title and icon but no message; the OK button closes it and does nothing
                        // else.
                        if(!response.isSuccessful()){
                            // error
                            response.close();
                            thisActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showProgress(false);
                                    AlertDialog.Builder dlg = new AlertDialog.Builder(NoRegActivity.this, R.style.DialogStyle);
                                    dlg.setTitle(R.string.si_e_verificato_un_errore);
                                    dlg.setIcon(R.drawable.ic_divieto);

                                    dlg.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            ;
                                        }
                                    });
                                    dlg.show();
                                }
                            });



                            return;
                        }

                        // Read on the worker thread; handleAuthResponse touches views and
                        // preferences, so it runs through mHandler on the main thread.
                        String rispostaCallback = response.body().string();

                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // isStruttura is captured from the method argument and decides the
                                // mode that handleAuthResponse stores.
                                handleAuthResponse("R", rispostaCallback, isStruttura);
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {

                        thisActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Network failures and timeouts restore the form and show the same
                                // dialog as a non-2xx status.
                                showProgress(false);

                                AlertDialog.Builder dlg = new AlertDialog.Builder(NoRegActivity.this, R.style.DialogStyle);
                                dlg.setTitle(R.string.si_e_verificato_un_errore);
                                dlg.setIcon(R.drawable.ic_divieto);

                                dlg.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        ;
                                    }
                                });
                                dlg.show();
                            }
                        });

                    }
                });
            }
            catch (Exception ex) {
                // Exceptions while building the call only show a toast when debug mode is enabled;
                // the progress view stays up in that case.
                if (AppConfig.isDebugEnabled()) {
                    try {
                        Toast.makeText(getApplicationContext(), "Eccezione: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    catch (Exception ignore) {
                        ;
                    }
                }
            }


        }


        /**
         * Uploads the stored Firebase token, the app token and the language to
         * setfirebasetoken.php. Network failures and non-2xx replies are dropped silently. A
         * parsed reply is logged as success for "00" and as failure otherwise, and bad JSON shows
         * a short error toast.
         */
        public void sendFirebaseToken() {

            String serverUrl = AppConfig.getServerUrl() + "setfirebasetoken.php";

            SharedPreferences settings = getSharedPreferences("rbShared", Context.MODE_PRIVATE);
            String rbToken = settings.getString("rbToken", "");
            String firebaseToken = settings.getString("firebaseToken", "");

            try {

                mHandler = new Handler(Looper.getMainLooper());

                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                builder.connectTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
                builder.writeTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
                builder.readTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);

                OkHttpClient httpClient = builder.build();

                FormBody.Builder headersBuilder = new FormBody.Builder();
                headersBuilder.add("versionName", "5.1.3");
                headersBuilder.add("versionCode", String.valueOf(26));
                headersBuilder.add("networkLibrary", "OkHttp");

                // parametri
                final Map<String, String> headerParams;
                headerParams = new HashMap<String, String>();
                headerParams.put("rbToken", rbToken);
                headerParams.put("firebasetoken", firebaseToken);
                headerParams.put("lang", settings.getString("lang", "en"));

                for (Map.Entry<String, String> entry : headerParams.entrySet()) {
                    headersBuilder.add(entry.getKey(), entry.getValue());
                }

                FormBody headers = headersBuilder.build();

                Request.Builder Requestbuilder = new Request.Builder();
                Requestbuilder.url(serverUrl);
                Requestbuilder.post(headers);
                Request request = Requestbuilder.build();

                // elementi finali
                httpClient.newCall(request).enqueue(new Callback() {

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {

                        // A non-2xx reply is closed and ignored, with no message to the user.
                        if(!response.isSuccessful()){
                            // error
                            response.close();
                            return;
                        }

                        String rispostaCallback = response.body().string();

                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                com.priralor.app.Strutture.ReturnCode retCode;
                                Gson jParser = new Gson();
                                try {
                                    retCode = jParser.fromJson(rispostaCallback, com.priralor.app.Strutture.ReturnCode.class);
                                    // A null result or a missing codiceErrore is treated like
                                    // malformed JSON, so the equals call below never sees null.
                                    if (retCode == null || retCode.codiceErrore == null)
                                        throw new IllegalStateException();
                                }
                                catch (Exception ex) {
                                    try {
                                        Toast.makeText(getApplicationContext(), "Si è verificato un errore", Toast.LENGTH_LONG).show();
                                    }
                                    catch (Exception ignore) {
                                        ;
                                    }
                                    return;
                                }

                                if (retCode.codiceErrore.equals("00")) {
                                    Log.d(TAG, "Scrittura token OK");
                                }
                                else {
                                    Log.d(TAG, "Scrittura token fallita");
                                }
                            }
                        });
                    }

                    // Network failures are ignored on purpose in this background upload.
                    @Override
                    public void onFailure(Call call, IOException e) {

                    }

                });
            }
            catch (Exception ex) {
                if (AppConfig.isDebugEnabled()) {
                    try {
                        Toast.makeText(getApplicationContext(), "Eccezione: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    catch (Exception ignore) {
                        ;
                    }
                }
            }
        }


        /**
         * Parses the registration reply into an AuthObject and branches on its token. "ERR03", in
         * any case, means the nickname is taken. A token longer than 10 characters counts as
         * success, and anything else is a fatal authentication error. Every outcome starts by
         * restoring the form with showProgress(false).
         */
        public void handleAuthResponse(String modalita, String response, boolean isStruttura) {

            showProgress(false);
            AuthObject authObject = new AuthObject();

            boolean esito = true;
            Gson jParser = new Gson();
            try {
                // Gson returns null for an empty body, so the null test below covers that case as
                // well as thrown parse errors.
                authObject = jParser.fromJson(response, AuthObject.class);
            }
            catch (Exception ex) {
                esito = false;
            }

            if (!esito || authObject == null) {
                Toast.makeText(this, "Errore in autenticazione: riprovare", Toast.LENGTH_SHORT).show();
                return;
            }
            else {
                // Compared case-insensitively, so "err03" also shows the nickname-in-use dialog
                // and leaves the user on the form to choose another name.
                if (authObject.getToken().equalsIgnoreCase("ERR03")) {
                    AlertDialog.Builder dlg = new AlertDialog.Builder(NoRegActivity.this, R.style.DialogStyle);
                    dlg.setTitle(R.string.si_e_verificato_un_errore);
                    dlg.setIcon(R.drawable.ic_divieto);
                    dlg.setMessage(getString(R.string.nome_utente_in_uso));

                    dlg.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            ;
                        }
                    });
                    dlg.show();
                    return;
                }
                else {

                    // The role picked in SelezionaModalita becomes modalitaDefault, 2 for a
                    // structure and 1 for a user; it is saved below and read by proceedAfterLogin.
                    if (isStruttura) {
                        modalitaDefault = 2;        // struttura
                    }
                    else {
                        modalitaDefault = 1;            // utente
                    }

                    // The server's nickname replaces the typed one and is what gets saved and
                    // passed to later screens.
                    nickname = authObject.getSettings().getNickname();
                    String token = authObject.getToken();
                    /**
                     * Ipotizzo esito OK se la lunghezza del token è > 10 caratteri
                     */
                    if (token.length() > 10) {
                        // Taken from the server settings only on success, so a failed reply leaves
                        // the previous flag unchanged.
                        showTutorial = authObject.getSettings().getShowTutorial();

                        // Each value is committed synchronously in its own edit. rbToken and
                        // oldRbToken both receive the new token, so the next registration sends it
                        // as the previous token.
                        SharedPreferences settings = getSharedPreferences("rbShared", Context.MODE_PRIVATE);

                        /**
                         * Salva token
                         */
                        settings.edit().putString("rbToken", token).commit();
                        /**
                         * Salva token
                         */
                        settings.edit().putString("oldRbToken", token).commit();
                        /**
                         * Salva flag visualizzazione tutorial
                         */
                        settings.edit().putBoolean("showtutorial", showTutorial).commit();
                        /**
                         * Salva modalità default
                         */
                        settings.edit().putInt("modalitaDefault", modalitaDefault).commit();
                        /**
                         * Salva nick
                         */
                        settings.edit().putString("nickname", nickname).commit();

                        // salva il token su memoria RW se l'operazione è consentita ********************************************************

                        String directory = StoragePaths.buildStoragePath(Environment.DIRECTORY_DOWNLOADS, "");

                        // Without storage permission the prompt is shown and this method returns;
                        // onRequestPermissionsResult then writes the file and calls
                        // proceedAfterLogin, so the flow continues either way.
                        if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 13);

                            return;
                        }

                        // Repeats the length rule from the outer test. A write failure is ignored
                        // and does not block the flow.
                        if (token.trim().length() > 10) {

                            try {
                                File dirs = new File(directory);
                                if (!dirs.exists()) {
                                    dirs.mkdirs();
                                }

                                File file = new File(dirs, ".system");
                                FileOutputStream f = null;
                                f = new FileOutputStream(file);
                                OutputStreamWriter writer = new OutputStreamWriter(f);
                                writer.write(token);
                                writer.close();
                            }
                            catch (IOException ignore) {
                                ;
                            }
                        }

                        /**
                         *  continua con  sequenza di operazioni dopo login
                         */
                        proceedAfterLogin();

                    }
                    else {
                        // Tokens of 10 characters or fewer stop the flow with a toast; a
                        // 10-character token fails because the test is strictly greater than 10.
                        Toast.makeText(this, R.string.errore_grave_in_autenticazione_impossibile_procedere, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }


        /**
         * Actions after return from another activity
         */
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);

            // Request 321 comes from the role screen that is reopened after the subscription
            // screen ends without payment. "struttura" rechecks payment and "cliente" registers as
            // a user. Nothing happens without RESULT_OK and data.
            if (requestCode == 321 && resultCode == Activity.RESULT_OK && data != null) {

                // recupera scelta utente
                if (data.getStringExtra("scelta") != null) {
                    if (data.getStringExtra("scelta").equalsIgnoreCase("struttura")) {

                        checkPayment();

                    }
                    else if (data.getStringExtra("scelta").equalsIgnoreCase("cliente")) {

                        registerNickname(nickname, false);
                    }
                }

            }
            else if (requestCode == 121 && data != null) {

                // recupera scelta utente
                boolean isPartner = false;
                // Request 121 is the first role choice, and any result with data registers the
                // nickname without checking the result code. It registers as a partner only when
                // scelta is "struttura", ignoring case.
                if (data.getStringExtra("scelta") != null && data.getStringExtra("scelta").equalsIgnoreCase("struttura")) {
                    isPartner = true;
                }

                registerNickname(nickname, isPartner);
            }

            else if (requestCode == 56) {

                // Request 56 is the subscription screen. A payment result of "OK", in any case,
                // opens the thank-you screen with request 67. Any other outcome hides the waiting
                // dialog and reopens the role choice with request 321.
                if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("esitoPagamento").equalsIgnoreCase("OK")) {
                    Intent grazie = new Intent(myContext, Grazie.class);
                    startActivityForResult(grazie, 67);

                }
                else {
                    if (dialogAttesa != null && dialogAttesa.isShowing()) {
                        dialogAttesa.hide();
                    }

                    Intent intent = new Intent(NoRegActivity.this, SelezionaModalita.class);
                    intent.putExtra("nickname", nickname);
                    intent.putExtra("fromDynamicLink", 1);
                    intent.putExtra("fakeIdStruttura", 0);
                    NoRegActivity.this.startActivityForResult(intent, 321);
                }

            }
            else if (requestCode == 67) {

                // Request 67: returning from the thank-you screen, whatever its result, goes to
                // the structures main screen and closes this one.
                Intent mainStrutture = new Intent(NoRegActivity.this, com.priralor.app.Strutture.MainActivity.class);
                mainStrutture.putExtra("nomeUtente", nickname);
                startActivity(mainStrutture);
                finish();
            }

            else {

                // Any other request, such as 367 from Feedback, only hides the waiting dialog.
                if (dialogAttesa != null && dialogAttesa.isShowing()) {
                    dialogAttesa.hide();
                }

            }

        }

        /**
         * Gestione back
         */

        @Override
        public void onBackPressed() {

            // After confirmation, CounterHolder.reset is called and the default back action closes
            // the activity.
            if (this.confermataUscita) {
                CounterHolder.reset();
                super.onBackPressed();
            }
            else {
                // Confirmation is asked only when this is the last activity in its task; otherwise
                // Back returns to the previous activity directly.
                if (this.isTaskRoot()) {

                    AlertDialog.Builder mioDialog = new AlertDialog.Builder(NoRegActivity.this, R.style.DialogStyle);
                    mioDialog.setMessage(R.string.confermi_uscita);
                    mioDialog.setPositiveButton(R.string.si, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Yes sets the flag and calls onBackPressed again, which now takes the
                            // confirmed branch.
                            confermataUscita = true;
                            onBackPressed();
                        }
                    });
                    mioDialog.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });

                    mioDialog.show();
                }
                else {
                    super.onBackPressed();
                }
            }
        }


        @Override
        public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
            // Queries the device owner's profile for email rows, primary address first, with the
            // columns listed in ProfileQuery.PROJECTION.
            return new CursorLoader(this, Uri.withAppendedPath(ContactsContract.Profile.CONTENT_URI, ContactsContract.Contacts.Data.CONTENT_DIRECTORY), ProfileQuery.PROJECTION, ContactsContract.CommonDataKinds.Email.MIMETYPE + " = ?", new String[]{ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE}, ContactsContract.Contacts.Data.IS_PRIMARY + " DESC");
        }


        @Override
        public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        }


        @Override
        public void onLoaderReset(Loader<Cursor> cursorLoader) {
        }


        /**
         * Column indexes into a cursor built with PROJECTION: ADDRESS is 0 and IS_PRIMARY is 1,
         * matching the array order.
         */
        private interface ProfileQuery {
            String[] PROJECTION = {ContactsContract.CommonDataKinds.Email.ADDRESS, ContactsContract.CommonDataKinds.Email.IS_PRIMARY,};
            int ADDRESS = 0;
            int IS_PRIMARY = 1;
        }

        /**
         * Held while a UserLoginTask runs; cleared in both onPostExecute and onCancelled.
         */
        private UserLoginTask mAuthTask = null;

        /**
         * Represents an asynchronous login/registration task used to authenticate
         * the user.
         */
        public class UserLoginTask extends AsyncTask<Void, Void, Boolean> {

            private String mEmail;
            private String mPassword;

            @Override
            protected Boolean doInBackground(Void... params) {

                try {
                    // Simulate network access.
                    Thread.sleep(1000);
                }
                catch (InterruptedException e) {
                    // An interrupted sleep reports failure, so onPostExecute shows nothing.
                    return false;
                }

                // Returns the password comparison for the first entry whose part before ':' equals
                // mEmail. An email that matches no entry falls through to true.
                for (String credential : DUMMY_CREDENTIALS) {
                    String[] pieces = credential.split(":");
                    if (pieces[0].equals(mEmail)) {
                        // Account exists, return true if the password matches.
                        return pieces[1].equals(mPassword);
                    }
                }

                return true;
            }

            @Override
            protected void onPostExecute(final Boolean success) {
                // The reference is cleared and the form restored before the result is examined.
                mAuthTask = null;
                showProgress(false);

                // On success the OK button marks exit as confirmed and triggers Back, closing the
                // activity without the confirmation dialog; a false result shows nothing.
                if (success) {

                    AlertDialog.Builder dlg = new AlertDialog.Builder(NoRegActivity.this, R.style.DialogStyle);
                    dlg.setTitle(R.string.complimenti);
                    dlg.setIcon(R.drawable.ic_check_circle);
                    dlg.setMessage(R.string.registrazione_effettuata_con_successo);

                    dlg.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            confermataUscita = true;
                            onBackPressed();
                        }
                    });
                    dlg.show();

                }
            }

            @Override
            protected void onCancelled() {
                // Same clean-up as onPostExecute, without any dialog.
                mAuthTask = null;
                showProgress(false);
            }
        }

        /**
         * Each entry has the form "email:password" and is split on ':' by doInBackground.
         */
        private static final String[] DUMMY_CREDENTIALS = new String[]{"foo@example.com:hello", "bar@example.com:world"};

    }
