/*
 * Base of outgoing requests: an API key, a map of extra parameters and a MAC that subclasses store
 * through setMac.
 */
package app.model.request;

import com.google.gson.annotations.SerializedName;

import app.payment.sdk.internal.annotations.Priority;
import app.payment.sdk.util.Logger;

import java.util.HashMap;

public abstract class SignedRequest {
   @SerializedName(
      value = "apiKey"
   )
   @Priority(
      priority = 1
   )
   private String apiKey;
   @SerializedName(
      value = "parametriAggiuntivi"
   )
   private HashMap<String, String> extraParams;
   @SerializedName(
      value = "mac"
   )
   private String mac;

   /**
    * Package-private, so only subclasses in this package can extend it.
    */
   SignedRequest(String apiKey) {
      String timestamp = String.valueOf(System.currentTimeMillis());
      this.apiKey = apiKey;
      // The map starts empty, so addExtraParam never meets null.
      this.extraParams = new HashMap();
   }

   public void addExtraParam(String key, String value) {
      this.extraParams.put(key, value);
   }

   public String getApiKey() {
      return this.apiKey;
   }

   /**
    * Returns the stored map itself, so changes made by the caller show up in the request.
    */
   public HashMap<String, String> getExtraParams() {
      return this.extraParams;
   }

   public String getMac() {
      return this.mac;
   }

   public void setMac(String mac) {
      Logger.debug("Calculated MAC for FrontOffice: " + mac);
      this.mac = mac;
   }
}
