/*
 * Forwards each JavaScript onPayClick call from a WebView to the listener given at construction.
 */
package it.evroza.xpay.webviews.bridge;

import android.webkit.JavascriptInterface;

public class PayJsBridge {
    private PayClickListener listener;

    public PayJsBridge(PayClickListener listener) {
        this.listener = listener;
    }

    /**
     * WebView exposes only methods carrying this annotation to page scripts.
     */
    @JavascriptInterface
    public void onPayClick() {
        this.listener.notifyPayClick();
    }
}
