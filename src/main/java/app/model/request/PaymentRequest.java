/*
 * Outgoing payment request with a transaction code, currency and amount, signed as soon as it is
 * built.
 */
package app.model.request;

import com.google.gson.annotations.SerializedName;

import app.payment.sdk.SdkConfig;
import app.payment.sdk.internal.annotations.Priority;
import app.payment.sdk.internal.annotations.Signed;

import java.io.UnsupportedEncodingException;

@Signed
public class PaymentRequest extends SignedRequest {
   @SerializedName(
      value = "codTrans"
   )
   @Priority(
      priority = 1
   )
   private String transactionCode;
   @SerializedName(
      value = "divisa"
   )
   @Priority(
      priority = 2
   )
   private String currency;
   @SerializedName(
      value = "importo"
   )
   @Priority(
      priority = 3
   )
   private long amount;

   public PaymentRequest(String apiKey, String transactionCode, String currency, long amount) throws UnsupportedEncodingException {
      super(apiKey);
      this.transactionCode = transactionCode;
      this.currency = currency;
      this.amount = amount;
      // Runs after the assignments so that the MAC covers the values just set; there are no
      // setters to change them later.
      this.setMac(SdkConfig.calculator.computeMac(this));
   }

   public long getAmount() {
      return this.amount;
   }

   public String getTransactionCode() {
      return this.transactionCode;
   }

   public String getCurrency() {
      return this.currency;
   }
}
