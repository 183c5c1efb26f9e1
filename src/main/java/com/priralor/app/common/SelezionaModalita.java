package com.priralor.app.common;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.priralor.app.R;

/**
 * Asks whether the app is used as a guest or as a structure owner. Returns RESULT_OK with "scelta"
 * ("cliente" or "struttura") and the "nickname" it was given.
 */
public class SelezionaModalita extends AppCompatActivity {

    private String nickname;

    private void scegli(String scelta) {
        Intent risultato = new Intent();
        risultato.putExtra("scelta", scelta);
        risultato.putExtra("nickname", nickname);
        setResult(RESULT_OK, risultato);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seleziona_modalita);

        Toolbar toolbar = findViewById(R.id.scheda_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Impostiamo il font personalizzato
        TextView titolo = findViewById(R.id.toolbar_title_scheda);
        titolo.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/cooper.ttf"));
        titolo.setText(getString(R.string.priralor));

        nickname = getIntent().getStringExtra("nickname");
        ((TextView) findViewById(R.id.tvDomandaModalita)).setText(getString(R.string.domanda_modalita, nickname != null ? nickname : ""));

        findViewById(R.id.btnCliente).setOnClickListener(v -> scegli("cliente"));
        findViewById(R.id.btnStruttura).setOnClickListener(v -> scegli("struttura"));
    }
}
