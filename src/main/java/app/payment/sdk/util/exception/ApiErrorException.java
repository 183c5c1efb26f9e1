// Stand-in for a class of the payment SDK, which is not in the tree: written from its callers (app/*, it/*, Strutture/Sottoscrizione).
package app.payment.sdk.util.exception;

/**
 * An error the gateway answered with: its code and message.
 */
public class ApiErrorException extends RuntimeException {
   private final String errorCode;

   public ApiErrorException(String errorCode, String message) {
      super(message);
      this.errorCode = errorCode;
   }

   public String getErrorCode() {
      return this.errorCode;
   }
}
