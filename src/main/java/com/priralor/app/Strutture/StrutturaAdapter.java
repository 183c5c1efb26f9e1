/*
 * Lists structures in an ArrayAdapter, binding each row's name, place, short description and
 * insertion date-time, and wiring three row icons: delete, edit and message filter. Delete asks
 * for confirmation, then deleteStruttura posts a form request with OkHttp; its callbacks run off
 * the main thread and post all dialog work through a main-looper Handler. A successful result
 * removes the structure from the same list the adapter was built on, so notifyDataSetChanged is
 * enough to update the view. Edit and filter pass the structure to MainActivity when that is the
 * hosting context.
 */
package com.priralor.app.Strutture;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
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
import com.priralor.app.StruttureDati.DB_strutture;
import com.priralor.app.common.AppConfig;
import com.priralor.app.common.LoadingDialog;
import com.priralor.app.common.Utils;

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

public class StrutturaAdapter extends ArrayAdapter<DB_strutture> {

    /**
     * The same list object given to the superclass, so removing from it changes the adapter's data
     * directly; each removal must be followed by notifyDataSetChanged.
     */
    ArrayList<DB_strutture> riferimentoArrayListStrutture;
    private Handler mHandler;
    /**
     * Reloaded from preferences on each deleteStruttura call; DeleteRequest also reads it from the
     * adapter it is given.
     */
    String rbToken = "";

    public StrutturaAdapter(Context context, ArrayList<DB_strutture> arrayListStrutture) {
        super(context, 0, arrayListStrutture);
        riferimentoArrayListStrutture = arrayListStrutture;
    }

    /**
     * Sends the delete for one structure and reports the result in a dialog. The row for
     * struttura is removed from the list only when the user presses Ok on the result dialog.
     */
    public void deleteStruttura(final Context context, final DB_strutture struttura, final int fragmentPosition) {
        // Shown before any network work and hidden by whichever callback runs, failure or
        // response.
        final LoadingDialog dialogAttesa = new LoadingDialog(context);
        dialogAttesa.showMessage(context.getString(R.string.cancellazione_dati_in_corso));

        String url = AppConfig.getServerUrl() + "deletehotel.php";

        final String idStruttura = struttura.getStru_id().toString();
        final SharedPreferences prefs = context.getSharedPreferences("rbShared", Context.MODE_PRIVATE);
        // An empty token is sent when no rbToken preference is stored.
        rbToken = prefs.getString("rbToken", "");

        try{
            // Created on the main looper so that OkHttp callbacks, which run on a background
            // thread, can post UI work back to it.
            mHandler = new Handler(Looper.getMainLooper());

            OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
            // Connect, write and read all use the same AppConfig timeout, in milliseconds.
            httpBuilder.connectTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
            httpBuilder.writeTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
            httpBuilder.readTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
            OkHttpClient client = httpBuilder.build();

            FormBody.Builder bodyBuilder = new FormBody.Builder();
            // Fixed client fields are added first, then the request parameters from the map below.
            bodyBuilder.add("versionName", "5.1.3");
            bodyBuilder.add("versionCode", String.valueOf(26));
            bodyBuilder.add("networkLibrary", "OkHttp");

            Map<String, String> params = new HashMap<String, String>();
            params.put("idStruttura", idStruttura);
            params.put("rbToken", rbToken);
            params.put("lang", prefs.getString("lang", "en"));

            // HashMap iteration order is unspecified, so the order of these three fields in the
            // body can vary.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                bodyBuilder.add(entry.getKey(), entry.getValue());
            }

            FormBody body = bodyBuilder.build();

            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            requestBuilder.post(body);

            // The outcome arrives only through this callback: onFailure receives an IOException and
            // onResponse receives the response.
            Call call = client.newCall(requestBuilder.build());
            // enqueue returns at once, so deleteStruttura finishes before any callback runs.
            call.enqueue(new Callback() {
                // A transport failure, such as a timeout or no connection, shows the generic error
                // text rather than the exception's message.
                @Override
                public void onFailure(Call call, final IOException ex) {
                    // UI must be touched on the main thread
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(dialogAttesa != null){
                                if(dialogAttesa.isShowing()){
                                    dialogAttesa.hide();
                                }
                            }

                            AlertDialog.Builder errorAlertDialog = new AlertDialog.Builder(context, R.style.DialogStyle);
                            errorAlertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                            AlertDialog errorAlertDialogName = errorAlertDialog.create();
                            errorAlertDialogName.setTitle(context.getString(R.string.Errore));
                            errorAlertDialogName.setMessage(context.getString(R.string.Si_e_verificato_un_errore));
                            try {errorAlertDialogName.show();} catch (Exception e){}
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    // A non-2xx status shows the generic error dialog and skips parsing; the
                    // response is closed here because its body is never read.
                    if (!response.isSuccessful()) {
                        // UI must be touched on the main thread
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(dialogAttesa != null){
                                    if(dialogAttesa.isShowing()){
                                        dialogAttesa.hide();
                                    }
                                }

                                AlertDialog.Builder errorAlertDialog = new AlertDialog.Builder(context, R.style.DialogStyle);
                                errorAlertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });
                                AlertDialog errorAlertDialogName = errorAlertDialog.create();
                                errorAlertDialogName.setTitle(context.getString(R.string.Errore));
                                errorAlertDialogName.setMessage(context.getString(R.string.Si_e_verificato_un_errore));
                                try {errorAlertDialogName.show();} catch (Exception e){}
                            }
                        });

