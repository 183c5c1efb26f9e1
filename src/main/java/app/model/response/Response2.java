// Stand-in for a class of the payment SDK, which is not in the tree: written from its callers (app/*, it/*, Strutture/Sottoscrizione).
package app.model.response;

import app.payment.sdk.client.data.response.BaseResponse;

/**
 * esito, idOperazione, timeStamp and mac of a gateway result page (ResultUrlClient).
 */
public class Response2 extends BaseResponse {
   public Response2(String outcome, String operationId, String timestamp, String mac) {
      super(outcome, operationId, timestamp, mac);
   }
}
