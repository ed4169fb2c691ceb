package com.evtanix.optimize;

import android.content.DialogInterface;
import android.app.Dialog;
import android.view.View;
import android.webkit.JsResult;

import com.evtanix.android.component.xiamen.NetWorkHallBrowser;
import com.evtanix.android.component.xinan.SxzlXinanRedemption;

/**
 * The cancel button of a confirm dialog: for a web page's confirm(), answers the page's script
 * with false and closes the dialog.
 */
public class ConfirmCancelListener implements DialogInterface.OnClickListener, View.OnClickListener {
    final NetWorkHallBrowser.ChromeClient client;
    final JsResult result;

    public ConfirmCancelListener(NetWorkHallBrowser.ChromeClient client, JsResult result) {
        this.client = client;
        this.result = result;
    }

    /** The redemption page's confirm dialog: closes it, nothing sent. */
    SxzlXinanRedemption redemption;
    Dialog dialog;

    public ConfirmCancelListener(SxzlXinanRedemption redemption, Dialog dialog) {
        this.client = null;
        this.result = null;
        this.redemption = redemption;
        this.dialog = dialog;
    }

    /** A dialog's button (not a web page's confirm()). */
    @Override
    public void onClick(View v) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        result.cancel();
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
