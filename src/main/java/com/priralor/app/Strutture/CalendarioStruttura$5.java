package com.priralor.app.Strutture;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.priralor.app.common.LoadingDialog;

/**
 * Volley error listener: it hides the loading dialog and nothing else, so the list keeps its
 * current entries.
 */
class CalendarioStruttura$5 implements Response.ErrorListener {

    CalendarioStruttura this$0;
    LoadingDialog val$dialogAttesa;

    @Override
    public void onErrorResponse(VolleyError error) {
        if (this.val$dialogAttesa != null && this.val$dialogAttesa.isShowing()) {
            this.val$dialogAttesa.hide();
        }
    }
}
