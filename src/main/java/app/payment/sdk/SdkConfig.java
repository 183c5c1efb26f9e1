// Stand-in for a class of the payment SDK, which is not in the tree: written from its callers (app/*, it/*, Strutture/Sottoscrizione).
package app.payment.sdk;

import android.content.Context;

import app.model.mac.MacCalculator;
import app.payment.sdk.util.exception.ConfigException;

/**
 * Entry of the payment SDK, written for this app (the SDK itself is not in the tree): it holds the MAC
 * calculator over the merchant's secret key and the front office that opens the payment page.
 */
public class SdkConfig {
   // Computes the MAC of requests and checks the MAC of replies; its settings are set by the caller
   public static MacCalculator calculator;

   public final FrontOffice frontOffice;

   public SdkConfig(Context context, String key) throws ConfigException {
      if (context == null) {
         throw new ConfigException("Context mancante");
      }
      if (key == null || key.isEmpty()) {
         throw new ConfigException("Chiave MAC mancante");
      }
      calculator = new MacCalculator(key);
      this.frontOffice = new FrontOffice(context);
   }
}
