/*
 * Startup activity that detects the device language, records any dynamic-link referrer, may load
 * or save the device token through a file in the Downloads folder while handling a storage
 * permission request, and then authenticates with the server over OkHttp. Control runs from
 * onCreate, after a one-second delay, through detectLanguage, fetchReferrerLink and
 * requestStoragePermission, via onRequestPermissionsResult when permission is missing, to
 * authenticate. The server reply or its failure is combined with the incoming dynamic link to
 * choose the next screen. After login, navigateAfterLogin picks the tutorial, this package's
 * MainActivity or checkPayment, and onActivityResult continues the chain. State is shared through
 * fields and the rbShared preferences.
 */
package com.priralor.app.Utenti;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.priralor.app.R;
import com.priralor.app.Strutture.Grazie;
import com.priralor.app.Strutture.ReturnCode;
import com.priralor.app.Strutture.Sottoscrizione;
import com.priralor.app.StruttureDati.AuthObject;
import com.priralor.app.Tutorial.TutorialActivity;
import com.priralor.app.common.AppConfig;
import com.priralor.app.common.DettaglioStruttura;
import com.priralor.app.common.LoadingDialog;
import com.priralor.app.common.MessaggioIniziale;
import com.priralor.app.common.SelezionaModalita;
import com.priralor.app.common.StoragePaths;
import com.priralor.app.common.AppLog;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Call;
import okhttp3.Response;
import okhttp3.Callback;
import okhttp3.FormBody;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class splashScreen extends AppCompatActivity
{
    /**
     * Progress dialog read by the helper listeners and closed through dismissWaitDialog; every use
     * here is null-guarded.
     */
    ProgressDialog dialogAttesa;
    /**
     * Main-looper handler, recreated by checkPayment and authenticate, that moves OkHttp response
     * handling off the background callback thread onto the UI thread.
     */
    private Handler mHandler;
    /**
     * Value of the link's rbt parameter, passed to DettaglioStruttura as dlink; null when the link
     * has no rbt.
     */
    String tokenDynamicLink="";
    String referrerDynamicLink="";
    /**
     * Set true once a pending dynamic link has been found by either link handler.
     */
    boolean isDynamicLink=false;
    /**
     * Structure ID taken from the link's s parameter, 0 when absent; forwarded to
     * DettaglioStruttura or NoRegActivity.
     */
    Integer fakeIdStruttura=0;
    /**
     * Two-letter code from detectLanguage; saved as the lang preference and sent as ISO3Language.
     */
    String lang="";
    /**
     * Device token: copied from preferences in requestStoragePermission, possibly replaced from
     * the .system file in case 12, then posted by authenticate.
     */
    String rbToken="";
    /**
     * Loading overlay created in onCreate, shown during login and payment checks and hidden by
     * callbacks or onActivityResult.
     */
    LoadingDialog myDialogAttesa=null;
    /**
     * Same instance as this activity, kept for dialog builders and intents created inside
     * callbacks.
     */
    Context myContext;
    private Activity thisActivity;
    /**
     * User name kept so onActivityResult can pass it on after the subscription, thanks or message
     * screens.
     */
    private String nickname="";
    /**
     * Set when the payment check answers JOIN with the message HOST; an unpaid subscription return
     * then leads to the structures MainActivity instead of mode selection.
     */
    boolean isHost=false;

    /**
     * Continues a login once the dynamic link has been ruled out. An unusable reply sends the user
     * to NoRegActivity. Otherwise it saves tutorial flag, mode and nickname, then either opens the
     * initial message for a result when the reply carries a communication, or goes straight to
     * navigateAfterLogin.
     */
    private void handleAuthResult(AuthObject authObj, boolean jsonValid, SharedPreferences prefs) {
        if (!jsonValid) {
            // The user is marked as coming from a link and carries fakeIdStruttura from any
            // earlier link lookup, 0 by default.
            Intent intent = new Intent(splashScreen.this, NoRegActivity.class);
            intent.putExtra("fromDynamicLink", 1);
            intent.putExtra("fakeIdStruttura", fakeIdStruttura);
            startActivity(intent);
            finish();
            return;
        }

        // From authenticate, jsonValid true is only passed after getSettings was checked to be
        // non-null.
        Integer intModDefault = authObj.getSettings().getModalitaDefault();
        String nomeUtente = authObj.getSettings().getNickname();
        boolean showTutorial = authObj.getSettings().getShowTutorial();
        prefs.edit().putBoolean("showtutorial", showTutorial).commit();
        // The mode is saved unconditionally here; on the authenticate path a non-positive server
        // mode was already replaced by the stored one.
        prefs.edit().putInt("modalitaDefault", intModDefault).commit();
        prefs.edit().putString("nickname", nomeUtente).commit();

        if (authObj.getComunicazione() != null) {
            // The communication is re-serialised to JSON so it can travel as a string extra.
            String jsonComunicazione = new Gson().toJson(authObj.getComunicazione());
            Intent intent = new Intent(splashScreen.this, MessaggioIniziale.class);
            intent.putExtra("jsonComunicazione", jsonComunicazione);
            // onActivityResult handles code 14 and resumes navigation from the preferences saved
            // just above.
            startActivityForResult(intent, 14);
            return;
        } else {
            navigateAfterLogin(showTutorial, intModDefault, nomeUtente, prefs);
        }
    }

    /**
     * Looks up the pending Firebase dynamic link for the launch intent and chooses a route for a
     * user who got an authentication reply. A link with a present but blank rbt, with t=1, or with
     * a ref parameter falls back to handleAuthResult, ref being saved as rbReferrer first. Any
     * other link opens DettaglioStruttura with the s value as structure ID and finishes this
     * screen. No link, or a failed lookup, also ends in handleAuthResult.
     */
    final boolean handleDynamicLinkAuth(final AuthObject authObj, final boolean jsonValid, final SharedPreferences settings) {
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        Intent intent;
                        if (pendingDynamicLinkData != null) {
                            Uri deepLink = pendingDynamicLinkData.getLink();
                            // imposto che è stata cliccato un link, e ne ricavo il token
                            isDynamicLink=true;
                            tokenDynamicLink=deepLink.getQueryParameter("rbt");
                            // A missing rbt is null and does not match here, so it falls through
                            // to the t, ref and structure checks; only a present but blank rbt
                            // counts.
                            if (tokenDynamicLink!=null && tokenDynamicLink.trim().equals("")) {
                                handleAuthResult(authObj, jsonValid, settings);
                                return;
                            }
                            else if (deepLink.getQueryParameter("t")!= null && deepLink.getQueryParameter("t").equals("1"))
                            {
                                handleAuthResult(authObj, jsonValid, settings);
                                return;
                            }

                            else if (deepLink.getQueryParameter("ref")!= null)
                            {
                                //imposto il valore del referrer nella sharedPreference, così che nelle prossime richieste verrà incluso anche questo
                                String ref = deepLink.getQueryParameter("ref");
                                // Saving ref as rbReferrer makes later requests send it as
                                // referrerDynamicLink.
                                SharedPreferences settings = getSharedPreferences("rbShared", Context.MODE_PRIVATE);
                                settings.edit().putString("rbReferrer", ref).commit();

                                handleAuthResult(authObj, jsonValid, settings);
                                return;
                            }



                            // Se è specificato s, indica che vuole aprire una struttura con un particolare ID
                            else  {
                                intent = new Intent(splashScreen.this, DettaglioStruttura.class);
                                fakeIdStruttura=0;
                                Integer idStruttura;
                                if (deepLink.getQueryParameter("s")!= null) {
                                    // For s=42 the structure ID is 42 and is added as an extra;
                                    // without s the extra is omitted and the field stays 0.
                                    idStruttura=Integer.parseInt(deepLink.getQueryParameter("s"));
                                    fakeIdStruttura=idStruttura;
                                    intent.putExtra("fakeIdStruttura",fakeIdStruttura);
                                }
                                // passo il link dinamico all'attività DettaglioStruttura
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                // tokenDynamicLink may be null here when the link has no rbt.
                                intent.putExtra("dlink", tokenDynamicLink);
                                intent.putExtra("from", "dynamicLink");
                                // myContext is this activity, so this is an ordinary activity
                                // launch; finishing removes the splash from the back stack.
                                myContext.startActivity(intent);
                                finish();
                                return;
                            }
                        }

                        // Reached only when there is no pending link.
                        handleAuthResult(authObj, jsonValid, settings);
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        handleAuthResult(authObj, jsonValid, settings);
                    }
                });

        return isDynamicLink;
    }

    /**
     * Performs the same link lookup for a user whose authentication failed; every outcome opens
     * NoRegActivity through openNoRegActivity. A link counts as coming from a dynamic link unless
     * its rbt is present but blank or its t equals 1, and it then carries the s value, 0 if
     * absent, as structure ID. The ref parameter is not examined on this path.
     */
    final boolean handleDynamicLinkNoAuth() {
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        Intent intent;
                        if (pendingDynamicLinkData != null) {
                            Uri deepLink = pendingDynamicLinkData.getLink();
                            // imposto che è stata cliccato un link, e ne ricavo il token
                            isDynamicLink=true;
                            tokenDynamicLink=deepLink.getQueryParameter("rbt");
                            if (tokenDynamicLink!=null && tokenDynamicLink.trim().equals("")) {
                                openNoRegActivity(false,0);
                                finish();
                                return;
                            }
                            else if (deepLink.getQueryParameter("t")!= null && deepLink.getQueryParameter("t").equals("1"))
                            {
                                openNoRegActivity(false,0);
                                finish();
                                return;
                            }
                            // Se è specificato s, indica che vuole aprire una struttura con un particolare ID
                            else {
                                fakeIdStruttura=0;
                                Integer idStruttura;
                                if (deepLink.getQueryParameter("s") != null) {
                                    idStruttura = Integer.parseInt(deepLink.getQueryParameter("s"));
                                    fakeIdStruttura = idStruttura;
                                }
                                    // Reached for any other link, including one without rbt: s=7
                                    // gives NoRegActivity with fromDynamicLink 1 and ID 7.
                                    openNoRegActivity(true,fakeIdStruttura);
                                    finish();
                                    return;
                            }
                        }
                            // No pending link: plain NoRegActivity with fromDynamicLink 0 and ID
                            // 0.
                            openNoRegActivity(false,0);
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {

                        // A failed lookup is handled like having no link.
                        openNoRegActivity(false,0);

                        return;
                   }
                });
        return isDynamicLink;
    }



