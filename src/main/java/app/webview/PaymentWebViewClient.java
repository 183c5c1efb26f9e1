/*
 * Handles returns from the gateway's result flow: a success query becomes a ResultReply and an
 * error query becomes a PaymentResult. Either one goes to the cancel listener in Listeners before
 * the activity finishes. This class replaces the parent's handleUrl, so the parent's FullReply
 * parsing and payment listener are not used here. The parent's shouldOverrideUrlLoading and
 * onLoadResource still feed it URLs. Its only constructor takes Listeners, so mainListener is
 * always set.
 */
package app.webview;

import android.app.Activity;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import app.model.ApiError;
import app.model.payment.PaymentResult;
import app.payment.sdk.client.data.response.reply.ResultReply;

import app.payment.sdk.util.Logger;
import app.payment.sdk.util.exception.ResultException;
import app.payment.sdk.internal.listeners.Listeners;
import app.payment.sdk.internal.mac.MacVerifier;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

public class PaymentWebViewClient extends PageWebViewClient {
   public PaymentWebViewClient(Listeners listeners, Activity activity) {
      super(listeners, activity);
   }

   /**
    * Parses an error return; keys match case-sensitively, so this format uses RESPONSE and MAC
    * where parseReply expects esito and mac.
    */
   private PaymentResult parseResponse(String url) {
      HashMap<String, String> extraParams = new HashMap();
      String[] params = url.split("&");
      String code = null;
      String message = null;
      String response = null;
      String timestamp = null;
      String operationId = null;
      String mac = null;

      for (String param : params) {
         // Splits the same way as parseReply: a value stops at a second =, and a bare key gets
         // null.
         String[] keyVal = param.split("=");
         String key = keyVal[0];
         String value = null;
         if (keyVal.length > 1 && keyVal[1] != null) {
            try {
               value = URLDecoder.decode(keyVal[1], "UTF-8");
            } catch (UnsupportedEncodingException e) {
               Logger.error(e.getMessage());
            }
         }

         switch(key) {
         case "codice":
            code = value;
            break;
         case "messaggio":
            message = value;
            break;
         case "RESPONSE":
            response = value;
            break;
         case "timeStamp":
            timestamp = value;
            break;
         case "idOperazione":
            operationId = value;
            break;
         case "MAC":
            mac = value;
            break;
         default:
            extraParams.put(key, value);
         }
      }

      // An ApiError is always attached, with a null code and message if the query lacked them.
      return new PaymentResult(response, operationId, timestamp, mac, new ApiError(code, message), extraParams);
   }

