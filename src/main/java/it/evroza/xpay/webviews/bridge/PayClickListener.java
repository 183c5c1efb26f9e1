/*
 * Callback interface that PayJsBridge invokes for each JavaScript onPayClick call.
 */
package it.evroza.xpay.webviews.bridge;

public interface PayClickListener {
    void notifyPayClick();
}
