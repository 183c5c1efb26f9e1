/*
 * Cancellation response that keeps only the base fields; the text argument is accepted but not
 * stored.
 */
package app.model.response.cancel;

import app.payment.sdk.client.data.response.BaseResponse;

public class CancelResponse extends BaseResponse {
   public CancelResponse(String outcome, String operationId, String timestamp, String text, String mac) {
      super(outcome, operationId, timestamp, mac);
   }
}
