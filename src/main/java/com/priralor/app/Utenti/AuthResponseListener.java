/*
 * Parses a successful authentication reply into an AuthObject with Gson, saves the tutorial flag
 * and default mode in the rbShared preferences, and passes the result on to the owner's
 * authenticated dynamic-link handler; owner must be set beforehand.
 */
package com.priralor.app.Utenti;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.Response;
import com.priralor.app.StruttureDati.AuthObject;
import com.priralor.app.common.AppLog;

import com.google.gson.Gson;

class AuthResponseListener implements Response.Listener<String> {
    splashScreen owner;

    @Override
    public void onResponse(String response) {

        if (owner.dialogAttesa!=null)
        {
            owner.dismissWaitDialog();
        }
        AuthObject lettoToken = new AuthObject();
        Gson jsonParser=new Gson();
        // boolJson records whether Gson returned without throwing; on failure lettoToken keeps the
        // default-constructed object, and its settings are still read below.
        boolean boolJson=false;
        try {
            AppLog.log("splashtag",response);
            lettoToken = jsonParser.fromJson(response,AuthObject.class);
            boolJson=true;
        }
        catch(Exception e) {}

        Integer intModDefault = lettoToken.getSettings().getModalitaDefault();
        boolean showTutorial = lettoToken.getSettings().getShowTutorial();
        SharedPreferences prefs = owner.getSharedPreferences("rbShared", Context.MODE_PRIVATE);
        prefs.edit().putBoolean("showtutorial", showTutorial).commit();
        // A positive server mode is stored; zero or less is replaced by the stored mode, default
        // 1, so a reply with 0 and a saved 2 continues with 2.
        if (intModDefault>0)
            // Se mi è stato associato qualcosa memorizzo il default
            prefs.edit().putInt("modalitaDefault", intModDefault).commit();
        else
        {
            // Ottengo l'eventuale modalità di default
            intModDefault = prefs.getInt("modalitaDefault", 1);
            lettoToken.getSettings().setModalitaDefault(intModDefault);
        }
        owner.handleDynamicLinkAuth(lettoToken, boolJson, prefs);
    }
}
