/*
 * Confirm-button handler for the pledge-count dialog, mirroring the borrow-amount one. The text is
 * echoed into the row, validated by the page and parsed into pledgeCounts by row position; then
 * the row is checked and the dialog closed. Failing validation posts PledgeCountErrorTask and
 * returns with the dialog still open.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.evtanix.android.weituo.component.microloan.MicroLoanForKY;

class PledgeCountConfirmListener implements View.OnClickListener {
    final PledgeCountInputClickListener clickListener;
    final EditText input;
    final Dialog dialog;

    PledgeCountConfirmListener(PledgeCountInputClickListener clickListener, EditText input, Dialog dialog) {
        this.clickListener = clickListener;
        this.input = input;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (input != null && input.getText().toString() != null) {
            // Formatting happens before validation, so rejected text is shown until the posted
            // error task restores the prompt.
            if ("".equals(input.getText().toString())) {
                this.clickListener.row.pledgeCountView.setText("请输入质押股数");
            } else {
                String formatted = this.clickListener.section.page.formatLongValue(input.getText().toString().trim());
                this.clickListener.row.pledgeCountView.setText(formatted);
            }

            if (!this.clickListener.section.page.isInputOk(input.getText().toString())) {
                this.clickListener.section.page.post(new PledgeCountErrorTask(this));
                return;
            }

            // A parse failure after validation stores 0.0, so the position still gets an entry.
            try {
                double count = Double.valueOf(input.getText().toString().trim()).doubleValue();
                this.clickListener.section.page.pledgeCounts.put(this.clickListener.position, count);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                this.clickListener.section.page.pledgeCounts.put(this.clickListener.position, 0.0);
            }

            // Only a checked row or one with a cached price is recomputed, through the page's
            // count updater.
            if (this.clickListener.row.checkBox.isChecked() || this.clickListener.section.page.priceCache.get(this.clickListener.position) != null) {
                MicroLoanForKY.getCountUpdater(this.clickListener.section.page).refresh(this.clickListener.position);
            }

            // Count mode true is the opposite of the borrow-amount path, so whichever dialog was
            // confirmed last decides the mode.
            MicroLoanForKY.setCountMode(this.clickListener.section.page, Boolean.valueOf(true));
            this.clickListener.row.checkBox.setChecked(true);
            this.clickListener.section.page.checkStates.put(this.clickListener.position, true);
        }

        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }
}
