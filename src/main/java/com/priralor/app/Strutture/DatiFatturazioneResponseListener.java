/*
 * A Volley success callback that repeats the reply handling of DatiFatturazione's OkHttp path. It
 * hides the dialog and parses the reply as JSON. If codesito equals OK, ignoring case, it returns
 * RESULT_OK with the transaction code and the record, then closes the activity. Otherwise it shows
 * an error dialog whose button is a DatiFatturazioneCancelListener. context and fatturazione must
 * be set by the creator; a null dialogAttesa is tolerated.
 */
package com.priralor.app.Strutture;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.Response;
import com.priralor.app.R;
import com.priralor.app.common.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

class DatiFatturazioneResponseListener implements Response.Listener<String> {
    Context context;
    com.priralor.app.common.LoadingDialog dialogAttesa;
    DatiFatturazione fatturazione;
    @Override
    public void onResponse(String response) {
        if (dialogAttesa != null && dialogAttesa.isShowing()) {dialogAttesa.hide();}
        JSONObject jsonResponse = null;
        // Invalid JSON leaves jsonResponse null and leads to the error dialog.
        try {jsonResponse = new JSONObject(response);}catch (JSONException e){}
        if (jsonResponse != null) {
            if (jsonResponse.has("codesito")) {
                try {
                    String codesito = jsonResponse.getString("codesito");
                    if (codesito.equalsIgnoreCase("OK")) {
                        String codiceTransazione = "";
                        // A missing codiceTransazione still counts as success, with an empty code.
                        if (jsonResponse.has("codiceTransazione")) {codiceTransazione = jsonResponse.getString("codiceTransazione");}
                        Intent intent = new Intent();
                        intent.putExtra("codiceTransazione", codiceTransazione);
                        intent.putExtra("strutturaDatiFatturazione", fatturazione.strutturaDatiFatturazione);
                        fatturazione.setResult(-1, intent);
                        // superOnBackPressed skips the activity's onBackPressed override, which
                        // would replace this RESULT_OK with RESULT_CANCELED.
                        fatturazione.superOnBackPressed();
                        fatturazione.finish();
                        return;
                    }
                } catch (JSONException e) {}
            }
        }
        // Reached for a non-JSON body, a missing or non-OK codesito, or a JSONException while
        // reading it.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);
        builder.setPositiveButton("Ok", new DatiFatturazioneCancelListener(this));
        AlertDialog alert = builder.create();
        alert.setIcon(R.drawable.ic_warning);
        alert.setTitle(fatturazione.getString(R.string.Errore));
        alert.setMessage(fatturazione.getString(R.string.Si_e_verificato_un_errore));
        try {alert.show();} catch (Exception er2) {}
    }
}
