// Stand-in for a class of the payment SDK, which is not in the tree: written from its callers (app/*, it/*, Strutture/Sottoscrizione).
package app.payment.sdk.util.exception;

/**
 * The SDK can't be set up: no context or no MAC key.
 */
public class ConfigException extends Exception {
   public ConfigException(String message) {
      super(message);
   }
}
