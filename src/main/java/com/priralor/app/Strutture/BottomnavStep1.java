/*
 * Fragment that keeps a ParametriStep1 object, mParam1, in step with a form of views. onCreateView
 * fills the two text fields, the locality autocomplete and the checkboxes from mParam1; text
 * watchers, checkbox clicks and locality picks write back into mParam1 and hand it to the host
 * through onParametriChanged. The map and description buttons start activities with request codes
 * 52 and 46, and onActivityResult copies their results into mParam1. The photo button posts token,
 * idStruttura and language with OkHttp, turns the JSON reply into photo ids in arrFoto, seeds
 * GalleryCache and opens ImageGridActivity. Create it through newInstance and attach it to a host
 * that implements the listener.
 */
package com.priralor.app.Strutture;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import com.priralor.app.Gallery.GalleryCache;
import com.priralor.app.Gallery.ImageGridActivity;
import com.priralor.app.R;
import com.priralor.app.StruttureDati.DB_foto;
import com.priralor.app.common.AppConfig;
import com.priralor.app.common.Info;
import com.priralor.app.common.LoadingDialog;
import com.priralor.app.common.MapsActivity;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Call;
import okhttp3.Response;
import okhttp3.Callback;
import okhttp3.FormBody;

import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import com.google.gson.Gson;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link BottomnavStep1#newInstance} factory method to
 * create an instance of this fragment.
 */
public class BottomnavStep1 extends Fragment implements Serializable {
    // the fragment initialization parameter key
    private static final String ARG_PARAM1 = "parametriStep1";
    /**
     * Host activity captured in onCreate; the OkHttp callbacks use it to get back onto the UI
     * thread, because they do not run there.
     */
    private Activity thisActivity;
    /**
     * Main-looper handler, recreated on every uploadPictures call, through which the success path
     * parses the reply and starts the gallery on the UI thread.
     */
    private Handler mHandler;
    /**
     * Photo ids, as strings, from the last reply that parsed; passed to GalleryCache and
     * ImageGridActivity, and also written by UploadResponseListener.
     */
    public String[] arrFoto;
    /**
     * Form state shared by every listener below and by onActivityResult; it is edited in place, so
     * the host receives this same object on each onParametriChanged call.
     */
    ParametriStep1 mParam1;

    /**
     * Set in onAttach and cleared in onDetach, which is why every change handler checks it for
     * null before notifying.
     */
    private OnFragmentStep1InteractionListener mListener;

    /**
     * Builds a new light-gray rounded outline (3 px stroke, corner radius 20) on each call, so
     * every field that uses it gets its own drawable instance rather than a shared one.
     */
    private GradientDrawable createRoundedBorder() {
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setStroke(3, Color.LTGRAY);
        gd.setCornerRadius(20f);
        return gd;
    }


