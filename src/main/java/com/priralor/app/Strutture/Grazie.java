/*
 * Shows a thank-you screen with a styled toolbar and button, a localized HTML text read from
 * assets by system language, and a large drawable decoded at reduced resolution.
 * decodeSampledBitmap first reads the image bounds, asks calculateInSampleSize for a power-of-two
 * divisor, and then decodes the pixels. The button leaves through onBackPressed. On destroy,
 * unbindDrawables walks the view tree to detach background callbacks and remove children.
 */
package com.priralor.app.Strutture;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.priralor.app.R;
import com.priralor.app.common.Utils;

public class Grazie extends AppCompatActivity {

    String TAG = "Grazie.java";

    Toolbar toolbar;


    // il metodo che calcola di quanto dividere i pixel
    public static int calculateInSampleSize(BitmapFactory.Options options, int requiredWidth, int requiredHeight) {
        // altezza e larghezza originali dell'immagine
        final int height = options.outHeight;
        final int width = options.outWidth;
        // il fattore
        int inSampleSize = 1;
        // Returns the largest power of two that keeps both halved sides, divided by the factor, at
        // or above the request, so the decoded bitmap is never smaller than asked. Example: 4000
        // wide by 3000 high with 1280 by 960 requested gives halves of 2000 and 1500. Both pass at
        // factor 1, so the factor becomes 2. At 2, 750 is below 960, so 2 is returned and the
        // decode is 2000 by 1500. An image already within both limits keeps 1.
        if (height > requiredHeight || width > requiredWidth) {
            // metà dell'altezza reale
            final int halfHeight = height / 2;
            // idem come sopra, ma per la larghezza
            final int halfWidth = width / 2;
            // finché le metà divise per il fattore restano almeno pari all'altezza e alla
            // larghezza richieste
            while ((halfHeight / inSampleSize) >= requiredHeight && (halfWidth / inSampleSize) >= requiredWidth) {
                // raddoppio il fattore
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }


    // decodifica la mappa dei pixel, elemento fondamentale per la riuscita del resizing dell'immagine
    public static Bitmap decodeSampledBitmap(Resources res, int resource_id, int i_requiredWidth, int i_requiredHeight) {
        // impostazioni della trasformazione
        final BitmapFactory.Options opt = new BitmapFactory.Options();
        // This first decode only fills outWidth and outHeight without allocating pixels, so the
        // source size is measured cheaply.
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resource_id, opt);
        opt.inSampleSize = calculateInSampleSize(opt, i_requiredWidth, i_requiredHeight);
        // This flag must be reset to false, or the second decode would again return no bitmap.
        // With inScaled false no density scaling is applied, so the result is the source size
        // divided by inSampleSize.
        opt.inJustDecodeBounds = false;
        opt.inScaled = false;
        return BitmapFactory.decodeResource(res, resource_id, opt);
    }

    /**
     * Clears each background's callback and recurses into children before the parent's
     * removeAllViews, so the loop still reaches every child.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grazie);

        // toolbar
        toolbar = findViewById(R.id.scheda_toolbar);
        setSupportActionBar(toolbar);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);

        // recupero l'intent
        getIntent();

        TextView btnProcedi = findViewById(R.id.btnProcedi);
        // bordo arrotondato a partire dal cornerRadius
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setColor(ContextCompat.getColor(this, R.color.coloreBlueScuroFacebook));
        int strokeSize = 1;
        int strokeColor = Color.WHITE;
        float cornerRadius = 15;
        gd.setStroke(strokeSize, strokeColor);
        gd.setCornerRadius(cornerRadius);
        // setto lo sfondo del tv uguale a quello del bordo arrotondato
        btnProcedi.setBackground(gd);

        btnProcedi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // personalizzo la toolbar
        TextView toolbarTitle = findViewById(R.id.toolbar_title_scheda);
        // carico il font cooper dalla cartella assets
        Typeface cooper = Typeface.createFromAsset(getAssets(), "fonts/cooper.ttf");
        // imposto il font cooper
        toolbarTitle.setTypeface(cooper);
        // imposto il titolo in modo da applicargli il font
        toolbarTitle.setText(getResources().getString(R.string.priralor));

        TextView tvTestoProcedi = findViewById(R.id.tvTestoProcedi);
        tvTestoProcedi.setTypeface(cooper);
        tvTestoProcedi.setText("Operazione completata con successo");

        String language = "";

        // Uses the first system locale, not the app's own configuration. getLocales needs API 24,
        // so older devices read the single locale field.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N)
            language = Resources.getSystem().getConfiguration().getLocales().get(0).getISO3Language();
        else
            language = Resources.getSystem().getConfiguration().locale.getISO3Language();

        String filename = "";
        // Maps three-letter ISO 639 codes to asset files. Both Chinese codes select the same file,
        // and any other language, including an empty code, gets English.
        switch (language) {
            case "ita":
                filename = Utils.readAssetFile(this, "grazie_it.txt");
                break;
            case "spa":
                filename = Utils.readAssetFile(this, "grazie_es.txt");
                break;
            case "deu":
                filename = Utils.readAssetFile(this, "grazie_de.txt");
                break;
            case "fra":
                filename = Utils.readAssetFile(this, "grazie_fr.txt");
                break;
            case "rus":
                filename = Utils.readAssetFile(this, "grazie_ru.txt");
                break;
            case "zho":
            case "chi":
                filename = Utils.readAssetFile(this, "grazie_zh.txt");
                break;
            default:
                filename = Utils.readAssetFile(this, "grazie_en.txt");
        }

        TextView tvProcedi = findViewById(R.id.tvProcedi);
        // The text read from the asset is parsed as HTML; the FROM_HTML_MODE_COMPACT overload
        // exists only from API 24.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N)
            tvProcedi.setText(Html.fromHtml(filename, Html.FROM_HTML_MODE_COMPACT));
        else
            tvProcedi.setText(Html.fromHtml(filename));

        DisplayMetrics metrics = getResources().getDisplayMetrics();

        int reqWidth = metrics.widthPixels;
        int reqHeight = metrics.heightPixels;

        // Halves both sides together until the height is at most 960 and the width at most 1280,
        // which keeps the screen's proportions. Example: 1080 by 2340 becomes 540 by 1170, then
        // 270 by 585.
        while (reqHeight > 960 || reqWidth > 1280) {
            reqHeight = reqHeight / 2;
            reqWidth = reqWidth / 2;
        }

        ImageView ivImage;

        ivImage = findViewById(R.id.ivProcediImage);
        ivImage.setImageBitmap(decodeSampledBitmap(getResources(), R.drawable.grazie, reqWidth, reqHeight));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Runs on the content root after super.onDestroy, detaching drawables and removing views
        // before asking for a garbage collection.
        unbindDrawables(findViewById(android.R.id.content));
        System.gc();
    }
}
