/*
 * Volley success listener that turns the server's JSON array of structures into DB_strutture
 * objects. It gives each one a short description built from its type flags, star category and
 * amenity flags, then puts the result into the owning fragment's list. The tabStrutture field has
 * no constructor and must be assigned before a response arrives, because every resource string,
 * the adapter and the root view are reached through it. The adapter's content is replaced rather
 * than added to, and an empty result shows the tvNessunaStruttura text, whose click asks
 * MainActivity to show tab 2.
 */
package com.priralor.app.Strutture;

import android.widget.TextView;

import com.android.volley.Response;
import com.priralor.app.R;
import com.priralor.app.StruttureDati.DB_strutture;
import com.priralor.app.common.Utils;

import android.view.View;

import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Stateless apart from its fragment reference, so one instance can serve repeated responses as
 * long as tabStrutture stays valid.
 */
class LeggiStruttureListener implements Response.Listener<String> {
    /**
     * The owning fragment must be attached to an activity while onResponse runs, since
     * getActivity() supplies every string and is cast in the click handler.
     */
    TabStrutture tabStrutture;
    @Override
    public void onResponse(String response) {

        Gson parser = new Gson();

        ArrayList<DB_strutture> listaStrutture = new ArrayList<DB_strutture>(0);
        // Starts as an empty array, so a parse that throws still leaves a non-null array for the
        // loop.
        DB_strutture[] matchList = new DB_strutture[] {};
        try {
            // Gson returns null for an empty body, and the next line replaces that with an empty
            // array. Malformed JSON throws, matchList keeps its initial empty array, and the list
            // ends up empty with the no-structures text shown.
            matchList = parser.fromJson(response, DB_strutture[].class);
            if (matchList == null) matchList = new DB_strutture[] {};
        } catch (Exception ex) {
            // matchList resta vuoto
            listaStrutture = new ArrayList<DB_strutture>(0);
        }


        // Rebuilt here in every case, with one slot per parsed element.
        listaStrutture = new ArrayList<DB_strutture>(matchList.length);

        for (int i=0; i<matchList.length; i++) {

            // Type labels come first, joined by ", " in flag order. The separator is added only
            // once des_breve holds non-blank text, so the first label never gets a leading comma;
            // for example, hotel and villa set gives the hotel text + ", " + the villa text.
            String des_breve = "";
            if (matchList[i].getStru_hotel())
                des_breve += tabStrutture.getActivity().getString(R.string.hotel);

            // Only the appartamento label passes through Utils.capitalizeNormalized; the other
            // type labels are used as getString returns them.
            if (matchList[i].getStru_appartamento())
                des_breve += ((des_breve.trim().length()==0)? "" : ", ") + (Utils.capitalizeNormalized(tabStrutture.getActivity().getString(R.string.appartamento)));

            if (matchList[i].getStru_bedbreakfast())
                des_breve += ((des_breve.trim().length()==0)? "" : ", ") + (tabStrutture.getActivity().getString(R.string.bed_amp_breakfast));

            if (matchList[i].getStru_aparthotel())
                des_breve += ((des_breve.trim().length()==0)? "" : ", ") + (tabStrutture.getActivity().getString(R.string.aparthotel));

            if (matchList[i].getStru_villaggio())
                des_breve += ((des_breve.trim().length()==0)? "" : ", ") + (tabStrutture.getActivity().getString(R.string.villaggio));

            if (matchList[i].getStru_villa())
                des_breve += ((des_breve.trim().length()==0)? "" : ", ") + (tabStrutture.getActivity().getString(R.string.villa));

            if (matchList[i].getStru_stanza())
                des_breve += ((des_breve.trim().length()==0)? "" : ", ") + (tabStrutture.getActivity().getString(R.string.stanza_singola));

            if (matchList[i].getStru_casavacanze())
                des_breve += ((des_breve.trim().length()==0)? "" : ", ") + (tabStrutture.getActivity().getString(R.string.casa_vacanze));

            if (matchList[i].getStru_ostello())
                des_breve += ((des_breve.trim().length()==0)? "" : ", ") + (tabStrutture.getActivity().getString(R.string.ostello));


            // categoria: 0 = nessuna, da 1 a 6 = numero di stelle
            if (Integer.parseInt(matchList[i].getStru_categoria())>0) {

                // The category string is parsed up to three times, and a value that is not an
                // integer makes parseInt throw out of onResponse. A value of 1 takes the singular
                // resource, 2 to 6 the matching plural one, and anything above 6 reaches the empty
                // default and adds no star text.
                if (Integer.parseInt(matchList[i].getStru_categoria())==1) {
                    // Star text gets a single leading space and no comma, so it follows the last
                    // type label directly, for example the hotel text + " " + the one-star text.
                    des_breve += " " + (tabStrutture.getActivity().getString(R.string._1_stella)).toLowerCase();
                } else {
                    switch(Integer.parseInt(matchList[i].getStru_categoria())) {
                        case 2:
                            des_breve += " " + (tabStrutture.getActivity().getString(R.string._2_stelle)).toLowerCase();
                            break;
                        case 3:
                            des_breve += " " + (tabStrutture.getActivity().getString(R.string._3_stelle)).toLowerCase();
                            break;
                        case 4:
                            des_breve += " " + (tabStrutture.getActivity().getString(R.string._4_stelle)).toLowerCase();
                            break;
                        case 5:
                            des_breve += " " + (tabStrutture.getActivity().getString(R.string._5_stelle)).toLowerCase();
                            break;
                        case 6:
                            des_breve += " " + (tabStrutture.getActivity().getString(R.string._6_stelle)).toLowerCase();
                            break;
                        default:
                    }
                }
            }

            // The bonus note goes in parentheses after type and stars, before any amenity.
            if (matchList[i].getStru_bonusvacanze())
                des_breve += " (" + (tabStrutture.getActivity().getString(R.string.accetta_bonus_vacanze)) + ")";

            // Each amenity branch appends this delimiter and then switches it to ", ", so only the
            // first amenity found gets the dotato_di phrase. For example, aria condizionata and
            // piscina set gives " " + dotato_di + " " + the aria text + ", " + the piscina text;
            // with no amenity set, the phrase never appears.
            String TRIM_DELIMITER = " " + (tabStrutture.getActivity().getString(R.string.dotato_di)) + " ";

            if (matchList[i].getStru_ariacondizionata()) {
                des_breve += TRIM_DELIMITER + (tabStrutture.getActivity().getString(R.string.aria_condizionata));
                TRIM_DELIMITER = ", ";
            }
            if (matchList[i].getStru_garage()) {
                des_breve += TRIM_DELIMITER + (tabStrutture.getActivity().getString(R.string.garage));
                TRIM_DELIMITER = ", ";
            }
            if (matchList[i].getStru_cucinacompleta()) {
                des_breve += TRIM_DELIMITER + (tabStrutture.getActivity().getString(R.string.cucina_completa));
                TRIM_DELIMITER = ", ";
            }
            if (matchList[i].getStru_angolocottura()) {
                des_breve += TRIM_DELIMITER + (tabStrutture.getActivity().getString(R.string.angolo_cottura));
                TRIM_DELIMITER = ", ";
            }
            if (matchList[i].getStru_bagnoprivato()) {
                des_breve += TRIM_DELIMITER + (tabStrutture.getActivity().getString(R.string.bagno_privato));
                TRIM_DELIMITER = ", ";
            }
            if (matchList[i].getStru_bagnocomune()) {
                des_breve += TRIM_DELIMITER + (tabStrutture.getActivity().getString(R.string.bagno_in_comune));
                TRIM_DELIMITER = ", ";
            }
            if (matchList[i].getStru_zanzariere()) {
                des_breve += TRIM_DELIMITER + (tabStrutture.getActivity().getString(R.string.zanzariere));
                TRIM_DELIMITER = ", ";
            }
            if (matchList[i].getStru_piscina()) {
                des_breve += TRIM_DELIMITER + (tabStrutture.getActivity().getString(R.string.piscina));
                TRIM_DELIMITER = ", ";
            }
            if (matchList[i].getStru_animazione()) {
                des_breve += TRIM_DELIMITER + (tabStrutture.getActivity().getString(R.string.animazione));
                TRIM_DELIMITER = ", ";
            }
            if (matchList[i].getStru_ristorante()) {
                des_breve += TRIM_DELIMITER + (tabStrutture.getActivity().getString(R.string.ristorante));
                TRIM_DELIMITER = ", ";
            }
            if (matchList[i].getStru_colazioneincamera()) {
                des_breve += TRIM_DELIMITER + (tabStrutture.getActivity().getString(R.string.colazione_in_camera));
                TRIM_DELIMITER = ", ";
            }
            if (matchList[i].getStru_paytv()) {
                des_breve += TRIM_DELIMITER + (tabStrutture.getActivity().getString(R.string.pay_tv));
                TRIM_DELIMITER = ", ";
            }
            if (matchList[i].getStru_televisore()) {
                des_breve += TRIM_DELIMITER + (tabStrutture.getActivity().getString(R.string.televisore));
                TRIM_DELIMITER = ", ";
            }
            if (matchList[i].getStru_riscaldamento()) {
                des_breve += TRIM_DELIMITER + (tabStrutture.getActivity().getString(R.string.riscaldamento));
                TRIM_DELIMITER = ", ";
            }
            if (matchList[i].getStru_parcheggiocustodito()) {
                des_breve += TRIM_DELIMITER + (tabStrutture.getActivity().getString(R.string.parcheggio_custodito));
                TRIM_DELIMITER = ", ";
            }
            if (matchList[i].getStru_parcheggio()) {
                des_breve += TRIM_DELIMITER + (tabStrutture.getActivity().getString(R.string.parcheggio));
                TRIM_DELIMITER = ", ";
            }
            if (matchList[i].getStru_biberoneria()) {
                des_breve += TRIM_DELIMITER + (tabStrutture.getActivity().getString(R.string.biberoneria));
                TRIM_DELIMITER = ", ";
            }
            if (matchList[i].getStru_spa()) {
                des_breve += TRIM_DELIMITER + (tabStrutture.getActivity().getString(R.string.spa));
                TRIM_DELIMITER = ", ";
            }
            if (matchList[i].getStru_serviziospiaggia()) {
                des_breve += TRIM_DELIMITER + (tabStrutture.getActivity().getString(R.string.servizio_spiaggia));
                TRIM_DELIMITER = ", ";
            }
            if (matchList[i].getStru_wifi()) {
                des_breve += TRIM_DELIMITER + (tabStrutture.getActivity().getString(R.string.wifi));
                TRIM_DELIMITER = ", ";
            }
            if (matchList[i].getStru_lavatrice()) {
                des_breve += TRIM_DELIMITER + (tabStrutture.getActivity().getString(R.string.lavatrice));
                TRIM_DELIMITER = ", ";
            }
            if (matchList[i].getStru_minimarket()) {
                des_breve += TRIM_DELIMITER + (tabStrutture.getActivity().getString(R.string.minimarket));
                TRIM_DELIMITER = ", ";
            }
            if (matchList[i].getStru_discoteca()) {
                des_breve += TRIM_DELIMITER + (tabStrutture.getActivity().getString(R.string.discoteca));
                TRIM_DELIMITER = ", ";
            }
            if (matchList[i].getStru_cassaforte()) {
                des_breve += TRIM_DELIMITER + (tabStrutture.getActivity().getString(R.string.cassaforte));
                TRIM_DELIMITER = ", ";
            }
            if (matchList[i].getStru_animaliammessi()) {
                des_breve += TRIM_DELIMITER + (tabStrutture.getActivity().getString(R.string.animali_ammessi));
                TRIM_DELIMITER = ", ";
            }
            if (matchList[i].getStru_miniclub()) {
                des_breve += TRIM_DELIMITER + (tabStrutture.getActivity().getString(R.string.miniclub));
                TRIM_DELIMITER = ", ";
            }
            if (matchList[i].getStru_lettiniculle()) {
                des_breve += TRIM_DELIMITER + (tabStrutture.getActivity().getString(R.string.lettini_culle));
                TRIM_DELIMITER = ", ";
            }
            if (matchList[i].getStru_veranda()) {
                des_breve += TRIM_DELIMITER + (tabStrutture.getActivity().getString(R.string.veranda));
                TRIM_DELIMITER = ", ";
            }
            if (matchList[i].getStru_salacolazione()){
                des_breve += TRIM_DELIMITER + (tabStrutture.getActivity().getString(R.string.sala_colazione));
                TRIM_DELIMITER = ", ";
            }
            if (matchList[i].getStru_microonde()){
                des_breve += TRIM_DELIMITER + (tabStrutture.getActivity().getString(R.string.Microonde));
                TRIM_DELIMITER = ", ";
            }
            if (matchList[i].getStru_fornellettoelettrico()){
                des_breve += TRIM_DELIMITER + (tabStrutture.getActivity().getString(R.string.fornelletto_elettrico));
                TRIM_DELIMITER = ", ";
            }
            if (matchList[i].getStru_stoviglie()){
                des_breve += TRIM_DELIMITER + (tabStrutture.getActivity().getString(R.string.stoviglie));
                TRIM_DELIMITER = ", ";
            }
            if (matchList[i].getStru_asciugacapelli()){
                des_breve += TRIM_DELIMITER + (tabStrutture.getActivity().getString(R.string.asciugacapelli));
                TRIM_DELIMITER = ", ";
            }
            if (matchList[i].getStru_lavastoviglie()){
                des_breve += TRIM_DELIMITER + (tabStrutture.getActivity().getString(R.string.lavastoviglie));
                TRIM_DELIMITER = ", ";
            }
            if (matchList[i].getStru_barbecue()){
                des_breve += TRIM_DELIMITER + (tabStrutture.getActivity().getString(R.string.barbecue));
                TRIM_DELIMITER = ", ";
            }
            if (matchList[i].getStru_giardino()){
                des_breve += TRIM_DELIMITER + (tabStrutture.getActivity().getString(R.string.giardino));
                TRIM_DELIMITER = ", ";
            }
            if (matchList[i].getStru_vistamare()){
                des_breve += TRIM_DELIMITER + (tabStrutture.getActivity().getString(R.string.vista_mare));
                TRIM_DELIMITER = ", ";
            }
            if (matchList[i].getStru_biancherialetto()){
                des_breve += TRIM_DELIMITER + (tabStrutture.getActivity().getString(R.string.biancheria_letto));
                TRIM_DELIMITER = ", ";
            }
            if (matchList[i].getStru_biancheriabagno()){
                des_breve += TRIM_DELIMITER + (tabStrutture.getActivity().getString(R.string.biancheria_bagno));
                TRIM_DELIMITER = ", ";
            }
            // This is the last amenity in the chain, so no delimiter reset follows it.
            if (matchList[i].getStru_seggiolone()){
                des_breve += TRIM_DELIMITER + (tabStrutture.getActivity().getString(R.string.seggiolone));
            }



            // Uppercases the first character and lowercases everything else, so the case of
            // resource texts and of the earlier capitalizeNormalized and toLowerCase calls matters
            // only where they land first. If no type flag is set but stars, the bonus or amenities
            // are, the text starts with a space, which is the character uppercased, so no visible
            // letter is capitalised.
            if (des_breve.trim().length() > 0) {
                des_breve = des_breve.substring(0, 1).toUpperCase() + des_breve.substring(1).toLowerCase();
            }

            matchList[i].setStru_des_breve(des_breve);


            // Here i always equals the current size, so add(i, ...) appends and keeps the server's
            // order.
            listaStrutture.add(i, matchList[i]);
        }

        // Clearing first replaces any earlier load instead of adding to it.
        tabStrutture.adapterStrutture.clear();
        tabStrutture.adapterStrutture.addAll(listaStrutture);

        // Looked up in the fragment's rootView, which must already be inflated.
        final TextView tv =  (TextView) tabStrutture.rootView.findViewById(R.id.tvNessunaStruttura);
        // The listener is set again on every response, and tapping the text casts the activity to
        // MainActivity, which the host must be.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity mActivity = (MainActivity)(tabStrutture.getActivity());
                mActivity.showTab(2);
            }
        });

        // The empty text is visible only for an empty result, which includes the unparsable-JSON
        // case above.
        if (listaStrutture.size() == 0) {
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.GONE);
        }

    }
}
