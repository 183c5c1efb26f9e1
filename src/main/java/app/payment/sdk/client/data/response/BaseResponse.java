/*
 * Fields shared by gateway responses, mapped by Gson from Italian JSON keys; Priority ranks the
 * outcome 1, the operation id 2 and the timestamp 100000, which places it after all the others.
 */
package app.payment.sdk.client.data.response;

import app.model.ApiError;

import com.google.gson.annotations.SerializedName;

import app.payment.sdk.internal.annotations.Priority;

public class BaseResponse {
   @SerializedName(
      value = "esito"
   )
   @Priority(
      priority = 1
   )
   private String outcome;
   @SerializedName(
      value = "idOperazione"
   )
   @Priority(
      priority = 2
   )
   private String operationId;
   @SerializedName(
      value = "timeStamp"
   )
   @Priority(
      priority = 100000
   )
   private String timestamp;
   @SerializedName(
      value = "mac"
   )
   private String mac;
   /**
    * No constructor sets this field; only deserialization fills it.
    */
   @SerializedName(
      value = "errore"
   )
   private ApiError error;

   public BaseResponse(String outcome, String operationId, String timestamp, String mac) {
      this.outcome = outcome;
      this.operationId = operationId;
      this.timestamp = timestamp;
      this.mac = mac;
   }

   /**
    * Leaves every field null; PaymentResult's error-only constructor uses it.
    */
   protected BaseResponse() {
   }

   public ApiError getError() {
      return this.error;
   }

   public String getMac() {
      return this.mac;
   }

   public String getOperationId() {
      return this.operationId;
   }

   public String getOutcome() {
      return this.outcome;
   }

   public String getTimestamp() {
      return this.timestamp;
   }

   /**
    * Anything but the exact string KO counts as success, including a null outcome.
    */
   public boolean isOk() {
      return !"KO".equals(this.outcome);
   }
}
