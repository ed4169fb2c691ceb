/*
 * Runnable posted after a loan amount is confirmed. It sums loanAmounts over the selected rows and
 * writes the total, repayment and interest to the loan screen, each rounded half-up to two
 * decimals. Its arithmetic matches LoanTotalsRefresher, except that the interest rate is read from
 * the rate list captured when the dialog opened.
 */
package com.evtanix.optimize;

import com.evtanix.android.weituo.component.microloan.MicroLoan;
import com.evtanix.plat.android.R;

import java.math.BigDecimal;

class LoanTotalsUpdater implements Runnable {
    final LoanAmountConfirmListener parent;

    LoanTotalsUpdater(final LoanAmountConfirmListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        Double totalAmount = 0.00d;
        // Each index below loanAmounts' size needs an entry in selectedFlags, since its Boolean is
        // unboxed.
        for (int i = 0; i < parent.parent.holder.loan.loanAmounts.size(); i++) {
            if (parent.parent.holder.loan.selectedFlags.get(i)) {
                totalAmount += parent.parent.holder.loan.loanAmounts.get(i);
            }
        }
        parent.parent.holder.loan.getMoneyInput().setText(
                "" + BigDecimal.valueOf(totalAmount.doubleValue()).setScale(2, 4));
        // Example: a total of 20000, rate text parsed as 12.0 and 60 days give 20000 * 12.0 * 60 /
        // 36000 = 400.00 interest, so the repayment shown is 20400.00.
        parent.parent.holder.loan.getRepayText().setText(
                parent.parent.holder.loan.getContext().getString(R.string.micro_loan_hkje_colon)
                        + BigDecimal.valueOf(
                        totalAmount
                                + totalAmount
                                * Double.parseDouble(parent.parent.holder.loan.getRateList()[parent.parent.holder.loan.getSelectedIndex()].substring(0,
                                parent.parent.holder.loan.getRateList()[parent.parent.holder.loan.getSelectedIndex()]
                                        .length() - 1))
                                * Integer.parseInt(parent.parent.holder.loan.getDaysList()[parent.parent.holder.loan.getSelectedIndex()]) / 36000).setScale(
                        2, 4));
        // The substring end is taken from getRateList() at the same index, one less than that
        // entry's length.
        parent.parent.holder.loan.getInterestText().setText(
                "预计利息:"
                        + BigDecimal.valueOf(
                        totalAmount
                                * Double.parseDouble(parent.periodOptions[parent.parent.holder.loan.getSelectedIndex()].substring(0,
                                parent.parent.holder.loan.getRateList()[parent.parent.holder.loan.getSelectedIndex()]
                                        .length() - 1))
                                * Integer.parseInt(parent.parent.holder.loan.getDaysList()[parent.parent.holder.loan.getSelectedIndex()]) / 36000)
                        .setScale(2, 4));
    }
}
