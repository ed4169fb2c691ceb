/*
 * Runnable that shows the login_first string as a toast through ToastUtil, using the
 * financing-mark page's context for both the lookup and the toast.
 */
package com.evtanix.optimize;

import com.evtanix.android.weituo.component.rzrq.GuoJinRzrqFinancingMark;
import com.evtanix.plat.android.R;

public class FinancingMarkLoginToastTask implements Runnable {
    final GuoJinRzrqFinancingMark financingMark;

    public FinancingMarkLoginToastTask(GuoJinRzrqFinancingMark financingMark) {
        this.financingMark = financingMark;
    }

    @Override
    public void run() {
        // 4000 and 1 go to makeText as given, and show() is called at once.
        ToastUtil
                .makeText(
                        financingMark.getContext(),
                        financingMark.getContext().getResources()
                                .getString(R.string.login_first),
                        4000, 1).show();
    }
}
