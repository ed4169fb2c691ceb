/*
 * Runnable that shows the page's current message in a type-0 message dialog; the message is read
 * when run executes, not when the task is built.
 */
package com.evtanix.optimize;

import com.evtanix.android.weituo.component.rzrq.GuoJinRzrqFinancingMark;

public class FinancingMarkMessageTask implements Runnable{
    final GuoJinRzrqFinancingMark financingMark;

    public FinancingMarkMessageTask(GuoJinRzrqFinancingMark financingMark) {
        this.financingMark = financingMark;
    }

    @Override
    public void run() {
        financingMark.showMsgDialog(0, GuoJinRzrqFinancingMark.getMessage(financingMark));
    }
}
