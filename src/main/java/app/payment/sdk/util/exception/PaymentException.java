// Stand-in for a class of the payment SDK, which is not in the tree: written from its callers (app/*, it/*, Strutture/Sottoscrizione).
package app.payment.sdk.util.exception;

/**
 * A payment can't be started: no request, no MAC on it, no listener or no environment.
 */
public class PaymentException extends Exception {
   public PaymentException(String message) {
      super(message);
   }
}
