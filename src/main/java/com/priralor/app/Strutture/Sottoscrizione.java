/*
 * Shows a subscription screen and runs a card payment through the payment SDK held in xPay.
 * onCreate builds the UI, picks an intro text asset from the system language, downsamples a header
 * image and sets the SDK's static hash calculator options. The pay button opens the billing form
 * with request code 104. onActivityResult stores the billing data that comes back and, for a
 * transaction code longer than 10 characters, calls checkTransaction, which disables the button
 * and hands off to startPayment. The field effettuatoPagamento is set only on a successful payment
 * reply, and onBackPressed uses it to send the caller either RESULT_OK with "esitoPagamento" =
 * "OK" or RESULT_CANCELED with "KO".
 */
package com.priralor.app.Strutture;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.priralor.app.R;
import com.priralor.app.StruttureDati.StrutturaDatiFatturazione;
import com.priralor.app.common.AppConfig;
import com.priralor.app.common.AppLog;
import com.priralor.app.common.Feedback;
import com.priralor.app.common.LoadingDialog;
import com.priralor.app.common.Utils;

import app.callbacks.PaymentListener;
import app.model.payment.PaymentResult;
import app.model.request.PaymentRequest;
import app.model.response.reply.FullReply;
import app.payment.sdk.SdkConfig;
import app.payment.sdk.util.Environment;
import app.payment.sdk.util.Logger;
import app.payment.sdk.util.exception.ConfigException;
import app.payment.sdk.util.exception.PaymentException;

import java.io.UnsupportedEncodingException;

/**
 * Activity that reports its outcome to the starting activity through setResult and the
 * "esitoPagamento" extra.
 */
public class Sottoscrizione extends AppCompatActivity {

    private static final int LOAD_PAYMENT_DATA_REQUEST_CODE = 991;
    private static final long SHIPPING_COST_CENTS = 0;

    /**
     * Billing data sent to DatiFatturazione and replaced whenever that form returns it, so
     * reopening the form shows the last entered values.
     */
    private StrutturaDatiFatturazione strutturaDatiFatturazione;

    Toolbar toolbar;

    /**
     * Payment SDK entry point built in onCreate; startPayment uses its front office for the
     * environment, color and pay call.
     */
    private SdkConfig xPay;

    String TAG = "Sottoscrizione.java";

    /**
     * Becomes true only in the successful branch of the payment reply; once true, onBackPressed
     * always reports success and skips the exit confirmation.
     */
    boolean effettuatoPagamento = false;

    /**
     * Caller name from the "from" extra; it is null when the extra is absent, which onBackPressed
     * normalizes before comparing.
     */
    private String from = "";

    /**
     * Created in onCreate and shown only when the user confirms leaving without subscribing.
     */
    private LoadingDialog dialogAttesa = null;

    /**
     * Called after the billing form returns a transaction code.
     */
    private void checkTransaction(String codiceTransazione) {

        TextView bt_submit = (TextView) findViewById(R.id.btnPagamento);

        // Disabling stops a second tap from starting another payment; every callback of the
        // listener in startPayment, and its catch block, enables the button again.
        bt_submit.setEnabled(false);

        startPayment(codiceTransazione, 990, new PaymentListener() {
            @Override
            public void onResult(FullReply reply) {
                bt_submit.setEnabled(true);
                AppLog.Logger.debug(TAG, "Operazione annullata dall'utente");
            }

            @Override
            public void onResponse(FullReply reply) {
                bt_submit.setEnabled(true);
                if (reply.isOk()) {
                    AppLog.Logger.debug(TAG, "La risposta è valida, operazione confermata dall'utente");
                } else {
                    AppLog.Logger.debug(TAG, "La risposta non è valida");
                }
            }

            @Override
            public void onError(PaymentResult result) {
                bt_submit.setEnabled(true);
                AppLog.Logger.debug(TAG, "Si è verificato un errore (" + result.getError().getCode() + "): " + result.getError().getMessage());
            }
        });

    }

