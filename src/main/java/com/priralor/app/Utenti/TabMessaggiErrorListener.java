package com.priralor.app.Utenti;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.priralor.app.common.LoadingDialog;

/* In caso di errore non elabora nulla ma semplicemente nasconde il dialog di attesa */
class TabMessaggiErrorListener implements Response.ErrorListener
{
    TabMessaggi tabMessaggi;
    LoadingDialog dialogAttesa; 
    boolean fromSwipe;

	@Override
	public void onErrorResponse(VolleyError volleyError)
	{
        // Closes only the matching indicator. The list keeps its previous content.
        if (fromSwipe)
            tabMessaggi.swipeRefresh.setRefreshing(false);
        else {
            if (dialogAttesa != null && dialogAttesa.isShowing())
                dialogAttesa.hide();
        }        
	}

}
