/*
 * A Volley error callback that hides the loading dialog in dialogAttesa if it is showing. Its
 * fields are set from outside; fatturazione is not read here.
 */
package com.priralor.app.Strutture;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.priralor.app.common.LoadingDialog;

class DatiFatturazioneErrorListener implements Response.ErrorListener {
    DatiFatturazione fatturazione;
    com.priralor.app.common.LoadingDialog dialogAttesa;
    @Override
    public void onErrorResponse(VolleyError error) {
        if (dialogAttesa != null && dialogAttesa.isShowing()) {dialogAttesa.hide();}
    }
}
