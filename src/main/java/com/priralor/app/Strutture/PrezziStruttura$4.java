package com.priralor.app.Strutture;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.priralor.app.common.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Volley success listener with the same parsing as loadPrices. Volley delivers it on the main
 * thread, so the adapter is changed directly. activity and dialogAttesa must be assigned before it
 * runs.
 */
class PrezziStruttura$4 implements Response.Listener<String>{
    PrezziStruttura activity;
    LoadingDialog dialogAttesa;
    @Override
        public void onResponse(String response) {
            if(dialogAttesa!=null && dialogAttesa.isShowing()){
                dialogAttesa.hide();
            }
            // Parse JSONArray
            Gson parser = new Gson();
            Prezzo[] arrayOfPrezziResponse = parser.fromJson(response, Prezzo[].class);
            // Each element is copied into a fresh Prezzo, and server order is kept.
            List<Prezzo> arrayOfPrezzi = new ArrayList<Prezzo>(arrayOfPrezziResponse.length);
            for (int i=0;i<arrayOfPrezziResponse.length;i++) {
                Prezzo oPrezzo = new Prezzo();
                oPrezzo.setIdPrezzo(arrayOfPrezziResponse[i].getIdPrezzo());
                oPrezzo.setIdStruttura(arrayOfPrezziResponse[i].getIdStruttura());
                oPrezzo.setDataDal(arrayOfPrezziResponse[i].getDataDal());
                oPrezzo.setDataAl(arrayOfPrezziResponse[i].getDataAl());
                oPrezzo.setPrezzo(arrayOfPrezziResponse[i].getPrezzo());
                oPrezzo.setMinimoGg(arrayOfPrezziResponse[i].getMinimoGg());
                oPrezzo.setTariffaMinima(arrayOfPrezziResponse[i].getTariffaMinima());
                oPrezzo.setTariffaMassima(arrayOfPrezziResponse[i].getTariffaMassima());
                oPrezzo.setFlgFiltra(arrayOfPrezziResponse[i].isFlgFiltra());
                oPrezzo.setFlgPubblicaTariffe(arrayOfPrezziResponse[i].isFlgPubblicaTariffe());
                oPrezzo.setSistemazione(arrayOfPrezziResponse[i].getSistemazione());
                arrayOfPrezzi.add(i, oPrezzo);
            }
            // Agganciare il dataset all'adapter
            activity.adapterPrezzi.clear();
            activity.adapterPrezzi.addAll(arrayOfPrezzi);
        }
}
