// Stand-in for a class of the payment SDK, which is not in the tree: written from its callers (app/*, it/*, Strutture/Sottoscrizione).
package app.payment.sdk.internal.listeners;

import app.callbacks.Callback;
import app.model.response.result.ReturnResponse;
import app.model.response.result.TransactionResponse;

/**
 * The callbacks of the first-payment (3-D Secure) and card-check pages (ResultUrlClient).
 */
public class SslListener {
   public Callback<TransactionResponse> primoPagamentoCallback;
   public Callback<ReturnResponse> verificaCartaCallback;
}
