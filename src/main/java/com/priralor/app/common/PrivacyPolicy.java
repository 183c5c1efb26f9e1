/*
 * Shows a privacy text, loaded from an asset file chosen by the device's system language and
 * rendered as HTML, under a custom toolbar whose back arrow closes the screen. onDestroy detaches
 * the view tree.
 */
package com.priralor.app.common;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.priralor.app.R;

public class PrivacyPolicy extends androidx.appcompat.app.AppCompatActivity {

    Toolbar toolbar;

    /**
     * Depth first, clears each background drawable's callback, then empties each group after its
     * children are visited.
     */
    private void releaseViewTree(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                releaseViewTree(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        // ----------- Preparazione della toolbar
        toolbar = findViewById(R.id.scheda_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView toolbarTitle22 = findViewById(R.id.toolbar_title_scheda);
        Typeface myCustomFont22 = Typeface.createFromAsset(getAssets(), "fonts/cooper.ttf");
        toolbarTitle22.setTypeface(myCustomFont22);
        toolbarTitle22.setText(getResources().getString(R.string.priralor));
        ImageView ivBackScheda = findViewById(R.id.ivBackPrivacyPolicy);
        ivBackScheda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        String privacyText = "";
        String lang = "";
        // Resources.getSystem() gives the device locale, not one the app may apply itself. From
        // API 24, the first locale in the list is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            lang = Resources.getSystem().getConfiguration().getLocales().get(0).getISO3Language();
        else
            lang = Resources.getSystem().getConfiguration().locale.getISO3Language();

        // Matches three-letter ISO 639-2 codes; "zho" and "chi" both denote Chinese and share one
        // file. Every other language falls back to English.
        switch (lang) {
            case "ita":
                privacyText = Utils.readAssetFile(PrivacyPolicy.this, "privacy_it.txt");
                break;
            case "spa":
                privacyText = Utils.readAssetFile(PrivacyPolicy.this, "privacy_es.txt");
                break;
            case "deu":
                privacyText = Utils.readAssetFile(PrivacyPolicy.this, "privacy_de.txt");
                break;
            case "fra":
                privacyText = Utils.readAssetFile(PrivacyPolicy.this, "privacy_fr.txt");
                break;
            case "rus":
                privacyText = Utils.readAssetFile(PrivacyPolicy.this, "privacy_ru.txt");
                break;
            case "zho":
                privacyText = Utils.readAssetFile(PrivacyPolicy.this, "privacy_zh.txt");
                break;
            case "chi":
                privacyText = Utils.readAssetFile(PrivacyPolicy.this, "privacy_zh.txt");
                break;
            default:
                privacyText = Utils.readAssetFile(PrivacyPolicy.this, "privacy_en.txt");
        }

        TextView tv = findViewById(R.id.tvPrivacyPolicy);
        // The flag overload of Html.fromHtml needs API 24; older devices use the one-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tv.setText(Html.fromHtml(privacyText, Html.FROM_HTML_MODE_COMPACT));
        } else {
            //noinspection deprecation
            tv.setText(Html.fromHtml(privacyText));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Per liberare la memoria
        View root = findViewById(android.R.id.content);
        // The content root is released after super.onDestroy; System.gc is only a request to the
        // runtime.
        releaseViewTree(root);
        System.gc();
    }

}
