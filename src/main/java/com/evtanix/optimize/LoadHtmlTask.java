/*
 * Loads a complete HTML string into the owner's WebView as page data rather than from a URL.
 */
package com.evtanix.optimize;

import android.webkit.WebView;

import com.evtanix.android.weituo.component.yhlc.YhlcRgxd;
import com.maa.android.agent.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.WebviewInstrumentation;

@Instrumented
public class LoadHtmlTask implements Runnable {

   final YhlcRgxd owner;
   final String html;

   public LoadHtmlTask(YhlcRgxd owner, String html) {
      this.owner = owner;
      this.html = html;
   }

   public void run() {
	   WebView webView = YhlcRgxd.getWebView(this.owner);
	   String html = this.html;
	   if(!(webView instanceof WebView)) {
		   webView.loadDataWithBaseURL((String) null, html, "text/html", "UTF-8", (String) null);
	   } else {
		   // Base URL and history URL are null, and the data is declared as text/html in UTF-8;
		   // the call goes through WebviewInstrumentation with the view as its first argument.
		   WebviewInstrumentation.loadDataWithBaseURL(webView, (String) null, html, "text/html", "UTF-8", (String) null);
	   }
   }
}
