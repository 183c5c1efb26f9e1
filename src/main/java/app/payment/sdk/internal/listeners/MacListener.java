// Stand-in for a class of the payment SDK, which is not in the tree: written from its callers (app/*, it/*, Strutture/Sottoscrizione).
package app.payment.sdk.internal.listeners;

import app.callbacks.Callback;
import app.model.response.cancel.CancelResponse;

/**
 * The callback of a crea_nonce page (ResultUrlClient).
 */
public class MacListener {
   public Callback<CancelResponse> creaNonceCallback;
}
