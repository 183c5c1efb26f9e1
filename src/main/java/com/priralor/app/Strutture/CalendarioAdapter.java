/*
 * Binds a list of Calendario periods to rows that show the from/to dates, with icons to edit,
 * delete and duplicate. Edit and duplicate open CalendarioDettaglio for a result on the hosting
 * activity (request codes 22 and 21), passing the ids, dates and row index; duplicate sends 0 as
 * the period id. Delete asks for confirmation, then deleteCalendario POSTs to the server with
 * OkHttp behind a loading dialog and posts each outcome back to the main thread through mHandler.
 * Only when the server answers codiceErrore "00" and the user taps Ok is the item removed from the
 * shared list and the list redrawn. The static nested classes carry the same delete response
 * handling built on Volley.
 */
package com.priralor.app.Strutture;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import androidx.core.content.ContextCompat;

import com.priralor.app.R;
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
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

/**
 * The context must be an Activity: edit and duplicate cast myContext to Activity to start the
 * detail screen for a result.
 */
public class CalendarioAdapter extends ArrayAdapter<Calendario> {

    private ListView lvMessaggi;

    private Context myContext;

    /**
     * Read once when the adapter is built. deleteCalendario reads the token again from the same
     * preferences when it runs, and ParamsRequest sends its own field.
     */
    String rbToken = "";
    /**
     * The same list instance that was handed to super, so removing from it and calling
     * notifyDataSetChanged changes the rows shown. The caller's list shrinks too.
     */
    ArrayList<Calendario> riferimentoArrayListCalendario;

    public CalendarioAdapter(Context context, ArrayList<Calendario> arrayList) {
        super(context, 0, arrayList);
        myContext = context;
        SharedPreferences shP = context.getSharedPreferences("rbShared", Context.MODE_PRIVATE);
        rbToken = shP.getString("rbToken", "");
        riferimentoArrayListCalendario = arrayList; // Memorizzo il riferimento all'ArrayList
    }

    private CalendarioAdapter adapterCalendario;


    /**
     * Handler on the main looper. OkHttp runs its callbacks on a background thread, so every
     * dialog and list change after the request is posted through this handler. It is reassigned on
     * each delete call.
     */
    private Handler mHandler;

