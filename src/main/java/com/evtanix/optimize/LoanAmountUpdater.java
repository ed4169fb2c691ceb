/*
 * Runnable that shows the page's available amount rounded half-up to two decimals, for example
 * 1234.565 becomes 1234.57. It then refreshes the product adapter if one exists.
 */
package com.evtanix.optimize;

import com.evtanix.android.weituo.component.microloan.MicroLoanForKY;

import java.math.BigDecimal;

public class LoanAmountUpdater implements Runnable {
    final MicroLoanForKY page;

    public LoanAmountUpdater(MicroLoanForKY page) {
        this.page = page;
    }

    @Override
    public void run() {
        MicroLoanForKY.getAvailableView(this.page).setText(
                "可借金额:" + BigDecimal.valueOf(MicroLoanForKY.getAvailableAmount(this.page).doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP) + "元");

        if (MicroLoanForKY.getProductAdapter(this.page) != null) {
            MicroLoanForKY.getProductAdapter(this.page).notifyDataSetChanged();
        }
    }
}
