/*
 * Shows content in the owner's WebView in one of two ways chosen by offset. A positive offset
 * loads a truncated HTML string as page data; any other offset treats the whole content as a URL.
 */
package com.evtanix.optimize;

import android.webkit.WebView;

import com.evtanix.android.weituo.component.yhlc.YhlcRgxd;
import com.maa.android.agent.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.WebviewInstrumentation;

@Instrumented
public class LoadContentTask implements Runnable {

   final YhlcRgxd owner;
   final int offset;
   final String content;

   public LoadContentTask(YhlcRgxd owner, int offset, String content) {
      this.owner = owner;
      this.offset = offset;
      this.content = content;
   }

   public void run() {
      if (this.offset > 0) {
         // Keeps the first offset+7 characters, e.g. offset 20 keeps characters 0 to 26; content
         // shorter than offset+7 makes substring throw StringIndexOutOfBoundsException.
         String html = this.content.substring(0, this.offset + 7);
         WebView webView = YhlcRgxd.getWebView(this.owner);
         if(!(webView instanceof WebView)) {
        	 webView.loadDataWithBaseURL((String) null, html, "text/html", "UTF-8", (String) null);
         } else {
        	 WebviewInstrumentation.loadDataWithBaseURL(webView, (String) null, html, "text/html", "UTF-8", (String) null);
         }
      } else {
	      WebView webView = YhlcRgxd.getWebView(this.owner);
	      String content = this.content;
	      if(!(webView instanceof WebView)) {
	    	  webView.loadUrl(content);
	      } else {
	    	  WebviewInstrumentation.loadUrl(webView, content);
	      }
      }
   }
}
