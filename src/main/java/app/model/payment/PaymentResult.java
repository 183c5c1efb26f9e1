/*
 * Payment outcome carrying an ApiError, built either from a parsed error return or from an error
 * alone; getError returns this class's own error field rather than the one in BaseResponse.
 */
package app.model.payment;

import app.model.ApiError;
import app.payment.sdk.client.data.response.BaseResponse;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class PaymentResult extends BaseResponse {
   @SerializedName(
      value = "errore"
   )
   private ApiError error;

   public PaymentResult(String outcome, String operationId, String timestamp, String mac, ApiError error) {
      super(outcome, operationId, timestamp, mac);
      // the extra parameters are not kept
      new HashMap<String, String>();
      this.error = error;
   }

   @Override
   public ApiError getError() {
      return this.error;
   }

   public PaymentResult(String outcome, String operationId, String timestamp, String mac, ApiError error, HashMap<String, String> extraParams) {
      this(outcome, operationId, timestamp, mac, error);
   }

   /**
    * Uses BaseResponse's empty constructor, so the outcome and the other base fields stay null and
    * isOk reports true.
    */
   public PaymentResult(ApiError error) {
      new HashMap<String, String>();
      this.error = error;
   }
}
