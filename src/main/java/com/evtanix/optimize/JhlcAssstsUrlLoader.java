/*
 * Runnable that points a JhlcAsssts's WebView at the URL held in its content string.
 */
package com.evtanix.optimize;

import android.webkit.WebView;

import com.evtanix.android.component.jhlc.JhlcAsssts;
import com.maa.android.agent.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.WebviewInstrumentation;

@Instrumented
public class JhlcAssstsUrlLoader implements Runnable {
    final JhlcAsssts assts;

    public JhlcAssstsUrlLoader(JhlcAsssts assts) {
        this.assts = assts;
    }

    public void run() {
        WebView wv = JhlcAsssts.getWebView(assts);
        String content = JhlcAsssts.getContent(assts);
        // For a WebView the load goes through WebviewInstrumentation.loadUrl, with the view as its
        // first argument, rather than straight to the view.
        if (!(wv instanceof WebView)) {
            wv.loadUrl(content);
        } else {
            WebviewInstrumentation.loadUrl(wv,content);
        }
    }
}
