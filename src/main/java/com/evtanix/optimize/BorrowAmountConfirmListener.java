/*
 * Confirm-button handler for the borrow-amount dialog. It echoes the typed text into the row and
 * validates it through the page. It then stores the parsed amount by row position, marks the row
 * checked and closes the dialog. Input that fails validation posts an error task and returns
 * early, leaving the dialog open.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.evtanix.android.weituo.component.microloan.MicroLoanForKY;

class BorrowAmountConfirmListener implements View.OnClickListener {
    final BorrowAmountInputClickListener clickListener;
    final EditText input;
    final Dialog dialog;

    BorrowAmountConfirmListener(BorrowAmountInputClickListener clickListener, EditText input, Dialog dialog) {
        this.clickListener = clickListener;
        this.input = input;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (input != null && input.getText().toString() != null) {
            // Empty text puts the row's prompt back; otherwise the trimmed text is shown through
            // the page's long-value formatter. This happens before validation, so rejected text
            // stays visible until the error task resets it.
            if ("".equals(input.getText().toString())) {
                this.clickListener.row.borrowAmountView.setText("请输入借款金额");
            } else {
                String formatted = this.clickListener.section.page.formatLongValue(input.getText().toString().trim());
                this.clickListener.row.borrowAmountView.setText(formatted);
            }

            // Rejection posts the error task to the page's queue and returns before the dismiss at
            // the end, so the dialog stays open for another try.
            if (!this.clickListener.section.page.isInputOk(input.getText().toString())) {
                this.clickListener.section.page.post(new BorrowAmountErrorTask(this));
                return;
            }

            // Text that passes validation but still fails Double parsing is stored as 0.0, so the
            // position always gets an entry.
            try {
                double amount = Double.valueOf(input.getText().toString().trim()).doubleValue();
                this.clickListener.section.page.borrowAmounts.put(this.clickListener.position, amount);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                this.clickListener.section.page.borrowAmounts.put(this.clickListener.position, 0.0);
            }

            // Only a row that is already checked or has a cached price is recomputed through the
            // amount updater; otherwise no recompute happens here.
            if (this.clickListener.row.checkBox.isChecked() || this.clickListener.section.page.priceCache.get(this.clickListener.position) != null) {
                MicroLoanForKY.getAmountUpdater(this.clickListener.section.page).refresh(this.clickListener.position);
            }

            // Amount entry sets count mode to false, the opposite of the pledge-count dialog.
            // setChecked then fires any attached checked-change listener if the state actually
            // changes.
            MicroLoanForKY.setCountMode(this.clickListener.section.page, Boolean.valueOf(false));
            this.clickListener.row.checkBox.setChecked(true);
            this.clickListener.section.page.checkStates.put(this.clickListener.position, true);
        }

        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }
}
