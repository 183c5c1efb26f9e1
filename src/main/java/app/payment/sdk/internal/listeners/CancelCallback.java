// Stand-in for a class of the payment SDK, which is not in the tree: written from its callers (app/*, it/*, Strutture/Sottoscrizione).
package app.payment.sdk.internal.listeners;

import app.callbacks.Callback;
import app.model.response.pending.PendingResponse;

/**
 * The callback of a recurring-payment (paga_rico 3-D Secure) page (ResultUrlClient).
 */
public class CancelCallback {
   public Callback<PendingResponse> pagaRicoCallback;
}
