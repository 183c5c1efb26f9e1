package com.priralor.app.common;

import android.graphics.Typeface;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.priralor.app.R;

/**
 * Shows the video page given in "linkYoutube" in a WebView.
 */
public class YouTubePlayer extends AppCompatActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_player);

        Toolbar toolbar = findViewById(R.id.scheda_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Impostiamo il font personalizzato
        TextView titolo = findViewById(R.id.toolbar_title_scheda);
        titolo.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/cooper.ttf"));
        titolo.setText(getString(R.string.video));
        findViewById(R.id.ivBackYoutube).setOnClickListener(v -> onBackPressed());

        String link = getIntent().getStringExtra("linkYoutube").trim();
        // il link e' scritto a mano dal gestore della struttura, spesso senza schema
        if (!link.startsWith("http"))
            link = "https://" + link;

        webView = findViewById(R.id.wvYoutube);
        // la pagina video di YouTube funziona solo con JavaScript e DOM storage
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // i link della pagina restano dentro questa schermata
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(link);
    }

    // Fermiamo il video quando la schermata non e' piu' in primo piano
    @Override
    protected void onPause() {
        webView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }
}