    /**
     * Returns a power-of-two subsampling factor for BitmapFactory from the bounds already stored
     * in options. For a 4000x3000 image and a 1280x960 request, the halves are 2000 and 1500. With
     * factor 1 both stay at or above the request, so the factor doubles to 2. Then 750 is under
     * 960, the loop stops, 2 is returned, and the bitmap decodes at 2000x1500.
     */
    public static int calculateInSampleSize(
            BitmapFactory.Options options, int requiredW, int requiredH) {

        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        // A factor of 1 means no subsampling, which is kept when the image already fits within
        // both requested sides.
        int inSampleSize = 1;

        if (height > requiredH || width > requiredW) {

            final int halfHeight = height/2;
            final int halfWidth = width/2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) >= requiredH &&
                    (halfWidth / inSampleSize) >= requiredW) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Decodes a drawable resource in two passes so the full-size image is never held in memory:
     * the first pass reads only its dimensions, the second decodes at the computed sample size.
     */
    public static Bitmap decodeSampledBitmap(Resources res, int resId, int requiredW, int requiredH) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // In this pass decodeResource returns null and only fills outWidth and outHeight.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, requiredW, requiredH);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // With density scaling off, the decoded size is the source size divided by inSampleSize,
        // not rescaled for the screen density.
        options.inScaled = false;


        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * Passes the current billing data as a parcelable extra; the form's reply arrives in
     * onActivityResult under request code 104.
     */
    private void openBillingForm() {

        Intent iDatiFatturazione = new Intent(this, DatiFatturazione.class);
        iDatiFatturazione.putExtra("strutturaDatiFatturazione", strutturaDatiFatturazione);

        startActivityForResult(iDatiFatturazione, 104);
    }

