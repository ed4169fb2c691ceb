/*
 * Runnable posted when an amount is rejected: it shows the loan's error message dialog, then
 * resets the row's amount text to the placeholder string.
 */
package com.evtanix.optimize;

import com.evtanix.plat.android.R;

class LoanAmountErrorTask implements Runnable {
    final LoanAmountConfirmListener parent;

    LoanAmountErrorTask(final LoanAmountConfirmListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.parent.holder.loan.showRetMsgDialog("借款金额输入有误", null);
        parent.parent.row.amountInput.setText(parent.parent.holder.loan.getResources()
                .getString(R.string.micro_loan_input_jkje));
    }
}
