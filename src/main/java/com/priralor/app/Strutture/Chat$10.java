/*
 * Applies a successful message-list reply to the host Chat. It hides the waiting dialog, parses
 * the body with Gson into DB_messaggi_strutture[] and, when that yields nothing, only shows a
 * generic alert. Otherwise it copies the structure lists from the first element into outer, sets
 * the gallery button, refills the adapter, and then may hide the send controls and open the
 * request detail. outer and context must be set before the reply arrives; dialogAttesa may be
 * null.
 */
package com.priralor.app.Strutture;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import androidx.appcompat.content.res.AppCompatResources;

import com.android.volley.Response;
import com.priralor.app.R;
import com.priralor.app.StruttureDati.DB_messaggi_strutture;
import com.priralor.app.common.DettaglioRichiesta;
import com.priralor.app.common.LoadingDialog;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;

class Chat$10 implements Response.Listener<String> {
    Context context;
    LoadingDialog dialogAttesa;
    Chat outer;

    @Override
    public void onResponse(String response) {

        if (dialogAttesa != null && dialogAttesa.isShowing()) {
            dialogAttesa.hide();
        }

        Gson parser = new Gson();
        DB_messaggi_strutture[] arr_messaggi;
        // A body that cannot be parsed is treated like an empty array.
        try {
            arr_messaggi = parser.fromJson(response, DB_messaggi_strutture[].class);
        } catch (JsonParseException e) {
            arr_messaggi = null;
        }
        // An unparseable body and an empty JSON array both end here. The Chat keeps its previous
        // structure lists and rows, and the user sees only the generic error.
        if (arr_messaggi == null || arr_messaggi.length == 0) {

            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.setTitle(R.string.Attenzione);
            dialog.setMessage(outer.getString(R.string.Si_e_verificato_un_errore));
            try {
                dialog.show();
            } catch (Exception e) {
            }
        } else {
            ArrayList<DB_messaggi_strutture> msgs = new ArrayList(arr_messaggi.length);
            // Structure data travels only on the first element. These lists replace outer's
            // fields, and the gallery and structure buttons read them by index in parallel, so
            // entry i of each must describe the same structure.
            outer.arrayIdStrutture = arr_messaggi[0].getArrayStrutture();
            outer.arrayDesStrutture = arr_messaggi[0].getArrayDesStrutture();
            outer.arrayLinkYoutube = arr_messaggi[0].getArrayLinkYoutube();

            outer.listaArrFoto = arr_messaggi[0].getListaArrFoto();

            // True only when the first structure has at least one photo: listaArrFoto [[], [p1]]
            // leaves it false although the second structure has one.
            Boolean arrayHasElements = false;
            if (outer.listaArrFoto.size() > 0 )  { // Vuol dire che esiste almeno una struttura a cui è stata assegnata una foto
                if (outer.listaArrFoto.get(0).length > 0)
                    arrayHasElements = true;
            }


            Drawable buttonDrawable = AppCompatResources.getDrawable(context, R.drawable.ic_camera_white);
            outer.btnGallery.setCompoundDrawablesWithIntrinsicBounds(buttonDrawable, null, null, null);
            // With one structure, the label counts its photos; three photos give the foto string
            // plus " (3)". With no photos, a first link longer than 4 characters after trim
            // switches to the video label and icon, while "abcd" does not. With several structures
            // only the plain label is set, because the choice happens in the button's popup.
            if (outer.arrayIdStrutture.size() == 1) { // sono relativo ad una sola struttura
                if (arrayHasElements) {
                    String sTag = outer.getString(R.string.foto);
                    sTag = sTag + " (" + outer.listaArrFoto.get(0).length + ")";
                    outer.btnGallery.setText(sTag);
                } else {
                    Boolean bVideo = false;
                    if (outer.arrayLinkYoutube.size() > 0 )
                        if (outer.arrayLinkYoutube.get(0).trim().length() > 4 )
                            bVideo = true;
                    if (bVideo)  {
                        outer.btnGallery.setText(R.string.video);
                        buttonDrawable = AppCompatResources.getDrawable(context, R.drawable.ic_video_white_32);
                        outer.btnGallery.setCompoundDrawablesWithIntrinsicBounds(buttonDrawable, null, null, null);
                    } else {
                        String sTag = outer.getString(R.string.foto);
                        sTag = sTag + " (0)";
                        outer.btnGallery.setText(sTag);
                    }
                }
            } else {
                outer.btnGallery.setText(outer.getString(R.string.foto));
            }

            // j always equals msgs.size(), so add(j++, …) appends in server order. For example,
            // is_richiesta values [0, 2, 1] keep the first and third elements.
            Integer j = 0;
            for (int i = 0; i < arr_messaggi.length; i++) {
                if (arr_messaggi[i].getIs_richiesta() != 2) {
                    msgs.add(j++, arr_messaggi[i]);
                }
            }
            outer.chatAdapter.data.clear();
            outer.chatAdapter.data.addAll(msgs);
            outer.chatAdapter.notifyDataSetChanged();
            outer.list.setSelection(outer.chatAdapter.getCount() - 1);
            outer.list.smoothScrollToPosition(outer.chatAdapter.getCount() - 1);

            // A positive flgInattivo warns that the other party is not registered and hides the
            // sendLayer and send views, so the user cannot write back from this screen.
            if (outer.flgInattivo > 0)  { // Esiste ma non e' registrato
                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.setTitle(R.string.Attenzione);
                dialog.setMessage(outer.getString(R.string.interlocutore_non_registrato));
                try {
                    dialog.show();
                } catch (Exception e) {
                }

                outer.findViewById(R.id.sendLayer).setVisibility(View.GONE);
                outer.findViewById(R.id.send).setVisibility(View.GONE);
            }
            // The count is taken before the is_richiesta filter. A reply with a single element
            // opens DettaglioRichiesta with the same extras as the detail button.
            if (arr_messaggi.length == 1) { // Posso chiamare automaticamente la pagina di dettaglio della richiesta
                Intent intent = new Intent(outer.getApplicationContext(), DettaglioRichiesta.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("idRichiesta", outer.idRichiesta);
                intent.putExtra("from", "chat");
                intent.putExtra("mostraBudget", false);
                outer.startActivity(intent);
            }

        }
    }
}