    /**
     * Walks the view tree depth first, detaching each background drawable's callback and then
     * emptying every ViewGroup, so drawables and child views stop referencing this activity once
     * it is destroyed.
     */
    private void unbindViews(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        // Children are visited before removeAllViews, because removing them first would leave
        // nothing to recurse into.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindViews(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    /**
     * Builds a payment request in euros with the given transaction code and shipping amount,
     * selects the test environment and theme color, and opens the SDK payment page. The inner
     * listener below handles the outcome, either finishing with success or showing an error
     * dialog.
     */
    public void startPayment(String codiceTransazione, long spesaSpedizione, PaymentListener listener) {

        TextView bt_submit = (TextView) findViewById(R.id.btnPagamento);


        try {
            // Create request
            //Creazione della richiesta di pagamento
            PaymentRequest request = new PaymentRequest(
                    "YOUR_XPAY_ALIAS",                                                              //Alias
                    codiceTransazione,                                                              //Codice transazione
                    "EUR",                                                                          //Divisa
                    spesaSpedizione                                                                 //Spesa spedizione
            );

            //Impostazione environment per testare il pagamento
            xPay.frontOffice.setEnvironment(Environment.TEST);

            //Impostazione del colore
            xPay.frontOffice.setColor(R.color.coloreSfondo);

            //Extra parameter needed to receive the Postback
            request.addExtraParam("urlpost", "https://payments.example/appserver/xpay.php");

            // Each of the three callbacks enables the pay button first, so the user can try again
            // after any outcome.
            xPay.frontOffice.pay(request, true, new PaymentListener() {
                // Payment results
                @Override
                public void onResult(FullReply reply) {
                    // onResult is handled as a user cancellation: a dialog reports the cancelled
                    // payment and the activity stays open.
                    bt_submit.setEnabled(true);
                    AppLog.Logger.info(TAG, "Payment was cancelled");

                    AlertDialog.Builder builder = new AlertDialog.Builder(Sottoscrizione.this, R.style.DialogStyle);

                    builder.setTitle(R.string.si_e_verificato_un_errore);
                    builder.setIcon(R.drawable.ic_triste);
                    builder.setMessage("Il pagamento è stato annullato");

                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }

                @Override
                public void onResponse(FullReply reply) {
                    //Su questo metodo bisogna implementare tutte le attività che si vogliono fare una volta conclusa la transazione

                    bt_submit.setEnabled(true);

                    // Only a reply that reports isOk counts as paid; any other reply is shown as a
                    // payment process error and the screen stays open for another attempt.
                    if (reply.isOk()) {
                        // Set before onBackPressed so that override takes the success branch
                        // instead of asking for confirmation or returning KO.
                        effettuatoPagamento = true;

                        AppLog.Logger.debug(TAG, "Payment was successful with the circuit " + reply.getBrand());

                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("esitoPagamento", "OK");
                        setResult(Activity.RESULT_OK, returnIntent);

                        // Finishes through the overridden back handling, which sets the same OK
                        // result again and then closes the activity.
                        onBackPressed();
                    } else {
                        AppLog.Logger.error(TAG, "There are security errors during the payment process");

                        AlertDialog.Builder builder = new AlertDialog.Builder(Sottoscrizione.this, R.style.DialogStyle);

                        builder.setTitle(R.string.si_e_verificato_un_errore);
                        builder.setIcon(R.drawable.ic_triste);
                        builder.setMessage("Si è verificato un errore durante il processo di pagamento");

                        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    }
                }

                @Override
                public void onError(PaymentResult o) {
                    // SDK errors also leave the activity open with the button usable again.
                    bt_submit.setEnabled(true);

                    AppLog.Logger.error(TAG, "Error during payament process: " + o.getError().getMessage());

                    AlertDialog.Builder builder = new AlertDialog.Builder(Sottoscrizione.this, R.style.DialogStyle);

                    builder.setTitle(R.string.si_e_verificato_un_errore);
                    builder.setIcon(R.drawable.ic_triste);
                    builder.setMessage("Si è verificato un errore nel processo di pagamento");

                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            });
        } catch (UnsupportedEncodingException | PaymentException e) {
            // Exceptions thrown while building or submitting the request end here, with the same
            // ready-to-retry state as SDK errors.
            bt_submit.setEnabled(true);

            AppLog.Logger.error(TAG, "Error during request creation: " + e.getLocalizedMessage());

            AlertDialog.Builder builder = new AlertDialog.Builder(Sottoscrizione.this, R.style.DialogStyle);

            builder.setTitle(R.string.si_e_verificato_un_errore);
            builder.setIcon(R.drawable.ic_triste);
            builder.setMessage("Si è verificato un errore nella richiesta di pagamento");

            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the billing form's code 104 is handled here; other results, such as the contact
        // form's 57, go straight to super.
        if (requestCode == 104) {
            if (resultCode == Activity.RESULT_OK) {

                // The billing data is copied back on both OK and cancel, so values typed in the
                // form survive leaving it.
                if (data.hasExtra("strutturaDatiFatturazione")) {
                    strutturaDatiFatturazione = (StrutturaDatiFatturazione) data.getParcelableExtra("strutturaDatiFatturazione");
                }

                String codiceTransazione = data.getStringExtra("codiceTransazione");

                // A null code, or one of 10 characters or fewer, starts no payment; the billing
                // data is still kept.
                if (codiceTransazione != null && codiceTransazione.length() > 10) {

                    checkTransaction(codiceTransazione);

                }

            }

            // 0 equals Activity.RESULT_CANCELED, the result the billing form gives when the user
            // goes back.
            if (resultCode == 0) { //Indietro
                if (data.hasExtra("strutturaDatiFatturazione")) {
                    strutturaDatiFatturazione = (StrutturaDatiFatturazione) data.getParcelableExtra("strutturaDatiFatturazione");

                }
            }

        }

        // Called for every request code, after this class's own handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {

        // Every path sets a result before the activity finishes, so the caller can always read
        // "esitoPagamento".
        Intent returnIntent = new Intent();

        // After a successful payment the result is OK no matter which screen opened this one.
        if (effettuatoPagamento) {
            returnIntent.putExtra("esitoPagamento", "OK");
            setResult(Activity.RESULT_OK, returnIntent);
        } else {

            // Guards the equalsIgnoreCase calls below against a missing "from" extra.
            if (from == null) from = "";

            // When opened from the splash or login screens, leaving without paying needs
            // confirmation; other callers get KO at once. For example, "loginactivity" also
            // matches, because the comparison ignores case.
            if (from.equalsIgnoreCase("splashScreen") || from.equalsIgnoreCase("LoginActivity")) {

                // The inner click listener needs a final reference to the result intent.
                final Intent intent = returnIntent;

                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogStyle);
                // Cancelling only dismisses the dialog, so the activity stays open and no result
                // is final yet.
                builder.setNegativeButton(R.string.annulla, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.dismiss();
                    }
                });

                builder.setPositiveButton(R.string.conferma, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {


                        // Shows the loading message while the activity finishes.
                        dialogAttesa.showMessage(getString(R.string.loading));

                        intent.putExtra("esitoPagamento", "KO");
                        setResult(Activity.RESULT_CANCELED, intent);

                        // Calls the superclass directly, because calling onBackPressed here would
                        // re-enter this override and show the dialog again.
                        Sottoscrizione.super.onBackPressed();
                    }
                });

                AlertDialog dialog = builder.create();

                dialog.setTitle(getString(R.string.conferma));
                dialog.setMessage("La sottoscrizione è necessaria per l'invio dei messaggi: sei sicuro di voler continuare?");

                // Exceptions from show are swallowed, so a dialog that can't be displayed just
                // leaves the screen open.
                try {
                    dialog.show();
                } catch (Exception ignored) {
                }

                // Returns without finishing; in this case only the dialog's confirm button
                // finishes the activity.
                return;
            } else {
                returnIntent.putExtra("esitoPagamento", "KO");
                setResult(Activity.RESULT_CANCELED, returnIntent);
            }
        }

