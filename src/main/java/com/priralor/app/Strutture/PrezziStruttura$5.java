package com.priralor.app.Strutture;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.priralor.app.common.LoadingDialog;

/**
 * Volley error listener. It only hides the loading dialog and leaves the list unchanged.
 */
class PrezziStruttura$5 implements Response.ErrorListener{
    PrezziStruttura activity;
    LoadingDialog dialogAttesa;
    @Override
            public void onErrorResponse(VolleyError error) {
                if(dialogAttesa!=null && dialogAttesa.isShowing()){
                    dialogAttesa.hide();
                }

            }
}
