/*
 * Runnable that holds two strings captured at construction and, when run, passes them together
 * with the host to the host's static dialog method.
 */
package com.evtanix.optimize;

import com.evtanix.android.weituo.component.WeiTuoChicangStockListMove;

public class ChicangStockRefreshTask implements Runnable {
    final WeiTuoChicangStockListMove host;
    final String first;
    final String second;

    public ChicangStockRefreshTask(WeiTuoChicangStockListMove move, String firstValue, String secondValue) {
        host = move;
        first = firstValue;
        second = secondValue;
    }

    @Override
    public void run() {
        // The strings keep constructor order, first and then second.
        WeiTuoChicangStockListMove.showDialog(host, first, second);
    }
}
