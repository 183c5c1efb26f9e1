package app.model.response.reply;

import app.model.ApiError;

import d.a.b.v.c_2;

import app.payment.sdk.internal.annotations.Priority;

import java.util.HashMap;

public class FullReply extends Reply {
   @c_2(
      value = "esito"
   )
   @Priority(
      priority = 2
   )
   private String outcome;
   private String brand;

   public FullReply(String alias, long amount, String transactionCode, String currency, String brand, String mac, String outcome, String date, String time, String authCode, HashMap<String, String> extraParams) {
      super(mac);
      this.brand = brand;
      this.outcome = outcome;
   }

   public String getBrand() {
      return this.brand;
   }

   public void markFailed() {
      this.outcome = "KO";
   }

   public boolean isOk() {
      return "OK".equals(this.outcome);
   }

   public void setError(ApiError apiError) {
   }
}
