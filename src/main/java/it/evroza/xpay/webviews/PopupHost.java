// Stand-in for a class of the payment SDK, which is not in the tree: written from its callers (app/*, it/*, Strutture/Sottoscrizione).
package it.evroza.xpay.webviews;

import android.webkit.WebView;

/**
 * The activity that shows the payment page: PopupChromeClient hands it each window the page opens.
 */
public interface PopupHost {
   void addPopup(WebView popup);
}