        // Reached after a successful payment, or with KO for other callers; closes the activity
        // with the result already set.
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sottoscrizione);

        toolbar = (Toolbar) this.findViewById(R.id.scheda_toolbar);
        this.setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);

        dialogAttesa = new LoadingDialog(this);

        // This value can be null, which onBackPressed handles.
        from = getIntent().getStringExtra("from");

        // Starts empty; the billing form fills it and onActivityResult stores what comes back.
        strutturaDatiFatturazione = new StrutturaDatiFatturazione();

        try {
            // Builds the SDK configuration from the remote key; a ConfigException is only printed.
            xPay = new SdkConfig(this, AppConfig.getRemoteKey());
        } catch (ConfigException e) {
            e.printStackTrace();
        }

        // Turns on the SDK's own logging.
        Logger.enabled = true;

        // These settings go on a static calculator of SdkConfig, so they apply to every SdkConfig
        // use in the process, not only to this screen's instance.
        SdkConfig.calculator.setOmitNames(false);

        SdkConfig.calculator.setPrefix("");

        SdkConfig.calculator.setSeparator("=");

        SdkConfig.calculator.setAlgorithm("SHA1");

        SdkConfig.calculator.setUpperCase(false);

        SdkConfig.calculator.setUrlEncode(false);

        SdkConfig.calculator.setBase64(false);

        TextView bt_submit = (TextView) findViewById(R.id.btnPagamento);

        // Rounded rectangle with a 1px white border, built in code; the contact button below uses
        // the same shape in red.
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setColor(ContextCompat.getColor(Sottoscrizione.this, R.color.coloreBlueFacebook));
        gd.setStroke(1, Color.WHITE);
        gd.setCornerRadius(15);
        bt_submit.setBackground(gd);

        // The pay button first collects billing data; payment starts only after that form returns
        // a transaction code longer than 10 characters.
        bt_submit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openBillingForm();
            }
        });

        TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title_scheda);
        // The font is loaded from assets once and reused for the toolbar title and the heading
        // text.
        Typeface font = Typeface.createFromAsset(this.getAssets(), "fonts/cooper.ttf");
        toolbar_title.setTypeface(font);
        toolbar_title.setText(getResources().getString(R.string.priralor));

        TextView tv = (TextView) findViewById(R.id.tvTestoSottoscrizione);
        tv.setTypeface(font);
        tv.setText("Unisciti a noi!");

        //Tasto indietro
        ImageView ivBack = (ImageView) findViewById(R.id.ivBackSottoscrizione);
        // Presets a KO result, but onBackPressed then decides the final one: OK after a payment,
        // or a confirmation dialog for the splash and login callers.
        ivBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("esitoPagamento", "KO");
                setResult(Activity.RESULT_CANCELED, returnIntent);

                onBackPressed();
            }
        });

        String testoIntroduttivo;
        String LANG;
        // getLocales is used from API 24 (N) and the older locale field below that; both read the
        // system configuration, not the app's.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LANG = Resources.getSystem().getConfiguration().getLocales().get(0).getISO3Language();
        } else {
            LANG = Resources.getSystem().getConfiguration().locale.getISO3Language();
        }

        // The three-letter ISO 639 code selects an HTML asset; because default shares the English
        // branch, any language not listed gets the English text.
        switch (LANG) {
            default:
            case "eng":
                testoIntroduttivo = Utils.readAssetFile(this, "sottoscrizioni_en.txt");
                break;
            case "ita":
                testoIntroduttivo = Utils.readAssetFile(this, "sottoscrizioni_it.txt");
                break;
            case "spa":
                testoIntroduttivo = Utils.readAssetFile(this, "sottoscrizioni_es.txt");
                break;
            case "fra":
                testoIntroduttivo = Utils.readAssetFile(this, "sottoscrizioni_fr.txt");
                break;
            case "deu":
                testoIntroduttivo = Utils.readAssetFile(this, "sottoscrizioni_de.txt");
                break;
            case "zho":
            // Both three-letter codes for Chinese map to the same file.
            case "chi":
                testoIntroduttivo = Utils.readAssetFile(this, "sottoscrizioni_zh.txt");
                break;
            case "rus":
                testoIntroduttivo = Utils.readAssetFile(this, "sottoscrizioni_ru.txt");
                break;
        }

        TextView tvSottoscrizione = (TextView) findViewById(R.id.tvSottoscrizione);

        // Html.FROM_HTML_MODE_COMPACT exists only from API 24; older versions use the one-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tvSottoscrizione.setText(Html.fromHtml(testoIntroduttivo, Html.FROM_HTML_MODE_COMPACT));
        } else {
            tvSottoscrizione.setText(Html.fromHtml(testoIntroduttivo));
        }


        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int widthDisplay = metrics.widthPixels;
        int heightDisplay = metrics.heightPixels;

        // Halves both screen dimensions together until the height is at most 960 and the width at
        // most 1280, which keeps the aspect ratio and gives the decode target. A 1080x2340 screen
        // becomes 540x1170, then 270x585, and stops there.
        while (heightDisplay > 960 || widthDisplay > 1280) {

            heightDisplay /= 2;
            widthDisplay /= 2;
        }

        RelativeLayout rlSottoscrizioneImage = (RelativeLayout) findViewById(R.id.rlSottoscrizioneImage);

        ImageView ivSottoscrizioneImage = (ImageView) findViewById(R.id.ivSottoscrizioneImage);
        // The target only sets the subsampling factor, so when the image is larger than the
        // target, the sampled bitmap still covers it on both sides.
        ivSottoscrizioneImage.setImageBitmap(decodeSampledBitmap(getResources(), R.drawable.prepay3, widthDisplay, heightDisplay));

        TextView bt_submitContatti = (TextView) findViewById(R.id.btnContattaci);

        GradientDrawable gdContatti = new GradientDrawable();
        gdContatti.setShape(GradientDrawable.RECTANGLE);
        gdContatti.setColor(ContextCompat.getColor(Sottoscrizione.this, R.color.coloreRosso));
        gdContatti.setStroke(1, Color.WHITE);
        gdContatti.setCornerRadius(15);
        bt_submitContatti.setBackground(gdContatti);

        // Opens the feedback screen and names this caller in the "from" extra; its result code 57
        // is not acted on here.
        bt_submitContatti.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent iContattaci = new Intent(Sottoscrizione.this, Feedback.class);
                iContattaci.putExtra("from", "sottoscrizioneActivity");

                startActivityForResult(iContattaci, 57);

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy; android.R.id.content is the root that holds this activity's
        // layout.
        unbindViews(this.findViewById(android.R.id.content));
        // Only requests a collection from the runtime, which may not run it immediately.
        System.gc();
    }

}
