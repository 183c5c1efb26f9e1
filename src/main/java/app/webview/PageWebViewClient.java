/*
 * Watches a payment WebView for the gateway's return addresses, parses the query string into a
 * FullReply, checks its MAC and passes it to the payment listener inside Listeners, then finishes
 * the hosting activity. shouldOverrideUrlLoading and onLoadResource both route gateway URLs into
 * handleUrl. Its isFinishing check makes repeat calls do nothing once finish has run. Page start
 * and page finish show and hide a progress bar taken from the activity's layout.
 */
package app.webview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import app.payment.sdk.R;
import app.model.ApiError;
import app.model.payment.PaymentResult;
import app.model.response.reply.FullReply;

import app.payment.sdk.util.Logger;
import app.payment.sdk.util.exception.ResultException;
import app.payment.sdk.internal.listeners.CancelCallback;
import app.payment.sdk.internal.listeners.Listeners;
import app.payment.sdk.internal.listeners.MacListener;
import app.payment.sdk.internal.listeners.SslListener;
import app.payment.sdk.internal.mac.MacVerifier;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Objects;

public class PageWebViewClient extends WebViewClient {
   protected Activity activity;
   /**
    * Set only by the Listeners constructor; it is the only listener that handleUrl uses.
    */
   Listeners mainListener;
   protected MacListener secondaryListener;
   protected SslListener tertiaryListener;
   protected CancelCallback quaternaryListener;
   /**
    * Looked up during construction, so the activity's content view must already contain
    * progress_web_loader; otherwise the lookup returns null.
    */
   private ProgressBar progressBar;

   private PageWebViewClient(Activity activity) {
      this.activity = activity;
      this.bindViews();
   }

   /**
    * Turns the text after ? into a FullReply: known keys fill named values, other keys go to
    * extraParams, and a repeated key keeps its last value.
    */
   private FullReply parseReply(String url) {
      HashMap<String, String> extraParams = new HashMap();
      String[] params = url.split("&");
      String alias = null;
      long amount = 0L;
      String transactionCode = null;
      String currency = null;
      String brand = null;
      String mac = null;
      String outcome = null;
      String date = null;
      String time = null;
      String authCode = null;

      for (String param : params) {
         // Splitting on every = keeps only the first value piece, so k=ab=c yields ab, while k
         // alone or k= yields a null value.
         String[] keyVal = param.split("=");
         String key = keyVal[0];
         String value = null;
         if (keyVal.length > 1 && keyVal[1] != null) {
            try {
               value = URLDecoder.decode(keyVal[1], "UTF-8");
            } catch (UnsupportedEncodingException e) {
               // A decoding failure is only logged, and the value stays null.
               Logger.error(e.getMessage());
            }
         }

         switch(key) {
         case "alias":
            alias = value;
            break;
         case "importo":
            // A missing value counts as 0; a non-numeric one throws NumberFormatException, which
            // neither this class nor its callbacks catch.
            amount = Long.parseLong(Objects.toString(value, "0"));
            break;
         case "codTrans":
            transactionCode = value;
            break;
         case "divisa":
            currency = value;
            break;
         case "brand":
            brand = value;
            break;
         case "mac":
            mac = value;
            break;
         case "esito":
            outcome = value;
            break;
         case "data":
            date = value;
            break;
         case "orario":
            time = value;
            break;
         case "codAut":
            authCode = value;
            break;
         default:
            extraParams.put(key, value);
         }
      }

      return new FullReply(alias, amount, transactionCode, currency, brand, mac, outcome, date, time, authCode, extraParams);
   }

   private void bindViews() {
      this.progressBar = this.activity.findViewById(R.id.progress_web_loader);
   }

