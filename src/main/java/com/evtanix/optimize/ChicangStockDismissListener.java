/*
 * Reacts to a dialog closing by sending an update to the shared UI controller, however the dialog
 * was dismissed.
 */
package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.weituo.component.WeiTuoChicangStockListMove;

public class ChicangStockDismissListener implements DialogInterface.OnDismissListener {
    final WeiTuoChicangStockListMove host;

    public ChicangStockDismissListener(WeiTuoChicangStockListMove move) {
        host = move;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The host is not read here, and the two numbers go to the controller as given.
        RequestSender.getUiController().update(2605, 1);
    }
}
