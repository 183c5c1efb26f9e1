package com.priralor.app.Strutture;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.priralor.app.common.LoadingDialog;

/**
 * Volley error listener: it only hides the loading dialog, shows no message and changes no
 * activity state.
 */
class CalendarioStruttura$10 implements Response.ErrorListener {

    CalendarioStruttura this$0;
    LoadingDialog val$dialogAttesa;

    @Override
    public void onErrorResponse(VolleyError error) {
     // stop animazione caricamento
        if (this.val$dialogAttesa != null && this.val$dialogAttesa.isShowing()) {
            this.val$dialogAttesa.hide();
        }
    }
}
