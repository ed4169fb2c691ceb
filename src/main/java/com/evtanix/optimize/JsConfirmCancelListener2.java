package com.evtanix.optimize;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;

/**
 * Another name for {@link JsConfirmCancelListener}.
 */
public class JsConfirmCancelListener2 extends JsConfirmCancelListener {
    public JsConfirmCancelListener2(WebChromeClient client, JsResult result) {
        super(client, result);
    }
}
