/*
 * Fragment that shows the user's structures in a ListView. onCreateView inflates the layout,
 * attaches an empty adapter and calls loadStrutture, which posts the saved token, language and
 * version fields to gethotels_v22.php with OkHttp. The response body is read on OkHttp's thread
 * and handed to a main-looper Handler, which parses it, builds each item's short description and
 * replaces the adapter content. Tapping a row opens DettaglioStruttura with request code 45, and a
 * modificaStruttura result goes to MainActivity.editStruttura; the long-press menu sends a copy of
 * the row with id 0 through the same call. Fields are package-private so the Leggi* classes in
 * this package can reach them.
 */
package com.priralor.app.Strutture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.priralor.app.R;
import com.priralor.app.StruttureDati.DB_strutture;
import com.priralor.app.common.DettaglioStruttura;
import com.priralor.app.common.AppConfig;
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

/**
 * Acts as its own item-click listener; onCreateView registers it on the list.
 */
public class TabStrutture extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Filled from the rbShared preferences on each loadStrutture call and empty until then;
     * LeggiStruttureRequest also reads it.
     */
    String rbToken="";
    private ListView lvStrutture;
    /**
     * Created in onCreateView and replaced whenever the view is recreated; the load callback, row
     * clicks and the context menu all read it.
     */
    StrutturaAdapter adapterStrutture;
    /**
     * Bound to the main looper so parsed results reach the adapter on the UI thread; recreated on
     * each loadStrutture call.
     */
    private Handler mHandler;
    /**
     * Layout inflated in onCreateView, used to find the empty-list text and as the context for
     * editing.
     */
    View rootView;

    /**
     * Must run after onCreateView has set adapterStrutture and rootView, because the callback
     * writes to both. Each call sends a new request without cancelling earlier ones, so whichever
     * response arrives last decides the list.
     */
    public void loadStrutture() {

        String url =  AppConfig.getServerUrl() + "gethotels_v22.php";

        // getActivity() is dereferenced directly, so the fragment must be attached when this runs.
        SharedPreferences pref = getActivity().getSharedPreferences("rbShared", Context.MODE_PRIVATE);
        rbToken = pref.getString("rbToken", "");

        try {

            // All Handlers built here share the main looper, so their Runnables run in the order
            // they were posted.
            mHandler = new Handler(Looper.getMainLooper());

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // The same AppConfig timeout bounds connecting, writing and reading.
            builder.connectTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
            builder.writeTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
            builder.readTimeout(AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);

            final OkHttpClient client = builder.build();

            // Three fixed fields describe the build and the networking path, and the map below
            // adds the same three fields that LeggiStruttureRequest sends.
            FormBody.Builder form_builder = new FormBody.Builder();
            form_builder.add("versionName", "5.1.3");
            form_builder.add("versionCode", String.valueOf(26));
            form_builder.add("networkLibrary", "OkHttp");

            Map<String,String> params_map = new HashMap<String, String>();

            params_map.put("rbToken", rbToken);
            String language = pref.getString("lang", "en");
            params_map.put("lang", language);
            Integer versionCode = 26;
            // Debug builds report a fixed codiceVersione instead of the real version code.
            if (AppConfig.isDebugEnabled())
                params_map.put("codiceVersione", "21");
            else
                params_map.put("codiceVersione", versionCode.toString());

            // HashMap iteration has no defined order, so the map's fields can follow the fixed
            // ones in any order.
            for (Map.Entry<String,String> entry : params_map.entrySet()) {
                form_builder.add(entry.getKey(), entry.getValue());
            }
            final FormBody formBody = form_builder.build();

            Request.Builder request_builder = new Request.Builder();
            request_builder.url(url);
            request_builder.post(formBody);

            // enqueue returns at once; both callbacks run on an OkHttp thread, not the main
            // thread.
            client.newCall(request_builder.build()).enqueue(new Callback() {
                // A network failure or timeout is ignored: the list keeps its current rows and no
                // message appears.
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    // When isSuccessful() is false the list keeps its previous content and the empty-state
                    // text is not touched.
                    if (!response.isSuccessful()) {
                        response.close();
                        return;
                    }

                    // string() reads the whole body and closes it. This runs here, off the main
                    // thread, and only the resulting text is passed on to the Handler.
                    final String rispostaCallback = response.body().string();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            // The fragment may be detached by the time the Runnable runs, and the
                            // getString calls below need an activity, so the result is dropped.
                            if (getActivity() == null) {
                                return;
                            }

                            Gson parser = new Gson();
                            ArrayList<DB_strutture> listaStrutture = new ArrayList<DB_strutture>(0);
                            DB_strutture[] matchList = new DB_strutture[] {};
                            try {
                                // Gson returns null for an empty body, which is handled below.
                                // Malformed JSON throws and leaves matchList as the empty array,
                                // so the list is cleared and the empty text is shown.
                                matchList = parser.fromJson(rispostaCallback, DB_strutture[].class);
                            } catch (Exception ex) {
                                // matchList resta vuoto
                                listaStrutture = new ArrayList<>(0);
                            }

                            if (matchList == null) {
                                matchList = new DB_strutture[] {};
                            }
                            // Rebuilt with one slot per parsed element; add(i, ...) below appends
                            // in server order because i always equals the current size.
                            listaStrutture = new ArrayList<DB_strutture>(matchList.length);

                            for (int i=0; i<matchList.length; i++) {

                                // Type labels are joined by ", " only after non-blank text, then
                                // come the star text, the bonus note, and amenities introduced by
                                // the dotato_di phrase. For example, appartamento, 2 stars, spa
                                // and wifi gives appartamento + " " + the two-star text + " " +
                                // dotato_di + " " + spa + ", " + wifi, before the case is
                                // normalised.
                                String des_breve = "";
                                if (matchList[i].getStru_hotel())
                                    des_breve += getActivity().getString(R.string.hotel);

                                if (matchList[i].getStru_appartamento())
                                    des_breve += ((des_breve.trim().length()==0)? "" : ", ") + (Utils.capitalizeNormalized(getActivity().getString(R.string.appartamento)));

                                if (matchList[i].getStru_bedbreakfast())
                                    des_breve += ((des_breve.trim().length()==0)? "" : ", ") + (getActivity().getString(R.string.bed_amp_breakfast));

                                if (matchList[i].getStru_aparthotel())
                                    des_breve += ((des_breve.trim().length()==0)? "" : ", ") + (getActivity().getString(R.string.aparthotel));

                                if (matchList[i].getStru_villaggio())
                                    des_breve += ((des_breve.trim().length()==0)? "" : ", ") + (getActivity().getString(R.string.villaggio));

                                if (matchList[i].getStru_villa())
                                    des_breve += ((des_breve.trim().length()==0)? "" : ", ") + (getActivity().getString(R.string.villa));

                                if (matchList[i].getStru_stanza())
                                    des_breve += ((des_breve.trim().length()==0)? "" : ", ") + (getActivity().getString(R.string.stanza_singola));

                                if (matchList[i].getStru_casavacanze())
                                    des_breve += ((des_breve.trim().length()==0)? "" : ", ") + (getActivity().getString(R.string.casa_vacanze));

                                if (matchList[i].getStru_ostello())
                                    des_breve += ((des_breve.trim().length()==0)? "" : ", ") + (getActivity().getString(R.string.ostello));


                                // categoria: 0 = nessuna, da 1 a 6 = numero di stelle
                                if (Integer.parseInt(matchList[i].getStru_categoria())>0) {

                                    // A value of 1 uses the singular resource, 2 to 6 the plural
                                    // ones, and values above 6 add nothing; a category string that
                                    // is not an integer makes parseInt throw inside the Runnable.
                                    if (Integer.parseInt(matchList[i].getStru_categoria())==1) {
                                        des_breve += " " + (getActivity().getString(R.string._1_stella)).toLowerCase();
                                    } else {
                                        switch(Integer.parseInt(matchList[i].getStru_categoria())) {
                                            case 2:
                                                des_breve += " " + (getActivity().getString(R.string._2_stelle)).toLowerCase();
                                                break;
                                            case 3:
                                                des_breve += " " + (getActivity().getString(R.string._3_stelle)).toLowerCase();
                                                break;
                                            case 4:
                                                des_breve += " " + (getActivity().getString(R.string._4_stelle)).toLowerCase();
                                                break;
                                            case 5:
                                                des_breve += " " + (getActivity().getString(R.string._5_stelle)).toLowerCase();
                                                break;
                                            case 6:
                                                des_breve += " " + (getActivity().getString(R.string._6_stelle)).toLowerCase();
                                                break;
                                            default:
                                        }
                                    }
                                }

                                if (matchList[i].getStru_bonusvacanze())
                                    des_breve += " (" + (getActivity().getString(R.string.accetta_bonus_vacanze)) + ")";

                                // Each amenity branch appends this delimiter and then switches it
                                // to ", ", so only the first amenity gets the dotato_di phrase;
                                // with no amenity it never appears.
                                String TRIM_DELIMITER = " " + (getActivity().getString(R.string.dotato_di)) + " ";

                                if (matchList[i].getStru_ariacondizionata()) {
                                    des_breve += TRIM_DELIMITER + (getActivity().getString(R.string.aria_condizionata));
                                    TRIM_DELIMITER = ", ";
                                }
                                if (matchList[i].getStru_garage()) {
                                    des_breve += TRIM_DELIMITER + (getActivity().getString(R.string.garage));
                                    TRIM_DELIMITER = ", ";
                                }
                                if (matchList[i].getStru_cucinacompleta()) {
                                    des_breve += TRIM_DELIMITER + (getActivity().getString(R.string.cucina_completa));
                                    TRIM_DELIMITER = ", ";
                                }
                                if (matchList[i].getStru_angolocottura()) {
                                    des_breve += TRIM_DELIMITER + (getActivity().getString(R.string.angolo_cottura));
                                    TRIM_DELIMITER = ", ";
                                }
                                if (matchList[i].getStru_bagnoprivato()) {
                                    des_breve += TRIM_DELIMITER + (getActivity().getString(R.string.bagno_privato));
                                    TRIM_DELIMITER = ", ";
                                }
                                if (matchList[i].getStru_bagnocomune()) {
                                    des_breve += TRIM_DELIMITER + (getActivity().getString(R.string.bagno_in_comune));
                                    TRIM_DELIMITER = ", ";
                                }
                                if (matchList[i].getStru_zanzariere()) {
                                    des_breve += TRIM_DELIMITER + (getActivity().getString(R.string.zanzariere));
                                    TRIM_DELIMITER = ", ";
                                }
                                if (matchList[i].getStru_piscina()) {
                                    des_breve += TRIM_DELIMITER + (getActivity().getString(R.string.piscina));
                                    TRIM_DELIMITER = ", ";
                                }
                                if (matchList[i].getStru_animazione()) {
                                    des_breve += TRIM_DELIMITER + (getActivity().getString(R.string.animazione));
                                    TRIM_DELIMITER = ", ";
                                }
                                if (matchList[i].getStru_ristorante()) {
                                    des_breve += TRIM_DELIMITER + (getActivity().getString(R.string.ristorante));
                                    TRIM_DELIMITER = ", ";
                                }
                                if (matchList[i].getStru_colazioneincamera()) {
                                    des_breve += TRIM_DELIMITER + (getActivity().getString(R.string.colazione_in_camera));
                                    TRIM_DELIMITER = ", ";
                                }
                                if (matchList[i].getStru_paytv()) {
                                    des_breve += TRIM_DELIMITER + (getActivity().getString(R.string.pay_tv));
                                    TRIM_DELIMITER = ", ";
                                }
                                if (matchList[i].getStru_televisore()) {
                                    des_breve += TRIM_DELIMITER + (getActivity().getString(R.string.televisore));
                                    TRIM_DELIMITER = ", ";
                                }
                                if (matchList[i].getStru_riscaldamento()) {
                                    des_breve += TRIM_DELIMITER + (getActivity().getString(R.string.riscaldamento));
                                    TRIM_DELIMITER = ", ";
                                }
                                if (matchList[i].getStru_parcheggiocustodito()) {
                                    des_breve += TRIM_DELIMITER + (getActivity().getString(R.string.parcheggio_custodito));
                                    TRIM_DELIMITER = ", ";
                                }
                                if (matchList[i].getStru_parcheggio()) {
                                    des_breve += TRIM_DELIMITER + (getActivity().getString(R.string.parcheggio));
                                    TRIM_DELIMITER = ", ";
                                }
                                if (matchList[i].getStru_biberoneria()) {
                                    des_breve += TRIM_DELIMITER + (getActivity().getString(R.string.biberoneria));
                                    TRIM_DELIMITER = ", ";
                                }
                                if (matchList[i].getStru_spa()) {
                                    des_breve += TRIM_DELIMITER + (getActivity().getString(R.string.spa));
                                    TRIM_DELIMITER = ", ";
                                }
                                if (matchList[i].getStru_serviziospiaggia()) {
                                    des_breve += TRIM_DELIMITER + (getActivity().getString(R.string.servizio_spiaggia));
                                    TRIM_DELIMITER = ", ";
                                }
                                if (matchList[i].getStru_wifi()) {
                                    des_breve += TRIM_DELIMITER + (getActivity().getString(R.string.wifi));
                                    TRIM_DELIMITER = ", ";
                                }
                                if (matchList[i].getStru_lavatrice()) {
                                    des_breve += TRIM_DELIMITER + (getActivity().getString(R.string.lavatrice));
                                    TRIM_DELIMITER = ", ";
                                }
                                if (matchList[i].getStru_minimarket()) {
                                    des_breve += TRIM_DELIMITER + (getActivity().getString(R.string.minimarket));
                                    TRIM_DELIMITER = ", ";
                                }
                                if (matchList[i].getStru_discoteca()) {
                                    des_breve += TRIM_DELIMITER + (getActivity().getString(R.string.discoteca));
                                    TRIM_DELIMITER = ", ";
                                }
                                if (matchList[i].getStru_cassaforte()) {
                                    des_breve += TRIM_DELIMITER + (getActivity().getString(R.string.cassaforte));
                                    TRIM_DELIMITER = ", ";
                                }
                                if (matchList[i].getStru_animaliammessi()) {
                                    des_breve += TRIM_DELIMITER + (getActivity().getString(R.string.animali_ammessi));
                                    TRIM_DELIMITER = ", ";
                                }
                                if (matchList[i].getStru_miniclub()) {
                                    des_breve += TRIM_DELIMITER + (getActivity().getString(R.string.miniclub));
                                    TRIM_DELIMITER = ", ";
                                }
                                if (matchList[i].getStru_lettiniculle()) {
                                    des_breve += TRIM_DELIMITER + (getActivity().getString(R.string.lettini_culle));
                                    TRIM_DELIMITER = ", ";
                                }
                                if (matchList[i].getStru_veranda()) {
                                    des_breve += TRIM_DELIMITER + (getActivity().getString(R.string.veranda));
                                    TRIM_DELIMITER = ", ";
                                }
                                if (matchList[i].getStru_salacolazione()){
                                    des_breve += TRIM_DELIMITER + (getActivity().getString(R.string.sala_colazione));
                                    TRIM_DELIMITER = ", ";
                                }
                                if (matchList[i].getStru_microonde()){
                                    des_breve += TRIM_DELIMITER + (getActivity().getString(R.string.Microonde));
                                    TRIM_DELIMITER = ", ";
                                }
                                if (matchList[i].getStru_fornellettoelettrico()){
                                    des_breve += TRIM_DELIMITER + (getActivity().getString(R.string.fornelletto_elettrico));
                                    TRIM_DELIMITER = ", ";
                                }
                                if (matchList[i].getStru_stoviglie()){
                                    des_breve += TRIM_DELIMITER + (getActivity().getString(R.string.stoviglie));
                                    TRIM_DELIMITER = ", ";
                                }
                                if (matchList[i].getStru_asciugacapelli()){
                                    des_breve += TRIM_DELIMITER + (getActivity().getString(R.string.asciugacapelli));
                                    TRIM_DELIMITER = ", ";
                                }
                                if (matchList[i].getStru_lavastoviglie()){
                                    des_breve += TRIM_DELIMITER + (getActivity().getString(R.string.lavastoviglie));
                                    TRIM_DELIMITER = ", ";
                                }
                                if (matchList[i].getStru_barbecue()){
                                    des_breve += TRIM_DELIMITER + (getActivity().getString(R.string.barbecue));
                                    TRIM_DELIMITER = ", ";
                                }
                                if (matchList[i].getStru_giardino()){
                                    des_breve += TRIM_DELIMITER + (getActivity().getString(R.string.giardino));
                                    TRIM_DELIMITER = ", ";
                                }
                                if (matchList[i].getStru_vistamare()){
                                    des_breve += TRIM_DELIMITER + (getActivity().getString(R.string.vista_mare));
                                    TRIM_DELIMITER = ", ";
                                }
                                if (matchList[i].getStru_biancherialetto()){
                                    des_breve += TRIM_DELIMITER + (getActivity().getString(R.string.biancheria_letto));
                                    TRIM_DELIMITER = ", ";
                                }
                                if (matchList[i].getStru_biancheriabagno()){
                                    des_breve += TRIM_DELIMITER + (getActivity().getString(R.string.biancheria_bagno));
                                    TRIM_DELIMITER = ", ";
                                }
                                // This is last in the chain, so no delimiter reset follows.
                                if (matchList[i].getStru_seggiolone()){
                                    des_breve += TRIM_DELIMITER + (getActivity().getString(R.string.seggiolone));
                                }



                                // The first character is uppercased and the rest lowercased. If no
                                // type flag is set, the text starts with a space, which is the
                                // character uppercased, so no letter gets capitalised.
                                if (des_breve.trim().length() > 0) {
                                    des_breve = des_breve.substring(0, 1).toUpperCase() + des_breve.substring(1).toLowerCase();
                                }

                                matchList[i].setStru_des_breve(des_breve);


                                listaStrutture.add(i, matchList[i]);
                            }

                            // Clearing before addAll replaces the previous list instead of growing
                            // it.
                            adapterStrutture.clear();
                            adapterStrutture.addAll(listaStrutture);

                            final TextView tv =  (TextView) rootView.findViewById(R.id.tvNessunaStruttura);
                            // Re-attached on each response. Tapping the empty text asks
                            // MainActivity to show tab 2, and the cast requires the host to be a
                            // MainActivity.
                            tv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MainActivity mActivity = (MainActivity)(getActivity());
                                    mActivity.showTab(2);
                                }
                            });

                            // Visible only for an empty result.
                            if (listaStrutture.size() == 0) {
                                tv.setVisibility(View.VISIBLE);
                            } else {
                                tv.setVisibility(View.GONE);
                            }

                        }
                    });

                }
            });

        } catch (Exception e) {
            // Only exceptions thrown while building or enqueuing the request land here, not those
            // inside the callbacks. They appear as a toast only in debug mode, and a failing toast
            // is ignored.
            if (AppConfig.isDebugEnabled()) {
                try {
                    Toast.makeText(getContext(), "Eccezione: " + e.getMessage(), Toast.LENGTH_LONG).show();
                } catch (Exception e2) { ; }
            }
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 45, the one onItemClick uses to start DettaglioStruttura, is handled;
        // other codes fall through the switch.
        switch(requestCode) {
            case 45:
                if (resultCode == Activity.RESULT_OK) {
                    String tipoOperazione = "";
                    DB_strutture strutturaSelezionata = null;

                    // An OK result is expected to carry a tipoOperazione string and a serializable
                    // struttura. A missing tipoOperazione makes equals throw, and only
                    // modificaStruttura leads to any action.
                    tipoOperazione = data.getStringExtra("tipoOperazione");
                    Bundle extras = data.getExtras();
                    strutturaSelezionata = (DB_strutture) extras.getSerializable("struttura");

                    if (tipoOperazione.equals("modificaStruttura")) {

                        // The edit goes to MainActivity only when rootView's context is one;
                        // otherwise the result is dropped.
                        Context mContext = this.rootView.getContext();
                        if (mContext instanceof MainActivity) {
                            ((MainActivity)mContext).editStruttura( strutturaSelezionata);
                        }

                    }
                }
                break;
        }
    }
    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // The menu comes from the ListView registered in onCreateView, so its info is an
        // AdapterContextMenuInfo for the long-pressed row.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        switch (item.getItemId()) {
            // The row's info.id is used as its adapter position, which holds when item ids equal
            // positions; it is widened to float for Math.round(float), exact for ids up to 2^24.
            // The JSON round trip yields an object separate from the adapter item, limited to the
            // fields Gson writes, so transient fields come back at their defaults.
            case R.id.mi_duplicastruttura:

                // si prende l'id del listitem in cui e' stata fatto il longtap
                int rowposition = Math.round( (long)(info.id) );

                // con l'id, si ricava il DB_strutture di quella posizione
                DB_strutture st = new Gson().fromJson(new Gson().toJson(adapterStrutture.getItem(rowposition)), DB_strutture.class);
                // Id 0 is set on a copy of the adapter's item, which editStruttura receives as the
                // duplicate; the row on screen keeps its id.
                st.setStru_id(0);

                // Takes the fragment's context, not rootView's as in onActivityResult; the
                // duplicate is dropped unless that context is a MainActivity.
                Context mContext = this.getContext();
                if (mContext instanceof MainActivity)
                    ((MainActivity)mContext).editStruttura( st);

                // Returning true marks the selection as handled and stops further dispatch.
                return true;


            default:
                // Other items get the default Fragment handling.
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The menu is built for any view registered with registerForContextMenu, which here is
        // only lvStrutture.
        MenuInflater inflater = getActivity().getMenuInflater();
        inflater.inflate(R.menu.tab_strutture_menu, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View viewTabStrutture = inflater.inflate(R.layout.tab_strutture, container, false);
        // Stored before loadStrutture runs, because its callback reads rootView.
        rootView = viewTabStrutture;

        lvStrutture = viewTabStrutture.findViewById(R.id.lvStrutture);
        // Registration makes a long press on a row open the menu built in onCreateContextMenu.
        registerForContextMenu(lvStrutture);


        // Starts empty and is filled only when the server response arrives.
        ArrayList<DB_strutture> listaStrutture = new ArrayList<DB_strutture>();
        adapterStrutture = new StrutturaAdapter(rootView.getContext(), listaStrutture);
        lvStrutture.setAdapter(adapterStrutture);

        // Each time the view is created, the list is requested again from the server.
        loadStrutture();

        lvStrutture.setOnItemClickListener(this);

        return viewTabStrutture;

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent intent = new Intent(getActivity(), DettaglioStruttura.class);
        // position indexes the adapter directly, and the same index travels as indiceStruttura.
        DB_strutture strutturaSelezionata = adapterStrutture.getItem(position);

        // Passes the structure's id and position, plus a fixed tipoScheda of "P".
        intent.putExtra("idStruttura", strutturaSelezionata.getStru_id());
        intent.putExtra("indiceStruttura", position);
        intent.putExtra("tipoScheda", "P");

        // The result comes back to this fragment's onActivityResult, which matches the same
        // request code 45.
        startActivityForResult( intent, 45);

    }

}
