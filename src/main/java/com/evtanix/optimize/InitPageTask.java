/*
 * Runs the page's initPage script function in the owner's WebView, passing pageParam to it as raw
 * script text.
 */
package com.evtanix.optimize;

import android.webkit.WebView;

import com.evtanix.android.weituo.component.yhlc.YhlcRiskTest;
import com.maa.android.agent.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.WebviewInstrumentation;

@Instrumented
public class InitPageTask implements Runnable {

   final YhlcRiskTest owner;
   final String pageParam;

   public InitPageTask(YhlcRiskTest owner, String pageParam) {
      this.owner = owner;
      this.pageParam = pageParam;
   }

   public void run() {
	   WebView webView = YhlcRiskTest.getWebView(this.owner);
	   // pageParam is inserted unquoted, so it must already be a valid script expression, e.g.
	   // {"a":1} gives javascript:initPage({"a":1});.
	   String javascript = "javascript:initPage(" + this.pageParam + ");";
	   if(!(webView instanceof WebView)) {
		   webView.loadUrl(javascript);
	   } else {
		   WebviewInstrumentation.loadUrl(webView, javascript);
	   }
   }
}
