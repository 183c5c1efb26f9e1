/*
 * Return response that holds the base fields only; the text parameter is not kept.
 */
package app.model.response.result;

import app.payment.sdk.client.data.response.BaseResponse;

public class ReturnResponse extends BaseResponse {
   public ReturnResponse(String outcome, String operationId, String timestamp, String text, String mac) {
      super(outcome, operationId, timestamp, mac);
   }
}
