package com.evtanix.optimize;

import android.content.DialogInterface;
import android.webkit.JsResult;

import com.evtanix.android.component.xiamen.NetWorkHallBrowser;

/**
 * The cancel button of a confirm dialog: for a web page's confirm(), answers the page's script
 * with false and closes the dialog.
 */
public class ConfirmCancelListener implements DialogInterface.OnClickListener {
    final NetWorkHallBrowser.ChromeClient client;
    final JsResult result;

    public ConfirmCancelListener(NetWorkHallBrowser.ChromeClient client, JsResult result) {
        this.client = client;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        result.cancel();
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