    /**
     * Fetches the photo list for mParam1.idStruttura and opens the grid. The loading dialog is
     * shown first and the request runs asynchronously; an HTTP error, a network failure or an
     * unparsable reply each hide it and show the generic warning, while a parsed reply opens
     * ImageGridActivity. The given context backs the loading and alert dialogs.
     */
    public void uploadPictures(final Context context) {
        final LoadingDialog dialogAttesa = new LoadingDialog(context);
        dialogAttesa.showMessage(getString(R.string.loading));
        String url = AppConfig.getServerUrl() + "getpictures.php";
        // A missing token defaults to an empty string and is still sent; the language below is
        // read from the same rbShared preferences, defaulting to en.
        SharedPreferences settings = getActivity().getSharedPreferences("rbShared", Context.MODE_PRIVATE);
        final String rbToken = settings.getString("rbToken", "");

        try {
            // OkHttp runs enqueue callbacks on its own worker threads, so the success path posts
            // its UI work through this main-looper handler.
            mHandler = new Handler(Looper.getMainLooper());
            final OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
            // One timeout value from AppConfig bounds each of the connect, write and read phases;
            // exceeding any of them ends in onFailure.
            httpClientBuilder.connectTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
            httpClientBuilder.writeTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
            httpClientBuilder.readTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
            OkHttpClient httpClient = httpClientBuilder.build();
            final String finalUrl = url;
            FormBody.Builder formBodyBuilder = new FormBody.Builder();
            // Fixed client-identification fields go into the form before the request parameters.
            formBodyBuilder.add("versionName", "5.1.3");
            formBodyBuilder.add("versionCode", String.valueOf(26));
            formBodyBuilder.add("networkLibrary", "OkHttp");

            // Any exception here, such as from a null idStruttura, is caught by the outer catch
            // before a request is sent.
            final Map<String, String> params = new HashMap<>();
            params.put("rbToken", rbToken);
            params.put("idStruttura", mParam1.idStruttura.toString());
            params.put("lang", settings.getString("lang", "en"));

            // send the parameters as form fields
            Set entrySet = params.entrySet();
            // Every map entry becomes one form field; HashMap iteration order is unspecified, so
            // the order of these three fields in the body is not fixed.
            Iterator it = entrySet.iterator();
            while (it.hasNext()) {
                Map.Entry me = (Map.Entry) it.next();
                formBodyBuilder.add((String) me.getKey(), (String) me.getValue());
            }

            FormBody formBody = formBodyBuilder.build();
            Request.Builder httpRequestBuilder = new Request.Builder();
                    httpRequestBuilder.url(finalUrl);
                    httpRequestBuilder.post(formBody);
            Request httpRequest = httpRequestBuilder.build();
            Call getCall = httpClient.newCall(httpRequest);
            // enqueue returns at once; one of the callbacks below runs later on an OkHttp
            // background thread.
            getCall.enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Non-2xx status: the response is closed to release its connection, and the
                    // dialog work is moved to the UI thread through thisActivity.
                    if (!response.isSuccessful()) {
                        response.close();
                        thisActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (dialogAttesa != null && dialogAttesa.isShowing()) {
                                    dialogAttesa.hide();
                                }
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, R.style.DialogStyle);
                                // set positive button
                                alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener(){
                                    public void onClick(DialogInterface dialog,int id) {
                                        // cancel dialog
                                        dialog.cancel();
                                    }
                                });

                                // create alert dialog
                                AlertDialog alertDialog = alertDialogBuilder.create();
                                alertDialog.setTitle(R.string.Attenzione);
                                alertDialog.setMessage(getString(R.string.Si_e_verificato_un_errore));
                                // A failure to show the alert is ignored rather than thrown out of
                                // this callback.
                                try{
                                    alertDialog.show();
                                } catch (Exception e) {
                                }
                            }
                        });
                        return;
                    }

                    // The body is read here on the background thread because string() does
                    // blocking I/O and can be consumed only once; only the resulting String
                    // crosses to the UI thread.
                    final String rispostaCallback = response.body().string();

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (dialogAttesa != null && dialogAttesa.isShowing()) {
                                dialogAttesa.hide();
                            }
                            Gson jp = new Gson();
                            List<String> list = new ArrayList<String>();
                            try {
                                // Gson expects a JSON array of DB_foto records; an array of three
                                // records yields three id strings in the same order. Malformed
                                // JSON, a JSON null or a record whose getFoto_id() is null throws
                                // and lands in the catch.
                                DB_foto[] arrDB_foto = jp.fromJson(rispostaCallback, DB_foto[].class);
                                for (int k = 0; k < arrDB_foto.length; k++) {
                                    String strId = arrDB_foto[k].getFoto_id().toString();
                                    list.add(strId);
                                }
                                // arrFoto is replaced only after every record has been read, so a
                                // failure partway leaves the previous value.
                                String[] arrInfoFoto = new String[list.size()];
                                arrFoto = list.toArray(arrInfoFoto);
                            } catch (Exception ex) {
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, R.style.DialogStyle);
                                // set positive button
                                alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // cancel dialog
                                        dialog.cancel();
                                    }
                                });

                                // create alert dialog
                                AlertDialog alertDialog = alertDialogBuilder.create();
                                alertDialog.setTitle(R.string.Attenzione);
                                alertDialog.setMessage(getString(R.string.Si_e_verificato_un_errore));
                                try {
                                    alertDialog.show();
                                } catch (Exception e) {
                                }
                                // Returning here skips the gallery and leaves arrFoto as it was
                                // before this call.
                                return;
                            }

                            // The ids and token reach GalleryCache before the grid activity
                            // starts; the same ids also travel in the "listaFoto" extra.
                            GalleryCache.init(arrFoto, rbToken);
                            Intent intent = new Intent(getContext(), ImageGridActivity.class);
                            intent.putExtra("idStruttura", mParam1.idStruttura);
                            intent.putExtra("from", "Struttura");
                            intent.putExtra("listaFoto", arrFoto);
                            // Request code 6 has no branch in onActivityResult, so the grid's
                            // result is not read by this fragment.
                            startActivityForResult(intent, 6);
                        }
                    });
                }

                @Override
                public void onFailure(Call call, IOException ioEx) {
                    thisActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (dialogAttesa != null && dialogAttesa.isShowing()) {
                                dialogAttesa.hide();
                            }

                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, R.style.DialogStyle);
                            // set positive button
                            alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener(){
                                public void onClick(DialogInterface dialog,int id) {
                                    // cancel dialog
                                    dialog.cancel();
                                }
                            });

                            // create alert dialog
                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.setTitle(R.string.Attenzione);
                            alertDialog.setMessage(getString(R.string.Si_e_verificato_un_errore));
                            try{
                                alertDialog.show();
                            } catch (Exception e) {
                            }
                        }
                    });
                }
            });
        } catch(Exception e) {
            // Errors while building or enqueuing the request surface only as a toast, and only
            // when AppConfig debug is on; a failing toast is ignored too.
            if (AppConfig.isDebugEnabled()) {
                try {
                    Toast.makeText(getContext(), "Eccezione: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }catch(Exception ex) {}
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 52 is the map request started by btnMappa; on RESULT_OK the returned coordinates, kept
        // as strings, and the zoom replace those in mParam1, with zoom 12 if the extra is missing.
        if (requestCode == 52) {
            if (resultCode == Activity.RESULT_OK) {
                String lat = data.getStringExtra("returnLat");
                String lon = data.getStringExtra("returnLon");
                float zoomLevel = data.getFloatExtra("returnZoomLevel",12);
                mParam1.lon = lon;
                mParam1.lat = lat;
                mParam1.zoomLevel = zoomLevel;
            }
        }

        // 46 is the description editor started by btnDescrizioneStruttura; its returned text
        // replaces descrizioneStruttura. Other codes, such as 6 and 87, fall through both checks.
        if (requestCode == 46) {
            if (resultCode == Activity.RESULT_OK) {
                String descrizione = data.getStringExtra("descrizione");
                mParam1.descrizioneStruttura = descrizione;
            }
        }
    }

    /**
     * The framework recreates fragments through this constructor, so state must come from the
     * arguments bundle read in onCreate.
     */
    public BottomnavStep1() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param p1 the parameters of the first step
     * @return A new instance of fragment BottomnavStep1.
     */
    public static BottomnavStep1 newInstance(ParametriStep1 p1) {
        // p1 is stored both in the arguments, which survive recreation, and directly in the field,
        // so it is available before onCreate runs.
        BottomnavStep1 fragment = new BottomnavStep1();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, p1);
        fragment.setArguments(args);
        fragment.mParam1 = p1;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads mParam1 back from the arguments, the only source after the framework rebuilds the
        // fragment; onCreateView needs it non-null throughout.
        if (getArguments() != null) {
            mParam1 = (ParametriStep1)getArguments().getSerializable(ARG_PARAM1);
        }
        // Enables AppCompat support for vector drawables referenced from resources before any
        // views are inflated.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // Kept so the OkHttp callbacks can call runOnUiThread without calling getActivity() from a
        // background thread.
        thisActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View rootView = inflater.inflate(R.layout.fragment_bottomnav_step1_strutture,
                container, false);


        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

        final AutoCompleteTextView acLocalita = rootView.findViewById(R.id.acLocalita);
        acLocalita.setBackground(createRoundedBorder());
        acLocalita.setCompoundDrawablesWithIntrinsicBounds(null, null, AppCompatResources.getDrawable(getActivity(), R.drawable.ic_clear), null);
        // a tap on the clear icon at the right edge empties the field
        acLocalita.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only a finger lift counts, and only when its raw X lies within the clear icon's
                // width of the field's right edge; e.g. with getRight() 1000 and a 48-px icon, a
                // lift at 952 or more clears. Returning true consumes it; other touches return
                // false and reach the field as usual. Clearing empties descrizioneLocalita and
                // codiceLocalita, which makes the map button refuse until a new locality is
                // picked.
                if (event.getAction() == MotionEvent.ACTION_UP && event.getRawX() >= (acLocalita.getRight() - acLocalita.getCompoundDrawables()[2].getBounds().width())) {
                    acLocalita.setText("");
                    mParam1.descrizioneLocalita = "";
                    mParam1.codiceLocalita = "";
                    acLocalita.setFocusable(true);
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(v, 0);
                    return true;
                }
                return false;
            }
        });

        // The adapter receives the field's text before mParam1.descrizioneLocalita is written into
        // it two lines below.
        final LocalitaAdapter localitaAdapter = new LocalitaAdapter(getActivity(), acLocalita.getText().toString());
        acLocalita.setAdapter(localitaAdapter);
        acLocalita.setText(mParam1.descrizioneLocalita);
        acLocalita.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> av, View view, int index, long id) {
                // A pick copies description, code and coordinates from the adapter at the same
                // index and resets zoom to 12, so a later map opening starts at that zoom.
                mParam1.descrizioneLocalita = localitaAdapter.getItem(index);
                mParam1.codiceLocalita = localitaAdapter.getCodiceLocalita(index);
                mParam1.lat = localitaAdapter.getLat(index);
                mParam1.lon = localitaAdapter.getLon(index);
                mParam1.zoomLevel = 12;
                acLocalita.setSelection(0);
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);

                if (mListener != null) {
                    mListener.onParametriChanged(mParam1);
                }
            }

        });

        Button btnMappa = rootView.findViewById(R.id.btnMappa);
        btnMappa.setTransformationMethod(null);
        btnMappa.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(rootView.getContext(), R.drawable.ic_mappa), null, null, null);
        GradientDrawable shape =  new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        shape.setStroke(5, Color.WHITE);
        shape.setCornerRadius(35);
        btnMappa.setBackground(shape);
        btnMappa.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A locality code is required: it must be non-empty and at least 3 characters
                // after trimming, so "  " or " ab " shows the warning instead of opening the map.
                if (!mParam1.codiceLocalita.isEmpty() && (mParam1.codiceLocalita.trim().length() >= 3)) {
                    Intent intent = new Intent(getContext(), MapsActivity.class);
                    intent.putExtra("idStruttura", mParam1.idStruttura);
                    intent.putExtra("from", "Struttura");
                    intent.putExtra("lon", mParam1.lon);
                    intent.putExtra("lat", mParam1.lat);
                    // A zoom of 0 is treated as unset and replaced by 12; any other stored value,
                    // such as one returned by the map, is passed through.
                    if (mParam1.zoomLevel == 0)
                        intent.putExtra("zoomLevel", 12f);
                    else
                        intent.putExtra("zoomLevel", mParam1.zoomLevel);
                    // Code 52 routes the map's result to onActivityResult, which stores the
                    // returned lat, lon and zoom.
                    startActivityForResult(intent, 52);

                } else {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext(), R.style.DialogStyle);
                    // set positive button
                    alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener(){
                        public void onClick(DialogInterface dialog,int id) {
                            // cancel dialog
                            dialog.cancel();
                        }
                    });

                    // create alert dialog
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.setTitle(R.string.Attenzione);
                    alertDialog.setMessage(getString(R.string.selezionare_prima_una_localita));
                    try{
                        alertDialog.show();
                    } catch (Exception e) {

                    }
                }
            }
        });


        Button btnDescrizioneStruttura = rootView.findViewById(R.id.btnDescrizioneStruttura);
        btnDescrizioneStruttura.setTransformationMethod(null);
        btnDescrizioneStruttura.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(rootView.getContext(), R.drawable.ic_descrizione), null, null, null);
        btnDescrizioneStruttura.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // Opens the description editor with the current text; code 46 brings the
                    // edited text back through onActivityResult.
                    Intent intent = new Intent(getContext(), DescrizioneStruttura.class);
                    intent.putExtra("idStruttura", mParam1.idStruttura);
                    intent.putExtra("descrizione", mParam1.descrizioneStruttura);
                    // Shows the confirm button, so the text can be saved and handed back.
                    intent.putExtra("from", "DettaglioStruttura");
                    startActivityForResult(intent, 46);
            }
        });

        final EditText etNomeStruttura = rootView.findViewById(R.id.etNomeStruttura);
        etNomeStruttura.setBackground(createRoundedBorder());
        // The field is filled before the watcher is added, so this initial text does not trigger
        // onParametriChanged; the same order holds for the identifier field and the checkboxes.
        etNomeStruttura.setText(mParam1.nomeStruttura);
        // Runs after each change, so every keystroke writes the whole text into nomeStruttura and
        // notifies the host.
        etNomeStruttura.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                mParam1.nomeStruttura = s.toString();
                if (mListener != null) {
                    mListener.onParametriChanged(mParam1);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });


        final EditText etIdentificativoStruttura = rootView.findViewById(R.id.etIdentificativoStruttura);
        etIdentificativoStruttura.setBackground(createRoundedBorder());
        // Same pattern as etNomeStruttura, writing into identificativoStruttura.
        etIdentificativoStruttura.setText(mParam1.identificativoStruttura);
        etIdentificativoStruttura.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                mParam1.identificativoStruttura = s.toString();
                if (mListener != null) {
                    mListener.onParametriChanged(mParam1);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });


        ImageView imgInfoIdentificativoStruttura = rootView.findViewById(R.id.imgInfoIdentificativoStruttura);
        imgInfoIdentificativoStruttura.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(rootView.getContext(), Info.class);
                intent.putExtra("idInfo", "identificativostruttura");
                // Info receives "identificativostruttura" as idInfo; code 87 has no branch in
                // onActivityResult.
                startActivityForResult(intent, 87);
            }
        });


        // Each checkbox below is set from mParam1 and then given a click listener that copies its
        // checked state back and notifies the host. A click listener, unlike a checked-change
        // listener, does not fire for the setChecked call, so only user taps notify.
        final CheckBox chkHotel = rootView.findViewById(R.id.chkHotel);
        chkHotel.setButtonDrawable(R.drawable.checkbox);
        chkHotel.setChecked(mParam1.chkHotel);
        chkHotel.setOnClickListener(new CheckBox.OnClickListener() {
            @Override
            public void onClick(View view) {
                mParam1.chkHotel = chkHotel.isChecked();
                if (mListener != null) {
                    mListener.onParametriChanged(mParam1);
                }
            }
        });

        final CheckBox chkStruAppartamento = rootView.findViewById(R.id.chkStruAppartamento);
        chkStruAppartamento.setButtonDrawable(R.drawable.checkbox);
        chkStruAppartamento.setChecked(mParam1.chkStruAppartamento);
        chkStruAppartamento.setOnClickListener(new CheckBox.OnClickListener() {
            @Override
            public void onClick(View view) {
                mParam1.chkStruAppartamento = chkStruAppartamento.isChecked();
                if (mListener != null) {
                    mListener.onParametriChanged(mParam1);
                }
            }
        });

        final CheckBox chkBedBreakfast = rootView.findViewById(R.id.chkBedBreakfast);
        chkBedBreakfast.setButtonDrawable(R.drawable.checkbox);
        chkBedBreakfast.setChecked(mParam1.chkBedBreakfast);
        chkBedBreakfast.setOnClickListener(new CheckBox.OnClickListener() {
            @Override
            public void onClick(View view) {
                mParam1.chkBedBreakfast = chkBedBreakfast.isChecked();
                if (mListener != null) {
                    mListener.onParametriChanged(mParam1);
                }
            }
        });

        final CheckBox chkAparthotel = rootView.findViewById(R.id.chkAparthotel);
        chkAparthotel.setButtonDrawable(R.drawable.checkbox);
        chkAparthotel.setChecked(mParam1.chkAparthotel);
        chkAparthotel.setOnClickListener(new CheckBox.OnClickListener() {
            @Override
            public void onClick(View view) {
                mParam1.chkAparthotel = chkAparthotel.isChecked();
                if (mListener != null) {
                    mListener.onParametriChanged(mParam1);
                }
            }
        });

        final CheckBox chkVillaggio = rootView.findViewById(R.id.chkVillaggio);
        chkVillaggio.setButtonDrawable(R.drawable.checkbox);
        chkVillaggio.setChecked(mParam1.chkVillaggio);
        chkVillaggio.setOnClickListener(new CheckBox.OnClickListener() {
            @Override
            public void onClick(View view) {
                mParam1.chkVillaggio = chkVillaggio.isChecked();
                if (mListener != null) {
                    mListener.onParametriChanged(mParam1);
                }
            }
        });

        final CheckBox chkVilla = rootView.findViewById(R.id.chkVilla);
        chkVilla.setButtonDrawable(R.drawable.checkbox);
        chkVilla.setChecked(mParam1.chkVilla);
        chkVilla.setOnClickListener(new CheckBox.OnClickListener() {
            @Override
            public void onClick(View view) {
                mParam1.chkVilla = chkVilla.isChecked();
                if (mListener != null) {
                    mListener.onParametriChanged(mParam1);
                }
            }
        });

        final CheckBox chkCasaVacanze = rootView.findViewById(R.id.chkCasaVacanze);
        chkCasaVacanze.setButtonDrawable(R.drawable.checkbox);
        chkCasaVacanze.setChecked(mParam1.chkCasaVacanze);
        chkCasaVacanze.setOnClickListener(new CheckBox.OnClickListener() {
            @Override
            public void onClick(View view) {
                mParam1.chkCasaVacanze = chkCasaVacanze.isChecked();
                if (mListener != null) {
                    mListener.onParametriChanged(mParam1);
                }
            }
        });

        final CheckBox chkOstello = rootView.findViewById(R.id.chkOstello);
        chkOstello.setButtonDrawable(R.drawable.checkbox);
        chkOstello.setChecked(mParam1.chkOstello);
        chkOstello.setOnClickListener(new CheckBox.OnClickListener() {
            @Override
            public void onClick(View view) {
                mParam1.chkOstello = chkOstello.isChecked();
                if (mListener != null) {
                    mListener.onParametriChanged(mParam1);
                }
            }
        });

        // This box is bound to mParam1.chkStanza, not to a field matching its own id.
        final CheckBox chkStanzaSingola = rootView.findViewById(R.id.chkStanzaSingola);
        chkStanzaSingola.setButtonDrawable(R.drawable.checkbox);
        chkStanzaSingola.setChecked(mParam1.chkStanza);
        chkStanzaSingola.setOnClickListener(new CheckBox.OnClickListener() {
            @Override
            public void onClick(View view) {
                mParam1.chkStanza = chkStanzaSingola.isChecked();
                if (mListener != null) {
                    mListener.onParametriChanged(mParam1);
                }
            }
        });

        final CheckBox chkBonusVacanze = rootView.findViewById(R.id.chkBonusVacanze);
        chkBonusVacanze.setButtonDrawable(R.drawable.checkbox);
        chkBonusVacanze.setChecked(mParam1.chkBonusVacanze);
        chkBonusVacanze.setOnClickListener(new CheckBox.OnClickListener() {
            @Override
            public void onClick(View view) {
                mParam1.chkBonusVacanze = chkBonusVacanze.isChecked();
                if (mListener != null) {
                    mListener.onParametriChanged(mParam1);
                }
            }
        });

        final Button btnUpload = rootView.findViewById(R.id.btnUpload);
        // The tapped view's context backs the dialogs, and each tap starts a new request with its
        // own loading dialog.
        btnUpload.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploadPictures(view.getContext());
            }
        });

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener; any other context fails at attach time
        // with a RuntimeException.
        if (context instanceof OnFragmentStep1InteractionListener) {
            mListener = (OnFragmentStep1InteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentStep1InteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so that edits after detach do not call into the old activity.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentStep1InteractionListener {
        /**
         * Called with mParam1 after each user edit or locality pick; the host receives the
         * fragment's own object.
         */
        void onParametriChanged(ParametriStep1 p1);
    }
}
