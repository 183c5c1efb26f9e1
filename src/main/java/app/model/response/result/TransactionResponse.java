/*
 * Transaction response storing the outcome, operation id, timestamp and MAC; the text argument
 * goes unused.
 */
package app.model.response.result;

import app.payment.sdk.client.data.response.BaseResponse;

public class TransactionResponse extends BaseResponse {
   public TransactionResponse(String outcome, String operationId, String timestamp, String text, String mac) {
      super(outcome, operationId, timestamp, mac);
   }
}
