/*
 * Replaces whatever the owner's WebView shows with an empty about:blank page.
 */
package com.evtanix.optimize;

import android.webkit.WebView;

import com.evtanix.android.weituo.component.yhlc.YhlcRgxd;
import com.maa.android.agent.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.WebviewInstrumentation;

@Instrumented
public class LoadBlankPageTask implements Runnable {

   final YhlcRgxd owner;

   public LoadBlankPageTask(YhlcRgxd owner) {
      this.owner = owner;
   }

   public void run() {
	   WebView webView = YhlcRgxd.getWebView(this.owner);
	   // A non-null WebView is loaded through WebviewInstrumentation.loadUrl, which receives the
	   // view and the URL as arguments instead of the view loading the URL itself.
	   if(!(webView instanceof WebView)) {
		   webView.loadUrl("about:blank");
	   } else {
		   WebviewInstrumentation.loadUrl(webView, "about:blank");
	   }
   }
}
