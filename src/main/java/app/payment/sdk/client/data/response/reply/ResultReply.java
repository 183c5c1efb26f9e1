// Stand-in for a class of the payment SDK, which is not in the tree: written from its callers (app/*, it/*, Strutture/Sottoscrizione).
package app.payment.sdk.client.data.response.reply;

import app.model.response.reply.Reply;
import app.payment.sdk.internal.annotations.Priority;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.HashMap;

/**
 * The reply of a /result page in upper-case keys (PaymentWebViewClient). The MAC (kept as the Reply's
 * text) covers the fields below in the order of their priority, named by the keys the page sends;
 * the date, time and extra fields are not kept. No screen of the app uses this protocol.
 */
public class ResultReply extends Reply {
   @SerializedName("alias")
   @Priority(priority = 1)
   private String alias;
   @SerializedName("TRANSACTION_ID")
   @Priority(priority = 2)
   private String transactionId;
   @SerializedName("RESPONSE")
   @Priority(priority = 3)
   private String response;
   @SerializedName("AUTH_CODE")
   @Priority(priority = 4)
   private String authCode;
   @SerializedName("$BRAND")
   @Priority(priority = 5)
   private String brand;
   @SerializedName("CURRENCY")
   @Priority(priority = 6)
   private int currency;
   @SerializedName("TRANSACTION_TYPE")
   @Priority(priority = 7)
   private String transactionType;
   @SerializedName("AMOUNT")
   @Priority(priority = 8)
   private String amount;
   @SerializedName("region")
   @Priority(priority = 9)
   private String region;
   @SerializedName("country")
   @Priority(priority = 10)
   private String country;
   @SerializedName("productType")
   @Priority(priority = 11)
   private String productType;
   @SerializedName("liabilityShift")
   @Priority(priority = 12)
   private String liabilityShift;
   @SerializedName("EMAIL")
   @Priority(priority = 13)
   private String email;
   @SerializedName("LANGUAGE")
   @Priority(priority = 14)
   private String language;
   @SerializedName("merchantnumber")
   @Priority(priority = 15)
   private String merchantNumber;

   public ResultReply(String alias, String transactionId, String response, String authCode, Date timestamp, String brand, int currency, String transactionType, String amount, String region, String country, String productType, String liabilityShift, String mac, String email, String language, String merchantNumber, HashMap<String, String> extraParams) {
      super(mac);
      this.alias = alias;
      this.transactionId = transactionId;
      this.response = response;
      this.authCode = authCode;
      this.brand = brand;
      this.currency = currency;
      this.transactionType = transactionType;
      this.amount = amount;
      this.region = region;
      this.country = country;
      this.productType = productType;
      this.liabilityShift = liabilityShift;
      this.email = email;
      this.language = language;
      this.merchantNumber = merchantNumber;
   }
}
