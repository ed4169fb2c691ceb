/*
 * Handles the confirm button of the loan confirmation dialog. It reads the selected product and
 * the page's chosen period, amount and fund use, encodes them as a nine-control request text,
 * sends it and closes the dialog. The product position stored on the page is treated as one-based,
 * with zero meaning nothing is selected.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.weituo.component.microloan.MicroLoanForKY;

class ConfirmLoanClickListener implements View.OnClickListener {
    final ConfirmLoanDialogTask parentTask;
    final Dialog dialog;

    ConfirmLoanClickListener(ConfirmLoanDialogTask parentTask, Dialog dialog) {
        this.parentTask = parentTask;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Zero means no product row is chosen, so the dialog just closes and nothing is sent.
        if (MicroLoanForKY.getProductPosition(this.parentTask.page) == 0) {
            this.dialog.dismiss();
            return;
        }

        MicroLoanForKY.LoanProduct product = this.parentTask.page.new LoanProduct();
        // The product position is one-based, so position 3 reads list index 2.
        product = MicroLoanForKY.getLoanProducts(this.parentTask.page).get(MicroLoanForKY.getProductPosition(this.parentTask.page) - 1);

        // Each field is a ctrlid/ctrlvalue pair on its own line; the amount and period entries
        // both come from the same selected index.
        StringBuilder request = new StringBuilder();
        request.append("ctrlcount=9\n");
        request.append("ctrlid_0=36676\nctrlvalue_0=").append(this.parentTask.page.getcodeBystockName(product.getValue(0))).append("\n");
        request.append("ctrlid_1=36748\nctrlvalue_1=").append(MicroLoanForKY.getAmounts(this.parentTask.page)[MicroLoanForKY.getSelectedIndex(this.parentTask.page)]).append("\n");
        request.append("ctrlid_2=36719\nctrlvalue_2=").append(product.getValue(1)).append("\n");
        request.append("ctrlid_3=36725\nctrlvalue_3=").append(product.getValue(3)).append("\n");
        request.append("ctrlid_4=36749\nctrlvalue_4=").append(MicroLoanForKY.getFundUseSpinner(this.parentTask.page).getSelectedItem()).append("\n");

        // The price index is added only when the array exists and covers this product; otherwise
        // control 5 is left out.
        if (MicroLoanForKY.getPriceIndexes(this.parentTask.page) != null &&
                MicroLoanForKY.getProductPosition(this.parentTask.page) - 1 < MicroLoanForKY.getPriceIndexes(this.parentTask.page).length) {
            request.append("ctrlid_5=36750\nctrlvalue_5=")
                    .append(MicroLoanForKY.getPriceIndexes(this.parentTask.page)[MicroLoanForKY.getProductPosition(this.parentTask.page) - 1]);
        }

        request.append("\nctrlid_6=36751\nctrlvalue_6=").append(this.parentTask.page.loanTypeKey);
        request.append("\nctrlid_7=36753\nctrlvalue_7=").append(this.parentTask.page.getFundUseID());
        request.append("\nctrlid_8=36752\nctrlvalue_8=").append(MicroLoanForKY.getPeriods(this.parentTask.page)[MicroLoanForKY.getSelectedIndex(this.parentTask.page)]);

        RequestCenter.sendRequest(3107, 21512, MicroLoanForKY.getAccountCode(this.parentTask.page), request.toString());
        // After sending, the stored product position is lowered by one, for example from 3 to 2.
        MicroLoanForKY.setProductPosition(this.parentTask.page, MicroLoanForKY.getProductPosition(this.parentTask.page) - 1);
        this.dialog.dismiss();
    }
}
