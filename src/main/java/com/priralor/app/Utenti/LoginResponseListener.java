/*
 * Volley success callback for the payment check. It parses the reply into a ReturnCode and shows
 * an error dialog if that fails. Otherwise it splits off an optional remote key after a semicolon
 * and then branches on the code. "JOIN" opens the subscription screen, and any other code opens
 * the structures main screen and closes NoRegActivity. It follows the same steps as the OkHttp
 * callback in NoRegActivity.checkPayment.
 */
package com.priralor.app.Utenti;

import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.Response;
import com.priralor.app.R;
import com.priralor.app.Strutture.ReturnCode;
import com.priralor.app.Strutture.Sottoscrizione;
import com.priralor.app.common.AppConfig;

import com.google.gson.Gson;

class LoginResponseListener implements Response.Listener<String> {

    NoRegActivity activity;

    @Override
    public void onResponse(String s) {

        Gson jParser;
        ReturnCode retCode;

        jParser = new Gson();

        try {
            retCode = jParser.fromJson(s, ReturnCode.class);
            // A null result, which Gson gives for an empty body, is turned into an exception so it
            // takes the same error-dialog path as malformed JSON.
            if (retCode == null) {
                throw new IllegalStateException("Empty response");
            }
        }
        catch (Exception ex) {

            if (activity.dialogAttesa != null && activity.dialogAttesa.isShowing()) {
                activity.dialogAttesa.hide();
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(activity.myContext, R.style.DialogStyle);
            builder.setPositiveButton("Ok", new LoginResponseCancelListener(this));
            AlertDialog alertDialog = builder.create();
            alertDialog.setTitle(activity.getString(R.string.Errore));

            String msg = activity.getString(R.string.Si_e_verificato_un_errore);
            alertDialog.setMessage(msg);
            try {
                alertDialog.show();
            }
            catch (Exception ignore) {
                ;
            }
            return;
        }

        // controllo presenza chiave remota
        if (retCode.messaggio.indexOf(";") > 0) {
            // Text after the first semicolon is stored as the remote key and messaggio keeps only
            // the part before it. For example, "OK;abc" stores "abc" and leaves "OK". The > 0 test
            // leaves a message that starts with ';' untouched.
            AppConfig.setRemoteKey(retCode.messaggio.substring(retCode.messaggio.indexOf(";") + 1));
            retCode.messaggio = retCode.messaggio.substring(0, retCode.messaggio.indexOf(";"));
        }

        // The waiting dialog stays up on this path. Request code 56 is resolved in
        // NoRegActivity.onActivityResult, which either opens the thank-you screen or hides the
        // dialog and reopens the role choice.
        if (retCode.codiceErrore.equals("JOIN")) {
            Intent sottoscrizione = new Intent(activity.myContext, Sottoscrizione.class);
            activity.startActivityForResult(sottoscrizione, 56);
            return;
        }

        if (activity.dialogAttesa != null && activity.dialogAttesa.isShowing()) {
            activity.dialogAttesa.hide();
        }

        // finish removes NoRegActivity so that Back from the structures screen does not return to
        // the nickname form.
        Intent mainStrutture = new Intent(activity, com.priralor.app.Strutture.MainActivity.class);
        mainStrutture.putExtra("nomeUtente", activity.nickname);
        activity.startActivity(mainStrutture);
        activity.finish();

    }
}
