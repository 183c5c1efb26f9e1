/*
 * Volley success callback for a message load, writing straight into Chat's package-private fields
 * and mirroring the success branch of Chat.loadMessages. It parses the body as an array of
 * DB_messaggi_utenti and takes the structure ids, names, video links and photo arrays from the
 * first element. It then relabels the gallery button, drops entries with is_richiesta 2, replaces
 * the adapter data and scrolls to the last row. chatActivity and context must be set before the
 * response arrives; loadingDialog may be null.
 */
package com.priralor.app.Utenti;

import android.content.Context;

import androidx.appcompat.content.res.AppCompatResources;

import com.android.volley.Response;
import com.priralor.app.R;
import com.priralor.app.StruttureDati.DB_messaggi_utenti;
import com.priralor.app.common.LoadingDialog;

import com.google.gson.Gson;

import java.util.ArrayList;

class LoadMessagesListener implements Response.Listener<String> {

    Chat chatActivity;
    LoadingDialog loadingDialog;
    Context context;

    @Override
    public void onResponse(String response) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.hide();
        }

        DB_messaggi_utenti[] supportServUserResponseVect;

        Gson parser = new Gson();

        // Gson gives null for an empty body, which is replaced just below by an empty array so the
        // rest still runs.
        supportServUserResponseVect = parser.fromJson(response, DB_messaggi_utenti[].class);
        if (supportServUserResponseVect == null) {
            supportServUserResponseVect = new DB_messaggi_utenti[0];
        }

        ArrayList<DB_messaggi_utenti> messages = new ArrayList<DB_messaggi_utenti>(supportServUserResponseVect.length);

        if (supportServUserResponseVect != null && supportServUserResponseVect.length > 0) {
            chatActivity.arrayIdStrutture = supportServUserResponseVect[0].getArrayStrutture();
            chatActivity.arrayDesStrutture = supportServUserResponseVect[0].getArrayDesStrutture();
            chatActivity.arrayLinkYoutube = supportServUserResponseVect[0].getArrayLinkYoutube();

            chatActivity.listaArrFoto = supportServUserResponseVect[0].getListaArrFoto();
        }

        // Photo presence looks only at the first structure's array.
        boolean esistonoFoto = (chatActivity.listaArrFoto.size() > 0 && chatActivity.listaArrFoto.get(0).length > 0);
        chatActivity.btnGallery.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(context, R.drawable.ic_camera_white), null, null, null);

        // Same labels as Chat.loadMessages: for example, a single structure with 2 photos shows
        // foto + " (2)", and a link must exceed 4 trimmed characters to count as a video.
        if (chatActivity.arrayIdStrutture.size() == 1) {
            if (esistonoFoto) {
                chatActivity.btnGallery.setText(chatActivity.getString(R.string.foto) + " (" + chatActivity.listaArrFoto.get(0).length + ")");
            } else {
                Boolean esistonoVideo = (chatActivity.arrayLinkYoutube.size() > 0 && chatActivity.arrayLinkYoutube.get(0).trim().length() > 4);
                if (esistonoVideo) {
                    chatActivity.btnGallery.setText(R.string.video);
                    chatActivity.btnGallery.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(context, R.drawable.ic_video_white_32), null, null, null);
                } else {
                    chatActivity.btnGallery.setText(chatActivity.getString(R.string.foto) + " (0)");
                }


            }
        } else {
            chatActivity.btnGallery.setText(chatActivity.getString(R.string.foto));
        }


        int j = 0;
        for (int i = 0; i < supportServUserResponseVect.length; i++) {

            //Il messaggio della richiesta non deve essere visualizzato nella chat
            if (supportServUserResponseVect[i].getIs_richiesta() != 2) {

                // j tracks the list size, so add(j, ...) appends in server order.
                messages.add(j, supportServUserResponseVect[i]);
                j = j + 1;

            }

        }

        // Clearing first turns a reload into a replacement.
        chatActivity.chatAdapter.data.clear();
        chatActivity.chatAdapter.data.addAll(messages);
        chatActivity.chatAdapter.notifyDataSetChanged();

        chatActivity.list.setSelection(chatActivity.chatAdapter.getCount() - 1);
        chatActivity.list.smoothScrollToPosition(chatActivity.chatAdapter.getCount() - 1);
    }


    }
