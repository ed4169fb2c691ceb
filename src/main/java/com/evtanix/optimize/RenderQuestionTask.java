/*
 * Asks the owner's WebView page to draw the current question by calling its render_question script
 * function with the owner's question data.
 */
package com.evtanix.optimize;

import android.webkit.WebView;

import com.evtanix.android.weituo.component.yhlc.YhlcRiskTest;
import com.maa.android.agent.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.WebviewInstrumentation;

@Instrumented
public class RenderQuestionTask implements Runnable {

   final YhlcRiskTest owner;

   public RenderQuestionTask(YhlcRiskTest owner) {
      this.owner = owner;
   }

   public void run() {
      WebView webView = YhlcRiskTest.getWebView(this.owner);
      // Question data is read when the task runs, not when it is built, and is inserted unquoted
      // as a script argument.
      String javascript = "javascript:render_question(" + YhlcRiskTest.getQuestionData(this.owner) + ");";
      if(!(webView instanceof WebView)) {
    	  webView.loadUrl(javascript);
      } else {
    	  WebviewInstrumentation.loadUrl(webView, javascript);
      }
   }
}
