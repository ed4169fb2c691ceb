/*
 * Dialog button listener that keeps a reference to a stock-list-move host; pressing the button
 * runs no code of its own.
 */
package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.weituo.component.WeiTuoChicangStockListMove;

public class ChicangStockDialogClickListener implements DialogInterface.OnClickListener {
    final WeiTuoChicangStockListMove host;

    public ChicangStockDialogClickListener(WeiTuoChicangStockListMove move) {
        host = move;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
