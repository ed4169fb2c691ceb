/*
 * Shows the server's transfer question as an alert on the page's context; only OK sends anything.
 */
package com.evtanix.optimize;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.evtanix.android.weituo.component.rzrq.RzrqDbpTransaction;
import com.evtanix.plat.android.R;

/**
 * The server's question before a collateral transfer: OK confirms it by the page the question
 * names (functionId), cancel drops it.
 */
public class ConfirmDialogRunnable implements Runnable {
    final RzrqDbpTransaction page;
    final String title;
    final String message;
    final int functionId;

    public ConfirmDialogRunnable(RzrqDbpTransaction page, String title, String message, int functionId) {
        this.page = page;
        this.title = title;
        this.message = message;
        this.functionId = functionId;
    }

    /**
     * Each run builds and shows a new dialog, so posting it twice shows two.
     */
    @Override
    public void run() {
        new AlertDialog.Builder(page.getContext()).setTitle(title).setMessage(message)
                .setNegativeButton(R.string.button_cancel, null)
                .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Submits 2604 with an empty text: the functionId from the question picks
                        // what is confirmed, and the page's instance id goes with it.
                        RequestCenter.submit(2604, functionId, RzrqDbpTransaction.getInstanceIdOf(page), "");
                    }
                })
                .show();
    }
}
