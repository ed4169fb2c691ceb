/*
 * Adds no behaviour of its own: the WebChromeClient and JsResult go unchanged to
 * JsConfirmOkListener, which supplies everything.
 */
package com.evtanix.optimize;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;

/**
 * The stock pool page's {@link JsConfirmOkListener}.
 */
public class StockPoolJsConfirmOkListener extends JsConfirmOkListener {
    public StockPoolJsConfirmOkListener(WebChromeClient client, JsResult result) {
        super(client, result);
    }
}
