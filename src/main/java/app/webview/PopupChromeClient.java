/*
 * Opens pages that ask for new windows: each request gets a new full-size WebView with JavaScript,
 * DOM storage and multiple windows enabled. The new view is nested inside the requesting view,
 * returned to WebView through the transport message and registered with the PopupHost.
 */
package app.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Message;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import it.evroza.xpay.webviews.PopupHost;

public class PopupChromeClient extends WebChromeClient {
   private final Context context;
   private final PopupHost listener;

   public PopupChromeClient(Context con, PopupHost lis) {
      this.context = con;
      this.listener = lis;
   }

   @Override
   @SuppressLint({"SetJavaScriptEnabled"})
   public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
      // CookieManager is a process-wide singleton, so this turns on cookies for every WebView in
      // the app.
      CookieManager.getInstance().setAcceptCookie(true);
      WebView webView = new WebView(this.context);
      webView.setVerticalScrollBarEnabled(false);
      webView.setHorizontalScrollBarEnabled(false);
      // A plain WebViewClient keeps navigation inside the popup instead of passing it to the
      // gateway handlers.
      webView.setWebViewClient(new WebViewClient());
      WebSettings webSettings = webView.getSettings();
      webSettings.setJavaScriptEnabled(true);
      webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
      webSettings.setSupportMultipleWindows(true);
      webSettings.setDomStorageEnabled(true);
      // -1 is MATCH_PARENT in both dimensions.
      webView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
      view.addView(webView);
      // The new WebView must be set on the transport and the message sent for the window to load;
      // returning true confirms that a window was created.
      WebView.WebViewTransport transport = (WebView.WebViewTransport)resultMsg.obj;
      transport.setWebView(webView);
      resultMsg.sendToTarget();
      this.listener.addPopup(webView);
      return true;
   }
}
