/*
 * Pushes one answer into the owner's WebView page by calling its displayAnswer script function.
 * When the owner is in open-account or resubmit mode, it also reports the owner's answer result to
 * the server through RequestCenter.
 */
package com.evtanix.optimize;

import android.webkit.WebView;

import com.evtanix.android.weituo.component.yhlc.YhlcRiskTest;
import com.maa.android.agent.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.WebviewInstrumentation;

@Instrumented
public class DisplayAnswerTask implements Runnable {

   final YhlcRiskTest owner;
   final String answerKey;
   final String answerText;

   public DisplayAnswerTask(YhlcRiskTest owner, String answerKey, String answerText) {
      this.owner = owner;
      this.answerKey = answerKey;
      this.answerText = answerText;
   }

   public void run() {
      WebView webView = YhlcRiskTest.getWebView(this.owner);
      // Key and text are spliced inside double quotes, e.g. key "q1" and text "A" give
      // javascript:displayAnswer("q1","A");.
      String javascript = "javascript:displayAnswer(\"" + this.answerKey + "\",\"" + this.answerText+"\");";
      if(!(webView instanceof WebView)) {
    	  webView.loadUrl(javascript);
      } else {
    	  WebviewInstrumentation.loadUrl(webView, javascript);
      }

      if (YhlcRiskTest.isOpenAccountMode(this.owner) || YhlcRiskTest.isResubmitMode(this.owner)) {
         // The request body is newline-separated key=value lines for a single control, e.g. an
         // answer result of "A" makes the last line ctrlvalue_0=A.
         StringBuffer request = new StringBuffer();
         request.append("ctrlcount=1\n");
         request.append("ctrlid_0=36721\n");
         request.append("ctrlvalue_0=").append(YhlcRiskTest.getAnswerResult(this.owner));
         RequestCenter.sendRequest(3091, 20356, YhlcRiskTest.getInstanceId(this.owner), request.toString());
      }

   }
}
