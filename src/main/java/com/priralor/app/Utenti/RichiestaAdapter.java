/*
 * Binds each Richiesta in a list to a row view and deletes requests on the server. getView fills
 * the row, marks inactive requests with strike-through italics, and wires two icons: one asks for
 * confirmation and then calls deleteRequest, the other hands the request to MainActivity for
 * message filtering. deleteRequest posts the request id, stored token and language with OkHttp,
 * then returns to the main thread to hide the waiting dialog and show the server's reply. Only a
 * reply code of "00" makes the reply dialog's Ok button remove the row from the shared list and
 * refresh the view.
 */
package com.priralor.app.Utenti;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import androidx.appcompat.content.res.AppCompatResources;

import com.priralor.app.R;
import com.priralor.app.common.AppConfig;
import com.priralor.app.common.DettaglioRichiesta;
import com.priralor.app.common.JsonHelper;
import com.priralor.app.common.LoadingDialog;
import com.priralor.app.Strutture.ReturnCode;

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

/**
 * Built on the list passed to the constructor, and riferimentoArrayListRichieste holds that same
 * object, so removing from it and then calling notifyDataSetChanged changes the rows shown.
 */
public class RichiestaAdapter extends ArrayAdapter<Richiesta> {
    //La classe RichiestaAdapter si occupa di fornire la vista e il controllo per gli elementi di un'arrayList personalizzati su Richiesta
    ArrayList<Richiesta> riferimentoArrayListRichieste; //L'arraylist riferimentoArrayListRichieste conterrà l'arrayList di oggetti Richiesta (un oggetto per ogni richiesta)
    /**
     * Set by the constructor only when the context's exact class is DettaglioRichiesta or
     * MainActivity; deleteRequest uses it to run its error dialogs on the UI thread.
     */
    private Activity thisActivity;
    /**
     * Reloaded from the rbToken preference on every deleteRequest call, and empty if none is
     * stored; DeleteStringRequest reads this field for its own rbToken parameter.
     */
    String rbToken = "";
    /**
     * Main-looper handler, created again in each deleteRequest call; the success path posts its
     * dialog work here because OkHttp invokes its callbacks on a background thread.
     */
    private Handler mHandler;

