/*
 * Runnable that sends a JhlcAsssts's WebView to the URL stored as its content, read at the moment
 * the task runs.
 */
package com.evtanix.optimize;

import android.webkit.WebView;

import com.evtanix.android.component.jhlc.JhlcAsssts;
import com.maa.android.agent.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.WebviewInstrumentation;

@Instrumented
public class JhlcAssstsUrlReloader implements Runnable {
    final JhlcAsssts assts;

    public JhlcAssstsUrlReloader(JhlcAsssts assts) {
        this.assts = assts;
    }

    public void run() {
        WebView wv = JhlcAsssts.getWebView(assts);
        String content = JhlcAsssts.getContent(assts);
        // A WebView is handed to WebviewInstrumentation.loadUrl along with the URL, so the load
        // passes through that library.
        if (!(wv instanceof WebView)) {
            wv.loadUrl(content);
        } else {
            WebviewInstrumentation.loadUrl(wv,content);
        }
    }
}