                        response.close();
                        return;
                    }

                    // The body is read on the callback's background thread, before posting,
                    // because it is network I/O; string() loads the whole body and closes it.
                    final String rispostaCallback = response.body().string();

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(dialogAttesa != null){
                                if(dialogAttesa.isShowing()){
                                    dialogAttesa.hide();
                                }
                            }

                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context, R.style.DialogStyle);
                            alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                // This click can only run after the parse below has succeeded with
                                // a non-null codiceErrore, because otherwise the dialog is never
                                // shown. The removal uses equals, so the first equal entry is
                                // removed whatever its row position.
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The row is removed by its structure object,
                                    // only when the server confirmed the delete.
                                    if ("00".equals(new Gson().fromJson(rispostaCallback, ReturnCode.class).codiceErrore))
                                        riferimentoArrayListStrutture.remove(struttura);
                                    // Refreshes even when nothing was removed.
                                    notifyDataSetChanged();
                                    dialog.cancel();
                                }
                            });

                            AlertDialog alertDialogName = alertDialog.create();
                            final Gson parser = new Gson();
                            ReturnCode codiceDiRitorno;

                            try{
                                codiceDiRitorno = parser.fromJson(rispostaCallback, ReturnCode.class);
                                // A null result, which Gson returns for an empty body, or a
                                // missing codiceErrore goes to the same catch as a parse error.
                                if (codiceDiRitorno == null || codiceDiRitorno.codiceErrore == null)
                                    throw new IllegalStateException();
                            } catch (Exception e){
                                // On a bad reply only a toast appears: no result dialog is shown
                                // and the list is left unchanged.
                                try{Toast.makeText(getContext() , "Si \u00e8 verificato un errore", Toast.LENGTH_LONG).show();} catch (Exception e2){}
                                return;
                            }

                            // Example: codiceErrore "00" gives the success title and Ok removes
                            // the row; any other code, say "01", gives the Errore title and the
                            // row stays.
                            if(codiceDiRitorno.codiceErrore.equals("00")){
                                alertDialogName.setTitle(R.string.cancellazione_riuscita);
                            }else{
                                alertDialogName.setTitle(R.string.Errore);
                            }

                            // The server's messaggio is shown as-is in both cases.
                            alertDialogName.setMessage(codiceDiRitorno.messaggio);
                            try {alertDialogName.show();}catch (Exception e){}
                        }
                    });
                }

            });

        }catch (Exception e){
            // Exceptions thrown while building or enqueueing the request, such as a malformed URL,
            // show a toast only in debug mode.
            if(AppConfig.isDebugEnabled()){
                try{Toast.makeText(getContext() , "Eccezione: " + e.getMessage(), Toast.LENGTH_LONG).show();}catch (Exception e1){}
            }
        }
    }

    /**
     * Binds one row, reusing a recycled view when one is given; every text and click listener is
     * set again on each call, so a reused view keeps nothing from its previous row.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final DB_strutture struttura = getItem(position);
        // The listeners below close over this row's struttura and position.
        final int fragmentPosition = position;

        if (view == null) {
            // Inflated without a parent, so the parent's layout params are not applied to the
            // root.
            view = LayoutInflater.from(getContext()).inflate(R.layout.adapter_item_struttura, null);
        }

        RelativeLayout rlStruttura = view.findViewById(R.id.boxStruttura);
        rlStruttura.setBackgroundDrawable( AppCompatResources.getDrawable(getContext(),R.drawable.ic_sfondo_richieste));

        TextView tvNome = view.findViewById(R.id.tvNomeStruttura);
        TextView tvLuogo = view.findViewById(R.id.tvLocalitaStruttura);
        TextView tvDescrizione = view.findViewById(R.id.tvDescrizioneStruttura);

        tvNome.setText(struttura.getStru_nome());
        tvLuogo.setText(struttura.getStru_localita());
        tvDescrizione.setText(struttura.getStru_des_breve());

        TextView tvDataOraInserimento = view.findViewById(R.id.tvDataOraInserimento);

        String dInserimento = struttura.getStru_data_inserimento().toString();
        String oInserimento = struttura.getStru_ora_inserimento().toString();

        // Date and time are stored as values whose text must parse as an int; for example, a time
        // whose text is "930" is passed to Utils.formatTime as 930. Non-numeric text throws
        // NumberFormatException.
        tvDataOraInserimento.setText(Utils.formatDateInt(Integer.valueOf(dInserimento)) + " - " + Utils.formatTime(Integer.valueOf(oInserimento)));

        // A recycled view that was left INVISIBLE is made visible again.
        if(view.getVisibility()==View.INVISIBLE){
            view.setVisibility(View.VISIBLE);
        }

        ImageView ivElimina = view.findViewById(R.id.ivEliminaStruttura);
        ivElimina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Context context = getContext();
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context, R.style.DialogStyle);
                alertDialog.setNegativeButton(R.string.annulla, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                // Only the confirm button starts the delete; cancel just dismisses the dialog.
                alertDialog.setPositiveButton(R.string.conferma, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteStruttura(context, struttura, fragmentPosition);
                    }
                });

                AlertDialog alertDialogName = alertDialog.create();
                alertDialogName.setTitle(context.getString(R.string.cancellazione_struttura));
                alertDialogName.setMessage(context.getString(R.string.confermi_cancellazione_struttura));
                try{alertDialogName.show();} catch (Exception e){}
            }
        });

        ImageView ivModifica = view.findViewById(R.id.ivModificaStruttura);
        ivModifica.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = getContext();
                // When the adapter's context is not a MainActivity, the click does nothing.
                if (context instanceof MainActivity){
                    ((MainActivity) context).editStruttura(struttura);
                }
            }
        });

        ImageView ivFiltraMessaggi = view.findViewById(R.id.ivFiltraMessaggi);
        ivFiltraMessaggi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = getContext();
                // Same rule as edit: only a MainActivity host receives the structure for message
                // filtering.
                if (context instanceof MainActivity){
                    ((MainActivity) context).openFilteredMessages(struttura);
                }
            }
        });

        return view;
    }

}
