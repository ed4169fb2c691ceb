package com.evtanix.optimize;

import com.evtanix.android.weituo.component.rzrq.RzrqZxMqhq;

/**
 * Tells the user that the buy-to-repay page's table of short-sale debts is empty.
 */
public class ClearTask implements Runnable {
    final RzrqZxMqhq page;

    public ClearTask(RzrqZxMqhq page) {
        this.page = page;
    }

    @Override
    public void run() {
        ToastUtil.makeText(page.getContext(), page.toast, 2000, 1).show();
    }
}
