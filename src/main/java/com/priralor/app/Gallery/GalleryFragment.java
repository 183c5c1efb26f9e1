/*
 * Shows a structure's photos as a thumbnail grid and sends delete, rotate or flip, and set-main
 * requests for them to the server. Photo ids live in the static GalleryCache arrays: the nested
 * adapter reads thumbnails from there and rewrites the id list after each confirmed change, while
 * ImageFetcher loads and caches the bitmaps. A long-press opens a context menu whose choice maps
 * the grid item id back to an index in GalleryCache.ids and posts a form with OkHttp. The reply is
 * parsed on the main thread as a JSON ReturnCode, where code "00" means success. Results from the
 * upload and detail screens arrive through onActivityResult and update the same cache, and
 * accepted changes are reported to the host activity through ImageGridListener when one is
 * attached.
 */
package com.priralor.app.Gallery;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.priralor.app.R;
import com.priralor.app.Strutture.ReturnCode;
import com.priralor.app.common.AppConfig;
import com.priralor.app.common.LoadingDialog;
import com.priralor.app.common.Upload;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Call;
import okhttp3.Response;
import okhttp3.Callback;
import okhttp3.FormBody;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * The host activity must implement ImageGridListener, which onAttach checks. The fragment reads
 * idStruttura and from from the activity's launch intent, and the origin "Struttura" turns on the
 * top bar and the long-press menu.
 */
public class GalleryFragment extends Fragment implements AdapterView.OnItemClickListener {
    private ThumbnailAdapter adapter;
    private ImageFetcher imageFetcher;
    /**
     * Target thumbnail edge in pixels, taken from resources; together with thumbnailSpacing it
     * fixes how many columns fit across the grid.
     */
    private int thumbnailSize;
    private int thumbnailSpacing;
    private ImageGridListener listener;
    /**
     * Sent as idStruttura by setMainPhoto and passed on to the upload screen; it is 0 when the
     * launch intent lacks the extra.
     */
    private Integer structureId = 0;
    /**
     * The launch intent's from extra; only the value "Struttura" shows the top bar and enables the
     * long-press menu.
     */
    private String origin = "";
    /**
     * A main-thread handler replaced at the start of each request; the network callbacks read this
     * field to move their UI work off the OkHttp thread.
     */
    private Handler handler;