    /**
     * Deletes one period on the server and reports the result in a dialog. There are three failure
     * outcomes: network failure, a non-2xx HTTP status, and a body that does not parse into
     * ReturnCode. The first two show an error dialog and the last shows a toast; each hides the
     * loading dialog first. fragmentPosition is the row index captured when the row was bound, and
     * it is used to remove the item once the delete succeeds.
     */
    private void deleteCalendario(Context cntx, Calendario calendario, int fragmentPosition) {

        // Per pulizia richiamo
        final int fragPos = fragmentPosition;

        // Costruzione dell'indirizzo di connessione
        String urlServer = AppConfig.getServerUrl() + "deletecalendar.php";

        // Dialogo di stato operazione
        final LoadingDialog loadingDialog = new LoadingDialog(cntx);
        // Shown before the request is built. Each callback outcome below hides it on the main
        // thread.
        loadingDialog.showMessage(cntx.getString(R.string.invio_dati_in_corso));

        // Riprendo il token dalla memoria Shared
        SharedPreferences shP = cntx.getSharedPreferences("rbShared", Context.MODE_PRIVATE);
        String rbToken = shP.getString("rbToken", "");
        final String rbT = rbToken;

        try {

            // Porta di accesso all'UIThread da OkHTTP
            mHandler = new Handler(Looper.getMainLooper());
            OkHttpClient.Builder builderClient = new OkHttpClient.Builder();

            // All three settings take the same AppConfig value, counted as TimeUnit.MILLISECONDS.
            builderClient.connectTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
            builderClient.writeTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
            builderClient.readTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);

            OkHttpClient clientOkhttp = builderClient.build();

            // Creo il corpo del form via Builder
            FormBody.Builder builderForm = new FormBody.Builder();
            // Fixed client identifiers sent with every delete request, in addition to the four
            // parameters below.
            builderForm.add("versionName", "5.1.3");
            builderForm.add("versionCode", String.valueOf(26));
            builderForm.add("networkLibrary","OkHttp");

            // A HashMap, so the form fields are added in the map's iteration order rather than the
            // order of the put calls.
            Map<String, String> params = new HashMap<String, String>();
            params.put("rbToken", rbT);
            params.put("idStruttura", String.valueOf(calendario.getIdStruttura()));
            params.put("idCalendario", String.valueOf(calendario.getIdCalendario()));
            // Falls back to "en" when no language has been stored.
            params.put("lang",shP.getString("lang","en"));

            // Assegnamento parametri
            for (Map.Entry<String,String> param :
                    params.entrySet()) {
                builderForm.add(param.getKey(), param.getValue());
            }
            FormBody formBody = builderForm.build();

            // Creazione richiesta
            Request.Builder builder2 = new Request.Builder();
            Request request = builder2.url(urlServer).post(formBody).build();

            // Chiamata Okhttp3
            Call call2 = clientOkhttp.newCall(request);
            // Asynchronous: enqueue returns at once, so deleteCalendario returns before any
            // outcome is known.
            call2.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {

                    // Attenzione: Thread secondario
                    // Uso l'UIThread
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Tolgo il dialogo di stato se il dialogo è ancora in campo
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.hide();
                            }
                            AlertDialog.Builder dialogInse = new AlertDialog.Builder(cntx, R.style.DialogStyle);
                            // Bottone Ok
                            dialogInse.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });

                            // Creo il dialogo
                            AlertDialog alertDialog = dialogInse.create();
                            new Gson();
                            alertDialog.setIcon(R.drawable.ic_check_circle);
                            alertDialog.setTitle(cntx.getString(R.string.Errore));
                            alertDialog.setMessage(cntx.getString(R.string.si_e_verificato_un_errore));
                            // show can throw if the activity behind cntx is finishing; the
                            // exception is swallowed and no message appears.
                            try {
                                alertDialog.show();
                            } catch (Exception exe) {

                            }
                        }
                    });
                }

                // Attenzione qui siamo in zona secondaria
                @Override
                public void onResponse(Call call, Response response)
                        throws IOException {
                    // A non-2xx status closes the body unread, shows the same generic error dialog
                    // as a network failure, and returns before any parsing.
                    if (!response.isSuccessful()) {
                        response.close();
                        // Uso l'UIThread
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Tolgo il dialogo di stato se il dialogo è ancora in campo
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.hide();
                                }
                                AlertDialog.Builder dialogInse = new AlertDialog.Builder(cntx, R.style.DialogStyle);
                                // Bottone Ok
                                dialogInse.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });

                                // Creo il dialogo
                                AlertDialog alertDialog = dialogInse.create();
                                new Gson();
                                alertDialog.setIcon(R.drawable.ic_check_circle);
                                alertDialog.setTitle(cntx.getString(R.string.Errore));
                                alertDialog.setMessage(cntx.getString(R.string.si_e_verificato_un_errore));
                                try {
                                    alertDialog.show();
                                } catch (Exception exe) {

                                }
                            }
                        });
                        return;
                    }
                    // The body is read here on the background thread because string() does
                    // blocking I/O and consumes the body. Only the resulting String crosses to the
                    // main thread.
                    final String rispostaCallback = response.body().string();
                    // Uso l'UIThread
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Tolgo il dialogo di stato se il dialogo è ancora in campo
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.hide();
                            }

                            // Creo il parser per la classe json
                            Gson parser = new Gson();
                            // Final so that the Ok-button listener created below can read it.
                            final ReturnCode risposta;
                            try {
                                // Gson returns null for an empty body and throws on malformed
                                // JSON. Both cases end in a toast and a return, with no result
                                // dialog and no change to the list.
                                risposta = parser.fromJson(rispostaCallback, ReturnCode.class);
                                if (risposta == null) {
                                    throw new IllegalStateException();
                                }
                            } catch (Exception e) {
                                try {
                                    // Messaggio che indica l'errore
                                    Toast.makeText(getContext(), "Si è verificato un errore", Toast.LENGTH_LONG).show();
                                } catch (Exception ex) {
                                }
                                return;

                            }

                            AlertDialog.Builder dialogInse = new AlertDialog.Builder(cntx, R.style.DialogStyle);
                            // Bottone Ok
                            dialogInse.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    // The removal waits for the Ok tap. Example: deleting row 2 of
                                    // a five-item list leaves four items, and the former row 3
                                    // becomes row 2.
                                    if (risposta.codiceErrore.equals("00")) {
                                        riferimentoArrayListCalendario.remove(fragPos);
                                        notifyDataSetChanged();
                                    }
                                }
                            });

                            // Creo il dialogo
                            AlertDialog alertDialog = dialogInse.create();
                            alertDialog.setIcon(R.drawable.ic_check_circle);

                            // In base al codice avvio il dialogo di esito
                            if (risposta.codiceErrore.equals("00")) {
                                alertDialog.setTitle(R.string.dati_salvati_con_successo);
                                alertDialog.setMessage(cntx.getString(R.string.cancellazione_riuscita));
                            } else {
                                alertDialog.setTitle(cntx.getString(R.string.Errore));
                                alertDialog.setMessage(cntx.getString(R.string.si_e_verificato_un_errore));
                            }
                            try {
                                alertDialog.show();
                            } catch (Exception ex) {
                            }
                        }
                    });
                }
            });
        } catch (Exception ex) {
            // Exceptions thrown while building or enqueuing the request reach the user only as a
            // toast, and only when debug is enabled in AppConfig.
            if (AppConfig.isDebugEnabled()) {
                try {
                    // Messaggio che indica l'errore
                    Toast.makeText(getContext(), "Eccezione: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                } catch (Exception e1) {
                }
            }
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final Calendario calendario = getItem(position);
        // Rows are recycled. Every text, listener and background below is set again for the
        // current position, so nothing from a previous row carries over.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.adapter_item_calendario, null);
        }

        // Scrivo data dal
        TextView tvDataDal = convertView.findViewById(R.id.tvDataDal);
        // Auto-unboxing of the Integer. Calendario starts each date at 0, so this stays non-null
        // unless a setter was given null.
        int dataDalIntero = calendario.getDataDal();
        // The "from" label and the formatted date are joined with a space, then passed through
        // Utils.capitalizeFirstLetter.
        String data = Utils.capitalizeFirstLetter(myContext.getString(R.string.dal) + " " + Utils.formatDateInt(dataDalIntero), true);
        tvDataDal.setText(data);

        // Scrivo data al
        TextView tvDataAl = convertView.findViewById(R.id.tvDataAl);
        // The same two variables are reused for the end date.
        dataDalIntero = calendario.getDataAl();
        data = Utils.capitalizeFirstLetter(myContext.getString(R.string.al) + " " + Utils.formatDateInt(dataDalIntero), true);
        tvDataAl.setText(data);

        // Modifica
        ImageView ivModifica = convertView.findViewById(R.id.ivModifica);
        // A new listener is attached on each bind; it closes over this row's calendario and
        // position.
        ivModifica.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    Context context = getContext();
                    Intent intent = new Intent(context, CalendarioDettaglio.class);

                    // Passiamo i dati
                    intent.putExtra("idStruttura", calendario.getIdStruttura());
                    intent.putExtra("idCalendario", calendario.getIdCalendario());
                    // The row index goes along with the ids and dates.
                    intent.putExtra("indiceCalendario", position);
                    intent.putExtra("dataDal", calendario.getDataDal());
                    intent.putExtra("dataAl", calendario.getDataAl());
                    // Chiamo l'activity di dettaglio
                    ((Activity) myContext).startActivityForResult(intent, 22);
                }
        });
        // Stile dei bottoni
        GradientDrawable shapeCantiere = new GradientDrawable();
        // Icon background: filled with the background colour, a 5 px light-grey border and 35 px
        // corners. The same style is repeated for all three icons.
        shapeCantiere.setShape(GradientDrawable.RECTANGLE);
        shapeCantiere.setColor(ContextCompat.getColor(getContext(), R.color.coloreSfondo));
        shapeCantiere.setStroke(5, 0xffcccccc);
        shapeCantiere.setCornerRadius(35);
        ivModifica.setBackground(shapeCantiere);

        // Cancellazione
        ImageView ivCestino = convertView.findViewById(R.id.ivCestino);
        ivCestino.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    Context context = getContext();
                    AlertDialog.Builder dialogInse = new AlertDialog.Builder(context, R.style.DialogStyle);
                    dialogInse.setNegativeButton(R.string.annulla, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialogInse.setPositiveButton(R.string.conferma, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The network delete starts only after this confirmation. myContext,
                            // the hosting activity, is used for the loading and result dialogs.
                            deleteCalendario(myContext, calendario, position);
                        }
                    });
                    AlertDialog alertDialog = dialogInse.create();
                    alertDialog.setMessage(myContext.getString(R.string.confermi_la_cancellazione));
                    try {
                        alertDialog.show();
                    } catch (Exception ex) {
                    }
                }
        });
        // Stile dei bottoni
        GradientDrawable shapeCestino = new GradientDrawable();
        shapeCestino.setShape(GradientDrawable.RECTANGLE);
        shapeCestino.setColor(ContextCompat.getColor(getContext(), R.color.coloreSfondo));
        shapeCestino.setStroke(5, 0xffcccccc);
        shapeCestino.setCornerRadius(35);
        ivCestino.setBackground(shapeCestino);

        // Duplica
        ImageView ivDuplica = convertView.findViewById(R.id.ivDuplica);
        ivDuplica.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = getContext();
                Intent intent = new Intent(context, CalendarioDettaglio.class);

                // Passiamo i dati per inserimento
                intent.putExtra("idStruttura", calendario.getIdStruttura());
                // Duplicating sends 0 in place of the period id while keeping the structure id and
                // both dates, and uses request code 21.
                intent.putExtra("idCalendario", 0);
                intent.putExtra("indiceCalendario", position);
                intent.putExtra("dataDal", calendario.getDataDal());
                intent.putExtra("dataAl", calendario.getDataAl());
                // Chiamo l'activity per inserimento
                ((Activity) myContext).startActivityForResult(intent, 21);
            }
        });
        // Stile dei bottoni
        GradientDrawable shapeDuplica = new GradientDrawable();
        shapeDuplica.setShape(GradientDrawable.RECTANGLE);
        shapeDuplica.setColor(ContextCompat.getColor(getContext(), R.color.coloreSfondo));
        shapeDuplica.setStroke(5, 0xffcccccc);
        shapeDuplica.setCornerRadius(35);
        ivDuplica.setBackground(shapeDuplica);

        // Sfondo del box
        RelativeLayout boxCantiere = convertView.findViewById(R.id.boxCalendario);
        GradientDrawable shapeBox = new GradientDrawable();
        shapeBox.setShape(GradientDrawable.RECTANGLE);
        shapeBox.setColor(ContextCompat.getColor(getContext(), R.color.coloreRichieste));
        shapeBox.setStroke(5, 0xffcccccc);
        shapeBox.setCornerRadius(35);
        boxCantiere.setBackground(shapeBox);
        // Rendo visibile il box
        if (convertView.getVisibility() == View.INVISIBLE) {
            convertView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Volley success callback that mirrors the OkHttp result handling: it hides the loading
     * dialog, parses a ReturnCode and shows a success or error dialog. Volley delivers responses
     * on the main thread, so no handler is needed. The adapter, context, dialog and row position
     * are plain fields that must be set before the request is queued.
     */
    static class DeleteResponseListener implements com.android.volley.Response.Listener<String> {
        CalendarioAdapter adapter;
        Context context;
        LoadingDialog loadingDialog;
        int fragmentPosition;

        @Override
        public void onResponse(String response) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.hide();
            }
            ReturnCode returnCode = new Gson().fromJson(response, ReturnCode.class);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context, R.style.DialogStyle);
            // The row is removed only from the Ok button, through DeleteResponseOkClickListener,
            // and only for code "00".
            dialogBuilder.setPositiveButton("Ok", new DeleteResponseOkClickListener(this, returnCode));
            AlertDialog alertDialog = dialogBuilder.create();
            alertDialog.setIcon(R.drawable.ic_check_circle);
            // Same rule as the OkHttp path: only "00" counts as success.
            if (returnCode.codiceErrore.equals("00")) {
                alertDialog.setTitle(R.string.dati_salvati_con_successo);
                alertDialog.setMessage(context.getString(R.string.cancellazione_riuscita));
            } else {
                alertDialog.setTitle(context.getString(R.string.Errore));
                alertDialog.setMessage(context.getString(R.string.si_e_verificato_un_errore));
            }
            try {
                alertDialog.show();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Ok button of the Volley result dialog. It closes the dialog and, on "00", removes the stored
     * row from the adapter's list and redraws it.
     */
    static class DeleteResponseOkClickListener implements DialogInterface.OnClickListener {
        final DeleteResponseListener outer;
        final ReturnCode risposta;

        DeleteResponseOkClickListener(DeleteResponseListener outer, ReturnCode risposta) {
            this.outer = outer;
            this.risposta = risposta;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
            if (risposta.codiceErrore.equals("00")) {
                // Goes through the response listener to reach the adapter and the row index that
                // listener holds.
                outer.adapter.riferimentoArrayListCalendario.remove(outer.fragmentPosition);
                outer.adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Volley error callback: hides the loading dialog and shows the generic error dialog, just
     * like the network failure in the OkHttp path.
     */
    static class DeleteErrorListener implements com.android.volley.Response.ErrorListener {
        CalendarioAdapter adapter;
        Context context;
        LoadingDialog loadingDialog;

        @Override
        public void onErrorResponse(VolleyError error) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.hide();
            }
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context, R.style.DialogStyle);
            dialogBuilder.setPositiveButton("Ok", new DeleteErrorOkClickListener(this));
            AlertDialog alertDialog = dialogBuilder.create();
            new Gson();
            alertDialog.setIcon(R.drawable.ic_check_circle);
            alertDialog.setTitle(context.getString(R.string.Errore));
            alertDialog.setMessage(context.getString(R.string.si_e_verificato_un_errore));
            try {
                alertDialog.show();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Ok button of the Volley error dialog; closing it changes nothing in the list.
     */
    static class DeleteErrorOkClickListener implements DialogInterface.OnClickListener {
        final DeleteErrorListener outer;

        DeleteErrorOkClickListener(DeleteErrorListener outer) {
            this.outer = outer;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    }

    /**
     * POST StringRequest whose form body comes from getParams. The token, period, context and
     * adapter fields have to be set before Volley builds the body.
     */
    static class ParamsRequest extends StringRequest {
        CalendarioAdapter adapter;
        Calendario calendario;
        Context context;
        String rbToken;

        protected ParamsRequest(String url, com.android.volley.Response.Listener<String> listener, com.android.volley.Response.ErrorListener errorListener) {
            super(Method.POST, url, listener, errorListener);
        }

        /**
         * Sends the same four fields as the OkHttp path, without the fixed client identifiers. The
         * language is read from preferences when Volley asks for the body, falling back to "en".
         */
        @Override
        protected Map<String, String> getParams() {
            Map<String, String> params = new HashMap<String, String>();
            params.put("rbToken", rbToken);
            params.put("idStruttura", String.valueOf(calendario.getIdStruttura()));
            params.put("idCalendario", String.valueOf(calendario.getIdCalendario()));
            SharedPreferences mySharedPreferences = context.getSharedPreferences("rbShared", Context.MODE_PRIVATE);
            params.put("lang",mySharedPreferences.getString("lang","en"));
            return params;
        }
    }
}