/**
 * Toast kept on screen by ToastCountDownTimer, which shows it on each tick and cancels it when the
 * countdown finishes.
 */
Toast mToastToShow;

    /**
     * Asks checkpay.php whether the user must subscribe, posting version fields, the stored token,
     * from=TUTORIAL and the stored language through OkHttp with the configured timeouts. Non-2xx
     * replies and network failures hide the wait dialogs and show a generic error alert on the UI
     * thread. A successful body is parsed on the main looper as in CheckPaymentResponseListener:
     * JOIN opens Sottoscrizione for result 97, and anything else opens the structures MainActivity
     * with the given name and finishes the splash.
     */
    private void checkPayment(final String _nomeUtente)
    {
        // nickname is stored first because onActivityResult needs it after the subscription or
        // thanks screen returns.
        nickname = _nomeUtente;
        // The overlay stays up until an error callback hides it or onActivityResult does.
        myDialogAttesa.showMessage(getString(R.string.loading));
        String _urlRequest;

        // The server base from AppConfig is joined by plain string concatenation, so any separator
        // before checkpay.php must come from that base.
        _urlRequest = AppConfig.getServerUrl()+ "checkpay.php";

        // Recupero il token
        SharedPreferences prefs = getSharedPreferences("rbShared", 0);
        // This local shadows the rbToken field; an absent token is sent as an empty string.
        String rbToken = prefs.getString("rbToken","");


        try
        {
            // Impostazione dell'handler
            mHandler=new Handler(Looper.getMainLooper());
            // A new client with the same configured timeout for connect, write and read is built
            // on every call.
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            clientBuilder.connectTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
            clientBuilder.writeTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
            clientBuilder.readTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
            OkHttpClient httpClient = clientBuilder.build();

            // FormBody entries become the url-encoded POST body.
            FormBody.Builder headersBuilder = new FormBody.Builder();
            headersBuilder.add("versionName", "5.1.3");
            headersBuilder.add("versionCode", String.valueOf(26));
            headersBuilder.add("networkLibrary", "OkHttp");

            final Map<String, String>  params = new HashMap<>();
            params.put("rbToken",rbToken);
            params.put("from","TUTORIAL");
            params.put("lang",prefs.getString("lang","en"));

            for (Map.Entry<String, String> entry : params.entrySet()) {
                headersBuilder.add(entry.getKey(), entry.getValue());
            }
            FormBody headers=headersBuilder.build();

            Request.Builder request = new Request.Builder();
            request.url(_urlRequest);
            request.post(headers);
            // enqueue returns at once; the outcome arrives in one of the two callbacks below on an
            // OkHttp background thread.
            Call httpCall=httpClient.newCall(request.build());
            httpCall.enqueue(new Callback() {
                @Override
                public void onResponse(Call httpCall, final Response httpResponse) throws IOException {
                    // Closing the unsuccessful response releases its connection before the
                    // callback leaves.
                    if(!httpResponse.isSuccessful())
                    {
                        httpResponse.close();
                        // Dialogs may only be touched on the UI thread, hence runOnUiThread from
                        // the background callback.
                        thisActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                // Nascondo eventualmente la maschera di caricamento
                                if(myDialogAttesa!=null && myDialogAttesa.isShowing())
                                    myDialogAttesa.hide();
                                // Chiudo eventuale progressDialog
                                if (dialogAttesa!=null && dialogAttesa.isShowing())
                                {
                                    dialogAttesa.dismiss();
                                }
                                // Definisco un messaggio di errore
                                AlertDialog.Builder builder = new AlertDialog.Builder(myContext,R.style.DialogStyle);
                                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                                AlertDialog alert11 = builder.create();
                                alert11.setTitle(R.string.Attenzione);
                                alert11.setMessage(splashScreen.this.getString(R.string.Si_e_verificato_un_errore));
                                try
                                {
                                    alert11.show();
                                }
                                catch (Exception ex)
                                {
                                }

                            }
                        });

                        return;
                    }

                    // string() reads the whole body on the callback thread and closes it; only
                    // parsing and navigation are posted to the main looper.
                    final String rispostaCallback=httpResponse.body().string();
                    mHandler.post(new Runnable(){
                        @Override
                        public void run() {
                            Gson jsonParser = new Gson();
                            ReturnCode retCode = null;
                            try {
                                retCode = jsonParser.fromJson(rispostaCallback, ReturnCode.class);
                            } catch (Exception jsonEx) {
                                // nascondo la maschera di caricamento. Emetto un messaggio e ritorno
                                if (myDialogAttesa != null && myDialogAttesa.isShowing())
                                    myDialogAttesa.hide();
                                if (dialogAttesa != null && dialogAttesa.isShowing())
                                    dialogAttesa.dismiss();
                                // Definisco un messaggio di errore di deserializzazione.
                                AlertDialog.Builder builder = new AlertDialog.Builder(myContext, R.style.DialogStyle);

                                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                                AlertDialog alert11 = builder.create();
                                alert11.setTitle(getString(R.string.Errore));
                                alert11.setMessage(splashScreen.this.getString(R.string.Si_e_verificato_un_errore));
                                try {
                                    alert11.show();
                                } catch (Exception ignored) {
                                }

                                return;
                            }
                            // Se contiene un messaggio con caratteri ;
                            if (retCode.messaggio.indexOf(";") > 0) {
                                // For example, "OK;k9" sets the remote key to k9 and leaves the
                                // message as OK.
                                AppConfig.setRemoteKey(retCode.messaggio.substring(retCode.messaggio.indexOf(";") + 1));
                                retCode.messaggio = retCode.messaggio.substring(0, retCode.messaggio.indexOf(";"));
                            }
                            // Se il codice errore è JOIN
                            if (retCode.codiceErrore.equals("JOIN")) {
                                if (retCode.messaggio.equalsIgnoreCase("HOST"))
                                    isHost = true;
                                // Chiedo di salire a bordo
                                Intent intent = new Intent(myContext, Sottoscrizione.class);
                                intent.putExtra("from", "splashScreen");
                                // Di chiedere il pagamento. Attendo una risposta
                                splashScreen.this.startActivityForResult(intent, 97);
                                // The loading overlay is left up; onActivityResult hides it when
                                // the subscription screen returns.
                                return;
                            } else {
                                // nascondo la maschera di caricamento
                                if (myDialogAttesa != null && myDialogAttesa.isShowing())
                                    myDialogAttesa.hide();
                                // Apro MainActivity delle strutture
                                Intent intent = new Intent(splashScreen.this, com.priralor.app.Strutture.MainActivity.class);
                                intent.putExtra("nomeUtente", _nomeUtente);
                                // Apro il form successivo
                                startActivity(intent);
                                //TERMINO QUESTA ATTIVITA
                                finish();
                            }
                        }
                    });
                }
                @Override
                        public void onFailure(Call httpCall, final IOException ex) {
                    thisActivity.runOnUiThread(new Runnable() {
                        public void run() {

                            // Nascondo eventualmente la maschera di caricamento
                            if (myDialogAttesa != null && myDialogAttesa.isShowing())
                                myDialogAttesa.hide();
                            // Chiudo eventuale progressDialog
                            if (dialogAttesa != null && dialogAttesa.isShowing()) {
                                dialogAttesa.dismiss();
                            }
                            // Definisco un messaggio di errore
                            AlertDialog.Builder builder = new AlertDialog.Builder(myContext, R.style.DialogStyle);
                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                            AlertDialog alert11 = builder.create();
                            alert11.setTitle(R.string.Attenzione);
                            alert11.setMessage(splashScreen.this.getString(R.string.Si_e_verificato_un_errore));
                            try {
                                alert11.show();
                            } catch (Exception ex) {
                            }

                        }
                    });

                    return;
                }
            });
        }
        catch (Exception ex) {
            // Se è abilitato il debug
            if (AppConfig.isDebugEnabled()) {
                // Emetto un toast per notificare l'utente
                try {
                    // Exceptions while building or enqueuing the call are only reported, as a
                    // toast when debug is enabled; the overlay stays shown and no next screen
                    // opens.
                    Toast toast = Toast.makeText(getApplicationContext(), "Eccezione: " + ex.getMessage(), Toast.LENGTH_LONG);
                    toast.show();
                } catch (Exception exToast) {

                }
            }
        }
    }





    /**
     * Routes the results of the screens launched from here: 14 from MessaggioIniziale, 97 from
     * Sottoscrizione, 98 from Grazie and 221 from SelezionaModalita. The loading overlay is hidden
     * first for every code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        //Nascondo eventuale loadingView
        if(myDialogAttesa!=null && myDialogAttesa.isShowing())
            myDialogAttesa.hide();
        super.onActivityResult(requestCode, resultCode, data);
        String messaggio="";
        // -1 is RESULT_OK. From the message screen, CANCEL, or OK with azione 2, closes the
        // splash; OK with any other azione resumes navigation. A result other than RESULT_OK, or
        // any other button, just returns and leaves the splash open.
        if(requestCode==14 && resultCode==-1)
        {
            if (data!=null && data.getStringExtra("returnButton") != null)
                messaggio = data.getStringExtra("returnButton");
            Integer azione=0;
            if (data!=null )
                azione = data.getIntExtra("azione",0);

                if (messaggio.equals("CANCEL"))
            {
                finish();
                return;
            }
            if (messaggio.equals("OK"))
            {
                if (azione==2)
                {
                    finish();
                    return;
                }
                else
                {
                    //Recupero l'impostazione relativa alla visualizzazione del tutorial
                    SharedPreferences prefs = getSharedPreferences("rbShared", Context.MODE_PRIVATE);
                    // The defaults, true and 1, apply only if handleAuthResult did not save these
                    // keys.
                    Boolean showTutorial =  prefs.getBoolean("showtutorial", true);
                    Integer intModDefault = prefs.getInt("modalitaDefault", 1);
                    nickname = prefs.getString("nickname", "");

                    navigateAfterLogin(showTutorial, intModDefault, nickname,prefs);
                }
            }
            return;
        }
        // Torno dalla sottoscrizione
        if (requestCode==97)
        {
            // Pagamento acquisito
            if (resultCode==-1 && data!= null && data.getStringExtra("esitoPagamento").equalsIgnoreCase("OK"))
            {
                // Apro la maschera di grazie
                startActivityForResult(new Intent(myContext, Grazie.class),98);
            }
            else
            {
                //Non ha acquisito il pagamento
                if (isHost)
                {
					// Payment not acquired: a host still goes to the structures MainActivity, and
					// others choose a mode in SelezionaModalita for result 221. A RESULT_OK return
					// must carry esitoPagamento, since equalsIgnoreCase is called on it; OK there
					// opens Grazie for result 98.
					Intent intent = new Intent(splashScreen.this,com.priralor.app.Strutture.MainActivity.class);
                    intent.putExtra("nomeUtente", nickname);
                    startActivity(intent);
                    finish();
                }
                else
                {
                    Intent intent = new Intent(splashScreen.this,SelezionaModalita.class);
                    intent.putExtra("nickname", nickname);
                    intent.putExtra("fromDynamicLink",0);
                    intent.putExtra("fakeIdStruttura",0);
                    startActivityForResult(intent, 221);
                }


            }
            return;
        }
        // Torno dalla visualizzazione della maschera di "Grazie"
        if (requestCode==98)
        {
			// After the thanks screen the user continues to the structures MainActivity whatever
			// its result.
			Intent intent = new Intent(splashScreen.this,com.priralor.app.Strutture.MainActivity.class);
            intent.putExtra("nomeUtente", nickname);
            startActivity(intent);
            finish();
            return;

        }
        if (requestCode==221)
        {
            // With no result data from mode selection, the NoRegActivity screen is opened anyway.
            if (data==null)
            {
                // Forzo comunque la maschera di accesso. E' qualcosa di anomalo
                Intent intent = new Intent(splashScreen.this,NoRegActivity.class);
                startActivity(intent);
                finish();
                return;
            }
            // Se ha restituito il nickname
            if (data.getStringExtra("nickname") != null)
            {
                // Choosing struttura leads to the subscription again (97); any other choice resets
                // the saved mode to 1 and opens this package's MainActivity. Without a returned
                // nickname nothing is launched and the splash stays.
                Boolean isStruttura = false;
                // Verifico se è richiesto qualcosa di struttura
                if (data.getStringExtra("scelta") != null && data.getStringExtra("scelta").equalsIgnoreCase("struttura"))
                    isStruttura = true;
                // Se desidera inserire la struttura
                if (isStruttura)
                {
                    // Chiedo di salire a bordo
                    Intent intent = new Intent(myContext, Sottoscrizione.class);
                    intent.putExtra("from", "splashScreen");
                    // Di chiedere il pagamento. Attendo una risposta
                    splashScreen.this.startActivityForResult(intent, 97);
                    return;
                }
                // Apro MainActivity principale
                else
                {
                    SharedPreferences prefs = splashScreen.this.getSharedPreferences(
                            "rbShared", 0);
                    // Imposto la modalità all'apertura. Sarà per gli step successivi
                    prefs.edit().putInt("modalitaDefault", 1).commit();

                    // The nickname field is passed on, not the nickname returned by
                    // SelezionaModalita.
                    Intent intent = new Intent(splashScreen.this,MainActivity.class);
                    intent.putExtra("nomeUtente", nickname);
                    startActivity(intent);
                    finish();
                }
            }

        }

        // Paths that do not return early end here, closing any progress dialog.
        if(dialogAttesa!=null && dialogAttesa.isShowing())
            dialogAttesa.dismiss();
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Safe to call repeatedly: it acts only when the dialog exists and is showing.
     */
    final void dismissWaitDialog()
    {
        if(dialogAttesa!=null && dialogAttesa.isShowing())
            dialogAttesa.dismiss();
    }
    /**
     * Applies the splash theme before the content view is inflated, keeps self-references for
     * later callbacks, creates the loading overlay and starts detectLanguage after 1000 ms.
     */
    @Override
    protected void onCreate(Bundle bundle)
    {
        // Default dello sfondo della splashscreen
        setTheme(R.style.AppTheme_SplashScreen);

        super.onCreate(bundle);
        setContentView(R.layout.activity_splash_screen);
        myContext=this;
        myDialogAttesa= new LoadingDialog(myContext);
        thisActivity=this;
        // The delayed task is not cancelled if the activity closes first, so detectLanguage guards
        // its overlay with isFinishing.
        new Handler().postDelayed(new Runnable()
        { @Override public void run() {
            detectLanguage();
        } }, 1000L);
    }


    /**
     * Closes the progress dialog, then walks the content view tree to detach background drawables
     * and remove children before requesting a garbage collection.
     */
    @Override
    protected void onDestroy()
    {
        //RELEASE RISORSE VIEW
        dismissWaitDialog();
        super.onDestroy();
        View v=findViewById(android.R.id.content);
        releaseViewTree(v);
        System.gc();
    }

    /**
     * Depth-first: each view's background drawable loses its callback, and each ViewGroup has its
     * children processed before removeAllViews empties it; v must be non-null.
     */
    private void releaseViewTree(View v)
    {
        //RECUPERO IL DRAWABLE DALLA VIEW
        Drawable d=v.getBackground();

        if(d!=null)
        {
            //DEREFERENZIO IL DRAWABLE DALLA VIEW
            d.setCallback(null);
        }

        if(v instanceof ViewGroup)
        {
            //CAST MANUALE
            ViewGroup vg=(ViewGroup)v;

            // Children are visited before any removal, so the child count stays stable during the
            // loop.
            for(int xnx=0; xnx<vg.getChildCount();xnx++)
            {
                //RICHIAMA RICORSIVAMENTE SE STESSO
                releaseViewTree(vg.getChildAt(xnx));
            }
            //CLEAR
            vg.removeAllViews();

        }
    }

    /**
     * Maps the system's first locale from its ISO 639-2 three-letter code to one of seven
     * two-letter codes: ita to it, deu to de, spa to es, fra to fr, rus to ru, zha, chi or zho to
     * zh, and anything else to en; a Portuguese device, for example, reports por and ends up with
     * en. Then it continues with fetchReferrerLink.
     */
    public void detectLanguage() {
        // The overlay is not shown on an activity that is already finishing.
        if (!isFinishing())
            myDialogAttesa.showMessage(getResources().getString(R.string.accesso_in_corso));
        // The locale list exists from API 24; older releases expose a single locale.
        Locale locale = Build.VERSION.SDK_INT >= 24
                ? Resources.getSystem().getConfiguration().getLocales().get(0)
                : Resources.getSystem().getConfiguration().locale;

        lang=locale.getISO3Language();
        switch (lang) {
            case "ita":
                lang="it";
                break;
            case "deu":
                lang="de";
                break;
            case "spa":
                lang="es";
                break;
            case "fra":
                lang="fr";
                break;
            case "rus":
                lang="ru";
                break;
            case "zha":
            case "chi":
            case "zho":
                lang="zh";
                break;
            default:
                lang="en";
        }
        fetchReferrerLink();
    }

    /**
     * Reads the pending dynamic link only to store its ref parameter as rbReferrer, then continues
     * with requestStoragePermission on success or failure. detectLanguage ignores the returned
     * string.
     */
    private String fetchReferrerLink() {
        referrerDynamicLink= "";
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        if (pendingDynamicLinkData != null) {
                            Uri deepLink = pendingDynamicLinkData.getLink();
                            if (deepLink.getQueryParameter("ref")!= null)
                            {

                                //imposto il valore del referrer nella sharedPreference, così che nelle prossime richieste verrà incluso anche questo
                                referrerDynamicLink = deepLink.getQueryParameter("ref");
                                SharedPreferences settings = getSharedPreferences("rbShared", Context.MODE_PRIVATE);
                                // commit writes synchronously, so the referrer is stored before
                                // the next step starts.
                                settings.edit().putString("rbReferrer", referrerDynamicLink).commit();
                            }
                        }
                        // The storage step runs whether or not a link or ref was found.
                        requestStoragePermission();
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        referrerDynamicLink= "";
                        requestStoragePermission();
                    }
                });
        return referrerDynamicLink;
    }


    /**
     * Joins a storage root and a relative path: an empty type means the external storage root,
     * otherwise that type's public directory; type Download with path "" gives the Download folder
     * path followed by a separator.
     */
    public static String buildDownloadPath(String type, String path) {
        String sdCardPath = type.isEmpty() ? Environment.getExternalStorageDirectory().toString() : Environment.getExternalStoragePublicDirectory(type).toString();
        return sdCardPath + File.separator + path;
    }

    /**
     * Saves the detected language, copies the stored token into rbToken and chooses the permission
     * request code, 13 when a non-blank token exists and 12 otherwise. If write permission is
     * already granted it authenticates at once and the file step is skipped; otherwise
     * onRequestPermissionsResult receives the chosen code.
     */
    private void requestStoragePermission() {
        SharedPreferences prefs = getSharedPreferences("rbShared", Context.MODE_PRIVATE);
        // The language must be saved before authenticate, which reads the lang preference.
        prefs.edit().putString("lang", lang).commit();

        // A stored token of only spaces trims to empty and leads to code 12, reading the file.
        String token = prefs.getString("rbToken", "");
        // Con un token già presente lo scrivo nel file (13), altrimenti lo leggo dal file (12)
        int permissionCode = token != null && !token.trim().equals("") ? 13 : 12;
        rbToken = token;

        StoragePaths.buildStoragePath(Environment.DIRECTORY_DOWNLOADS, "sampleapp");

        // Verifico se dispongo già dei permessi di scrittura
        int permissionCheck = androidx.core.content.ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // Chiedo i permessi di scrittura nel file system
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                    permissionCode);
            return;
        }
        authenticate();
    }

    /**
     * Handles the storage permission answer by request code, then calls authenticate for every
     * code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        File dir;
        switch (requestCode) {

            // Code 12, no stored token: whatever the grant result, it reads Download/.system and
            // stores its text as rbToken and oldRbToken. A missing folder or file leaves the text
            // empty, and the empty string is saved.
            case 12:
            {

                    String type = Environment.DIRECTORY_DOWNLOADS;
                    String filePath = StoragePaths.buildStoragePath(type, "");
                    // Se ho trovato il token nella cartella del sistema lo trasferisco nello SharedPreference
                    filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + type + "/";
                    dir = new File(filePath);
                    StringBuilder text = new StringBuilder();
                    if (dir.exists()) {
                       File file = new File(dir, ".system");
                       try {
                           // Lines are appended without separators, so a two-line file becomes one
                           // string.
                           BufferedReader br = new BufferedReader(new FileReader(file));
                           String line;
                           while ((line = br.readLine()) != null) {
                               text.append(line);
                           }
                           br.close();
                       } catch (IOException e) {
                       }
                   }
                   // Recupero l'id attuale
                   rbToken = text.toString();
                   SharedPreferences prefs=getSharedPreferences("rbShared",0);
                   // Both keys receive the file content, even when it is empty.
                   prefs.edit().putString("rbToken",rbToken).commit();
                   prefs.edit().putString("oldRbToken",rbToken).commit();
               }
            break;


            // Con il permesso di scrittura memorizzo il token di questo dispositivo nel file
            case 13:
                // Code 13 writes rbToken to Download/.system only when permission was granted and
                // the trimmed token is longer than 10 characters, creating the folder if needed
                // and replacing earlier content; a 10-character token is not written.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && rbToken.trim().length()>10) {
                    // Ottengo il path della cartella dei download
                    String path= buildDownloadPath(Environment.DIRECTORY_DOWNLOADS,"");
                    dir = new File(path);
                    // Se la cartella non esiste la creo
                    if (!dir.exists())
                        dir.mkdirs();
                    File file = new File(dir, ".system");
                    try {
                        // Inizializzo i buffer per la scrittura del file
                        OutputStreamWriter out = new OutputStreamWriter(
                                new FileOutputStream(file));
                        out.write(rbToken);
                        out.close();
                    }
                    catch(IOException e)
                    {
                        e.printStackTrace();
                    }

                }


        }
        authenticate();
    }

    /**
     * Posts the token, stored and detected language, referrer and version fields to
     * authrequest_v17.php with OkHttp. A non-2xx reply or a network failure closes the progress
     * dialog and goes to handleDynamicLinkNoAuth on the UI thread. A 2xx body is parsed on the
     * main looper into an AuthObject and passed to handleDynamicLinkAuth.
     */
    public void authenticate(){

        String _urlRequest;

        _urlRequest = AppConfig.getServerUrl()+ "authrequest_v17.php";
        String tokenApp="";
        // The rbToken field is read at call time, so it includes any token loaded from the file in
        // case 12.
        tokenApp= rbToken;

        try
        {
            // Impostazione dell'handler
            mHandler=new Handler(Looper.getMainLooper());
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            clientBuilder.connectTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
            clientBuilder.writeTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
            clientBuilder.readTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
            OkHttpClient httpClient = clientBuilder.build();

            FormBody.Builder headersBuilder = new FormBody.Builder();
            headersBuilder.add("versionName", "5.1.3");
            headersBuilder.add("versionCode", String.valueOf(26));
            headersBuilder.add("networkLibrary", "OkHttp");

            SharedPreferences prefs = getSharedPreferences("rbShared", Context.MODE_PRIVATE);
            Map<String, String>  params = new HashMap<>();
            String rbLingua=lang;
            // Valore del token
            params.put("rbToken",tokenApp);
            // Impostazione lingua
            params.put("lang",prefs.getString("lang","en"));
            // lang was just saved by requestStoragePermission, so the lang preference normally
            // matches this value; en applies only if the key is absent.
            params.put("ISO3Language",rbLingua);
            params.put("referrerDynamicLink",prefs.getString("rbReferrer",""));
            // Parametri relativi alla versione dell'app
            params.put("versionName","5.1.3");
            params.put("versionCode",String.valueOf(26));
            // HashMap iteration order is unspecified, so these fields can appear in any order in
            // the body.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                headersBuilder.add(entry.getKey(), entry.getValue());
            }

            FormBody headers=headersBuilder.build();

            Request.Builder request = new Request.Builder();
            request.url(_urlRequest);
            request.post(headers);

            Call httpCall=httpClient.newCall(request.build());
            httpCall.enqueue(new Callback() {
                @Override
                public void onResponse(Call httpCall, final Response httpResponse) throws IOException {
                    if(!httpResponse.isSuccessful())
                    {
                        httpResponse.close();
                        thisActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                // Nascondo eventualmente la maschera di caricamento
                                if (dialogAttesa!=null)
                                {
                                    dismissWaitDialog();
                                }
                                try {
                                    // As in AuthErrorListener, a permit-all policy is set, and
                                    // both the normal and the catch path end in
                                    // handleDynamicLinkNoAuth.
                                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                                    StrictMode.setThreadPolicy(policy);
                                } catch (Exception e) {
                                    getSharedPreferences("rbShared", Context.MODE_PRIVATE);
                                    handleDynamicLinkNoAuth();
                                    return;
                                }
                                SharedPreferences prefs = getSharedPreferences("rbShared", Context.MODE_PRIVATE);
                                handleDynamicLinkNoAuth();

                            }
                        });

                        return;
                    }

                    // The body is read and closed on the OkHttp thread before the handling is
                    // posted.
                    final String rispostaCallback=httpResponse.body().string();
                    mHandler.post(new Runnable(){
                        @Override
                        public void run() {
                            // Nascondo eventualmente la maschera di caricamento
                            if (dialogAttesa!=null)
                            {
                                dismissWaitDialog();
                            }
                            // jsonValid becomes true only after Gson returns without throwing.
                            AuthObject lettoToken = new AuthObject();
                            Gson jsonParser=new Gson();
                            boolean jsonValid=false;
                            try {
                            AppLog.log("splashtag",rispostaCallback);
                            lettoToken = jsonParser.fromJson(rispostaCallback,AuthObject.class);
                                jsonValid=true;
                            }
                            catch(Exception e) {}
                            // Gson yields null for an empty body; a null result or missing
                            // settings is treated as invalid, and that path ends in NoRegActivity
                            // unless a link opens DettaglioStruttura.
                            if (!jsonValid || lettoToken == null || lettoToken.getSettings() == null) {
                                handleDynamicLinkAuth(lettoToken, false, getSharedPreferences("rbShared", Context.MODE_PRIVATE));
                                return;
                            }

                            Integer intModDefault = lettoToken.getSettings().getModalitaDefault();
                            boolean showTutorial = lettoToken.getSettings().getShowTutorial();
                            SharedPreferences prefs = getSharedPreferences("rbShared", Context.MODE_PRIVATE);
                            prefs.edit().putBoolean("showtutorial", showTutorial).commit();
                            // Server mode 2 is saved as 2; server 0 with a saved 2 continues with
                            // 2; with nothing saved it falls back to 1.
                            if (intModDefault>0)
                                // Se mi è stato associato qualcosa memorizzo il default
                                prefs.edit().putInt("modalitaDefault", intModDefault).commit();
                            else
                            {
                                // Ottengo l'eventuale modalità di default
                                intModDefault = prefs.getInt("modalitaDefault", 1);
                                lettoToken.getSettings().setModalitaDefault(intModDefault);
                            }
                            // jsonValid is always true at this point.
                            handleDynamicLinkAuth(lettoToken, jsonValid, prefs);
                        }
                    });
                }
                @Override
                public void onFailure(Call httpCall, final IOException ex) {
                    thisActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            // Nascondo eventualmente la maschera di caricamento
                            if (dialogAttesa!=null)
                            {
                                dismissWaitDialog();
                            }
                            try {
                                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                                StrictMode.setThreadPolicy(policy);
                            } catch (Exception e) {
                                getSharedPreferences("rbShared", Context.MODE_PRIVATE);
                                handleDynamicLinkNoAuth();
                                return;
                            }
                            SharedPreferences prefs = getSharedPreferences("rbShared", Context.MODE_PRIVATE);
                            handleDynamicLinkNoAuth();
                        }
                    });

                    return;
                }
            });
        }
        catch (Exception ex) {
            // Se è abilitato il debug
            if (AppConfig.isDebugEnabled()) {
                // Emetto un toast per notificare l'utente
                try {
                    // Setup exceptions are only toasted when debug is enabled; no next screen is
                    // opened and the splash stays.
                    Toast toast = Toast.makeText(getApplicationContext(), "Eccezione: " + ex.getMessage(), Toast.LENGTH_LONG);
                    toast.show();
                } catch (Exception exToast) {

                }
            }
        }
    }

    /**
     * Opens NoRegActivity with fromDynamicLink set to 1 or 0 and the given structure ID, then
     * finishes this screen; the two branches differ only in that flag.
     */
    public void openNoRegActivity(boolean fromDynamicLink,Integer fakeId )
    {
        if (fromDynamicLink)
        {
            Intent intent = new Intent(splashScreen.this,NoRegActivity.class);
            intent.putExtra("fromDynamicLink",1);
            intent.putExtra("fakeIdStruttura", fakeId);
            startActivity(intent);
            finish();
        }
        else
        {
            Intent intent = new Intent(splashScreen.this,NoRegActivity.class);
            intent.putExtra("fromDynamicLink",0);
            intent.putExtra("fakeIdStruttura", fakeId);
            startActivity(intent);
            finish();
        }
        return;
    }

    /**
     * Picks the screen after login. With the tutorial flag set, TutorialActivity continues to
     * MainStrutture for mode 2, or to MainUtenti otherwise, after resetting the saved mode to 1.
     * Without the flag, mode 2 runs checkPayment and any other mode is reset to 1 and opens this
     * package's MainActivity; mode 3, for example, is saved as 1.
     */
    private void navigateAfterLogin( boolean showTutorial, int intModDefault, String nomeUtente
            , SharedPreferences prefs) {
        if (showTutorial) {
            Intent intent = new Intent(splashScreen.this, TutorialActivity.class);
            if (intModDefault == 2)
                intent.putExtra("nextActivity", "MainStrutture");
            else {
                prefs.edit().putInt("modalitaDefault", 1).commit();
                intent.putExtra("nextActivity", "MainUtenti");
            }
            intent.putExtra("nomeUtente", nomeUtente);
            startActivity(intent);
            finish();
        }
        else
        {
            if (intModDefault==2)
            {
                // checkPayment does not finish the splash at once; its callbacks or the
                // subscription result decide the next screen.
                checkPayment(nomeUtente);
            }
            else// Se l'utente ha scelto di proseguire come utente torno alla modalità default
            {
                prefs.edit().putInt("modalitaDefault", 1).commit();
                Intent intent = new Intent(splashScreen.this,MainActivity.class);
                intent.putExtra("nomeUtente", nomeUtente);
                startActivity(intent);
                finish();
            }
        }
    }

}