   /**
    * Parses a success return into a ResultReply; values stay strings, except CURRENCY, which
    * becomes an int, and the date and time, which are joined into one Date.
    */
   private ResultReply parseResult(String url) {
      HashMap<String, String> extraParams = new HashMap();
      String[] params = url.split("&");
      String alias = null;
      String transactionId = null;
      String response = null;
      String authCode = null;
      String brand = null;
      String transactionType = null;
      String amount = null;
      String region = null;
      String country = null;
      String productType = null;
      String liabilityShift = null;
      String mac = null;
      String email = null;
      String language = null;
      String merchantNumber = null;
      String transactionDate = null;
      String transactionTime = null;
      // Stays 0 when there is no CURRENCY key; CURRENCY with no value becomes 978, and a
      // non-numeric value throws NumberFormatException.
      int currency = 0;

      for (String param : params) {
         String[] keyVal = param.split("=");
         String key = keyVal[0];
         String value = null;
         if (keyVal.length > 1 && keyVal[1] != null) {
            try {
               value = URLDecoder.decode(keyVal[1], "UTF-8");
            } catch (UnsupportedEncodingException e) {
               Logger.error(e.getMessage());
            }
         }

         switch(key) {
         case "alias":
            alias = value;
            break;
         case "TRANSACTION_ID":
            transactionId = value;
            break;
         case "RESPONSE":
            response = value;
            break;
         case "TRANSACTION_TIME":
            transactionTime = value;
            break;
         case "AUTH_CODE":
            authCode = value;
            break;
         case "TRANSACTION_DATE":
            transactionDate = value;
            break;
         case "MAC":
            mac = value;
            break;
         case "$BRAND":
            brand = value;
            break;
         case "CURRENCY":
            currency = Integer.parseInt(Objects.toString(value, "978"));
            break;
         case "TRANSACTION_TYPE":
            transactionType = value;
            break;
         case "AMOUNT":
            amount = value;
            break;
         case "region":
            region = value;
            break;
         case "country":
            country = value;
            break;
         case "productType":
            productType = value;
            break;
         case "liabilityShift":
            liabilityShift = value;
            break;
         case "EMAIL":
            email = value;
            break;
         case "LANGUAGE":
            language = value;
            break;
         case "merchantnumber":
            merchantNumber = value;
            break;
         default:
            extraParams.put(key, value);
         }
      }

      Date timestamp;
      try {
         // TRANSACTION_DATE as yyyyMMdd and TRANSACTION_TIME as HHmmss are joined by a space; if
         // either is missing, the text contains null and parsing fails.
         timestamp = (new SimpleDateFormat("yyyyMMdd HHmmss", Locale.ITALY)).parse(transactionDate + " " + transactionTime);
      } catch (ParseException e) {
         Logger.error(e.getMessage());
         // A failed parse is logged, and the reply gets a null timestamp.
         timestamp = null;
      }

      return new ResultReply(alias, transactionId, response, authCode, timestamp, brand, currency, transactionType, amount, region, country, productType, liabilityShift, mac, email, language, merchantNumber, extraParams);
   }

   @Override
   protected void handleUrl(String url) throws ResultException {
      // Same guard as the parent: once finish has run, later URL callbacks are ignored.
      if (this.activity.isFinishing()) {
         return;
      }
      String[] parts = url.split("\\?");
      ResultReply result;
      if (parts.length > 1) {
         result = this.parseResult(parts[1]);
      } else {
         // With no query there is nothing to parse, and the address checks below decide the
         // outcome on their own.
         result = null;
      }

      if ("https://sdk.gateway.example/result".equals(parts[0])) {
         // On a MAC mismatch the parsed reply is dropped, and the listener gets a TRANSACTION_KO
         // PaymentResult stamped with the current time in milliseconds.
         if (MacVerifier.verify(result)) {
            this.mainListener.cancelListener.onResponse(result);
         } else {
            this.mainListener.cancelListener.onError(new PaymentResult("TRANSACTION_KO", null, String.valueOf(System.currentTimeMillis()), null, new ApiError("MAC_ERROR", "I codici MAC calcolati non corrispondono!")));
         }
      } else if ("https://sdk.gateway.example/annullment".equals(parts[0])) {
         // This address reports a cancellation without parsing or checking the query.
         this.mainListener.cancelListener.onCancel();
      } else if (parts.length > 1) {
         this.mainListener.cancelListener.onError(this.parseResponse(parts[1]));
      } else {
         // Without a query, the fixed error has code 0, unlike code 1 in the parent.
         this.mainListener.cancelListener.onError(new PaymentResult(new ApiError("0", "Generic error!")));
      }

      // Every branch ends here, so the guard above stops repeat deliveries.
      this.activity.finish();
   }

   @Override
   public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
      // The parent's version runs first and cancels the load through the base WebViewClient.
      super.onReceivedSslError(view, handler, error);
      Logger.error("Error on SSL. Certificate:\nIssued by: " + error.getCertificate().getIssuedBy().getCName() + "\nIssued to: " + error.getCertificate().getIssuedTo().getCName() + "\nValid not before: " + error.getCertificate().getValidNotBeforeDate() + "\nValid not after: " + error.getCertificate().getValidNotAfterDate());
   }
}
