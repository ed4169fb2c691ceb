// Stand-in for the network-acceleration SDK's WebView hooks, written for this project: each call
// hands on to the WebView call it wraps.
package com.mato.sdk.instrumentation;

import android.webkit.WebView;

public final class WebviewInstrumentation {
    private WebviewInstrumentation() {
    }

    public static void loadUrl(WebView webView, String url) {
        webView.loadUrl(url);
    }

    public static void loadData(WebView webView, String data, String mimeType, String encoding) {
        webView.loadData(data, mimeType, encoding);
    }

    public static void loadDataWithBaseURL(WebView webView, String baseUrl, String data, String mimeType,
            String encoding, String historyUrl) {
        webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }
}
