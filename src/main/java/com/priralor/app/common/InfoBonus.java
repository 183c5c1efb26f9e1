/*
 * Shows a bonus information screen whose heading and image depend on the "funzione" extra
 * ("tariffe", "disponibilita" or "descrizione", compared case-insensitively). The localized bonus
 * text gets a sentence about how many users registered with the user's sharing link, built from
 * the "numeroAmici" extra. The image is downsampled to fit screen-derived bounds via
 * calculateInSampleSize and decodeScaledBitmap. The share button asks Firebase Dynamic Links for a
 * short link built from a token stored in shared preferences. When that request fails it builds a
 * long link locally, and either way it opens a plain-text share chooser.
 */
package com.priralor.app.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.priralor.app.R;

import java.util.Locale;

public class InfoBonus extends AppCompatActivity
{
    Toolbar toolbar;
    /**
     * Set from the "funzione" extra in onCreate and read through getFunction, both for the heading
     * and to choose the image.
     */
    private String function = "";
    /**
     * Set from the "numeroAmici" extra, defaulting to 0 when the extra is absent. It selects
     * between the zero, one and many sentences.
     */
    private int friendCount = 0;

    public String getFunction() { return function; }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * Returns the largest power of two that keeps both decoded dimensions at or above the
     * requested ones. Example: a 3000x2000 image with a 640x480 request has halves of 1500 and
     * 1000. Sample size 2 still gives 750>=640 and 500>=480, so it doubles to 4. Then 375<640
     * stops the loop, giving 4, which decodes to 750x500. An image that is not larger than the
     * request in either dimension gets 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
    {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // The outer check uses "or", so an image larger in only one dimension still enters the
        // loop. The loop's "and" then stops as soon as either half would drop below its target.
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth)
            { inSampleSize *= 2; }
        }

        return inSampleSize;
    }

    /**
     * Two-pass decode: the first pass reads only the image size, and the second decodes pixels at
     * the computed sample size.
     */
    public static Bitmap decodeScaledBitmap(Resources resources, int resId, int reqWidth, int reqHeight)
    {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, the first decode only fills outWidth and outHeight and
        // allocates no pixels, and calculateInSampleSize depends on those two fields.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        // Turning off density scaling makes the result exactly the source pixel size divided by
        // inSampleSize, so the resource folder density does not enlarge or shrink it again.
        options.inScaled = false;
        return BitmapFactory.decodeResource(resources, resId, options);
    }

    // Detaches drawable callbacks and child views so they can be garbage collected
    private void releaseViews(View view) {
        if (view.getBackground() != null) { view.getBackground().setCallback(null); }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++) { releaseViews(((ViewGroup)view).getChildAt(i)); }
            ((ViewGroup)view).removeAllViews();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        releaseViews(findViewById(android.R.id.content));
        System.gc();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_bonus);

        // Setup Toolbar
        toolbar = (Toolbar) findViewById(R.id.scheda_toolbar);
        setSupportActionBar(toolbar);

        // Get a support ActionBar corresponding to this toolbar
        ActionBar ab = getSupportActionBar();
        // The built-in title is hidden in favour of the custom title TextView.
        ab.setDisplayShowTitleEnabled(false);

        Intent intent = getIntent();
        // Must be read before getFunction is used below, since both the heading and the image
        // depend on it.
        function = intent.getStringExtra("funzione");
        friendCount = intent.getIntExtra("numeroAmici", 0);

        TextView toolbarTitle = findViewById(R.id.toolbar_title_scheda);
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/cooper.ttf");
        toolbarTitle.setTypeface(font);
        toolbarTitle.setText(getResources().getString(R.string.priralor));

        TextView tvTestoBonus = findViewById(R.id.tvTestoBonus);
        tvTestoBonus.setTypeface(font);
        // Any value other than the three recognised ones leaves a single-space heading, and
        // further down it also hides the image container.
        if (getFunction().equalsIgnoreCase("tariffe")) { tvTestoBonus.setText(getString(R.string.tariffe_della_struttura)); }
        else if (getFunction().equalsIgnoreCase("disponibilita")) { tvTestoBonus.setText(getString(R.string.calendario_disponibilita)); }
        else if (getFunction().equalsIgnoreCase("descrizione")) { tvTestoBonus.setText(getString(R.string.descrizione_della_struttura)); }
        else { tvTestoBonus.setText(" "); }

        ImageView ivBackToolbar = findViewById(R.id.ivBackInfoBonus);
        ivBackToolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { onBackPressed(); }
        });

        // Trova la lingua predefinita del telefono
        Locale currentLocale = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            currentLocale = Resources.getSystem().getConfiguration().getLocales().get(0);
        } else{
            currentLocale = Resources.getSystem().getConfiguration().locale;
        }

        // Three-letter ISO codes, for example "de" becomes "deu", matching the switch cases here
        // and in the friend-count sentences.
        String nazioneLingua = currentLocale.getISO3Language();

        String risultato = "";

        switch (nazioneLingua)
        {
            case "ita": risultato = Utils.readAssetFile(this,"info_bonus_it.txt"); break;
            case "spa": risultato = Utils.readAssetFile(this,"info_bonus_es.txt"); break;
            case "deu": risultato = Utils.readAssetFile(this,"info_bonus_de.txt"); break;
            case "fra": risultato = Utils.readAssetFile(this,"info_bonus_fr.txt"); break;
            case "rus": risultato = Utils.readAssetFile(this,"info_bonus_ru.txt"); break;
            case "zho":
            case "chi": risultato = Utils.readAssetFile(this,"info_bonus_zh.txt"); break;
            // Languages not listed use the English bonus text, and the friend-count switches below
            // fall back to English the same way, so the sentence matches the text.
            default: risultato = Utils.readAssetFile(this,"info_bonus_en.txt"); break;
        }

        String numAmici = "";

        // Three branches: zero, exactly one, and every other value; each picks a sentence in
        // the same language as the asset text.
        if (friendCount == 0)
        {
            switch (nazioneLingua)
            {
                case "ita": numAmici = "al momento non risulta nessun utente registrato con il tuo link di condivisione"; break;
                case "spa": numAmici = "no hay ningún usuario registrado con su enlace para compartir, por el momento"; break;
                case "deu": numAmici = "Derzeit ist kein Benutzer mit Ihrem Freigabelink registriert"; break;
                case "fra": numAmici = "il n'y a pas d'utilisateur enregistré avec votre lien de partage, pour le moment"; break;
                case "rus": numAmici = "на данный момент нет зарегистрированного пользователя с вашей ссылкой для обмена"; break;
                case "zho":
                case "chi": numAmici = "目前没有注册用户拥有您的共享链接"; break;
                default: numAmici = "there is no registered user with your sharing link, at the moment"; break;
            }
        }
        else if (friendCount == 1)
        {
            switch (nazioneLingua)
            {
                case "ita": numAmici = "al momento risulta 1 utente registrato con il tuo link di condivisione"; break;
                case "spa": numAmici = "hay 1 usuario registrado con su enlace para compartir, en este momento"; break;
                case "deu": numAmici = "Derzeit ist 1 Benutzer mit Ihrem Freigabelink registriert"; break;
                case "fra": numAmici = "il y a 1 utilisateur enregistré avec votre lien de partage, pour le moment"; break;
                case "rus": numAmici = "на данный момент есть 1 зарегистрированный пользователь с вашей ссылкой для обмена"; break;
                case "zho":
                case "chi": numAmici = "您的共享链接目前有1个注册用户"; break;
                default: numAmici = "there is 1 registered user with your sharing link, at the moment"; break;
            }
        }
        else
        {
            switch (nazioneLingua)
            {
                // Every count other than 0 or 1 lands here. Example: friendCount 5 on an English
                // device gives "there are 5 registered users with your sharing link, at the
                // moment".
                case "ita": numAmici = "al momento risultano " + friendCount + " utenti registrati con il tuo link di condivisione"; break;
                case "spa": numAmici = "hay " + friendCount + " usuarios registrados con su enlace para compartir, en este momento"; break;
                case "deu": numAmici = "Derzeit sind " + friendCount + " Benutzer mit Ihrem Freigabelink registriert"; break;
                case "fra": numAmici = "il y a " + friendCount + " utilisateurs enregistrés avec votre lien de partage, pour le moment"; break;
                case "rus": numAmici = "на данный момент есть " + friendCount + " зарегистрированных пользователя с вашей ссылкой для обмена"; break;
                case "zho":
                case "chi": numAmici = "目前有" + friendCount + "个注册用户使用您的共享链接"; break;
                default: numAmici = "there are " + friendCount + " registered users with your sharing link, at the moment"; break;
            }
        }

        // The placeholder is replaced before Html.fromHtml parses the text, so the inserted colon,
        // non-breaking space, bold sentence and line break are rendered as markup. Every
        // occurrence is replaced, and text without the placeholder is left unchanged.
        risultato = risultato.replace("<tagNumeroAmici>", ":&nbsp;<b>" + numAmici + "</b><br>");

        TextView mTextView = findViewById(R.id.tvInfoBonus);
        // The compact HTML mode needs API 24, so older devices use the one-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) mTextView.setText(Html.fromHtml(risultato, Html.FROM_HTML_MODE_COMPACT)); else mTextView.setText(Html.fromHtml(risultato));

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;

        // Halves both sides together until the height is at most 960 and the width at most 1280,
        // keeping the aspect ratio. Example: 1080x2340 becomes 540x1170, then 270x585, and that
        // becomes the decode request.
        while (screenHeight > 960 || screenWidth > 1280) { screenWidth /= 2; screenHeight /= 2; }

        RelativeLayout rlBonusImage = findViewById(R.id.rlBonusImage);
        ImageView ivBonusImage = findViewById(R.id.ivBonusImage);

        // The same case-insensitive match as the heading chooses the drawable. Otherwise the whole
        // image container is removed from layout.
        if (getFunction().equalsIgnoreCase("tariffe"))
            ivBonusImage.setImageBitmap(decodeScaledBitmap(getResources(), R.drawable.tariffe, screenWidth, screenHeight));
        else if (getFunction().equalsIgnoreCase("disponibilita"))
            ivBonusImage.setImageBitmap(decodeScaledBitmap(getResources(), R.drawable.disponibilita, screenWidth, screenHeight));
        else if (getFunction().equalsIgnoreCase("descrizione"))
            ivBonusImage.setImageBitmap(decodeScaledBitmap(getResources(), R.drawable.descrizione, screenWidth, screenHeight));
        else
            rlBonusImage.setVisibility(View.GONE);

        TextView btnCondividi = findViewById(R.id.btnCondividi);
        // The share icon goes in the left slot; the argument order is left, top, right, bottom.
        btnCondividi.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(this, R.drawable.ic_condividi_bianco), null, null, null);
        GradientDrawable draw = new GradientDrawable();
        draw.setShape(GradientDrawable.RECTANGLE);
        draw.setColor(ContextCompat.getColor(this, R.color.coloreBlueScuroFacebook));
        // Stroke width and corner radius are raw pixels, not dp, so the border and rounding look
        // thinner on denser screens.
        draw.setStroke(5, Color.WHITE);
        draw.setCornerRadius(35);
        btnCondividi.setBackground(draw);

        btnCondividi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try
                {
                    // Apri il dialogo di attesa
                    final LoadingDialog loadingDialog = new LoadingDialog(InfoBonus.this);
                    // The dialog stays up while the short link is requested and is hidden at the
                    // start of the completion callback.
                    loadingDialog.showMessage(getString(R.string.loading));

                    SharedPreferences prefs = getSharedPreferences("rbShared", Context.MODE_PRIVATE);
                    // The token is read from the private "rbShared" preferences and added as the
                    // ref query parameter of the shared link, in both the short and the long form.
                    final String rbToken = prefs.getString("rbToken", "");

                    // Creating a short link is asynchronous; the share intent is only built once
                    // the task completes.
                    FirebaseDynamicLinks.getInstance().createDynamicLink()
                            .setLink(Uri.parse("https://www.roomora.example/?ref=" + rbToken))
                            .setDomainUriPrefix("https://links.roomora.example")
                            .setAndroidParameters(new DynamicLink.AndroidParameters.Builder("com.priralor.app").setMinimumVersion(11).build())
                            .buildShortDynamicLink(2)
                            .addOnCompleteListener(InfoBonus.this, new OnCompleteListener<ShortDynamicLink>() {
                                @Override
                                public void onComplete(Task<ShortDynamicLink> task)
                                {
                                    // The dialog is hidden first on both success and failure.
                                    if (loadingDialog != null && loadingDialog.isShowing()) { loadingDialog.hide(); }

                                    Intent sendIntent = new Intent();
                                    sendIntent.setAction(Intent.ACTION_SEND);
                                    sendIntent.setType("text/plain");

                                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Roomora");
                                    String appSharedText = getString(R.string.testo_promo_condividi_01);

                                    // On success only the short link is appended, after a blank
                                    // line, to the promo text.
                                    if (task.isSuccessful())
                                    {
                                        // Short link created
                                        Uri shortLink = task.getResult().getShortLink();
                                        Uri flowchartLink = task.getResult().getPreviewLink();

                                        appSharedText += "\n\n" + shortLink.toString();
                                    }
                                    else
                                    {
                                        // On failure the long link is built locally by
                                        // buildDynamicLink without a network round trip, so the
                                        // shared text still ends with a link.
                                        DynamicLink dynamicLink = FirebaseDynamicLinks.getInstance().createDynamicLink()
                                                .setLink(Uri.parse("https://www.roomora.example/?ref=" + rbToken))
                                                .setDomainUriPrefix("https://links.roomora.example")
                                                .setAndroidParameters(new DynamicLink.AndroidParameters.Builder().build())
                                                .setIosParameters(new DynamicLink.IosParameters.Builder("com.priralor.ios").build())
                                                .buildDynamicLink();

                                        Uri dynamicLinkUri = dynamicLink.getUri();

                                        appSharedText += "\n\n" + dynamicLinkUri.toString();
                                    }

                                    sendIntent.putExtra(Intent.EXTRA_TEXT, appSharedText);
                                    // The chooser wraps the send intent so the user picks the
                                    // receiving app, with a title taken from resources.
                                    startActivity(Intent.createChooser(sendIntent, getString(R.string.CondividiCon)));
                                }
                            });
                }
                catch (Exception e) { }
            }
        });
    }
}
