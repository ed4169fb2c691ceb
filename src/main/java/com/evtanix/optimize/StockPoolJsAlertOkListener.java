/*
 * Adds no behaviour of its own: the WebChromeClient and JsResult go unchanged to
 * JsAlertOkListener, which supplies everything.
 */
package com.evtanix.optimize;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;

/**
 * The stock pool page's {@link JsAlertOkListener}.
 */
public class StockPoolJsAlertOkListener extends JsAlertOkListener {
    public StockPoolJsAlertOkListener(WebChromeClient client, JsResult result) {
        super(client, result);
    }
}
