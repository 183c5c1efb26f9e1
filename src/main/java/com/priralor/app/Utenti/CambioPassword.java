/*
 * Checks the two typed passwords locally, then posts the new one and reports the server's answer
 * in a dialog. Only a successful answer makes the dialog close the activity; a failed local check,
 * an unreadable reply or a server error leaves the form open for another try.
 */
package com.priralor.app.Utenti;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.priralor.app.R;
import com.priralor.app.common.Utils;
import com.priralor.app.Strutture.ReturnCode;
import com.priralor.app.common.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Password change, opened from Impostazioni: the new password typed twice goes to
 * changepassword.php (rbToken, password, lang). "00" shows the outcome and closes the screen.
 */
public class CambioPassword extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cambio_password);

        Toolbar toolbar = findViewById(R.id.scheda_toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because the toolbar was just installed as the
        // action bar.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Impostiamo il font personalizzato
        TextView titolo = findViewById(R.id.toolbar_title_scheda);
        titolo.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/cooper.ttf"));
        titolo.setText(getString(R.string.priralor));
        findViewById(R.id.ivBackCambioPassword).setOnClickListener(v -> onBackPressed());

        findViewById(R.id.btnSalvaPassword).setOnClickListener(v -> {
            // The text is not trimmed, so leading or trailing spaces become part of the password
            // and of the comparison.
            String password = ((EditText) findViewById(R.id.etNuovaPassword)).getText().toString();
            String ripetuta = ((EditText) findViewById(R.id.etRipetiPassword)).getText().toString();
            // The empty check comes first, so two empty fields report a missing password rather
            // than passing the equality test.
            if (password.isEmpty())
                mostraEsito(getString(R.string.Errore), getString(R.string.inserire_la_nuova_password), false);
            else if (!password.equals(ripetuta))
                mostraEsito(getString(R.string.Errore), getString(R.string.le_password_non_coincidono), false);
            else
                sendPassword(password);
        });
    }

    private void sendPassword(String password) {
        final LoadingDialog dialogAttesa = new LoadingDialog(this);
        dialogAttesa.showMessage(getString(R.string.invio_dati_in_corso));

        Map<String, String> params = new HashMap<String, String>();
        params.put("password", password);
        Utils.post(this, "changepassword.php", params, body -> {
            // The waiting dialog is hidden before any branch, so it closes on every outcome.
            dialogAttesa.hide();
            ReturnCode retCode = null;
            // A body that is not valid JSON throws and is swallowed, and an empty body makes Gson
            // return null, so both end in the generic error.
            try {
                retCode = new Gson().fromJson(body, ReturnCode.class);
            } catch (Exception ignore) {
            }
            if (retCode == null)
                mostraEsito(getString(R.string.Errore), getString(R.string.Si_e_verificato_un_errore), false);
            else if (retCode.codiceErrore.equals("00"))
                mostraEsito(getString(R.string.modifica_effettuata), getString(R.string.dati_salvati_con_successo), true);
            else
                mostraEsito(getString(R.string.Errore), retCode.messaggio, false);
        });
    }

    /** Dialogo d'esito; con esito positivo Ok chiude la schermata. */
    private void mostraEsito(String titolo, String messaggio, final boolean chiudi) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogStyle);
        builder.setTitle(titolo);
        builder.setIcon(chiudi ? R.drawable.ic_check_circle : R.drawable.ic_warning);
        builder.setMessage(messaggio);
        // The success dialog cannot be dismissed by back or by touching outside it, so Ok and its
        // finish are the only way out; error dialogs stay cancellable.
        builder.setCancelable(!chiudi);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                if (chiudi)
                    finish();
            }
        });
        // A show that throws, for example once the activity's window is gone, is dropped, leaving
        // the screen open.
        try {
            builder.show();
        } catch (Exception ignore) {
        }
    }
}