    /**
     * Views are recycled, so every call sets the text, strike-through, typeface and both click
     * listeners again; anything set in only one branch would carry over to the next request shown
     * in that view.
     */
    @Override
    public View getView(final int fragmentPosition, View view, ViewGroup parent) {
        //L'oggetto richiesta alla posizione attuale
        final Richiesta richiesta = getItem(fragmentPosition);
        //Controllo se la view esiste gia'

        if (view == null) {
            //Se la view non esiste, la creo
            view = LayoutInflater.from(getContext()).inflate(R.layout.adapter_item_richiesta, null);
        }
        RelativeLayout box_requests = view.findViewById(R.id.boxRichiesta);
        box_requests.setBackgroundDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.ic_sfondo_richieste));
        TextView tvLocalitaRichiesta = view.findViewById(R.id.tvLocalitaRichiesta);
        TextView tvDataOraInvio = view.findViewById(R.id.tvDataOraInvio);
        TextView tvTestoRichiesta = view.findViewById(R.id.tvTestoRichiesta);
        tvLocalitaRichiesta.setText(richiesta.getLocalita());
        tvDataOraInvio.setText(richiesta.getDataOraInvio());
        tvTestoRichiesta.setText(richiesta.getTestoRichiesta());
        // A recycled view left INVISIBLE is made visible again before it is returned.
        if (view.getVisibility()==View.INVISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
        // Any positive flag counts as inactive; zero or a negative value counts as active.
        // Example: with paint flags 1, OR-ing STRIKE_THRU_TEXT_FLAG (16) gives 17, and the else
        // branch's AND with its complement turns 17 back into 1.
        if (richiesta.getFlgInattivo() > 0){
            tvLocalitaRichiesta.setPaintFlags(tvLocalitaRichiesta.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            tvTestoRichiesta.setPaintFlags(tvTestoRichiesta.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // Italic is added on top of the current typeface, while the active branch passes null,
            // so its bold and normal styles start from the default typeface.
            tvLocalitaRichiesta.setTypeface(tvLocalitaRichiesta.getTypeface(), Typeface.ITALIC);
            tvTestoRichiesta.setTypeface(tvTestoRichiesta.getTypeface(), Typeface.ITALIC);
        }
        else{
            tvLocalitaRichiesta.setPaintFlags(tvLocalitaRichiesta.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            tvTestoRichiesta.setPaintFlags(tvTestoRichiesta.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            tvLocalitaRichiesta.setTypeface(null, Typeface.BOLD);
            tvTestoRichiesta.setTypeface(null, Typeface.NORMAL);
        }
        ImageView ivEliminaRichiesta = view.findViewById(R.id.ivEliminaRichiesta);
        // The listener captures this row's richiesta and fragmentPosition, and replaces the
        // listener left by any earlier binding of this view.
        ivEliminaRichiesta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Context context = getContext();
                //Apro un dialog che chieda la conferma
                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);
                // Cancel only dismisses the dialog; nothing is sent to the server.
                builder.setNegativeButton(R.string.annulla, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //cancel
                        dialog.dismiss();
                    }
                });
                // Only Confirm starts the server call; the id is passed as a string, and the row's
                // position is passed so that a successful reply can remove that row later.
                builder.setPositiveButton(R.string.conferma, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        deleteRequest(context, richiesta.getIdRichiesta().toString(), fragmentPosition);

                    }
                });
                AlertDialog dialog = builder.create();
                dialog.setTitle(context.getString(R.string.cancellazione_richiesta));
                dialog.setMessage(context.getString(R.string.confermi_cancellazione_richiesta));
                // Any exception from show() is swallowed, so the tap then shows no confirmation.
                try {
                    dialog.show();
                } catch (Exception e) {
                }

            }
        });

        ImageView ivFiltraMessaggi = view.findViewById(R.id.ivFiltraMessaggi);
        ivFiltraMessaggi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Context context = getContext();
                // instanceof also accepts subclasses of MainActivity; with any other host, the tap
                // does nothing.
                if (context instanceof MainActivity) {
                    ((MainActivity) context).filtraMessaggi(richiesta);
                }
            }
        });

        return view;
    }

    /**
     * Shows a waiting dialog and sends idRichiesta, rbToken and lang to deleterequest.php. A
     * non-successful response or a call failure shows a generic error. Otherwise the reply is
     * parsed as ReturnCode and shown. The row is removed when Ok is tapped on a "00" reply.
     */
    public void deleteRequest(final Context context, String sIdRichiesta, final int FragmentPosition) {
        // Shown before the network call; each callback path below hides it if it is still showing.
        final LoadingDialog dialogAttesa = new LoadingDialog(context);
        dialogAttesa.showMessage(context.getString(R.string.cancellazione_dati_in_corso));

        String sUrlCancellaRichiesta = AppConfig.getServerUrl() + "deleterequest.php";

        SharedPreferences sp = context.getSharedPreferences("rbShared", Context.MODE_PRIVATE);
        // Stored in the field as well as sent here, so DeleteStringRequest sees the same token.
        rbToken = sp.getString("rbToken", "");

        try {

            mHandler = new Handler(Looper.getMainLooper());
            // A new client is built for each call, with the same configured timeout in
            // milliseconds for connect, write and read.
            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
            httpClient.connectTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
            httpClient.writeTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
            httpClient.readTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
            OkHttpClient client = httpClient.build();

            // Despite the names, these are form fields in the POST body, not HTTP headers: three
            // fixed client fields first, then the three request values.
            FormBody.Builder headersBuilder = new FormBody.Builder();
            headersBuilder.add("versionName", "5.1.3");
            headersBuilder.add("versionCode", String.valueOf(26));
            headersBuilder.add("networkLibrary", "OkHttp");

            Map<String, String> headersDataMap = new HashMap<>();
            headersDataMap.put("idRichiesta", sIdRichiesta);
            headersDataMap.put("rbToken", rbToken);
            // Falls back to "en" when no language is stored.
            headersDataMap.put("lang", sp.getString("lang", "en"));

            // HashMap iteration order is unspecified, so the order of these three fields in the
            // body is not fixed.
            for (Map.Entry<String, String> header : headersDataMap.entrySet()) {
                headersBuilder.add(header.getKey(), header.getValue());
            }
            FormBody headers = headersBuilder.build();
            Request.Builder d2d = new Request.Builder();
            d2d.url(sUrlCancellaRichiesta);
            d2d.post(headers);

            // enqueue runs the call asynchronously, and OkHttp invokes exactly one of the two
            // callbacks on a background thread, hence the hops to the UI thread below.
            client.newCall(d2d.build()).enqueue(new Callback() {
                @Override
                public void onResponse(Call call, final Response response) throws IOException {

                    // For a status outside 200–299, the body is never read, the response is
                    // closed, and a generic error message is shown instead of anything the server
                    // sent.
                    if (!response.isSuccessful()) {
                        response.close();
                        thisActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Ferma e chiudi la progress dialog
                                if ((dialogAttesa != null) && (dialogAttesa.isShowing())) {
                                    dialogAttesa.hide();
                                }
                                // Mostra il messaggio di errore
                                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);
                                // Ok only closes the error dialog; the list is unchanged.
                                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        //cancel
                                        dialog.cancel();
                                    }
                                });
                                AlertDialog errore = builder.create();
                                errore.setTitle(context.getString(R.string.Errore));
                                errore.setMessage(context.getString(R.string.Si_e_verificato_un_errore));
                                try {
                                    errore.show();
                                } catch (Exception e) {
                                }
                            }
                        });
                        // Returns so the closed response's body is not read.
                        return;
                    }

                    // string() reads the whole body on this background thread and closes it; only
                    // the resulting String is passed to the main thread.
                    final String rispostaCallback = response.body().string();

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            // Ferma e chiudi la progress dialog
                            if ((dialogAttesa != null) && (dialogAttesa.isShowing())) {
                                dialogAttesa.hide();
                            }
                            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);
                            // This listener survives only when the code is "00"; for any other
                            // code, the button is replaced below.
                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    // FragmentPosition is the index captured when the row was
                                    // bound; remove(int) shifts every later item down by one.
                                    riferimentoArrayListRichieste.remove(FragmentPosition);
                                    notifyDataSetChanged();
                                    dialog.cancel();

                                }
                            });
                            AlertDialog dialog = builder.create();

                            JsonHelper jsonHelper = new JsonHelper();
                            ReturnCode returnCode;
                            try {
                                returnCode = jsonHelper.parseJson(rispostaCallback, ReturnCode.class);
                                // A parse exception, a null result or a missing codiceErrore all
                                // end in the catch, which shows a toast instead of the reply
                                // dialog; the waiting dialog has already been hidden.
                                if (returnCode == null || returnCode.codiceErrore == null)
                                    throw new IllegalStateException();
                            } catch (Exception e) {
                                // Qui va a finire se l'oggetto json richiesto dal chiamante non corrisponde alla stringa json da esaminare
                                try {
                                    Toast.makeText(getContext(), "Si è verificato un errore", Toast.LENGTH_LONG).show();
                                } catch (Exception ei) {
                                }
                                // Returning here means no reply dialog is shown, and the row stays
                                // in the list.
                                return;
                            }

                            // Example: codiceErrore "00" gives the success title and an Ok that
                            // removes the row; any other code, such as "01", gives the error title
                            // and an Ok that only closes the dialog.
                            if (returnCode.codiceErrore.equals("00")) {
                                dialog.setTitle(R.string.cancellazione_riuscita);
                            } else {
                                dialog.setTitle(context.getString(R.string.Errore));
                                dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Ok", (DialogInterface.OnClickListener) null); // refused: the row stays
                            }
                            // The server's messaggio is shown in both outcomes.
                            dialog.setMessage(returnCode.messaggio);
                            try {
                                dialog.show();
                            } catch (Exception e) {
                            }


                        }
                    });

                }

                @Override
                public void onFailure(Call call, IOException e) {
                    // Connection failures and timeouts arrive here; as on the non-2xx path, the
                    // user sees only a generic error.
                    thisActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Ferma e chiudi la progress dialog
                            if ((dialogAttesa != null) && (dialogAttesa.isShowing())) {
                                dialogAttesa.hide();
                            }
                            // Mostra il messaggio di errore
                            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);
                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    //cancel
                                    dialog.cancel();
                                }
                            });
                            AlertDialog errore = builder.create();
                            errore.setTitle(context.getString(R.string.Errore));
                            errore.setMessage(context.getString(R.string.Si_e_verificato_un_errore));
                            try {
                                errore.show();
                            } catch (Exception e2) {

                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            // Exceptions raised while building or enqueueing the call are shown only when debug is
            // enabled; otherwise nothing is reported.
            if (AppConfig.isDebugEnabled()) {
                try {
                    Toast.makeText(getContext(), "Eccezione: " + e.getMessage(), Toast.LENGTH_LONG).show();
                } catch (Exception e2) {
                }
            }
        }
    }

    //inizializzatore della classe
    public RichiestaAdapter(Context context, ArrayList<Richiesta> entrata) {
        // Resource id 0 is passed because getView inflates its own layout and never uses
        // ArrayAdapter's default one.
        super(context, 0, entrata);
        riferimentoArrayListRichieste = entrata;
        // getClass().equals matches only these exact classes, not subclasses; for any other
        // context, thisActivity stays null.
        if (context.getClass().equals(DettaglioRichiesta.class)) {
            thisActivity = ((DettaglioRichiesta) context);
        } else {
            if (context.getClass().equals(MainActivity.class)) {
                thisActivity = ((MainActivity) context);
            }
        }
    }
}
