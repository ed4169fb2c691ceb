package com.evtanix.optimize;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;

/**
 * Another name for {@link JsConfirmOkListener}.
 */
public class JsConfirmOkListener2 extends JsConfirmOkListener {
    public JsConfirmOkListener2(WebChromeClient client, JsResult result) {
        super(client, result);
    }
}
