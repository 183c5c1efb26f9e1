// Stand-in for a class of the payment SDK, which is not in the tree: written from its callers (app/*, it/*, Strutture/Sottoscrizione).
package app.payment.sdk.internal.listeners;

import app.callbacks.CancelListener;
import app.callbacks.PaymentListener;

/**
 * The callbacks of one payment, handed from the caller to the payment page's WebViewClient.
 */
public class Listeners {
   public PaymentListener paymentListener;
   public CancelListener cancelListener;
}
