package com.priralor.app.Utenti;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.priralor.app.R;
import com.priralor.app.common.Utils;
import com.priralor.app.Strutture.Grazie;
import com.priralor.app.Strutture.ReturnCode;
import com.priralor.app.Strutture.Sottoscrizione;
import com.priralor.app.StruttureDati.AuthObject;
import com.priralor.app.Tutorial.TutorialActivity;
import com.priralor.app.common.AppConfig;
import com.priralor.app.common.DettaglioStruttura;
import com.priralor.app.common.LoadingDialog;
import com.priralor.app.common.SelezionaModalita;

import java.util.HashMap;
import java.util.Map;

/**
 * Sign-in to an existing account: nickname and password go to login.php, which answers an
 * AuthObject ("ERR01" as token when they don't match). On success the token and settings are
 * stored and the user is routed as after a registration (NoRegActivity.proceedAfterLogin):
 * dynamic link structure, tutorial, payment check for structure mode, or the guest home.
 */
public class LoginActivity extends AppCompatActivity {

    private Integer fromDynamicLink = 0;
    private Integer fakeIdStruttura = 0;
    private String nickname = "";
    private boolean showTutorial = true;
    private int modalitaDefault = 1;
    private LoadingDialog dialogAttesa;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        Toolbar toolbar = findViewById(R.id.scheda_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Impostiamo il font personalizzato
        TextView titolo = findViewById(R.id.toolbar_title_scheda);
        titolo.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/cooper.ttf"));
        titolo.setText(getString(R.string.priralor));
        findViewById(R.id.ivBackLogin).setOnClickListener(v -> onBackPressed());

        dialogAttesa = new LoadingDialog(this);
        fromDynamicLink = getIntent().getIntExtra("fromDynamicLink", 0);
        fakeIdStruttura = getIntent().getIntExtra("fakeIdStruttura", 0);

        findViewById(R.id.btnAccedi).setOnClickListener(v -> login());
    }

    /** Chi apre questa schermata chiude la propria: indietro si torna alla registrazione col nickname. */
    @Override
    public void onBackPressed() {
        Intent noReg = new Intent(this, NoRegActivity.class);
        noReg.putExtra("fromDynamicLink", fromDynamicLink);
        noReg.putExtra("fakeIdStruttura", fakeIdStruttura);
        startActivity(noReg);
        finish();
    }

    private void login() {
        String nick = ((EditText) findViewById(R.id.etLoginNickname)).getText().toString().trim();
        String password = ((EditText) findViewById(R.id.etLoginPassword)).getText().toString();
        if (nick.isEmpty() || password.isEmpty()) {
            Utils.mostraErrore(this, getString(R.string.inserire_nome_utente_e_password));
            return;
        }
        dialogAttesa.showMessage(getString(R.string.accesso_in_corso));
        Map<String, String> params = new HashMap<String, String>();
        params.put("nickname", nick);
        params.put("password", password);
        Utils.post(this, "login.php", params, this::handleLoginResponse);
    }

    private void handleLoginResponse(String body) {
        dialogAttesa.hide();
        AuthObject authObject = null;
        try {
            authObject = new Gson().fromJson(body, AuthObject.class);
        } catch (Exception ignore) {
        }
        if (authObject == null || authObject.getToken() == null) {
            Utils.mostraErrore(this, null);
            return;
        }
        String token = authObject.getToken();
        if (token.equalsIgnoreCase("ERR01")) {
            Utils.mostraErrore(this, getString(R.string.nome_utente_o_password_errati));
            return;
        }
        // Come in NoRegActivity: esito OK se il token e' piu' lungo di 10 caratteri
        if (token.length() <= 10) {
            Toast.makeText(this, R.string.errore_grave_in_autenticazione_impossibile_procedere, Toast.LENGTH_LONG).show();
            return;
        }

        nickname = authObject.getSettings().getNickname();
        showTutorial = authObject.getSettings().getShowTutorial();
        SharedPreferences settings = getSharedPreferences("rbShared", Context.MODE_PRIVATE);
        settings.edit().putString("rbToken", token).commit();
        settings.edit().putString("oldRbToken", token).commit();
        settings.edit().putBoolean("showtutorial", showTutorial).commit();
        settings.edit().putString("nickname", nickname).commit();
        // Come nello splash: la modalita' del server vale se > 0, altrimenti resta quella salvata
        if (authObject.getSettings().getModalitaDefault() > 0) {
            modalitaDefault = authObject.getSettings().getModalitaDefault();
            settings.edit().putInt("modalitaDefault", modalitaDefault).commit();
        } else {
            modalitaDefault = settings.getInt("modalitaDefault", 1);
        }

        proceedAfterLogin();
    }

