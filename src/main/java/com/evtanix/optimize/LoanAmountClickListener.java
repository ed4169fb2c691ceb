/*
 * Opens a loan-amount entry dialog for one product row of a MicroLoan list. A click builds a
 * black-text EditText and wraps it in a DialogFactory dialog with cancel and OK buttons. OK goes
 * to LoanAmountConfirmListener and cancel to DialogDismissListener. The rate list is read once
 * here and handed to the confirm listener.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.evtanix.android.weituo.component.microloan.MicroLoan;
import com.evtanix.plat.android.R;

public class LoanAmountClickListener implements View.OnClickListener {
    final MicroLoan.ProductAdapter holder;
    final MicroLoan.ProductHolder row;
    /**
     * Position of this row in the loan's per-row maps; the confirm listener stores the entered
     * amount under it.
     */
    final int index;

    public LoanAmountClickListener(final MicroLoan.ProductAdapter holder,
                                   final MicroLoan.ProductHolder row, final int index) {
        this.holder = holder;
        this.row = row;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        String[] rateList = holder.loan.getRateList();
        EditText etMoney = new EditText(holder.loan.getContext());
        etMoney.setTextColor(holder.loan.getResources().getColor(R.color.black));
        etMoney.setBackgroundResource(R.drawable.set_param_edit_nomal);
        Dialog dialog = DialogFactory.createDialog(holder.loan.getContext(), "借款金额", etMoney,
                "取消", "确定");

        View btnOK = dialog.findViewById(R.id.ok_btn);
        btnOK.setOnClickListener(new LoanAmountConfirmListener(this, etMoney, rateList, dialog));

        View btnCancel = dialog.findViewById(R.id.cancel_btn);
        btnCancel.setOnClickListener(new DialogDismissListener(this, dialog));

        dialog.show();
    }
}
