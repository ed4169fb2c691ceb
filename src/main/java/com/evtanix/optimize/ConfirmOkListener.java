package com.evtanix.optimize;

import android.content.DialogInterface;
import android.webkit.JsResult;

import com.evtanix.android.component.xiamen.NetWorkHallBrowser;

/**
 * The OK button of a confirm dialog: for a web page's confirm(), answers the page's script with
 * true and closes the dialog.
 */
public class ConfirmOkListener implements DialogInterface.OnClickListener {
    final NetWorkHallBrowser.ChromeClient client;
    final JsResult result;

    public ConfirmOkListener(NetWorkHallBrowser.ChromeClient client, JsResult result) {
        this.client = client;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        result.confirm();
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