    /** Stessa sequenza di NoRegActivity.proceedAfterLogin. */
    private void proceedAfterLogin() {
        sendFirebaseToken();

        if (fromDynamicLink == 1 && fakeIdStruttura > 0) {
            Intent dettaglio = new Intent(this, DettaglioStruttura.class);
            dettaglio.putExtra("fakeIdStruttura", fakeIdStruttura);
            dettaglio.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION).putExtra("from", "dynamicLink");
            startActivity(dettaglio);
            finish();
            return;
        }
        if (showTutorial) {
            Intent tutorial = new Intent(this, TutorialActivity.class);
            tutorial.putExtra("nextActivity", modalitaDefault == 2 ? "MainStrutture" : "MainUtenti");
            tutorial.putExtra("nomeUtente", nickname);
            startActivity(tutorial);
            finish();
            return;
        }
        if (modalitaDefault == 2) {
            checkPayment();
        } else {
            apriHome(MainActivity.class);
        }
    }

    private void apriHome(Class<?> home) {
        Intent intent = new Intent(this, home);
        intent.putExtra("nomeUtente", nickname);
        startActivity(intent);
        finish();
    }

    /** Registra il token Firebase per l'account appena aperto; l'esito non cambia il percorso. */
    private void sendFirebaseToken() {
        SharedPreferences settings = getSharedPreferences("rbShared", Context.MODE_PRIVATE);
        Map<String, String> params = new HashMap<String, String>();
        params.put("firebasetoken", settings.getString("firebaseToken", ""));
        Utils.post(this, "setfirebasetoken.php", params, body -> Log.d("firebaseTag", body != null ? "Scrittura token: " + body : "Scrittura token fallita"));
    }

    /** checkpay.php: "JOIN" chiede la sottoscrizione (56), altrimenti home delle strutture. */
    private void checkPayment() {
        dialogAttesa.showMessage(getString(R.string.loading));
        Map<String, String> params = new HashMap<String, String>();
        params.put("from", "LOGIN");
        Utils.post(this, "checkpay.php", params, body -> {
            ReturnCode retCode = null;
            try {
                retCode = new Gson().fromJson(body, ReturnCode.class);
            } catch (Exception ignore) {
            }
            if (retCode == null) {
                dialogAttesa.hide();
                Utils.mostraErrore(this, null);
                return;
            }
            // controllo presenza chiave remota
            if (retCode.messaggio.indexOf(";") > 0) {
                AppConfig.setRemoteKey(retCode.messaggio.substring(retCode.messaggio.indexOf(";") + 1));
            }
            if (retCode.codiceErrore.equals("JOIN")) {
                startActivityForResult(new Intent(this, Sottoscrizione.class), 56);
                return;
            }
            dialogAttesa.hide();
            apriHome(com.priralor.app.Strutture.MainActivity.class);
        });
    }

    /** 56 pagamento, 67 grazie, 321 nuova scelta della modalita' dopo un pagamento non riuscito. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        dialogAttesa.hide();
        if (requestCode == 56) {
            if (resultCode == RESULT_OK && data != null && "OK".equalsIgnoreCase(data.getStringExtra("esitoPagamento"))) {
                startActivityForResult(new Intent(this, Grazie.class), 67);
            } else {
                Intent intent = new Intent(this, SelezionaModalita.class);
                intent.putExtra("nickname", nickname);
                intent.putExtra("fromDynamicLink", 1);
                intent.putExtra("fakeIdStruttura", 0);
                startActivityForResult(intent, 321);
            }
        } else if (requestCode == 67) {
            apriHome(com.priralor.app.Strutture.MainActivity.class);
        } else if (requestCode == 321 && resultCode == RESULT_OK && data != null) {
            if ("struttura".equalsIgnoreCase(data.getStringExtra("scelta"))) {
                checkPayment();
            } else {
                getSharedPreferences("rbShared", Context.MODE_PRIVATE).edit().putInt("modalitaDefault", 1).commit();
                apriHome(MainActivity.class);
            }
        }
    }
}
