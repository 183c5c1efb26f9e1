/*
 * Pending-state response with just the base fields; its text argument is dropped.
 */
package app.model.response.pending;

import app.payment.sdk.client.data.response.BaseResponse;

public class PendingResponse extends BaseResponse {
   public PendingResponse(String outcome, String operationId, String timestamp, String text, String mac) {
      super(outcome, operationId, timestamp, mac);
   }
}
