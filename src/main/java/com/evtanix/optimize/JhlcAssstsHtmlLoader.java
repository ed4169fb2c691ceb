/*
 * Runnable that loads a JhlcAsssts's content string into its WebView as HTML text in UTF-8, with
 * null base and history URLs.
 */
package com.evtanix.optimize;

import android.webkit.WebView;

import com.evtanix.android.component.jhlc.JhlcAsssts;
import com.maa.android.agent.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.WebviewInstrumentation;

@Instrumented
public class JhlcAssstsHtmlLoader implements Runnable {
    final JhlcAsssts assts;

    public JhlcAssstsHtmlLoader(JhlcAsssts assts) {
        this.assts = assts;
    }

    public void run() {
        WebView wv = JhlcAsssts.getWebView(assts);
        String content = JhlcAsssts.getContent(assts);
        // A WebView is loaded through WebviewInstrumentation.loadDataWithBaseURL, which takes the
        // view as its first argument, so the call passes through that library.
        if (!(wv instanceof WebView)) {
            wv.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
        } else {
            WebviewInstrumentation.loadDataWithBaseURL(wv,null, content, "text/html", "UTF-8", null);
        }
    }
}
