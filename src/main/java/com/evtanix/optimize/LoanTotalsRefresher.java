package com.evtanix.optimize;

import com.evtanix.android.weituo.component.microloan.MicroLoan;
import com.evtanix.plat.android.R;

import java.math.BigDecimal;

/**
 * Posted after a tick change; recomputes the totals, with both repayment and interest read from
 * the current rate list.
 */
class LoanTotalsRefresher implements Runnable {
    final LoanCheckChangeListener parent;

    LoanTotalsRefresher(final LoanCheckChangeListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        Double totalAmount = 0.00d;
        // Each index below loanAmounts.size() must have a selectedFlags entry, or unboxing throws.
        for (int i = 0; i < parent.holder.loan.loanAmounts.size(); i++) {
            if (parent.holder.loan.selectedFlags.get(i)) {
                totalAmount += parent.holder.loan.loanAmounts.get(i);
            }
        }
        MicroLoan.getMoneyInput(parent.holder.loan).setText(
                "" + BigDecimal.valueOf(totalAmount.doubleValue()).setScale(2, 4));
        // Total 10000, rate parsing to 6.0 after its last character is dropped, 30 days: 10000 +
        // 10000×6.0×30/36000 = 10050.00.
        MicroLoan.getRepayText(parent.holder.loan).setText(
                parent.holder.loan.getContext().getString(R.string.micro_loan_hkje_colon)
                        + BigDecimal.valueOf(
                        totalAmount
                                + totalAmount
                                * Double.parseDouble(MicroLoan.getRateList(parent.holder.loan)[MicroLoan
                                .getSelectedIndex(parent.holder.loan)].substring(0,
                                MicroLoan.getRateList(parent.holder.loan)[MicroLoan
                                        .getSelectedIndex(parent.holder.loan)].length() - 1))
                                * Integer.parseInt(MicroLoan.getDaysList(parent.holder.loan)[MicroLoan
                                .getSelectedIndex(parent.holder.loan)]) / 36000).setScale(2, 4));
        // Interest alone; the same inputs give 50.00, rounded half-up to two places.
        MicroLoan.getInterestText(parent.holder.loan).setText(
                "预计利息:"
                        + BigDecimal.valueOf(
                        totalAmount
                                * Double.parseDouble(MicroLoan.getRateList(parent.holder.loan)[MicroLoan
                                .getSelectedIndex(parent.holder.loan)].substring(0,
                                MicroLoan.getRateList(parent.holder.loan)[MicroLoan
                                        .getSelectedIndex(parent.holder.loan)].length() - 1))
                                * Integer.parseInt(MicroLoan.getDaysList(parent.holder.loan)[MicroLoan
                                .getSelectedIndex(parent.holder.loan)]) / 36000).setScale(2, 4));
    }
}
