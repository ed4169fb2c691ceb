package com.evtanix.optimize;

import android.content.DialogInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;

/**
 * The OK button of the dialog that shows a page's script confirm: the script's confirm() gives
 * true.
 */
public class JsConfirmOkListener implements DialogInterface.OnClickListener {
    final JsResult result;

    public JsConfirmOkListener(WebChromeClient client, JsResult result) {
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        result.confirm();
    }
}
