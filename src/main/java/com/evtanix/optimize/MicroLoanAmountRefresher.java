/*
 * Runnable that writes the loan screen's maximum loan money, rounded half-up to two decimals after
 * a prefix string and followed by a yuan suffix. It then refreshes the product list when an
 * adapter exists.
 */
package com.evtanix.optimize;

import com.evtanix.android.weituo.component.microloan.MicroLoan;
import com.evtanix.plat.android.R;

import java.math.BigDecimal;

/**
 * Refreshes the max borrowable amount text.
 */
public class MicroLoanAmountRefresher implements Runnable {
    final MicroLoan loan;

    public MicroLoanAmountRefresher(final MicroLoan loan) {
        this.loan = loan;
    }

    @Override
    public void run() {
        loan.getMaxLoanText().setText(
                loan.getContext().getString(R.string.micro_loan_kjje)
                        + BigDecimal.valueOf(
                        loan.getMaxLoanMoney().doubleValue()).setScale(
                        2, 4) + "元");
        // The adapter may be absent; then only the text is updated.
        if (loan.getProductAdapter() != null) {
            loan.getProductAdapter().notifyDataSetChanged();
        }
    }
}
