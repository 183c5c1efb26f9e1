// Stand-in for a class of the payment SDK, which is not in the tree: written from its callers (app/*, it/*, Strutture/Sottoscrizione).
package app.payment.sdk;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.model.request.PaymentRequest;
import app.model.response.reply.FullReply;
import app.payment.sdk.internal.listeners.Listeners;
import app.payment.sdk.util.Logger;
import app.webview.PageWebViewClient;
import app.webview.PopupChromeClient;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import it.evroza.xpay.webviews.PopupHost;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Payment page, written for this app (the SDK's own activity is not in the tree). It posts the
 * PaymentRequest as a form to the gateway page; PageWebViewClient catches the gateway's return to
 * URL_ESITO (result) or URL_ANNULLO (cancel), checks the reply's MAC, calls the PaymentListener back
 * and closes the page.
 */
public class PaymentActivity extends AppCompatActivity implements PopupHost {
   // The pages the gateway returns to, with the reply's fields as query parameters (PageWebViewClient)
   public static final String URL_ESITO = "https://sdk.gateway.example/";
   public static final String URL_ANNULLO = "https://sdk.gateway.example/annulment";

   // The gateway page's URL, the form posted to it, the page's colour and whether it may open windows
   public static final String EXTRA_URL = "gatewayUrl";
   public static final String EXTRA_FORM = "form";
   public static final String EXTRA_COLOR = "colore";
   public static final String EXTRA_POPUPS = "popup";

   // Set by FrontOffice.pay for the page it opens
   static Listeners listeners;
   static PaymentRequest request;

   private WebView webView;
   private WebView popup;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      // Nothing to pay (e.g. the process was restarted): no page
      if (listeners == null || request == null) {
         finish();
         return;
      }

      setContentView(R.layout.activity_payment_web);

      int colorRes = getIntent().getIntExtra(EXTRA_COLOR, 0);
      if (colorRes != 0) {
         findViewById(R.id.payment_root).setBackgroundColor(ContextCompat.getColor(this, colorRes));
      }

      this.webView = findViewById(R.id.payment_webview);
      WebSettings settings = this.webView.getSettings();
      settings.setJavaScriptEnabled(true);
      settings.setDomStorageEnabled(true);
      if (getIntent().getBooleanExtra(EXTRA_POPUPS, false)) {
         settings.setJavaScriptCanOpenWindowsAutomatically(true);
         settings.setSupportMultipleWindows(true);
         this.webView.setWebChromeClient(new PopupChromeClient(this, this));
      }
      this.webView.setWebViewClient(new PageWebViewClient(listeners, this));

      String url = getIntent().getStringExtra(EXTRA_URL);
      Logger.debug("Posting payment request to " + url);
      this.webView.postUrl(url, getIntent().getByteArrayExtra(EXTRA_FORM));
   }

   // The form posted to the gateway: the request's fields by their serialized names (apiKey, codTrans,
   // divisa, importo, mac), each extra parameter as a field of its own, and the two return pages
   // (url, url_back)
   static String form(PaymentRequest request) throws UnsupportedEncodingException {
      JsonObject json = new Gson().toJsonTree(request).getAsJsonObject();
      StringBuilder form = new StringBuilder();
      for (Map.Entry<String, JsonElement> field : json.entrySet()) {
         if (field.getValue().isJsonObject()) {
            for (Map.Entry<String, JsonElement> extra : field.getValue().getAsJsonObject().entrySet()) {
               if (extra.getValue().isJsonPrimitive()) {
                  addField(form, extra.getKey(), extra.getValue().getAsString());
               }
            }
         } else if (field.getValue().isJsonPrimitive()) {
            addField(form, field.getKey(), field.getValue().getAsString());
         }
      }
      addField(form, "url", URL_ESITO);
      addField(form, "url_back", URL_ANNULLO);
      return form.toString();
   }

   private static void addField(StringBuilder form, String name, String value) throws UnsupportedEncodingException {
      if (form.length() > 0) {
         form.append('&');
      }
      form.append(URLEncoder.encode(name, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
   }

   @Override
   public void addPopup(WebView popup) {
      this.popup = popup;
   }

   @Override
   public void onBackPressed() {
      // Back closes the gateway's window first, if one is open
      if (this.popup != null) {
         this.webView.removeView(this.popup);
         this.popup.destroy();
         this.popup = null;
         return;
      }

      // Leaving the page before the gateway answers cancels the payment
      listeners.paymentListener.onResult(new FullReply(request.getApiKey(), request.getAmount(), request.getTransactionCode(), request.getCurrency(), null, null, "KO", null, null, null, new HashMap<String, String>()));
      finish();
   }

   @Override
   protected void onDestroy() {
      if (this.webView != null) {
         this.webView.destroy();
      }
      if (isFinishing()) {
         listeners = null;
         request = null;
      }
      super.onDestroy();
   }
}
