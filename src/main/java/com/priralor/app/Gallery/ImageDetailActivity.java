/*
 * Shows the gallery photos full screen in a swipeable pager and, when opened from the "Struttura"
 * screen, lets the user delete the photo on screen. onCreate builds the ImageFetcher with its
 * cache and an ImagePagerAdapter over GalleryCache.urls. The lifecycle methods pause, flush and
 * close that cache in step with the activity. The adapter and deleteImage share the imageId and
 * position fields: paging records the first page served, and deleteImage overwrites them with the
 * current page before posting the delete request. The server reply arrives on an OkHttp thread and
 * is handed to the main looper, where a dialog reports it; on success the activity returns the
 * removed id and position to its caller.
 */
package com.priralor.app.Gallery;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.priralor.app.BuildConfig;
import com.priralor.app.R;
import com.priralor.app.Strutture.ReturnCode;
import com.priralor.app.common.AppConfig;
import com.priralor.app.common.LoadingDialog;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.FormBody;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ImageDetailActivity extends androidx.fragment.app.FragmentActivity implements View.OnClickListener {
    private static final String IMAGE_CACHE_DIR = "images";
    public static final String EXTRA_IMAGE = "extra_image";
    /**
     * Id of the photo a delete refers to; 0 means no page has set it yet, which getItem checks.
     */
    private Integer imageId = 0;
    /**
     * Pager index matching imageId; it is sent back to the caller so it can drop the same entry.
     */
    private Integer position = 0;
    private String origin = "";
    /**
     * Holds the context most recently passed to onCreateView and is reused by the dialogs and
     * toasts.
     */
    public Context hostContext;
    private ImagePagerAdapter pagerAdapter;
    private ImageFetcher imageFetcher;
    private ViewPager pager;
    /**
     * Created in deleteImage on the main looper so the OkHttp callbacks can post their UI work
     * back to the main thread.
     */
    private Handler handler;

    @Override
    @TargetApi(VERSION_CODES.HONEYCOMB)
    public void onCreate(Bundle savedInstanceState) {
        if (BuildConfig.DEBUG) {
            CompatUtils.enableStrictMode();
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_detail_pager);
        // Captures hostContext as it stands after setContentView has inflated the layout; the
        // confirm dialog below is built on this captured value.
        final Context context = this.hostContext;
        imageId = 0;
        position = 0;
        origin = getIntent().getStringExtra("from");
        Button btnEliminaFoto = findViewById(R.id.btnEliminaFoto);
        btnEliminaFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context, R.style.DialogStyle);
                builder.setNegativeButton(R.string.annulla, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                // Confirming starts the network delete; cancelling only closes the dialog and
                // changes nothing.
                builder.setPositiveButton(R.string.conferma, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        deleteImage(hostContext);
                    }
                });
                androidx.appcompat.app.AlertDialog dlg = builder.create();
                dlg.setTitle(getString(R.string.cancellazione_fotografia));
                dlg.setMessage(getString(R.string.confermi_cancellazione_fotografia));
                try {
                    dlg.show();
                } catch (Exception exception) {
                }
            }
        });
        // The delete button is shown only when the caller passed "from" = "Struttura"; for any
        // other origin it is removed from the layout.
        if (this.origin.equals("Struttura")) {
            btnEliminaFoto.setVisibility(View.VISIBLE);
        } else {
            btnEliminaFoto.setVisibility(View.GONE);
        }
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        // Takes the longer screen side whatever the orientation, e.g. 1080 x 2340 gives 2340.
        int longest = height <= width ? width : height;
        ImageCache.CacheParams cacheParams = new ImageCache.CacheParams(this, IMAGE_CACHE_DIR);
        cacheParams.setMemCacheSizePercent(0.25f);
        // The fetcher gets half the longest side, e.g. 1170 for a 1080 x 2340 screen.
        this.imageFetcher = new ImageFetcher(this, longest / 2);
        this.imageFetcher.addImageCache(getSupportFragmentManager(), cacheParams);
        this.imageFetcher.setImageFadeIn(false);
        // The page count is fixed here from GalleryCache.urls; getItem also indexes
        // GalleryCache.ids by the same position, so ids must be at least as long as urls.
        this.pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager(), GalleryCache.urls.length);
        this.pager = findViewById(R.id.pager);
        this.pager.setAdapter(this.pagerAdapter);
        this.pager.setPageMargin((int) getResources().getDimension(R.dimen.horizontal_page_margin));
        // Keeps two pages on each side of the current one alive, so nearby photos are ready when
        // the user swipes.
        this.pager.setOffscreenPageLimit(2);
        getWindow().addFlags(1024);
        if (CompatUtils.isActionBarHidable()) {
            final ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(true);
                // Keeps the action bar in step with bit 1 of the system UI flags: set hides the
                // bar, cleared shows it.
                this.pager.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int vis) {
                        if ((vis & 1) != 0) {
                            actionBar.hide();
                        } else {
                            actionBar.show();
                        }
                    }
                });
                // Starts with bit 1 set, the same bit onClick toggles, and hides the bar at once
                // without waiting for the listener.
                this.pager.setSystemUiVisibility(1);
                actionBar.hide();
            }
        }
        // The caller passes the page to open under EXTRA_IMAGE; -1, the default when it is absent,
        // leaves the pager on page 0.
        int pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE, -1);
        if (pagerPosition != -1) {
            this.pager.setCurrentItem(pagerPosition);
        }
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        // Every view inflated for this activity passes through here, so hostContext ends up
        // holding the last inflation context.
        View v = super.onCreateView(parent, name, context, attrs);
        this.hostContext = context;
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the loading that onPause suspended.
        this.imageFetcher.setPaused(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.imageFetcher.setPaused(true);
        // Writes pending cache data out while the activity is in the background; the cache is
        // closed only in onDestroy.
        this.imageFetcher.flushCache();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.imageFetcher.closeCache();
    }

    /**
     * Returns the fetcher built in onCreate; before onCreate it is null.
     */
    public ImageFetcher getImageFetcher() {
        return this.imageFetcher;
    }

    // Toggles the low profile system UI mode.
    @Override
    @TargetApi(VERSION_CODES.HONEYCOMB)
    public void onClick(View v) {
        // Flips bit 1 of the pager's system UI flags; the listener set in onCreate then shows or
        // hides the action bar to match.
        if ((this.pager.getSystemUiVisibility() & 1) != 0) {
            this.pager.setSystemUiVisibility(0);
        } else {
            this.pager.setSystemUiVisibility(1);
        }
    }

    /**
     * FragmentStatePagerAdapter keeps the state of pages that leave the screen and recreates their
     * fragments from it; the page count stays fixed after construction, even after a delete.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {
        private final int mSize;

        public ImagePagerAdapter(androidx.fragment.app.FragmentManager fm, int size) {
            super(fm);
            this.mSize = size;
        }

        @Override
        public int getCount() {
            return this.mSize;
        }

        @Override
        public Fragment getItem(int position) {
            // The first page served sets the photo a delete refers to, until deleteImage takes the
            // page on screen.
            if (ImageDetailActivity.this.imageId == 0) {
                // Entries of GalleryCache.ids must be numeric strings, or parseInt throws here.
                ImageDetailActivity.this.imageId = Integer.parseInt(GalleryCache.ids[position]);
                ImageDetailActivity.this.position = position;
            }
            // Each page is a new ImageFragment built from the URL at the same index.
            return ImageFragment.newInstance(GalleryCache.urls[position]);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The action bar's home button goes to this activity's parent within the same
                // task.
                androidx.core.app.NavUtils.navigateUpFromSameTask(this);
                return true;
            case R.id.clear_cache:
                // Clears the fetcher's image cache and confirms with a short toast.
                this.imageFetcher.clearCache();
                Toast.makeText(this, R.string.clear_cache_complete_toast, Toast.LENGTH_SHORT).show();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Sends the current photo's id with the session token to the server's deletepic.php as an
     * asynchronous form POST, and reports the outcome in a dialog on the main thread. The loading
     * dialog is shown first and hidden by each reply path. A transport failure or non-2xx status
     * shows a generic error. A JSON reply carries a code and message, and only code "00" lets the
     * user return the deletion to the caller.
     */
    public void deleteImage(Context context) {
        final Context context2 = context;
        final LoadingDialog loadingDialog = new LoadingDialog(context2);
        loadingDialog.showMessage(getString(R.string.cancellazione_dati_in_corso));
        String serverUrl = AppConfig.getServerUrl() + "deletepic.php";
        SharedPreferences sharedPrefs = context2.getSharedPreferences("rbShared", Context.MODE_PRIVATE);
        // The token defaults to an empty string when none is stored, and is sent as it is.
        String rbToken = sharedPrefs.getString("rbToken", "");
        // Takes the page on screen, replacing whatever getItem stored, so the delete targets the
        // photo the user is looking at.
        this.position = this.pager.getCurrentItem();
        this.imageId = Integer.parseInt(GalleryCache.ids[this.position]);
        try {
            this.handler = new Handler(Looper.getMainLooper());
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            // The same AppConfig timeout, in milliseconds, bounds connecting, writing and reading.
            clientBuilder.connectTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
            clientBuilder.writeTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
            clientBuilder.readTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
            OkHttpClient httpClient = clientBuilder.build();
            FormBody.Builder queryBuilder = new FormBody.Builder();
            // These three fields are sent with fixed values on every request.
            queryBuilder.add("versionName", "");
            queryBuilder.add("versionCode", String.valueOf(-1));
            queryBuilder.add("networkLibrary", "OkHttp");
            Map<String, String> querysMap = new HashMap<>();
            querysMap.put("idFoto", this.imageId.toString());
            querysMap.put("rbToken", rbToken);
            querysMap.put("lang", sharedPrefs.getString("lang", "en"));
            // HashMap gives no defined order, so these fields may be added to the form in any
            // order; only their names matter.
            for (String str : querysMap.keySet()) {
                queryBuilder.add(str, querysMap.get(str));
            }
            FormBody query = queryBuilder.build();
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(serverUrl);
            requestBuilder.post(query);
            // enqueue returns at once; the callbacks below run on an OkHttp worker thread, so
            // every UI step is posted to handler.
            httpClient.newCall(requestBuilder.build()).enqueue(new okhttp3.Callback() {
                @Override
                public void onResponse(okhttp3.Call httpCall, Response httpResponse) throws IOException {
                    // isSuccessful is false for any status outside 200-299; the body is closed
                    // here because it is never read on this path.
                    if (!httpResponse.isSuccessful()) {
                        httpResponse.close();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.hide();
                                }
                                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context2, R.style.DialogStyle);
                                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });
                                androidx.appcompat.app.AlertDialog dlg = builder.create();
                                dlg.setTitle(getString(R.string.Errore));
                                dlg.setMessage(getString(R.string.si_e_verificato_un_errore));
                                try {
                                    dlg.show();
                                } catch (Exception e) {
                                }
                            }
                        });
                    } else {
                        // The body is read on the worker thread before posting, because a network
                        // read on the main thread is refused by Android.
                        final String jsonBody = httpResponse.body().string();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.hide();
                                }
                                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context2, R.style.DialogStyle);
                                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    // Pressing Ok returns RESULT_OK with the removal extras; a code
                                    // other than "00" replaces this button below.
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                        Intent intent = new Intent();
                                        intent.putExtra("isCancellato", "S");
                                        // imageId and position are read when Ok is pressed, so
                                        // they hold the values deleteImage set before sending.
                                        intent.putExtra("idFotoDaRimuovere", imageId);
                                        intent.putExtra("posizioneFotoDaRimuovere", position);
                                        ImageDetailActivity.this.setResult(RESULT_OK, intent);
                                        // Going back closes this screen, so the caller receives
                                        // the RESULT_OK set just above.
                                        onBackPressed();
                                    }
                                });
                                androidx.appcompat.app.AlertDialog dlg = builder.create();
                                com.google.gson.Gson jsonParser = new com.google.gson.Gson();
                                ReturnCode errorInfo;
                                try {
                                    errorInfo = jsonParser.fromJson(jsonBody, ReturnCode.class);
                                    if (errorInfo == null) {
                                        throw new com.google.gson.JsonParseException("Empty body");
                                    }
                                } catch (Exception e2) {
                                    try {
                                        // On an unreadable reply only a toast is shown and the
                                        // return skips the dialog, so nothing is reported back to
                                        // the caller.
                                        Toast.makeText(hostContext, "Si \u00e8 verificato un errore", Toast.LENGTH_LONG).show();
                                    } catch (Exception e3) {
                                    }
                                    return;
                                }
                                // "00" is the only success code; for example "00" gets the success
                                // title and the result-returning Ok button, while "01" gets an
                                // error title.
                                if (errorInfo.codiceErrore.equals("00")) {
                                    dlg.setTitle(R.string.cancellazione_riuscita);
                                } else {
                                    dlg.setTitle(getString(R.string.Errore));
                                    dlg.setButton(DialogInterface.BUTTON_POSITIVE, "Ok", (d, w) -> d.cancel());
                                }
                                // The server's own message is shown for both success and error
                                // codes.
                                dlg.setMessage(errorInfo.messaggio);
                                try {
                                    dlg.show();
                                } catch (Exception e) {
                                }
                            }
                        });
                    }
                }

                @Override
                public void onFailure(okhttp3.Call httpCall, IOException errorMessage) {
                    // Called for transport errors and timeouts, where no HTTP status exists; the
                    // user sees the same generic error dialog as for a non-2xx status.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.hide();
                            }
                            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context2, R.style.DialogStyle);
                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                            androidx.appcompat.app.AlertDialog dlg = builder.create();
                            dlg.setTitle(getString(R.string.Errore));
                            dlg.setMessage(getString(R.string.si_e_verificato_un_errore));
                            try {
                                dlg.show();
                            } catch (Exception e) {
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            // Errors raised while building or sending the request are toasted only in debug
            // builds; otherwise they pass silently and the loading dialog stays up.
            if (AppConfig.isDebugEnabled()) {
                try {
                    Toast.makeText(getApplicationContext(), "Eccezione: " + e.getMessage(), Toast.LENGTH_LONG).show();
                } catch (Exception e2) {
                }
            }
        }
    }
}
