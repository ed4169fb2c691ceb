/*
 * Runnable that opens a type-0 message dialog on the financing-mark page with fixed text saying no
 * matching data was found.
 */
package com.evtanix.optimize;

import com.evtanix.android.weituo.component.rzrq.GuoJinRzrqFinancingMark;

public class FinancingMarkNoDataTask implements Runnable{
    final GuoJinRzrqFinancingMark financingMark;

    public FinancingMarkNoDataTask(GuoJinRzrqFinancingMark financingMark) {
        this.financingMark = financingMark;
    }

    @Override
    public void run() {
        financingMark.showMsgDialog(0, "没有查询到符合条件的数据");
    }
}
