/*
 * Builds the pages of a tutorial pager, one page per entry in imageIds. Each call to
 * instantiateItem inflates the page layout and sets a heavily downsampled background bitmap. It
 * then adds the page to the container and switches on position 0 to 4 to show a title, a text or a
 * screenshot chosen by the device's ISO3 language code. decodeSampledBitmap does a bounds-only
 * pass, asks computeInSampleSize for a power-of-two factor, then decodes for real. The container
 * field is written by instantiateItem and read by dpToPx and the colour lookups, so those only
 * work after a page has been instantiated.
 */
package com.priralor.app.Tutorial;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Parcelable;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.priralor.app.R;
import com.priralor.app.common.Utils;

import java.util.ArrayList;

public class TutorialPagerAdapter extends PagerAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Drawable resource ids of the page backgrounds, indexed by pager position; its size is also
     * the page count.
     */
    private ArrayList<Integer> imageIds;
    /**
     * Last container passed to instantiateItem; it is null until the first page is built, and
     * dpToPx reads its context.
     */
    private ViewGroup container;

    public TutorialPagerAdapter(Context context, ArrayList<Integer> imageIds) {
        this.context = context;
        this.imageIds = imageIds;
        this.inflater = LayoutInflater.from(context);
    }
    /**
     * Doubles the factor while halving both source sides still leaves them at least the requested
     * size. Example: source 1080x1920 (w x h) with request 135x240 gives halves 540x960; factor 1
     * passes, 2 passes (270x480), 4 passes (135x240), then 8 fails (67x120), so the result is 8.
     * If the source is not larger than the request in either side, it returns 1. It relies on
     * outWidth/outHeight already being filled in.
     */
    public static int computeInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Decodes a bitmap resource, downsampled to roughly the requested size.
     */
    public static Bitmap decodeSampledBitmap(Resources res, int resId,
                                             int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeResource allocates no pixels and only fills outWidth
        // and outHeight, which computeInSampleSize needs.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        // Calculate inSampleSize
        options.inSampleSize = computeInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // Turning off density scaling keeps the decoded size equal to the source size divided by
        // inSampleSize, so the bitmap is not rescaled again for the screen density.
        options.inScaled = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }
    /**
     * Converts dp to pixels with the screen density and rounds to nearest by adding 0.5 before
     * truncation; for example, 20 dp at density 2.625 gives 52.5 + 0.5 = 53.
     */
    private int dpToPx( int dp) {
        float density = container.getContext().getResources().getDisplayMetrics().density;
        return (int) ((float) dp * density + 0.5f);
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page view returned by instantiateItem, so removing it undoes the
        // addView done there.
        container.removeView((View)object);
    }

    @Override
    public int getCount() {
        // Pages past index 4 are still counted, but the switch in instantiateItem gives them only
        // the background image, with all texts hidden.
        return imageIds.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Stored first, because dpToPx and the colour lookups below go through this.container.
        this.container = container;
        View view = inflater.inflate(R.layout.tutorial_pager, container, false);
        ImageView imgFlower = view.findViewById(R.id.image);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        // Halves the screen size until the height is at most 240 and the width at most 320,
        // keeping the aspect ratio. For example, 1080x1920 (w x h) goes through 540x960 and
        // 270x480 to 135x240, which becomes the decode target for the background.
        while (height > 240 || width > 320) {
            height /= 2;
            width /= 2;
        }
        Bitmap bitmap = decodeSampledBitmap(context.getResources(), imageIds.get(position), width, height);
        imgFlower.setImageBitmap(bitmap);
        // The view is added before the lookups below, because they search the container rather
        // than the page. ViewGroup searches its children in index order, so inserting at index 0
        // lets the lookups reach this page's widgets before those of other pages with the same
        // ids.
        container.addView(view, 0);

        // ora carico i testi che mi isereressano
        TextView tvTitolo = container.findViewById(R.id.tutorial_title);
        TextView tvSubTitolo = container.findViewById(R.id.tutorial_subtitle);
        TextView tvParagrafo = container.findViewById(R.id.tutorial_text);
        ImageView ivScreenshot = container.findViewById(R.id.tutorial_image);


        // Everything starts hidden, and each case shows only what it fills.
        tvTitolo.setVisibility(View.GONE);
        tvSubTitolo.setVisibility(View.GONE);
        tvParagrafo.setVisibility(View.GONE);
        ivScreenshot.setVisibility(View.GONE);

        Typeface typeface = Typeface.createFromAsset(container.getContext().getAssets(), "fonts/cooper.ttf");
        String lang;

        // Reads the language of the system configuration rather than the app's: on API 24 and
        // above the first locale of the list, below that the single legacy locale, both as a
        // three-letter code such as "ita".
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) // 24
            lang = Resources.getSystem().getConfiguration().getLocales().get(0).getISO3Language();
        else
            lang = Resources.getSystem().getConfiguration().locale.getISO3Language();


        switch (position){
            case 0:
                tvTitolo.setTypeface(typeface);
                tvTitolo.setText("Priralor");
                tvTitolo.setVisibility(View.VISIBLE);


                // English is the fallback for any language not listed, and both Chinese codes,
                // "zho" and "chi", map to the same file.
                String tutorialText = "txtTutorial_en.txt";
                switch(lang) {
                    case "ita": tutorialText = "txtTutorial_it.txt"; break;
                    case "fra": tutorialText = "txtTutorial_fr.txt"; break;
                    case "deu": tutorialText = "txtTutorial_de.txt"; break;
                    case "spa": tutorialText = "txtTutorial_es.txt"; break;
                    case "rus": tutorialText = "txtTutorial_ru.txt"; break;
                    case "zho":
                    case "chi": tutorialText = "txtTutorial_zh.txt"; break;
                }
                String testoTutorial = Utils.readAssetFile(context, tutorialText);
                // On API 24 and above, the flags overload renders the HTML with compact spacing;
                // older releases only have the one-argument form.
                if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    int flags = Html.FROM_HTML_MODE_COMPACT;
                    tvParagrafo.setText(Html.fromHtml(testoTutorial, flags));
                }
                else {
                    tvParagrafo.setText(Html.fromHtml(testoTutorial));
                }
                tvParagrafo.setPadding(dpToPx(20),dpToPx(20),dpToPx(20),dpToPx(20));
                tvParagrafo.setVisibility(View.VISIBLE);
                break;

            case 1:
                tvParagrafo.setText(context.getString(R.string.innanzitutto_inserisci_la_tua_richiesta));
                // Replaces the layout params with wrap-content ones with a 20 dp margin on the
                // left, top and right and 10 dp at the bottom.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(dpToPx(20), dpToPx(20), dpToPx(20), dpToPx(10));
                tvParagrafo.setLayoutParams(lp);
                tvParagrafo.setBackground(null);
                tvParagrafo.setTextColor(this.container.getResources().getColor(R.color.coloreBianco));
                tvParagrafo.setVisibility(View.VISIBLE);
                // The size is recomputed from the full screen, since width and height were shrunk
                // for the background, and the cap here is larger (960 high, 1280 wide). For
                // example, 1080x1920 becomes 540x960, and a 1080x1920 screenshot then decodes with
                // inSampleSize 2.
                width = metrics.widthPixels;
                height = metrics.heightPixels;
                while (height > 960  || width > 1280) {
                    height /= 2;
                    width /= 2;
                }
                // Picks the language-specific first screenshot, with English as the default for
                // any other code.
                switch(lang) {
                    case "ita":
                        bitmap = decodeSampledBitmap(context.getResources(), R.drawable.tutorial_screenshot1_it_2019, width, height);
                        break;
                    case "fra":
                        bitmap = decodeSampledBitmap(context.getResources(), R.drawable.tutorial_screenshot1_fr_2019, width, height);
                        break;
                    case "deu":
                        bitmap = decodeSampledBitmap(context.getResources(), R.drawable.tutorial_screenshot1_de_2019, width, height);
                        break;
                    case "spa":
                        bitmap = decodeSampledBitmap(context.getResources(), R.drawable.tutorial_screenshot1_es_2019, width, height);
                        break;
                    case "zho":
                    case "chi":
                        bitmap = decodeSampledBitmap(context.getResources(), R.drawable.tutorial_screenshot1_zh_2019, width, height);
                        break;
                    case "rus":
                        bitmap = decodeSampledBitmap(context.getResources(), R.drawable.tutorial_screenshot1_ru_2019, width, height);
                        break;
                    default:
                        bitmap = decodeSampledBitmap(context.getResources(), R.drawable.tutorial_screenshot1_en_2019, width, height);
                        break;
                }
                ivScreenshot.setImageBitmap(bitmap);
                ivScreenshot.setVisibility(View.VISIBLE);
                break;

            case 2:
                tvParagrafo.setText(context.getString(R.string.dopo_un_po_potrai_scegliere));
                RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp2.setMargins(dpToPx(20), dpToPx(20), dpToPx(20), dpToPx(10));
                tvParagrafo.setLayoutParams(lp2);
                tvParagrafo.setBackground(null);
                tvParagrafo.setTextColor(this.container.getResources().getColor(R.color.coloreBianco));
                tvParagrafo.setVisibility(View.VISIBLE);
                // Same sizing as page 1, for the second screenshot.
                width = metrics.widthPixels;
                height = metrics.heightPixels;
                while (height > 960  || width > 1280) {
                    height /= 2;
                    width /= 2;
                }
                switch(lang) {
                    case "ita":
                        bitmap = decodeSampledBitmap(context.getResources(), R.drawable.tutorial_screenshot2_it_2019, width, height);
                        break;
                    case "fra":
                        bitmap = decodeSampledBitmap(context.getResources(), R.drawable.tutorial_screenshot2_fr_2019, width, height);
                        break;
                    case "deu":
                        bitmap = decodeSampledBitmap(context.getResources(), R.drawable.tutorial_screenshot2_de_2019, width, height);
                        break;
                    case "spa":
                        bitmap = decodeSampledBitmap(context.getResources(), R.drawable.tutorial_screenshot2_es_2019, width, height);
                        break;
                    case "zho":
                    case "chi":
                        bitmap = decodeSampledBitmap(context.getResources(), R.drawable.tutorial_screenshot2_zh_2019, width, height);
                        break;
                    case "rus":
                        bitmap = decodeSampledBitmap(context.getResources(), R.drawable.tutorial_screenshot2_ru_2019, width, height);
                        break;
                    default:
                        bitmap = decodeSampledBitmap(context.getResources(), R.drawable.tutorial_screenshot2_en_2019, width, height);
                        break;
                }
                ivScreenshot.setImageBitmap(bitmap);
                ivScreenshot.setVisibility(View.VISIBLE);
                break;

            case 3:
                tvParagrafo.setText(context.getString(R.string.infine_contatta_direttamente_la_struttura));
                RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp3.setMargins(dpToPx(20), dpToPx(20), dpToPx(20), dpToPx(10));
                tvParagrafo.setLayoutParams(lp3);
                tvParagrafo.setBackground(null);
                tvParagrafo.setTextColor(this.container.getResources().getColor(R.color.coloreBianco));
                tvParagrafo.setVisibility(View.VISIBLE);
                // Same sizing as page 1, for the third screenshot.
                width = metrics.widthPixels;
                height = metrics.heightPixels;
                while (height > 960  || width > 1280) {
                    height /= 2;
                    width /= 2;
                }
                switch(lang) {
                    case "ita":
                        bitmap = decodeSampledBitmap(context.getResources(), R.drawable.tutorial_screenshot3_it_2019, width, height);
                        break;
                    case "fra":
                        bitmap = decodeSampledBitmap(context.getResources(), R.drawable.tutorial_screenshot3_fr_2019, width, height);
                        break;
                    case "deu":
                        bitmap = decodeSampledBitmap(context.getResources(), R.drawable.tutorial_screenshot3_de_2019, width, height);
                        break;
                    case "spa":
                        bitmap = decodeSampledBitmap(context.getResources(), R.drawable.tutorial_screenshot3_es_2019, width, height);
                        break;
                    case "zho":
                    case "chi":
                        bitmap = decodeSampledBitmap(context.getResources(), R.drawable.tutorial_screenshot3_zh_2019, width, height);
                        break;
                    case "rus":
                        bitmap = decodeSampledBitmap(context.getResources(), R.drawable.tutorial_screenshot3_ru_2019, width, height);
                        break;
                    default:
                        bitmap = decodeSampledBitmap(context.getResources(), R.drawable.tutorial_screenshot3_en_2019, width, height);
                        break;
                }
                ivScreenshot.setImageBitmap(bitmap);
                ivScreenshot.setVisibility(View.VISIBLE);
                break;


            case 4:
                tvTitolo.setTypeface(typeface);
                tvTitolo.setText("Priralor");
                tvTitolo.setVisibility(View.VISIBLE);
                // The four trailing newlines add blank lines below the subtitle text.
                tvSubTitolo.setText(context.getString(R.string.il_modo_più_smart_di_prenotare_) + "\n\n\n\n");
                tvSubTitolo.setBackground(null);
                tvSubTitolo.setTextColor(this.container.getResources().getColor((R.color.coloreBianco)));
                tvSubTitolo.setVisibility(View.VISIBLE);
                break;
        }

        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matches a page view with the object instantiateItem returned, which is that same view.
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public Parcelable saveState() {
        return null;
    }
}
