/*
 * Navigates the owner's WebView to the stored URL; the WebView is fetched from the owner when the
 * task runs, not when it is built.
 */
package com.evtanix.optimize;

import android.webkit.WebView;

import com.evtanix.android.weituo.component.yhlc.YhlcRgxd;
import com.maa.android.agent.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.WebviewInstrumentation;

@Instrumented
public class LoadUrlTask implements Runnable {

   final YhlcRgxd owner;
   final String url;

   public LoadUrlTask(YhlcRgxd owner, String url) {
      this.owner = owner;
      this.url = url;
   }

   public void run() {
      WebView webView = YhlcRgxd.getWebView(this.owner);
      String url = this.url;
      if(!(webView instanceof WebView)) {
    	  webView.loadUrl(url);
      } else {
    	  // A non-null WebView is loaded through WebviewInstrumentation.loadUrl.
    	  WebviewInstrumentation.loadUrl(webView, url);
      }
   }
}