    /**
     * Asks the server to delete the photo whose grid item id is imageId, with a loading dialog
     * shown until a reply or failure arrives. imageId is the adapter item id, that is the grid
     * position minus the header cells, so it indexes GalleryCache.ids directly. On code "00" the
     * photo id captured at request time is removed from the cache and the host is told the data
     * changed; any other code shows the server message under an error title.
     */
    public void deletePhoto(Context activityContext, Long imageId) {
        final Context context = activityContext;
        final LoadingDialog loadingDialog = new LoadingDialog(context);
        loadingDialog.showMessage(getString(R.string.cancellazione_dati_in_corso));
        final Long id = imageId;

        String urlFoto = AppConfig.getServerUrl() + "deletepic.php";

        // The session token and the language both come from the private rbShared preferences; a
        // missing token is sent as an empty string and a missing language as "en".
        SharedPreferences spRB = context.getSharedPreferences("rbShared", Context.MODE_PRIVATE);
        final String rbToken = spRB.getString("rbToken", "");

        try {
            // Created on the calling thread because the callbacks run on an OkHttp worker thread
            // and must hand dialogs and adapter updates to the main looper.
            handler = new Handler(Looper.getMainLooper());

            // A fresh client for each call, with the connect, write and read timeouts all taken
            // from AppConfig in milliseconds.
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            clientBuilder.connectTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
            clientBuilder.writeTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
            clientBuilder.readTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
            OkHttpClient client = clientBuilder.build();

            // The form always starts with three fixed fields describing the client, added before
            // the per-request parameters.
            FormBody.Builder headersBuilder = new FormBody.Builder();
            headersBuilder.add("versionName", "5.1.3");
            headersBuilder.add("versionCode", String.valueOf(26));
            headersBuilder.add("networkLibrary", "OkHttp");

            Map<String, String> parametri = new HashMap<String, String>();
            // Math.round widens the Long to float and returns an int index. For example, with four
            // header columns a long-press on grid position 6 gives item id 2 and reads
            // GalleryCache.ids[2].
            Integer idInt = Math.round(id);
            // Captured as a string now so that the success path removes this exact id, even if
            // positions shift before the reply arrives.
            final String idFotoRichiesta = GalleryCache.ids[idInt];
            parametri.put("idFoto", idFotoRichiesta);
            parametri.put("rbToken", rbToken);
            String lang = spRB.getString("lang", "en");
            parametri.put("lang", lang);

            // HashMap gives no fixed iteration order, so these fields can follow the fixed ones in
            // any order.
            Set<Map.Entry<String, String>> set = parametri.entrySet();
            for (Map.Entry<String, String> me : set) {
                headersBuilder.add(me.getKey(), me.getValue());
            }

            FormBody h = headersBuilder.build();
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(urlFoto);
            requestBuilder.post(h);
            // enqueue returns at once; the callbacks below run later on an OkHttp thread.
            Call call = client.newCall(requestBuilder.build());

            call.enqueue(new Callback() {
                // Called for any HTTP status that came back; transport errors go to onFailure
                // instead.
                @Override public void onResponse(Call call, Response response) throws IOException {
                    // When response.isSuccessful() is false, a generic error dialog is shown and the reply
                    // text is never read.
                    if (!response.isSuccessful()) {
                        // Closing the response releases its connection, because the body is not
                        // consumed on this path.
                        response.close();
                        handler.post(new Runnable() {
                            public void run() {
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.hide();
                                }
                                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);
                                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                                AlertDialog alert = builder.create();
                                alert.setTitle(context.getString(R.string.Errore));
                                alert.setMessage(context.getString(R.string.Si_e_verificato_un_errore));

                                try {
                                    alert.show();
                                } catch (Exception e) {
                                }
                            }
                        });

                        return;
                    }

                    // The body is read here on the worker thread because string() does blocking
                    // I/O; only the resulting text crosses to the main thread.
                    final String cc = response.body().string();

                    handler.post(new Runnable() {
                        public void run() {
                            // The loading dialog is hidden first on every outcome, so it never
                            // stays over the result dialog or toast.
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.hide();
                            }
                            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);
                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                            AlertDialog alert = builder.create();
                            ReturnCode ss;
                            Gson mapper = new Gson();
                            // A null result, such as Gson returns for an empty body, and a missing
                            // codiceErrore are both turned into an exception, so every malformed
                            // reply takes the same toast path and stops here.
                            try {
                                ss = mapper.fromJson(cc, ReturnCode.class);
                                if (ss == null || ss.codiceErrore == null)
                                    throw new IllegalStateException();
                            } catch (Exception e) {
                                try {
                                    // getContext() can be null if the fragment has detached by the
                                    // time the reply arrives; the surrounding try keeps that from
                                    // propagating.
                                    Toast.makeText(getContext(), "Si è verificato un errore", Toast.LENGTH_LONG).show();
                                } catch (Exception exc) {
                                }
                                return;
                            }
                            // Only "00" counts as success; every other code shows the server's
                            // messaggio under the error title.
                            if (ss.codiceErrore.equals("00")) {
                                alert.setTitle(R.string.cancellazione_riuscita);
                                // The id captured with the request is used so the removal goes by
                                // photo id rather than by position.
                                String idFoto = idFotoRichiesta;
                                if (listener != null) {
                                    listener.setDataChanged(true);
                                }
                                // removePhoto rebuilds GalleryCache.ids without this id and
                                // notifies itself; the extra notify here refreshes the grid once
                                // more.
                                adapter.removePhoto(idFoto);
                                adapter.notifyDataSetChanged();
                            } else {
                                alert.setTitle(context.getString(R.string.Errore));
                            }

                            // Set on both branches, so the success dialog also shows the server's
                            // own text.
                            alert.setMessage(ss.messaggio);
                            // show() can throw if the window's activity has gone; the exception is
                            // swallowed so a late reply does not crash the app.
                            try {
                                alert.show();
                            } catch (Exception e) {
                            }
                        }
                    });

                }

