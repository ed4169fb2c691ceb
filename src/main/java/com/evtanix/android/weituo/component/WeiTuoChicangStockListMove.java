package com.evtanix.android.weituo.component;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.optimize.ChicangStockDialogClickListener;
import com.evtanix.optimize.ChicangStockDismissListener;
import com.evtanix.optimize.ChicangStockRefreshTask;
import com.evtanix.optimize.ChicangStockUpdateTask;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.ErrorMessage;
import com.evtanix.optimize.PendingRequest;
import com.evtanix.optimize.ResponseData;
import com.evtanix.optimize.StockNoticeToastTask;
import com.evtanix.plat.android.R;

/**
 * The holdings list of the sell page of another version of the app, which also tells of an empty
 * holdings table and shows the server's notices. Only what its extracted listeners use.
 */
public class WeiTuoChicangStockListMove extends WeiTuoChicangStockList {

    public WeiTuoChicangStockListMove(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A notice of the server; closing it brings the holdings page up to date. */
    public static void showDialog(WeiTuoChicangStockListMove host, String title, String message) {
        new AlertDialog.Builder(host.getContext())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.button_ok, new ChicangStockDialogClickListener(host))
                .setOnDismissListener(new ChicangStockDismissListener(host))
                .show();
    }

    @Override
    public void receive(DataMessage message) {
        if (message instanceof ResponseData) {
            super.receive(message);
            if (((ResponseData) message).getRowCount() == 0) {
                post(new StockNoticeToastTask(this));
            }
        } else if (message instanceof PendingRequest) {
            PendingRequest pending = (PendingRequest) message;
            post(new ChicangStockRefreshTask(this, pending.getCaption(), pending.getContent()));
        } else if (message instanceof ErrorMessage) {
            ErrorMessage error = (ErrorMessage) message;
            post(new ChicangStockUpdateTask(this, error.getCaption(), error.getContent()));
        }
    }
}
