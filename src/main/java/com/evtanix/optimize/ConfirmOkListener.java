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
 * The OK button of a confirm dialog: for a web page's confirm(), answers the page's script with
 * true and closes the dialog.
 */
public class ConfirmOkListener implements DialogInterface.OnClickListener, View.OnClickListener {
    final NetWorkHallBrowser.ChromeClient client;
    final JsResult result;

    public ConfirmOkListener(NetWorkHallBrowser.ChromeClient client, JsResult result) {
        this.client = client;
        this.result = result;
    }

    /**
     * The redemption page's confirm dialog: sends the redemption (the page's request text, to the
     * page 3026/20280 whose query the page shows) and closes the dialog.
     */
    SxzlXinanRedemption redemption;
    Dialog dialog;

    public ConfirmOkListener(SxzlXinanRedemption redemption, Dialog dialog) {
        this.client = null;
        this.result = null;
        this.redemption = redemption;
        this.dialog = dialog;
    }

    /** The new third board page's order confirmation: confirms the order. */
    XinSBTransaction xinSB;

    public ConfirmOkListener(XinSBTransaction xinSB) {
        this.client = null;
        this.result = null;
        this.xinSB = xinSB;
    }

    /** The option exercise's confirm dialog: confirms the exercise the server asked about. */
    StockOptionXQ exercise;

    public ConfirmOkListener(StockOptionXQ exercise, Dialog dialog) {
        this.client = null;
        this.result = null;
        this.exercise = exercise;
        this.dialog = dialog;
    }

    /** A dialog's button (not a web page's confirm()). */
    @Override
    public void onClick(View v) {
        if (exercise != null) {
            RequestSender.sendCtrlRequest(3606, 22025, StockOptionXQ.instanceIdOf(exercise), "reqctrl=2028");
        }
        if (xinSB != null) {
            XinSBTransaction.doConfirmOk(xinSB);
            return;
        }
        if (redemption != null) {
            try {
                RequestSender.send(3026, 20280,
                        InstanceRegistry.register(redemption), redemption.getRequsetText());
            } catch (RequestException e) {
                Logger.error("ConfirmOkListener", "redemption: " + e.getMessage());
            }
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        result.confirm();
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
