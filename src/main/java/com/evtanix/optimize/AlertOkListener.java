package com.evtanix.optimize;

import android.content.DialogInterface;
import android.webkit.JsResult;

import com.evtanix.android.component.xiamen.NetWorkHallBrowser;

/**
 * The OK button of the dialog that shows a web page's alert(): lets the page's script go on and
 * closes the dialog.
 */
public class AlertOkListener implements DialogInterface.OnClickListener {
    final NetWorkHallBrowser.ChromeClient client;
    final JsResult result;

    public AlertOkListener(NetWorkHallBrowser.ChromeClient client, JsResult result) {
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