   protected void handleUrl(String url) throws ResultException {
      // Already answered: shouldOverrideUrlLoading and onLoadResource both see the return page
      if (this.activity.isFinishing()) {
         return;
      }
      // The URL is split at every ?, so in a?b?c only b is parsed and c is dropped.
      String[] parts = url.split("\\?");
      FullReply response;
      if (parts.length > 1) {
         response = this.parseReply(parts[1]);
         // The address must match exactly; a different path or a missing trailing slash ends in
         // the generic error branch.
         if ("https://sdk.gateway.example/".equals(parts[0])) {
            // A MAC mismatch still delivers the reply through onResponse, but marked KO, so
            // listeners must check isOk.
            if (MacVerifier.verify(response)) {
               this.mainListener.paymentListener.onResponse(response);
            } else {
               response.setError(new ApiError("MAC_ERROR", "I codici MAC calcolati non corrispondono!"));
               response.markFailed();
               this.mainListener.paymentListener.onResponse(response);
            }
         } else if ("https://sdk.gateway.example/annulment".equals(parts[0])) {
            if (!MacVerifier.verify(response)) {
               response.setError(new ApiError("MAC_ERROR", "I codici MAC calcolati non corrispondono!"));
               response.markFailed();
            }
            this.mainListener.paymentListener.onResult(response);
         } else {
            // A gateway URL with a query at an unknown address reports error code 1.
            this.mainListener.paymentListener.onError(new PaymentResult(new ApiError("1", "Generic error")));
         }
      } else {
         // Without any query, the same code 1 error is sent.
         this.mainListener.paymentListener.onError(new PaymentResult(new ApiError("1", "Generic error")));
      }

      // Every branch reaches this call, which is what lets the isFinishing guard stop later calls.
      this.activity.finish();
   }

   @Override
   public void onLoadResource(WebView view, String url) {
      // Substring match: any URL containing the gateway address goes to handleUrl, where the exact
      // address picks the branch.
      if (url.contains("https://sdk.gateway.example")) {
         try {
            this.handleUrl(url);
         } catch (ResultException e) {
            // A ResultException is only logged here.
            Logger.error(e.getMessage());
         }
      }

   }

   @Override
   public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      // 8 is View.GONE; onPageStarted uses 0, which is View.VISIBLE.
      this.progressBar.setVisibility(8);
      Logger.debug("Finished loading WebView page: " + url);
   }

   @Override
   public void onPageStarted(WebView view, String url, Bitmap favicon) {
      super.onPageStarted(view, url, favicon);
      this.progressBar.setVisibility(0);
      Logger.debug("Start loading WebView page: " + url);
   }

   @Override
   public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
      // The base WebViewClient cancels the load; the certificate's issuer, subject and validity
      // are then logged.
      super.onReceivedSslError(view, handler, error);
      Logger.error("Error on SSL. Certificate:\nIssued by: " + error.getCertificate().getIssuedBy().getCName() + "\nIssued to: " + error.getCertificate().getIssuedTo().getCName() + "\nValid not before: " + error.getCertificate().getValidNotBeforeDate() + "\nValid not after: " + error.getCertificate().getValidNotAfterDate());
   }

   @Override
   public boolean shouldOverrideUrlLoading(WebView view, String url) {
      // Returning true stops the WebView from loading gateway URLs itself; all other URLs load
      // normally.
      if (url.contains("https://sdk.gateway.example")) {
         try {
            this.handleUrl(url);
         } catch (ResultException e) {
            Logger.error(e.getMessage());
         }

         return true;
      } else {
         return false;
      }
   }

   public PageWebViewClient(Listeners listeners, Activity activity) {
      this(activity);
      this.mainListener = listeners;
   }

   public PageWebViewClient(MacListener listener, Activity activity) {
      this(activity);
      this.secondaryListener = listener;
   }

   public PageWebViewClient(SslListener listener, Activity activity) {
      this(activity);
      this.tertiaryListener = listener;
   }

   public PageWebViewClient(CancelCallback cancelListener, Activity activity) {
      this(activity);
      this.quaternaryListener = cancelListener;
   }
}
