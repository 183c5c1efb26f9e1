/*
 * Payment reply from the gateway return page: transaction code, outcome, amount, currency, date,
 * time and authorization code, numbered 1 to 7 by Priority, plus a brand that carries no
 * annotation.
 */
package app.model.response.reply;

import app.model.ApiError;

import com.google.gson.annotations.SerializedName;

import app.payment.sdk.internal.annotations.Priority;

import java.util.HashMap;

public class FullReply extends Reply {
   @SerializedName(
      value = "codTrans"
   )
   @Priority(
      priority = 1
   )
   private String transactionCode;
   @SerializedName(
      value = "esito"
   )
   @Priority(
      priority = 2
   )
   private String outcome;
   @SerializedName(
      value = "importo"
   )
   @Priority(
      priority = 3
   )
   private long amount;
   @SerializedName(
      value = "divisa"
   )
   @Priority(
      priority = 4
   )
   private String currency;
   @SerializedName(
      value = "data"
   )
   @Priority(
      priority = 5
   )
   private String date;
   @SerializedName(
      value = "orario"
   )
   @Priority(
      priority = 6
   )
   private String time;
   @SerializedName(
      value = "codAut"
   )
   @Priority(
      priority = 7
   )
   private String authCode;
   private String brand;

   /**
    * The mac argument becomes the Reply text; alias and extraParams are not stored.
    */
   public FullReply(String alias, long amount, String transactionCode, String currency, String brand, String mac, String outcome, String date, String time, String authCode, HashMap<String, String> extraParams) {
      super(mac);
      this.transactionCode = transactionCode;
      this.amount = amount;
      this.currency = currency;
      this.brand = brand;
      this.outcome = outcome;
      this.date = date;
      this.time = time;
      this.authCode = authCode;
   }

   public String getBrand() {
      return this.brand;
   }

   /**
    * After this call, isOk returns false whatever the gateway sent.
    */
   public void markFailed() {
      this.outcome = "KO";
   }

   /**
    * Only the exact string OK succeeds, so a null outcome fails; BaseResponse.isOk instead rejects
    * only KO.
    */
   public boolean isOk() {
      return "OK".equals(this.outcome);
   }

   public void setError(ApiError apiError) {
   }
}
