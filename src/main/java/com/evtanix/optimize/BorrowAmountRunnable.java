/*
 * Shows the amount that can be lent, taken from the first element of a reply, on the repo trading
 * page as a prefixed label with a colored tail.
 */
package com.evtanix.optimize;

import com.evtanix.android.weituo.component.gznhg.GuoZhaiJiaoYiPage;
import com.evtanix.plat.android.R;

/**
 * 可借出金额Runnable
 */
public class BorrowAmountRunnable implements Runnable {
    
    final GuoZhaiJiaoYiPage.AvailableAmountClient client;
    final String[] values;

    public BorrowAmountRunnable(GuoZhaiJiaoYiPage.AvailableAmountClient amountClient, String[] values) {
        this.client = amountClient;
        this.values = values;
    }

    @Override
    public void run() {
        // Only values[0] is read. Text that is not a decimal leaves the amount view unchanged.
        if (StringChecker.isDecimal(this.values[0])) {
            double borrowAmount = Double.valueOf(this.values[0]).doubleValue();
            String amountText = String.format("可借出%s", new Object[]{GuoZhaiJiaoYiPage.formatAmount(this.client.page, borrowAmount, true)});
            // Coloring runs from index 3 to the end. That skips the three characters of "可借出", so
            // only the formatted amount is drawn in new_yellow.
            GuoZhaiJiaoYiPage.setColoredText(this.client.page, GuoZhaiJiaoYiPage.getAmountView(this.client.page), amountText, R.color.new_yellow, 3, amountText.length());
        }
    }
}
