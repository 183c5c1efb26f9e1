/*
 * Volley error callback for a message-list load that only stops its progress indicator: the swipe
 * spinner when fromSwipe is set, otherwise the wait dialog if it is showing.
 */
package com.priralor.app.Strutture;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.priralor.app.common.LoadingDialog;

class TabMessaggiErrorListener implements Response.ErrorListener {
    TabMessaggi tabMessaggi;
    LoadingDialog dialogAttesa;
    boolean fromSwipe;

    @Override
    public void onErrorResponse(VolleyError error) {
        if (fromSwipe) {
            tabMessaggi.swipeRefresh.setRefreshing(false);
        }
        else {
            if (dialogAttesa != null && dialogAttesa.isShowing() == true) {
                dialogAttesa.hide();
            }
        }
    }
}
