/*
 * Handles OK in one row's loan-amount dialog. It shows the entry in the row, validates it with
 * isInputOk, stores it in loanAmounts, and recomputes fee and pledge values when the row is
 * checked or already priced. Accepted input then selects the row and posts LoanTotalsUpdater.
 * Rejected input posts LoanAmountErrorTask and returns early, leaving the dialog open.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.evtanix.android.weituo.component.microloan.MicroLoan;
import com.evtanix.plat.android.R;

class LoanAmountConfirmListener implements View.OnClickListener {
    final LoanAmountClickListener parent;
    final EditText input;
    final String[] periodOptions;
    final Dialog dialog;

    LoanAmountConfirmListener(final LoanAmountClickListener parent,
                              final EditText input, final String[] periodOptions,
                              final Dialog dialog) {
        this.parent = parent;
        this.input = input;
        this.periodOptions = periodOptions;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (input != null && input.getText().toString() != null) {

            // An empty entry puts the placeholder string back into the row instead of a formatted
            // empty value.
            if ("".equals(input.getText().toString())) {
                parent.row.amountInput.setText(parent.holder.loan.getResources()
                        .getString(R.string.micro_loan_input_jkje));
            } else {
                parent.row.amountInput.setText(parent.holder.loan
                        .formatLongValue(input.getText().toString().trim()));
            }
            // Amount validation
            if (!parent.holder.loan.isInputOk(input.getText().toString())) {
                // This is posted to the loan view's queue, so the error dialog and the placeholder
                // reset run after this click handler returns.
                parent.holder.loan.post(new LoanAmountErrorTask(this));
                return;
            } else { // Amount is valid
                try {
                    parent.holder.loan.loanAmounts.put(parent.index,
                            Double.valueOf(input.getText().toString().trim()));
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                    // If parsing fails, the row's amount becomes 0.00 rather than keeping its old
                    // value.
                    parent.holder.loan.loanAmounts.put(parent.index, 0.00d);
                }

                // If checked or param already loaded, compute derived values
                if (parent.row.checkBox.isChecked()
                        || parent.holder.loan.unitPrices.get(parent.index) != null) {
                    parent.holder.loan.setLoanAmount(parent.index);

                    // Mode 0 schedules a fee refresh through the fee receiver; any other mode
                    // computes the fee locally with setFeeNative.
                    if (parent.holder.loan.getKcbpMode() == 0) {
                        parent.holder.loan.getFeeReceiver().scheduleRefresh(parent.index);
                    } else {
                        parent.holder.loan.setFeeNative(parent.index);
                    }
                    // The pledge-count label is shown only for this qs id and a non-null, non-zero
                    // amount; otherwise it is left unchanged.
                    if ("55".equals(parent.holder.loan.getQsId())
                            && parent.holder.loan.loanAmounts.get(parent.index) != null
                            && !parent.holder.loan.loanAmounts.get(parent.index).equals(0.00d)) {
                        parent.row.pledgeValueView.setVisibility(View.VISIBLE);
                        parent.row.pledgeValueView.setText("质押股数:"
                                + String.valueOf(parent.holder.loan.pledgeCounts.get(parent.index)));
                    }
                }
            }
            // Any accepted entry selects the row, in both the checkbox and selectedFlags, so the
            // posted totals include it.
            parent.row.checkBox.setChecked(true);
            parent.holder.loan.selectedFlags.put(parent.index, true);
            parent.holder.loan.post(new LoanTotalsUpdater(this));
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
