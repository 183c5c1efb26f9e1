// Stand-in for a class of the payment SDK, which is not in the tree: written from its callers (app/*, it/*, Strutture/Sottoscrizione).
package app.payment.sdk.util.exception;

/**
 * A gateway reply could not be checked (no reply, no MAC key, MAC not computable).
 */
public class ResultException extends Exception {
   public ResultException(String message) {
      super(message);
   }

   public ResultException(String message, Throwable cause) {
      super(message, cause);
   }
}
