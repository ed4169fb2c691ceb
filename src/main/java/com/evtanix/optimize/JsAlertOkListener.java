package com.evtanix.optimize;

import android.content.DialogInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;

/**
 * The OK button of the dialog that shows a page's script alert: the script goes on.
 */
public class JsAlertOkListener implements DialogInterface.OnClickListener {
    final JsResult result;

    public JsAlertOkListener(WebChromeClient client, JsResult result) {
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        result.confirm();
    }
}
