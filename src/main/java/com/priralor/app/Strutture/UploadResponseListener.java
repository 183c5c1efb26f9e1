/*
 * Volley success callback for the photo-list request that does what the OkHttp path in
 * BottomnavStep1 does. It hides the loading dialog, parses the body as a JSON array of DB_foto and
 * stores the photo ids as strings in owner.arrFoto. After a successful parse it hands the ids and
 * rbToken to GalleryCache and opens ImageGridActivity with request code 6 through the owner
 * fragment. A failed parse shows the generic warning and returns without opening the grid.
 */
package com.priralor.app.Strutture;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.Response;
import com.priralor.app.Gallery.GalleryCache;
import com.priralor.app.Gallery.ImageGridActivity;
import com.priralor.app.R;
import com.priralor.app.StruttureDati.DB_foto;
import com.priralor.app.common.LoadingDialog;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

class UploadResponseListener implements Response.Listener<String> {
    BottomnavStep1 owner;
    Context context;
    LoadingDialog dialogAttesa;
    String rbToken;

    @Override
    public void onResponse(String response) {
        if (dialogAttesa != null && dialogAttesa.isShowing()) {
            dialogAttesa.hide();
        }
        Gson jp = new Gson();
        List<String> list = new ArrayList<String>();
        try {
            // Malformed JSON, a JSON null or a record whose getFoto_id() is null throws here and
            // goes to the catch, leaving owner.arrFoto unchanged.
            DB_foto[] arrDB_foto = jp.fromJson(response, DB_foto[].class);
            for (int k = 0; k < arrDB_foto.length; k++) {
                String strId = arrDB_foto[k].getFoto_id().toString();
                list.add(strId);
            }
            String[] arrInfoFoto = new String[list.size()];
            owner.arrFoto = list.toArray(arrInfoFoto);
        } catch (Exception ex) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, R.style.DialogStyle);
            // set positive button
            alertDialogBuilder.setPositiveButton("Ok", new UploadDismissListener(
                    this));

            // create alert dialog
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.setTitle(R.string.Attenzione);
            alertDialog.setMessage(owner.getString(R.string.Si_e_verificato_un_errore));
            try {
                alertDialog.show();
            } catch (Exception e) {
            }
            return;
        }

        GalleryCache.init(owner.arrFoto, rbToken);
        Intent intent = new Intent(owner.getContext(), ImageGridActivity.class);
        intent.putExtra("idStruttura", owner.mParam1.idStruttura);
        intent.putExtra("from", "Struttura");
        intent.putExtra("listaFoto", owner.arrFoto);
        // Started through the owner fragment so the result goes to its onActivityResult, which has
        // no branch for code 6.
        owner.startActivityForResult(intent, 6);
    }
}
