// Stand-in for a class of the payment SDK, which is not in the tree: written from its callers (app/*, it/*, Strutture/Sottoscrizione).
package app.payment.sdk.util;

import com.priralor.app.common.AppConfig;

/**
 * Gateway environment. Stand-in: no real gateway is called; both environments reach the gateway
 * page of the app's own backend (AppConfig.getServerUrl() + "gateway.php"), TEST with env=TEST.
 */
public enum Environment {
   TEST("gateway.php?env=TEST"),
   PROD("gateway.php");

   private final String page;

   Environment(String page) {
      this.page = page;
   }

   public String getUrl() {
      return AppConfig.getServerUrl() + this.page;
   }
}
