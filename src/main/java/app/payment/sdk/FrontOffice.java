// Stand-in for a class of the payment SDK, which is not in the tree: written from its callers (app/*, it/*, Strutture/Sottoscrizione).
package app.payment.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.callbacks.PaymentListener;
import app.model.request.PaymentRequest;
import app.payment.sdk.internal.listeners.Listeners;
import app.payment.sdk.util.Environment;
import app.payment.sdk.util.Logger;
import app.payment.sdk.util.exception.PaymentException;

import java.io.UnsupportedEncodingException;

/**
 * Starts a payment: opens PaymentActivity, which posts the request to the environment's gateway page.
 */
public class FrontOffice {
   private final Context context;
   private Environment environment;
   private int colorRes;

   FrontOffice(Context context) {
      this.context = context;
   }

   public void setEnvironment(Environment environment) {
      this.environment = environment;
   }

   // Colour resource of the payment page's background
   public void setColor(int colorRes) {
      this.colorRes = colorRes;
   }

   // Opens the payment page for the request. allowPopups lets the gateway's page open windows of its
   // own (e.g. a card issuer's check), shown over the page. The listener hears the outcome.
   public void pay(PaymentRequest request, boolean allowPopups, PaymentListener listener) throws PaymentException {
      if (request == null || request.getMac() == null) {
         throw new PaymentException("Richiesta di pagamento senza MAC");
      }
      if (listener == null) {
         throw new PaymentException("Listener del pagamento mancante");
      }
      if (this.environment == null) {
         throw new PaymentException("Environment non impostato");
      }

      Listeners listeners = new Listeners();
      listeners.paymentListener = listener;
      PaymentActivity.listeners = listeners;
      PaymentActivity.request = request;

      Intent intent = new Intent(this.context, PaymentActivity.class);
      intent.putExtra(PaymentActivity.EXTRA_URL, this.environment.getUrl());
      try {
         intent.putExtra(PaymentActivity.EXTRA_FORM, PaymentActivity.form(request).getBytes("UTF-8"));
      } catch (UnsupportedEncodingException e) {
         throw new PaymentException("Modulo di pagamento non codificabile: " + e.getMessage());
      }
      intent.putExtra(PaymentActivity.EXTRA_COLOR, this.colorRes);
      intent.putExtra(PaymentActivity.EXTRA_POPUPS, allowPopups);
      if (!(this.context instanceof Activity)) {
         intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      }

      Logger.debug("Opening payment page for transaction " + request.getTransactionCode());
      this.context.startActivity(intent);
   }
}
