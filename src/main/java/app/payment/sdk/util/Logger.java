// Stand-in for a class of the payment SDK, which is not in the tree: written from its callers (app/*, it/*, Strutture/Sottoscrizione).
package app.payment.sdk.util;

import android.util.Log;

/**
 * Log of the payment SDK. debug and log write only when enabled is true; errors are always written.
 */
public class Logger {
   private static final String TAG = "PaymentSdk";

   public static boolean enabled = false;

   private Logger() {
   }

   public static void debug(String message) {
      if (enabled) {
         Log.d(TAG, String.valueOf(message));
      }
   }

   public static void log(String message) {
      debug(message);
   }

   public static void error(String message) {
      Log.e(TAG, String.valueOf(message));
   }
}
