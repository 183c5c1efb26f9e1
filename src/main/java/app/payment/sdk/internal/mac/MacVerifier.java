// Stand-in for a class of the payment SDK, which is not in the tree: written from its callers (app/*, it/*, Strutture/Sottoscrizione).
package app.payment.sdk.internal.mac;

import app.model.response.reply.Reply;
import app.payment.sdk.SdkConfig;
import app.payment.sdk.client.data.response.BaseResponse;
import app.payment.sdk.util.Logger;
import app.payment.sdk.util.exception.ResultException;

import java.io.UnsupportedEncodingException;

public class MacVerifier {
   private MacVerifier() {
   }

   // Computes the MAC of the reply's fields with SdkConfig.calculator (the key given to SdkConfig) and
   // compares it with the MAC the gateway sent: getMac() of a BaseResponse, getText() of a Reply.
   // A reply without a MAC doesn't match.
   public static boolean verify(Object reply) throws ResultException {
      if (reply == null) {
         throw new ResultException("Nessuna risposta da verificare");
      }
      if (SdkConfig.calculator == null) {
         throw new ResultException("Chiave MAC non impostata");
      }

      String received;
      if (reply instanceof BaseResponse) {
         received = ((BaseResponse) reply).getMac();
      } else if (reply instanceof Reply) {
         received = ((Reply) reply).getText();
      } else {
         throw new ResultException("Risposta senza MAC: " + reply.getClass().getName());
      }

      String computed;
      try {
         computed = SdkConfig.calculator.computeMac(reply);
      } catch (UnsupportedEncodingException e) {
         throw new ResultException("MAC non calcolabile", e);
      }

      Logger.debug("MAC received: " + received + ", MAC computed: " + computed);
      return received != null && received.equals(computed);
   }
}
