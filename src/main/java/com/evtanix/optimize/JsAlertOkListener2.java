package com.evtanix.optimize;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;

/**
 * Another name for {@link JsAlertOkListener}.
 */
public class JsAlertOkListener2 extends JsAlertOkListener {
    public JsAlertOkListener2(WebChromeClient client, JsResult result) {
        super(client, result);
    }
}
