/*
 * Runnable that opens a type-0 message dialog on the financing-mark page with the
 * no_security_return string, looked up from the page's resources when run executes.
 */
package com.evtanix.optimize;

import com.evtanix.android.weituo.component.rzrq.GuoJinRzrqFinancingMark;
import com.evtanix.plat.android.R;

public class FinancingMarkNoSecurityTask implements Runnable{
    final GuoJinRzrqFinancingMark financingMark;

    public FinancingMarkNoSecurityTask(GuoJinRzrqFinancingMark financingMark) {
        this.financingMark = financingMark;
    }

    @Override
    public void run() {
        financingMark.showMsgDialog(
                0, financingMark.getResources()
                        .getString(R.string.no_security_return));
    }
}
