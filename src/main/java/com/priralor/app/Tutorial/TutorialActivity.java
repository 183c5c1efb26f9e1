/*
 * Runs a five-page image tutorial and then sends the user on to one of two main screens. onCreate
 * styles the skip button and the arrow buttons, then builds the pager. The skip button either
 * opens the users' main screen or, for the "MainStrutture" route, calls checkPayment. checkPayment
 * posts a form to the server and, depending on the returned code, opens the subscription screen or
 * the structures' main screen. onActivityResult chains the follow-up screens (subscription,
 * thank-you and mode selection) through request codes 56, 67 and 321, and the page index lives in
 * static fields shared by the arrow and page-change listeners.
 */
package com.priralor.app.Tutorial;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.priralor.app.R;
import com.priralor.app.Strutture.Grazie;
import com.priralor.app.Strutture.MainActivity;
import com.priralor.app.Strutture.ReturnCode;
import com.priralor.app.Strutture.Sottoscrizione;
import com.priralor.app.common.AppConfig;
import com.priralor.app.common.CounterHolder;
import com.priralor.app.common.LoadingDialog;
import com.priralor.app.common.SelezionaModalita;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Call;
import okhttp3.Response;
import okhttp3.Callback;
import okhttp3.FormBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class TutorialActivity extends AppCompatActivity {
    /**
     * Set once the user has confirmed leaving, so the next onBackPressed call goes straight to the
     * default back handling instead of asking again.
     */
    boolean exitRequested = false;
    /**
     * Drawable ids of the tutorial pages in display order; their count fixes pageCount and the
     * last index (4) that setupPager checks.
     */
    private static final Integer[] tutorialImages = {R.drawable.tutorial1, R.drawable.tutorial2, R.drawable.tutorial3, R.drawable.tutorial4, R.drawable.tutorial5};
    private ArrayList<Integer> pageImageIds = new ArrayList<>();
    private ViewPager pager;
    /**
     * Static, so the page index is shared by every instance of this activity and kept while the
     * class stays loaded; both arrow listeners and onPageSelected read and write it.
     */
    private static int currentPage;
    private static int pageCount;
    private String userName = "";
    private Activity activity;
    private Context context;
    private LoadingDialog loadingDialog = null;
    /**
     * Main-thread handler, created anew in each checkPayment call and used by the response
     * callback to get back onto the UI thread.
     */
    private Handler handler;

    /**
     * Shows the loading dialog and sends an asynchronous POST to the server's checkpay.php; the
     * outcome is handled later in the OkHttp callbacks, not in this method's return.
     */
    private void checkPayment() {
        loadingDialog.showMessage(getString(R.string.loading));
        String urlGet = AppConfig.getServerUrl() + "checkpay.php";
        SharedPreferences prefs = getSharedPreferences("rbShared", MODE_PRIVATE);
        // The saved token is read from the "rbShared" preferences and defaults to an empty string
        // when none has been stored.
        String token = prefs.getString("rbToken", "");
        try {
            handler = new Handler(Looper.getMainLooper());
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
            builder.writeTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
            builder.readTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
            OkHttpClient httpClient = builder.build();
            // Every field goes into the form body, including the entries of the map named headers;
            // no HTTP headers are set on the request.
            FormBody.Builder headersBuilder = new FormBody.Builder();
            headersBuilder.add("versionName", "5.1.3");
            headersBuilder.add("versionCode", String.valueOf(26));
            headersBuilder.add("networkLibrary", "OkHttp");
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("rbToken", token);
            headers.put("from", "TUTORIAL");
            headers.put("lang", prefs.getString("lang", "en"));
            // Map iteration order is not fixed, so the order of rbToken, from and lang in the body
            // may vary between runs.
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                headersBuilder.add(entry.getKey(), entry.getValue());
            }
            FormBody header = headersBuilder.build();

            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(urlGet);
            requestBuilder.post(header);

            Call call = httpClient.newCall(requestBuilder.build());
            // enqueue returns at once; onResponse and onFailure run on an OkHttp background
            // thread, which is why every UI step below is sent back to the main thread.
            call.enqueue(new Callback() {
                @Override
                public void onResponse(Call httpCall, final Response response) throws IOException {

                    // A non-2xx status is handled like a network failure: the loading dialog is
                    // hidden and a generic error alert is shown.
                    if (!response.isSuccessful()) {
                        // Closing the unread response releases its connection, because its body is
                        // never consumed on this path.
                        response.close();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (loadingDialog != null && loadingDialog.isShowing())
                                    loadingDialog.hide();
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, R.style.DialogStyle);
                                alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                                AlertDialog alertDialog = alertDialogBuilder.create();
                                alertDialog.setTitle(R.string.Attenzione);
                                alertDialog.setMessage(getString(R.string.Si_e_verificato_un_errore));
                                try {
                                    // show can throw if the activity window is already gone, for
                                    // example when the user has left the screen; the failure is
                                    // swallowed so the callback cannot crash the app.
                                    alertDialog.show();
                                } catch (Exception ignored) {
                                }
                            }
                        });
                    } else {
                        // The body is read to a string here, on the background thread, because
                        // reading it performs network I/O and the body can be read only once.
                        final String responseBody = response.body().string();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // chiamo json parse
                                Gson p = new Gson();
                                ReturnCode result;
                                try {
                                    // Malformed JSON lands in the catch, which shows an error
                                    // alert and returns without going anywhere else.
                                    result = p.fromJson(responseBody, ReturnCode.class);
                                } catch (Exception ex) {
                                    if (loadingDialog != null && loadingDialog.isShowing())
                                        loadingDialog.hide();
                                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, R.style.DialogStyle);
                                    alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                                    AlertDialog alertDialog = alertDialogBuilder.create();
                                    alertDialog.setTitle(getString(R.string.Errore));
                                    alertDialog.setMessage(getString(R.string.Si_e_verificato_un_errore));
                                    try {
                                        alertDialog.show();
                                    } catch (Exception e) {
                                    }
                                    return;
                                }
                                // A message such as "ok;abc" is split at its first semicolon:
                                // "abc" is stored as the remote key and "ok" is kept as the
                                // message. A semicolon at index 0 is not split, because the check
                                // needs an index greater than 0.
                                if (result.messaggio.indexOf(";") > 0) {
                                    AppConfig.setRemoteKey(result.messaggio.substring(result.messaggio.indexOf(";") + 1));
                                    result.messaggio = result.messaggio.substring(0, result.messaggio.indexOf(";"));
                                }
                                // Only the exact code "JOIN" leads to the subscription screen; any
                                // other code goes straight to the structures' main screen.
                                if (result.codiceErrore.equals("JOIN")) {
                                    final Intent intent = new Intent(context, Sottoscrizione.class);
                                    // The loading dialog stays visible on this path; request code
                                    // 56 is handled in onActivityResult, which decides between the
                                    // thank-you screen and mode selection.
                                    startActivityForResult(intent, 56);
                                } else {
                                    if (loadingDialog != null && loadingDialog.isShowing())
                                        loadingDialog.hide();
                                    // The user name is passed on and this activity is finished, so
                                    // going back from the main screen does not return to the
                                    // tutorial.
                                    Intent intent = new Intent(TutorialActivity.this, MainActivity.class);
                                    intent.putExtra("nomeUtente", userName);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        });
                    }
                }

                @Override
                public void onFailure(Call httpCall, IOException e) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (loadingDialog != null && loadingDialog.isShowing())
                                loadingDialog.hide();
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, R.style.DialogStyle);
                            alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.setTitle(R.string.Attenzione);
                            alertDialog.setMessage(getString(R.string.Si_e_verificato_un_errore));
                            try {
                                alertDialog.show();
                            } catch (Exception ignored) {
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while building or enqueuing the request reach this catch;
            // network errors arrive through onFailure instead. The toast appears only in debug
            // builds.
            if (AppConfig.isDebugEnabled()) {
                try {
                    Toast.makeText(getApplicationContext(), "Eccezione: " + e.getMessage(),
                            Toast.LENGTH_LONG).show();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Fills the pager from the image ids and ties the circle indicator to it; it must run after
     * setContentView, because it looks up the views.
     */
    private void setupPager() {
        for (int i = 0; i < tutorialImages.length; i++)
            pageImageIds.add(tutorialImages[i]);
        pager = findViewById(R.id.pager);
        TutorialPagerAdapter adapter = new TutorialPagerAdapter(this, pageImageIds);
        pager.setAdapter(adapter);
        CirclePageIndicator indicator = findViewById(R.id.indicator);
        indicator.setViewPager(pager);
        // The indicator radius is given in density-independent units: with a density of 2.0 the
        // radius is 10 pixels.
        float density = getResources().getDisplayMetrics().density;
        indicator.setRadius(5 * density);
        pageCount = tutorialImages.length;
        // The page-change listener is registered on the indicator, and it is the only code that
        // keeps currentPage in step with swipes.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {
            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                final TextView tvLeft = findViewById(R.id.tvLeft);
                final TextView tvRight = findViewById(R.id.tvRight);
                // Both arrows are made visible first, so that leaving the first or last page
                // undoes the hiding done for that page.
                tvLeft.setVisibility(View.VISIBLE);
                tvRight.setVisibility(View.VISIBLE);
                final TextView tvSkip = findViewById(R.id.tvSkipTutorial);
                tvSkip.setText(R.string.salta_tutorial);
                // Page 0 hides the back arrow; position 4, the last of the five images, hides the
                // forward arrow and changes the skip label to the start-now text.
                if (position == 0) {
                    tvLeft.setVisibility(View.GONE);
                } else if (position == 4) {
                    tvRight.setVisibility(View.GONE);
                    tvSkip.setText(R.string.inizia_adesso);
                }
            }
        });

        // Applies the page 0 selection at start-up, so the back arrow is hidden and the skip label
        // is set before the user swipes.
        indicator.onPageSelected(0);
    }

    /**
     * Walks the view tree depth-first, clearing each background drawable's callback and then
     * emptying every group.
     */
    private void releaseViews(View v) {
        // detach the background drawables and remove the child views
        if (v.getBackground() != null) {
            v.getBackground().setCallback(null);
        }

        if (v instanceof ViewGroup) {
            // Children are visited before removeAllViews, because after removal the child count
            // would be 0 and the loop would skip them.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                releaseViews(((ViewGroup) v).getChildAt(i));
            }

            ((ViewGroup) v).removeAllViews();

        }
    }

    /**
     * Code 321 comes back from mode selection, 56 from subscription and 67 from the thank-you
     * screen; any other code hides the dialog and goes to the default handling.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // on result from the mode activity
        if (requestCode == 321 && data != null) {
            final String scelta = data.getStringExtra("scelta");
            // Choosing "struttura" (in any letter case) repeats the payment check; any other
            // choice opens the users' main screen.
            if (scelta.equalsIgnoreCase("struttura")) {
                checkPayment();
            } else {
                Intent intent = new Intent(TutorialActivity.this, com.priralor.app.Utenti.MainActivity.class);
                intent.putExtra("nomeUtente", userName);
                startActivity(intent);
                finish();
            }
        } else if (requestCode == 56) {
            // Only an OK result that carries esitoPagamento "OK" (in any letter case) leads to the
            // thank-you screen, whose return is handled under code 67.
            if (resultCode == RESULT_OK && data != null && data.getStringExtra("esitoPagamento").equalsIgnoreCase("OK")) {
                Intent intent = new Intent(context, Grazie.class);
                startActivityForResult(intent, 67);
            } else {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.hide();
                }
                // A cancelled or unsuccessful payment opens mode selection, and its answer comes
                // back as code 321, where "struttura" calls checkPayment again and can reach
                // subscription once more.
                Intent intent = new Intent(TutorialActivity.this, SelezionaModalita.class);
                intent.putExtra("nickname", userName);
                intent.putExtra("fromDynamicLink", 1);
                intent.putExtra("fakeIdStruttura", 0);
                startActivityForResult(intent, 321);
            }
        } else if (requestCode == 67) {
            // torno sulla pagina principale delle strutture
            Intent intent = new Intent(TutorialActivity.this, MainActivity.class);
            intent.putExtra("nomeUtente", userName);
            startActivity(intent);
            finish();
        } else {
            // Hides the loading dialog for codes this activity does not handle, so it does not
            // stay on screen.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.hide();
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Asks for confirmation only when this activity is the task's root; otherwise it sets the flag
     * and calls itself so the back press goes through at once.
     */
    @Override
    public void onBackPressed() {
        // se l'attivita' e' la radice del task chiedo conferma prima di uscire
        if (exitRequested) {
            // The shared counter is reset just before the default back handling runs.
            CounterHolder.reset();
            super.onBackPressed();
        } else {
            if (isTaskRoot()) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.DialogStyle);
                alertDialogBuilder.setMessage(R.string.confermi_uscita);
                alertDialogBuilder.setPositiveButton(R.string.si, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // After Yes the recursive call finds the flag set and goes to the default
                        // handling, so the dialog does not appear a second time.
                        exitRequested = true;
                        onBackPressed();
                    }
                });
                alertDialogBuilder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialogBuilder.show();
            } else {
                exitRequested = true;
                onBackPressed();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        // get intent
        Intent intent = getIntent();
        // nomeUtente may be absent, in which case userName becomes null and is passed on as null
        // in every outgoing intent.
        userName = intent.getStringExtra("nomeUtente");
        final String nextActivity = intent.getStringExtra("nextActivity");
        activity = this;

        // bottone per saltare il tutorial
        TextView tvSkip = findViewById(R.id.tvSkipTutorial);
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setColor(androidx.core.content.ContextCompat.getColor(this, R.color.coloreBlueScuroFacebook));
        gd.setStroke(5, Color.WHITE);
        gd.setCornerRadius(35f);
        tvSkip.setBackground(gd);
        // context
        context = this;
        // inizializzo il loading dialog
        loadingDialog = new LoadingDialog(this);
        final TutorialActivity thisActivity = this;
        // A null nextActivity, a blank one, or any value other than "MainStrutture" opens the
        // users' main screen; only "MainStrutture" runs the payment check.
        tvSkip.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (nextActivity == null) {
                    // A separate loading dialog is shown here rather than the loadingDialog field,
                    // and the activity finishes right after starting the next screen.
                    new LoadingDialog(thisActivity)
                            .showMessage(getString(R.string.loading));
                    Intent intent = new Intent(TutorialActivity.this, com.priralor.app.Utenti.MainActivity.class);
                    intent.putExtra("nomeUtente", userName);
                    startActivity(intent);
                    finish();
                } else {
                    if (nextActivity.trim().equals("")) {
                        new LoadingDialog(thisActivity)
                                .showMessage(getString(R.string.loading));
                        Intent intent = new Intent(TutorialActivity.this, com.priralor.app.Utenti.MainActivity.class);
                        intent.putExtra("nomeUtente", userName);
                        startActivity(intent);
                        finish();
                    } else {
                        if (nextActivity.equals("MainStrutture")) {
                            checkPayment();
                        } else {
                            new LoadingDialog(thisActivity)
                                    .showMessage(getString(R.string.loading));
                            Intent intent = new Intent(TutorialActivity.this, com.priralor.app.Utenti.MainActivity.class);
                            intent.putExtra("nomeUtente", userName);
                            startActivity(intent);
                            finish();
                        }
                    }
                }
            }
        });

        // customize left text item
        final TextView tvLeft = findViewById(R.id.tvLeft);
        Drawable drawableLeft = androidx.appcompat.content.res.AppCompatResources.getDrawable(this, R.drawable.ic_left);
        tvLeft.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);

        // left arrow
        GradientDrawable gdl = new GradientDrawable();
        gdl.setShape(GradientDrawable.RECTANGLE);
        gdl.setColor(androidx.core.content.ContextCompat.getColor(this, R.color.coloreBlueScuroFacebook));
        gdl.setStroke(5, Color.WHITE);
        gdl.setCornerRadius(45f);
        tvLeft.setBackground(gdl);

        // handle click
        tvLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // show previous image
                if (currentPage > 0) {
                    currentPage = currentPage - 1;
                    pager.setCurrentItem(currentPage, true);
                }
            }
        });

        // customize right text item
        final TextView tvRight = findViewById(R.id.tvRight);
        Drawable datesIcon = androidx.appcompat.content.res.AppCompatResources.getDrawable(this, R.drawable.ic_right);
        tvRight.setCompoundDrawablesWithIntrinsicBounds(null, null, datesIcon, null);
        // right arrow
        GradientDrawable gdDates = new GradientDrawable();
        gdDates.setShape(GradientDrawable.RECTANGLE);
        gdDates.setColor(androidx.core.content.ContextCompat.getColor(this, R.color.coloreBlueScuroFacebook));
        gdDates.setStroke(5, Color.WHITE);
        gdDates.setCornerRadius(45f);
        tvRight.setBackground(gdDates);

        // handle click
        tvRight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The index wraps to 0 only when it equals pageCount; otherwise it moves forward
                // by one before the pager scrolls to it.
                if (currentPage == pageCount) {
                    currentPage = 0;
                } else {
                    // next page
                    currentPage = currentPage + 1;
                }
                pager.setCurrentItem(currentPage, true);
            }
        });

        // Runs last, after the arrow listeners are attached. Those listeners read the
        // pager, which is only assigned here.
        setupPager();
    }

    /**
     * Tears down the content view tree after the default teardown, then asks the runtime for a
     * garbage collection.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseViews(findViewById(android.R.id.content));
        System.gc();
    }

}
