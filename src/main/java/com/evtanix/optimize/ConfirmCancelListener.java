package com.evtanix.optimize;

import android.content.DialogInterface;
import android.app.Dialog;
import android.view.View;
import android.webkit.JsResult;

import com.evtanix.android.component.xiamen.NetWorkHallBrowser;
import com.evtanix.android.component.xinan.SxzlXinanRedemption;
import com.evtanix.android.weituo.component.ggqq.StockOptionXQ;
import com.evtanix.android.weituo.component.xsb.XinSBTransaction;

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

    /** The new third board page's order confirmation: drops the order. */
    XinSBTransaction xinSB;

    public ConfirmCancelListener(XinSBTransaction xinSB) {
        this.client = null;
        this.result = null;
        this.xinSB = xinSB;
    }

    /**
     * The option exercise's confirm dialog: drops the exercise; the page clears the contract chosen
     * (keeping the amount) and asks for the positions again.
     */
    StockOptionXQ exercise;

    public ConfirmCancelListener(StockOptionXQ exercise, Dialog dialog) {
        this.client = null;
        this.result = null;
        this.exercise = exercise;
        this.dialog = dialog;
    }

    /** A dialog's button (not a web page's confirm()). */
    @Override
    public void onClick(View v) {
        if (exercise != null) {
            StockOptionXQ.getUiHandler(exercise).sendEmptyMessage(6);
        }
        if (xinSB != null) {
            XinSBTransaction.doConfirmCancel(xinSB);
            return;
        }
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
