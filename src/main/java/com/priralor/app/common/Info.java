/*
 * Shows an HTML-formatted text page under a custom toolbar, choosing which asset to load from the
 * "idInfo" intent extra and the system language. onCreate sets up the toolbar and back arrow,
 * reads the first system locale, builds a file name of the form info_<id>_<lang>.txt, and renders
 * the returned text with Html.fromHtml. onDestroy walks the content view tree, detaching
 * background drawable callbacks and removing child views.
 */
package com.priralor.app.common;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.priralor.app.R;

import java.util.Locale;

public class Info extends AppCompatActivity
{
    Toolbar toolbar;
    /**
     * Holds the "idInfo" extra; it is only used as the middle part of the asset file name.
     */
    private String infoId = "";

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    // Detaches drawable callbacks and child views so they can be garbage collected
    private void releaseViews(View view) {
        if (view.getBackground() != null) { view.getBackground().setCallback(null); }
        if (view instanceof ViewGroup) {
            // Children are released depth-first before removeAllViews, because after removal
            // getChildAt can no longer reach them.
            for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++) { releaseViews(((ViewGroup)view).getChildAt(i)); }
            ((ViewGroup)view).removeAllViews();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Starts from the content root, so every view inflated by setContentView is visited.
        releaseViews(findViewById(android.R.id.content));
        System.gc();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        Intent intent = getIntent();
        // Example: an extra of "abc" on an Italian device leads to the asset "info_abc_it.txt".
        infoId = intent.getStringExtra("idInfo");

        // Setup Toolbar
        toolbar = (Toolbar) findViewById(R.id.scheda_toolbar);
        setSupportActionBar(toolbar);

        // Get a support ActionBar corresponding to this toolbar
        ActionBar ab = getSupportActionBar();
        // The built-in title is hidden so only the custom TextView below shows the app name.
        ab.setDisplayShowTitleEnabled(false);

        TextView toolbarTitle = findViewById(R.id.toolbar_title_scheda);
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/cooper.ttf");
        toolbarTitle.setTypeface(font);
        toolbarTitle.setText(getResources().getString(R.string.priralor));

        ImageView ivBackToolbar = findViewById(R.id.ivBackInfo);
        ivBackToolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Trova la lingua predefinita del telefono
        Locale currentLocale = null;
        // getLocales exists from API 24, and entry 0 is the top preferred locale. Older devices
        // use the single deprecated locale field. Resources.getSystem reads the system
        // configuration, not the app's own resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            currentLocale = Resources.getSystem().getConfiguration().getLocales().get(0);
        } else{
            currentLocale = Resources.getSystem().getConfiguration().locale;
        }

        // getISO3Language returns three-letter codes, for example "it" becomes "ita", so the
        // switch cases use the three-letter form.
        String nazioneLingua = currentLocale.getISO3Language();

        String risultato = "";

        switch (nazioneLingua)
        {
            case "ita": risultato = Utils.readAssetFile(this,"info_" + infoId + "_it.txt"); break;
            case "spa": risultato = Utils.readAssetFile(this,"info_" + infoId + "_es.txt"); break;
            case "deu": risultato = Utils.readAssetFile(this,"info_" + infoId + "_de.txt"); break;
            case "fra": risultato = Utils.readAssetFile(this,"info_" + infoId + "_fr.txt"); break;
            case "rus": risultato = Utils.readAssetFile(this,"info_" + infoId + "_ru.txt"); break;
            case "zho":
            // Both three-letter forms of Chinese map to the same "_zh" asset.
            case "chi": risultato = Utils.readAssetFile(this,"info_" + infoId + "_zh.txt"); break;
            // Any language not listed falls back to the English asset.
            default: risultato = Utils.readAssetFile(this,"info_" + infoId + "_en.txt"); break;
        }

        TextView mTextView = findViewById(R.id.tvInfo);
        // FROM_HTML_MODE_COMPACT is only available from API 24, so older devices use the
        // one-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) mTextView.setText(Html.fromHtml(risultato, Html.FROM_HTML_MODE_COMPACT)); else mTextView.setText(Html.fromHtml(risultato));

    }
}
