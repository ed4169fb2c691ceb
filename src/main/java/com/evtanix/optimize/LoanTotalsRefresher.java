/*
 * Runnable posted after a checkbox change that recomputes the loan screen's totals. It sums
 * loanAmounts over the selected rows, then writes the sum, the repayment (sum plus interest) and
 * the interest. Each value is rounded half-up to two decimals, using the rate and day count at the
 * selected index.
 */
package com.evtanix.optimize;

import com.evtanix.android.weituo.component.microloan.MicroLoan;
import com.evtanix.plat.android.R;

import java.math.BigDecimal;

class LoanTotalsRefresher implements Runnable {
    final LoanCheckChangeListener parent;

    LoanTotalsRefresher(final LoanCheckChangeListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        Double totalAmount = 0.00d;
        // Loops up to loanAmounts' size, so selectedFlags must hold an entry for every index below
        // it, because each Boolean is unboxed.
        for (int i = 0; i < parent.holder.loan.loanAmounts.size(); i++) {
            if (parent.holder.loan.selectedFlags.get(i)) {
                totalAmount += parent.holder.loan.loanAmounts.get(i);
            }
        }
        parent.holder.loan.getMoneyInput().setText(
                "" + BigDecimal.valueOf(totalAmount.doubleValue()).setScale(2, 4));
        // The rate string loses its last character before parsing. Example: a sum of 10000, a rate
        // of 9.0 and 30 days give interest 10000 * 9.0 * 30 / 36000 = 75.00 and a repayment of
        // 10075.00.
        parent.holder.loan.getRepayText().setText(
                parent.holder.loan.getContext().getString(R.string.micro_loan_hkje_colon)
                        + BigDecimal.valueOf(
                        totalAmount
                                + totalAmount
                                * Double.parseDouble(parent.holder.loan.getRateList()[parent.holder.loan.getSelectedIndex()].substring(0,
                                parent.holder.loan.getRateList()[parent.holder.loan.getSelectedIndex()].length() - 1))
                                * Integer.parseInt(parent.holder.loan.getDaysList()[parent.holder.loan.getSelectedIndex()]) / 36000).setScale(2, 4));
        parent.holder.loan.getInterestText().setText(
                "预计利息:"
                        + BigDecimal.valueOf(
                        totalAmount
                                * Double.parseDouble(parent.holder.loan.getRateList()[parent.holder.loan.getSelectedIndex()].substring(0,
                                parent.holder.loan.getRateList()[parent.holder.loan.getSelectedIndex()].length() - 1))
                                * Integer.parseInt(parent.holder.loan.getDaysList()[parent.holder.loan.getSelectedIndex()]) / 36000).setScale(2, 4));
    }
}
