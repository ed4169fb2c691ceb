/*
 * Adds no behaviour of its own: the constructor hands the WebChromeClient and JsResult unchanged
 * to JsConfirmCancelListener, which supplies everything.
 */
package com.evtanix.optimize;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;

/**
 * The stock pool page's {@link JsConfirmCancelListener}.
 */
public class StockPoolJsConfirmCancelListener extends JsConfirmCancelListener {
    public StockPoolJsConfirmCancelListener(WebChromeClient client, JsResult result) {
        super(client, result);
    }
}
