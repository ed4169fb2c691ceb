/*
 * Runnable that shows a long toast with a stock notice string resource, using the host's context
 * and resources.
 */
package com.evtanix.optimize;

import android.widget.Toast;

import com.evtanix.android.weituo.component.WeiTuoChicangStockListMove;
import com.evtanix.plat.android.R;

public class StockNoticeToastTask implements Runnable {
    final WeiTuoChicangStockListMove host;

    public StockNoticeToastTask(WeiTuoChicangStockListMove move) {
        host = move;
    }

    @Override
    public void run() {
        Toast.makeText(host.getContext(),
                host.getResources().getString(R.string.weituo_chicang_stock_notice),
                Toast.LENGTH_LONG).show();
    }
}
