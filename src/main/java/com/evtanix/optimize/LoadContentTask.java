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
         String str2 = this.content.substring(0, this.offset + 7);
         WebView localWebView2 = YhlcRgxd.getWebView(this.owner);
         if(!(localWebView2 instanceof WebView)) {
        	 localWebView2.loadDataWithBaseURL((String) null, str2, "text/html", "UTF-8", (String) null);
         } else {
        	 WebviewInstrumentation.loadDataWithBaseURL((WebView)localWebView2, (String) null, str2, "text/html", "UTF-8", (String) null);
         }
      } else {
	      WebView localWebView1 = YhlcRgxd.getWebView(this.owner);
	      String content = this.content;
	      if(!(localWebView1 instanceof WebView)) {
	    	  localWebView1.loadUrl(content);
	      } else {
	    	  WebviewInstrumentation.loadUrl((WebView)localWebView1, content);
	      }
      }
   }
}