                // onFailure receives the IOException path; the user sees the same generic error as for a
                // non-success response.
                @Override public void onFailure(Call call, IOException e) {
                    // Posted to the main thread like every other UI step in these callbacks.
                    handler.post(new Runnable() {
                        public void run() {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.hide();
                            }
                            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);
                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                            AlertDialog alert = builder.create();
                            alert.setTitle(context.getString(R.string.Errore));
                            alert.setMessage(context.getString(R.string.Si_e_verificato_un_errore));

                            try {
                                alert.show();
                            } catch (Exception e2) {
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            // Errors while building or enqueuing the request are reported, as a toast, only when
            // debug mode is on; otherwise they pass silently.
            if (AppConfig.isDebugEnabled()) {
                try {
                    Toast.makeText(getContext(), "Eccezione: " + e.getMessage(), Toast.LENGTH_LONG).show();
                } catch (Exception exc) {
                }
            }
        }
    }

    /**
     * Sends a rotate or flip request for the photo at item id imageId. flpdr is passed unchanged
     * as tipoRotazione, and the context menu sends "2" for rotate left, "1" for rotate right and
     * "3" for flip. On success the server's messaggio must hold an integer, which takes the old
     * id's place in GalleryCache.ids.
     */
    public void rotatePhoto(String flpdr, Context activityContext, Long imageId) {
        final Context context = activityContext;
        final Long id = imageId;
        final String tipoRotazione = flpdr;
        final LoadingDialog loadingDialog = new LoadingDialog(context);
        loadingDialog.showMessage(getString(R.string.loading));

        // Same request shape as deletePhoto, sent to a different endpoint and with the extra
        // tipoRotazione field.
        String urlFoto = AppConfig.getServerUrl() + "rotatepic.php";

        SharedPreferences spRB = context.getSharedPreferences("rbShared", Context.MODE_PRIVATE);
        final String rbToken = spRB.getString("rbToken", "");

        try {
            handler = new Handler(Looper.getMainLooper());

            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            clientBuilder.connectTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
            clientBuilder.writeTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
            clientBuilder.readTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
            OkHttpClient client = clientBuilder.build();

            FormBody.Builder headersBuilder = new FormBody.Builder();
            headersBuilder.add("versionName", "5.1.3");
            headersBuilder.add("versionCode", String.valueOf(26));
            headersBuilder.add("networkLibrary", "OkHttp");

            Map<String, String> parametri = new HashMap<String, String>();
            Integer idInt = Math.round(id);
            // Captured before the call so the replacement targets the id that was sent, not
            // whatever sits at this position when the reply comes.
            final String idFotoRichiesta = GalleryCache.ids[idInt];
            parametri.put("idFoto", idFotoRichiesta);
            parametri.put("tipoRotazione", tipoRotazione);
            parametri.put("rbToken", rbToken);
            String lang = spRB.getString("lang", "en");
            parametri.put("lang", lang);

            Set<Map.Entry<String, String>> set = parametri.entrySet();
            for (Map.Entry<String, String> me : set) {
                headersBuilder.add(me.getKey(), me.getValue());
            }

            FormBody h = headersBuilder.build();
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(urlFoto);
            requestBuilder.post(h);
            Call call = client.newCall(requestBuilder.build());

            call.enqueue(new Callback() {
                // Runs on the OkHttp thread; only the body text is handed to the main thread.
                @Override public void onResponse(Call call, Response response) throws IOException {
                    // Here the error dialog is posted before the response is closed; the posted
                    // runnable never touches the response, so this order has no effect on it.
                    if (!response.isSuccessful()) {
                        handler.post(new Runnable() {
                            public void run() {
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.hide();
                                }
                                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);
                                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                                AlertDialog alert = builder.create();
                                alert.setTitle(context.getString(R.string.Errore));
                                alert.setMessage(context.getString(R.string.Si_e_verificato_un_errore));

                                try {
                                    alert.show();
                                } catch (Exception e) {
                                }
                            }
                        });

                        response.close();
                        return;
                    }

                    final String cc = response.body().string();

                    handler.post(new Runnable() {
                        public void run() {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.hide();
                            }
                            // No dialog is shown on success here; the updated grid is the only
                            // feedback.
                            Gson mapper = new Gson();
                            ReturnCode ss;
                            try {
                                ss = mapper.fromJson(cc, ReturnCode.class);
                                if (ss == null || ss.codiceErrore == null)
                                    throw new IllegalStateException();
                            } catch (Exception e) {
                                try {
                                    Toast.makeText(getContext(), "Si è verificato un errore", Toast.LENGTH_LONG).show();
                                } catch (Exception exc) {
                                }
                                return;
                            }
                            if (ss.codiceErrore.equals("00")) {
                                int flippatoruotato;
                                // On success messaggio must be a decimal integer. The round trip
                                // through int normalises it, so a reply of "0042" is stored as
                                // "42".
                                flippatoruotato = Integer.parseInt(ss.messaggio);

                                String idFoto = idFotoRichiesta;

                                if (listener != null) {
                                    listener.setDataChanged(true);
                                }

                                // replacePhoto swaps each matching entry for the new id and keeps
                                // the array's length and order, so other item ids still point at
                                // the same slots.
                                adapter.replacePhoto(idFoto, String.valueOf(flippatoruotato));
                                adapter.notifyDataSetChanged();
                            } else {
                                // Failure codes get a dialog titled with the error string and the
                                // server's messaggio as its text.
                                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);
                                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                                AlertDialog alert = builder.create();
                                alert.setTitle(context.getString(R.string.Errore));
                                alert.setMessage(ss.messaggio);
                                try {
                                    alert.show();
                                } catch (Exception e) {
                                }
                            }
                        }
                    });

                }

                @Override public void onFailure(Call call, IOException e) {
                    handler.post(new Runnable() {
                        public void run() {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.hide();
                            }
                            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);
                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                            AlertDialog alert = builder.create();
                            alert.setTitle(context.getString(R.string.Errore));
                            alert.setMessage(context.getString(R.string.Si_e_verificato_un_errore));

                            try {
                                alert.show();
                            } catch (Exception e2) {
                            }
                        }
                    });

                }
            });
        } catch (Exception e) {
            if (AppConfig.isDebugEnabled()) {
                try {
                    Toast.makeText(getContext(), "Eccezione: " + e.getMessage(), Toast.LENGTH_LONG).show();
                } catch (Exception exc) {
                }
            }
        }
    }

    /**
     * Marks the photo at item id imageId as the main photo of the structure given by structureId.
     * The request mirrors the delete one, with idStruttura added. Success changes no cached ids,
     * so the grid is only refreshed and the host is told the data changed.
     */
    public void setMainPhoto(Context activityContext, Long imageId) {
        final Context context = activityContext;
        final Long id = imageId;
        final LoadingDialog loadingDialog = new LoadingDialog(context);
        loadingDialog.showMessage(getString(R.string.loading));

        String urlFoto = AppConfig.getServerUrl() + "setmainpic.php";

        SharedPreferences spRB = context.getSharedPreferences("rbShared", Context.MODE_PRIVATE);
        final String rbToken = spRB.getString("rbToken", "");

        try {
            handler = new Handler(Looper.getMainLooper());

            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            clientBuilder.connectTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
            clientBuilder.writeTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
            clientBuilder.readTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
            OkHttpClient client = clientBuilder.build();

            FormBody.Builder headersBuilder = new FormBody.Builder();
            headersBuilder.add("versionName", "5.1.3");
            headersBuilder.add("versionCode", String.valueOf(26));
            headersBuilder.add("networkLibrary", "OkHttp");

            Map<String, String> parametri = new HashMap<String, String>();
            Integer idInt = Math.round(id);
            // The id goes straight into the map, since the reply handling here does not need it.
            parametri.put("idFoto", GalleryCache.ids[idInt]);
            parametri.put("rbToken", rbToken);
            // structureId comes from the launch intent in onCreate and is sent as "0" if that
            // extra was absent.
            parametri.put("idStruttura", String.valueOf(structureId));
            String lang = spRB.getString("lang", "en");
            parametri.put("lang", lang);

            Set<Map.Entry<String, String>> set = parametri.entrySet();
            for (Map.Entry<String, String> me : set) {
                headersBuilder.add(me.getKey(), me.getValue());
            }

            FormBody h = headersBuilder.build();
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(urlFoto);
            requestBuilder.post(h);
            Call call = client.newCall(requestBuilder.build());

            call.enqueue(new Callback() {
                @Override public void onResponse(Call call, Response response) throws IOException {
                    if (!response.isSuccessful()) {
                        handler.post(new Runnable() {
                            public void run() {
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.hide();
                                }
                                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);
                                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                                AlertDialog alert = builder.create();
                                alert.setTitle(context.getString(R.string.Errore));
                                alert.setMessage(context.getString(R.string.Si_e_verificato_un_errore));

                                try {
                                    alert.show();
                                } catch (Exception e) {
                                }
                            }
                        });

                        response.close();
                        return;
                    }

                    final String cc = response.body().string();

                    handler.post(new Runnable() {
                        public void run() {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.hide();
                            }
                            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);
                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                            AlertDialog alert = builder.create();
                            ReturnCode ss;
                            Gson mapper = new Gson();
                            try {
                                ss = mapper.fromJson(cc, ReturnCode.class);
                                if (ss == null || ss.codiceErrore == null)
                                    throw new IllegalStateException();
                            } catch (Exception e) {
                                try {
                                    Toast.makeText(getContext(), "Si è verificato un errore", Toast.LENGTH_LONG).show();
                                } catch (Exception exc) {
                                }
                                return;
                            }
                            // A success dialog titled with the change-done string shows the
                            // server's message, and an error title is used for any other code.
                            if (ss.codiceErrore.equals("00")) {
                                alert.setTitle(R.string.modifica_effettuata);
                                if (listener != null) {
                                    listener.setDataChanged(true);
                                }
                                // Nothing in the cache changes here; the notify only rebinds the
                                // visible cells.
                                adapter.notifyDataSetChanged();
                            } else {
                                alert.setTitle(context.getString(R.string.Errore));
                            }
                            alert.setMessage(ss.messaggio);
                            try {
                                alert.show();
                            } catch (Exception e) {
                            }
                        }
                    });
                }

                @Override public void onFailure(Call call, IOException e) {
                    handler.post(new Runnable() {
                        public void run() {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.hide();
                            }
                            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);
                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                            AlertDialog alert = builder.create();
                            alert.setTitle(context.getString(R.string.Errore));
                            alert.setMessage(context.getString(R.string.Si_e_verificato_un_errore));

                            try {
                                alert.show();
                            } catch (Exception e2) {
                            }
                        }
                    });

                }
            });
        } catch (Exception e) {
            if (AppConfig.isDebugEnabled()) {
                try {
                    Toast.makeText(getContext(), "Eccezione: " + e.getMessage(), Toast.LENGTH_LONG).show();
                } catch (Exception exc) {
                }
            }
        }
    }

    /**
     * Applies results from the two screens this fragment starts: request 6 is the upload screen
     * opened by the add button, and request 10 is the detail screen opened by tapping a thumbnail.
     * Only RESULT_OK is acted on.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == 6) {
            if (resultCode == Activity.RESULT_OK) {
                // An upload reporting "OK" prepends newIdFoto to the cache, so the new photo takes
                // index 0 and comes first in the grid.
                String upload = intent.getStringExtra("upload");
                String newIdFoto = intent.getStringExtra("newIdFoto");
                if (upload.equals("OK")) {
                    if (listener != null) {
                        listener.setDataChanged(true);
                    }
                    adapter.addPhoto(newIdFoto);
                }
            }
        }

        if (requestCode == 10) {
            if (resultCode == Activity.RESULT_OK) {
                // getIntExtra falls back to 0 when the extra is missing, and the check below
                // ignores ids that are not positive, so no removal happens without a real id.
                Integer idFotoDaRimuovere = intent.getIntExtra("idFotoDaRimuovere", 0);
                Integer posizioneFotoDaRimuovere = intent.getIntExtra("posizioneFotoDaRimuovere", 0);
                String isCancellato = intent.getStringExtra("isCancellato");
                if (isCancellato.equals("S") && idFotoDaRimuovere > 0) {
                    if (listener != null) {
                        listener.setDataChanged(true);
                    }
                    // The detail screen returns the id as an int; it is turned back into a string
                    // to match the string entries in GalleryCache.ids.
                    adapter.removePhoto(idFotoDaRimuovere.toString());
                }
            }
        }
    }

    /**
     * Throws a RuntimeException at once if the host activity does not implement ImageGridListener.
     * Otherwise the listener is kept until onDetach clears it, which is why each use checks it for
     * null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof ImageGridListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement OnImageGridFragmentInteractionListener");
        }
        listener = (ImageGridListener) context;
    }

    /**
     * Dispatches the gallery long-press menu. info.id is the adapter item id of the pressed cell,
     * and every action uses it as an index into GalleryCache.ids.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getItemId()) {
            case R.id.mi_gallerydefault:
                setMainPhoto(getActivity(), info.id);
                return true;
            // Deletion asks for confirmation in a dialog, while the other actions send their
            // request at once.
            case R.id.mi_gallerydelete:
                // Copied to a local so that the confirm listener can capture it and use it after
                // this method has returned.
                Long id = info.id;
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.DialogStyle);
                builder.setNegativeButton(R.string.annulla, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton(R.string.conferma, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // getActivity() is evaluated when the user confirms, so the request uses
                        // the activity attached at that moment.
                        deletePhoto(getActivity(), id);
                    }
                });
                AlertDialog alert = builder.create();
                alert.setTitle(getString(R.string.cancellazione_fotografia));
                alert.setMessage(getString(R.string.confermi_cancellazione_fotografia));
                try {
                    alert.show();
                } catch (Exception e) {
                }
                return true;
            case R.id.mi_galleryrotateleft:
                rotatePhoto("2", getActivity(), info.id);
                return true;
            case R.id.mi_galleryrotateright:
                rotatePhoto("1", getActivity(), info.id);
                return true;
            case R.id.mi_galleryflip:
                rotatePhoto("3", getActivity(), info.id);
                return true;
            default:
                // Items from other menus fall through to the default handling, which returns
                // false.
                return super.onContextItemSelected(item);
        }
    }

    /**
     * Reads the structure id and origin from the host activity's launch intent and sizes
     * thumbnails from dimension resources. It then creates the adapter and sets up the image
     * fetcher with an image cache named "thumbs".
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No options menu is requested, so onCreateOptionsMenu and onOptionsItemSelected are not
        // called while this stays false.
        setHasOptionsMenu(false);

        Intent i = getActivity().getIntent();
        structureId = i.getIntExtra("idStruttura", 0);
        origin = i.getStringExtra("from");

        String[] lista = i.getStringArrayExtra("listaFoto");

        thumbnailSize = getResources()
                .getDimensionPixelSize(R.dimen.image_thumbnail_size);
        thumbnailSpacing = getResources().getDimensionPixelSize(
                R.dimen.image_thumbnail_spacing);

        adapter = new ThumbnailAdapter(getActivity());

        ImageCacheConfig.Builder icb = new ImageCacheConfig.Builder(getActivity(), "thumbs");
        icb.setMemoryCachePercent(0.25f);
        // The fetcher starts with the resource thumbnail size as its target, until setItemHeight
        // replaces it with the measured column width.
        imageFetcher = new ImageFetcher(getActivity(), thumbnailSize);
        // empty_photo is shown in each cell while its bitmap loads.
        imageFetcher.setLoadingImage(R.drawable.empty_photo);
        imageFetcher.addImageCache(
                getActivity().getSupportFragmentManager(),icb);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main_menu, menu);
    }

    /**
     * Builds the top-bar buttons with rounded, white-bordered backgrounds, wires the grid to the
     * adapter and its listeners, and leaves column sizing until the grid has been laid out.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View v = inflater.inflate(R.layout.image_grid_fragment, container, false);
        TextView btnAggiungi = v.findViewById(R.id.btnAggiungiFoto);
        Drawable imSfondo = androidx.appcompat.content.res.AppCompatResources.getDrawable(getContext(), R.drawable.ic_aggiungi_foto_white_32);
        btnAggiungi.setCompoundDrawablesWithIntrinsicBounds(imSfondo, null, null, null);
        // Each button gets its own GradientDrawable, with a 5 px white stroke and a 35 px corner
        // radius; only the fill colour differs.
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        int coloreSfondo = androidx.core.content.ContextCompat.getColor(getContext(), R.color.coloreBtnUpload);
        shape.setColor(coloreSfondo);
        shape.setStroke(5, Color.WHITE);
        shape.setCornerRadius(35);
        btnAggiungi.setBackground(shape);
        btnAggiungi.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Upload.class);
                intent.putExtra("idStruttura", structureId);
                intent.putExtra("from", "Struttura");
                // Request code 6 is matched in onActivityResult, which adds the uploaded photo.
                startActivityForResult(intent, 6);
            }
        });
        TextView btnDelete = v.findViewById(R.id.btnCancellaFoto);
        Drawable imSfondoDelete = androidx.appcompat.content.res.AppCompatResources.getDrawable(getContext(), R.drawable.ic_cancella_white_32);
        btnDelete.setCompoundDrawablesWithIntrinsicBounds(imSfondoDelete, null, null, null);
        GradientDrawable delShape = new GradientDrawable();
        delShape.setShape(GradientDrawable.RECTANGLE);
        int coloreSfondoDelete = androidx.core.content.ContextCompat.getColor(getContext(), R.color.coloreRosso);
        delShape.setColor(coloreSfondoDelete);
        delShape.setStroke(5, Color.WHITE);
        delShape.setCornerRadius(35);
        btnDelete.setBackground(delShape);
        // The delete button does not delete anything; it only explains that deletion is reached by
        // long-pressing a photo.
        btnDelete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.DialogStyle);
                builder.setTitle(R.string.suggerimento);
                builder.setIcon(R.drawable.ic_info_black_32);
                builder.setMessage(getString(R.string.tenere_premuto_sulla_foto_da_cancellare_per_visualizzare_il_pulsante));
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

                builder.show();
            }
        });
        TextView btnAltre = v.findViewById(R.id.btnAltreOperazioni);
        GradientDrawable moreShape = new GradientDrawable();
        moreShape.setShape(GradientDrawable.RECTANGLE);
        int coloreSfondoAltro = androidx.core.content.ContextCompat.getColor(getContext(), R.color.coloreSfondo);
        moreShape.setColor(coloreSfondoAltro);
        moreShape.setStroke(5, Color.WHITE);
        moreShape.setCornerRadius(35);
        btnAltre.setBackground(moreShape);
        btnAltre.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.DialogStyle);
                builder.setTitle(R.string.suggerimento);
                builder.setIcon(R.drawable.ic_info_black_32);
                builder.setMessage(R.string.tenere_premuto_sulla_foto_per_visualizzare_le_opzioni);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

                builder.show();
            }
        });
        RelativeLayout topbar = v.findViewById(R.id.rlTopBarGallery);
        // Only a gallery opened with from "Struttura" shows the add, delete and options buttons.
        if (origin.equals("Struttura")) {
            topbar.setVisibility(View.VISIBLE);
        } else {
            topbar.setVisibility(View.GONE);
        }
        final GridView gridView = v.findViewById(R.id.gridView);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);

        if (origin.equals("Struttura")) {
            // Registers the root view for context menus; the menu's content comes from the grid
            // listener set below.
            registerForContextMenu(v);
        }

        // Runs on a long-press of a grid cell and adds gallery_menu only for the "Struttura"
        // origin, leaving the menu empty otherwise.
        gridView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                if (!origin.equals("Struttura")) {
                    return;
                }
                GalleryFragment.super.onCreateContextMenu(menu, view, menuInfo);
                getActivity().getMenuInflater().inflate(R.menu.gallery_menu, menu);
            }
        });

        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // During a fling, image work is paused so scrolling stays smooth, except on
                // low-end devices; any other scroll state resumes it.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    if (!CompatUtils.isLowEndDevice()) {
                        imageFetcher.setPauseWork(true);
                    }
                } else {
                    imageFetcher.setPauseWork(false);
                }
            }

            public void onScroll(AbsListView absListView, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });

        // Once the GridView has its final width, work out the number of columns and the
        // column width, which is also used as the height of each thumbnail.
        gridView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    @TargetApi(VERSION_CODES.JELLY_BEAN)
                    public void onGlobalLayout() {
                        // headerCount also serves as the "already sized" flag: it stays 0, and
                        // getCount returns 0, until a layout pass gives the grid a width.
                        if (adapter.getHeaderCount() == 0) {
                            // Integer division already floors the result. For example, a 1000 px
                            // grid with 200 px thumbnails and 10 px spacing gives 1000 / 210 = 4
                            // columns.
                            int numColumns = (int) Math.floor(gridView.getWidth() / (thumbnailSize + thumbnailSpacing));
                            if (numColumns > 0) {
                                // Continuing the example, each column is 1000 / 4 - 10 = 240 px,
                                // used both as the cell height and as the fetcher's image size.
                                int columnWidth = (gridView.getWidth() / numColumns) - thumbnailSpacing;
                                // One header cell per column fills exactly the first row.
                                adapter.setHeaderCount(numColumns);
                                adapter.setItemHeight(columnWidth);
                                // The listener is removed only after a positive column count, so
                                // early passes with zero width keep it registered until the real
                                // width arrives.
                                if (CompatUtils.hasJellyBean()) {
                                    gridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                } else {
                                    gridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                }
                            }
                        }
                    }
                });

        return v;
    }

    /**
     * Closes the image cache when the fragment is destroyed; onPause has already flushed it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        imageFetcher.closeCache();
    }

    @Override
    public void onDetach() {
        // Cleared so that late network callbacks, which check for null, stop reporting to a
        // detached activity.
        super.onDetach();
        listener = null;
    }

    /**
     * Opens the detail screen for the tapped photo. id is the adapter item id, so the header
     * offset is already removed, and request code 10 lets onActivityResult drop a photo that was
     * deleted there.
     */
    @TargetApi(VERSION_CODES.JELLY_BEAN)
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        final Intent i = new Intent(getActivity(), ImageDetailActivity.class);
        i.putExtra("extra_image", (int) id);
        i.putExtra("from", origin);

        if (CompatUtils.hasJellyBean()) {
            // The scale-up animation starts from the tapped cell's bounds.
            startActivityForResult(i, 10, ActivityOptions.makeScaleUpAnimation(v, 0, 0,
                            v.getWidth(), v.getHeight()).toBundle());

        } else {
            startActivityForResult(i, 10);
        }

    }

    /**
     * Reached only when an options menu is shown; clear_cache empties the fetcher's cache and
     * confirms with a short toast.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.clear_cache:
                imageFetcher.clearCache();
                Toast.makeText(getActivity(), R.string.clear_cache_complete_toast,
                        Toast.LENGTH_SHORT).show();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Lifts any fling pause so that queued loads are not left blocked, tells running loads to
     * finish early, and flushes the cache while the fragment is not visible.
     */
    @Override
    public void onPause() {
        super.onPause();
        imageFetcher.setPauseWork(false);
        imageFetcher.setExitTasksEarly(true);
        imageFetcher.flushCache();
    }

    /**
     * Lets loads run again, and rebinds every visible cell, which requests their images again.
     */
    @Override
    public void onResume() {
        super.onResume();
        imageFetcher.setExitTasksEarly(false);
        adapter.notifyDataSetChanged();
    }

    /**
     * The adapter that backs the GridView. The first row holds one empty view
     * per column, as tall as the action bar, ahead of the actual images.
     */
    private class ThumbnailAdapter extends BaseAdapter {
        private final Context context;
        /**
         * Height of each image cell in pixels; it stays 0 until the grid's first sized layout.
         */
        private int itemHeight = 0;
        /**
         * Number of empty cells before the first photo, equal to the column count once that is
         * known; positions below it are headers.
         */
        private int headerCount = 0;
        /**
         * Action bar height in pixels, or 0 if the theme does not define actionBarSize.
         */
        private int headerHeight = 0;
        /**
         * Shared by all image cells and replaced, not changed in place, when the height changes,
         * so a cell's params can be compared with itemHeight.
         */
        private AbsListView.LayoutParams itemLayoutParams;

        public ThumbnailAdapter(Context context) {
            super();
            this.context = context;
            itemLayoutParams = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // Get action bar height
            TypedValue tv = new TypedValue();
            // resolveAttribute returns false when the theme lacks the attribute, which leaves
            // headerHeight at 0 and makes the header row flat.
            if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                headerHeight = TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
            }

        }

        /**
         * Prepends idFoto to the cached id list, so the new photo becomes index 0 and every
         * existing index moves up by one; for example [a, b] becomes [new, a, b]. The new list is
         * saved along with the session token. getCount is based on GalleryCache.thumbnails, which
         * this method does not touch directly.
         */
        public void addPhoto(String idFoto) {
            String[] NewCacheIds = new String[GalleryCache.ids.length + 1];
            NewCacheIds[0] = idFoto;
            for (int k = 0; k < GalleryCache.ids.length; k++) {
                NewCacheIds[k + 1] = GalleryCache.ids[k];
            }
            // Uses getActivity() for the preferences, whereas the other two list updates use the
            // stored context.
            SharedPreferences spRB = getActivity().getSharedPreferences("rbShared", Context.MODE_PRIVATE);
            String rbToken = spRB.getString("rbToken", "");
            GalleryCache.saveIds(NewCacheIds, rbToken);
            notifyDataSetChanged();
        }

        public int getHeaderCount() {
            return headerCount;
        }

        /**
         * Copies every id except idFotoToRemove into an array one entry shorter, so it relies on
         * exactly one entry matching; for example [a, b, c] without b gives [a, c].
         */
        public void removePhoto(String idFotoToRemove) {
            int j = 0;
            String[] NewCacheIds = new String[GalleryCache.ids.length - 1];
            for (int k = 0; k < GalleryCache.ids.length; k++) {
                if (!GalleryCache.ids[k].equals(idFotoToRemove)) {
                    NewCacheIds[j] = GalleryCache.ids[k];
                    j++;
                }
            }
            SharedPreferences spRB = context.getSharedPreferences("rbShared", Context.MODE_PRIVATE);
            String rbToken = spRB.getString("rbToken", "");
            GalleryCache.saveIds(NewCacheIds, rbToken);
            notifyDataSetChanged();
        }

        /**
         * Builds a copy of the same length in which each entry equal to idFoto becomes
         * flippatoruotato. Order and positions are kept, so grid item ids still point at the same
         * slots.
         */
        public void replacePhoto(String idFoto, String flippatoruotato) {
            String[] NewCacheIds = new String[GalleryCache.ids.length];
            for (int k = 0; k < GalleryCache.ids.length; k++) {
                if (GalleryCache.ids[k].equals(idFoto)) {
                    NewCacheIds[k] = flippatoruotato;
                } else {
                    NewCacheIds[k] = GalleryCache.ids[k];
                }
            }
            SharedPreferences spRB = context.getSharedPreferences("rbShared", Context.MODE_PRIVATE);
            String rbToken = spRB.getString("rbToken", "");
            GalleryCache.saveIds(NewCacheIds, rbToken);
            notifyDataSetChanged();
        }

        /**
         * Sets the item height. Useful for when we know the column width so the
         * height can be set to match.
         */
        public void setItemHeight(int height) {
            // Skipping an unchanged height avoids a needless rebind on repeated layout passes.
            if (height == itemHeight) {
                return;
            }
            itemHeight = height;
            itemLayoutParams = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, itemHeight);
            // The fetcher sizes later loads to the new cell height.
            imageFetcher.setImageSize(height);
            notifyDataSetChanged();
        }

        public void setHeaderCount(int count){
            headerCount = count;
        }

        /**
         * With 4 columns and 10 thumbnails this returns 14: one header row, then the photos.
         */
        @Override
        public int getCount() {
            // If columns have yet to be determined, return no items
            if (getHeaderCount() == 0) {
                return 0;
            }
            // Size + number of columns for top empty row
            return GalleryCache.thumbnails.length + headerCount;
        }

        @Override
        public Object getItem(int position) {
            // Header positions have no item. For example, with 4 headers, position 4 maps to
            // thumbnails[0].
            return position < headerCount ? null : GalleryCache.thumbnails[position - headerCount];
        }

        @Override
        public long getItemId(int position) {
            // A photo's id is its index in the GalleryCache arrays, which is why the context menu
            // and the detail screen can use it as an array index; header cells all report 0.
            return position < headerCount ? 0 : position - headerCount;
        }

        @Override
        public boolean isEnabled(int position) {
            // Header cells are disabled, so a tap or long-press on them never acts on photo 0.
            return position >= headerCount;
        }

        @Override
        public int getViewTypeCount() {
            // Two types of views, the normal ImageView and the top row of empty views
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 1 for headers and 0 for images, so the grid only hands back a recycled view of
            // the same kind.
            return (position < headerCount) ? 1 : 0;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are derived from positions, so they stay tied to the same photo only while the
            // cached arrays keep their order.
            return true;
        }

        /**
         * Header cells are plain views sized to the action bar height. Image cells are
         * RecyclingImageView instances whose bitmaps come from the fetcher by thumbnail position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup container) {
            // First check if this is the top row
            if (position < headerCount) {
                if (convertView == null) {
                    convertView = new View(context);
                }
                // Set empty view with height of ActionBar
                convertView.setLayoutParams(
                        new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
                return convertView;
            }
            // Now handle the main ImageView thumbnails
            ImageView imageView;
            if (convertView == null) { // if it's not recycled, instantiate and initialize
                imageView = new RecyclingImageView(context);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(itemLayoutParams);

            } else { // Otherwise re-use the converted view
                // Header and image positions use different view types, so a recycled view offered
                // here was built by the image branch, which this cast relies on.
                imageView = (ImageView) convertView;
            }
            // Check the height matches our calculated column width
            if (imageView.getLayoutParams().height != itemHeight) {
                // Cells created before setItemHeight still hold the old params, so they are reset
                // to the shared ones when the height differs.
                imageView.setLayoutParams(itemLayoutParams);
            }

            // Load the image into the ImageView
            imageFetcher.loadImage(GalleryCache.thumbnails[position - headerCount], imageView);
            return imageView;
        }

    }

    /**
     * Implemented by the host activity. setDataChanged(true) is called after each successful
     * server change, upload, or deletion from the detail screen.
     */
    public interface ImageGridListener {
        void setDataChanged(boolean datiConfermati);
    }

}
