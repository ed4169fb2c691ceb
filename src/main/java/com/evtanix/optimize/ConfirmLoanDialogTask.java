/*
 * Builds and shows the loan confirmation dialog on the page. It checks the rate, period and amount
 * arrays, fills the amount and period/rate lines, attaches the product list, and hooks confirm,
 * cancel and list-touch listeners. Rate and period are both looked up with the page's single
 * selected index, so those arrays must line up.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.weituo.component.microloan.MicroLoanForKY;
import com.evtanix.plat.android.R;

public class ConfirmLoanDialogTask implements Runnable {
    final MicroLoanForKY page;

    public ConfirmLoanDialogTask(MicroLoanForKY page) {
        this.page = page;
    }

    @Override
    public void run() {
        // If any of the three arrays is missing, an error message is shown and no dialog is built.
        if (MicroLoanForKY.getRates(this.page) == null || MicroLoanForKY.getPeriods(this.page) == null || MicroLoanForKY.getAmounts(this.page) == null) {
            this.page.showRetMsgDialog("当前页面数据有误!", null);
            return;
        }

        View contentView = LayoutInflater.from(this.page.getContext()).inflate(R.layout.component_microloan_okey, null);
        Dialog dialog = DialogFactory.create(this.page.getContext(), "借款确认", contentView, "取消", "确认");

        TextView jkjeView = contentView.findViewById(R.id.loan_jkje);
        jkjeView.setText("借款金额: " + MicroLoanForKY.getBorrowAmountView(this.page).getText().toString());

        TextView jkzqView = contentView.findViewById(R.id.loan_jkzq);
        // The text reads period then rate joined by a slash; for example, values 30 and 0.05 give
        // "30/0.05".
        jkzqView.setText("借款周期/利率: " +
                MicroLoanForKY.getPeriods(this.page)[MicroLoanForKY.getSelectedIndex(this.page)].toString() + "/" +
                MicroLoanForKY.getRates(this.page)[MicroLoanForKY.getSelectedIndex(this.page)].toString());

        ListView listView = contentView.findViewById(R.id.loan_product_list);
        if (listView != null) {
            listView.setAdapter(MicroLoanForKY.getListAdapter(this.page));
            // The touch listener lets the inner list scroll inside the dialog's scroll view.
            listView.setOnTouchListener(new ScrollViewTouchListener(this, dialog));
        }

        Button okBtn = dialog.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new ConfirmLoanClickListener(this, dialog));

        Button cancelBtn = dialog.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new CancelLoanClickListener(this, dialog));

        dialog.show();
    }
}
