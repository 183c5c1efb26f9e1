// Stand-in for a class of the payment SDK, which is not in the tree: written from its callers (app/*, it/*, Strutture/Sottoscrizione).
package app.payment.sdk.util.operation;

/** Gateway operation a ResultUrlClient answers for. */
public enum ApiOperation {
   API_CREA_NONCE
}
