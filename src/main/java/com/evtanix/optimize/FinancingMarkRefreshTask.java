/*
 * Runnable that tells the financing-mark page's list adapter its data changed so the list redraws;
 * it does nothing while the adapter is null.
 */
package com.evtanix.optimize;

import com.evtanix.android.weituo.component.rzrq.GuoJinRzrqFinancingMark;

public class FinancingMarkRefreshTask implements Runnable {
    final GuoJinRzrqFinancingMark financingMark;
    public FinancingMarkRefreshTask(GuoJinRzrqFinancingMark financingMark) {
        this.financingMark = financingMark;
    }
    @Override
    public void run() {
        if (financingMark.simpleListAdapter != null) {
            financingMark.simpleListAdapter.notifyDataSetChanged();
        }
    }
}
