/*
 * Opens a numeric input dialog when a loan row's borrow-amount field is tapped, and wires its two
 * buttons to the confirm and cancel listeners. The section, row holder and position are kept so
 * the confirm listener can reach the page's maps and the row's views.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.evtanix.android.weituo.component.microloan.MicroLoanForKY;
import com.evtanix.plat.android.R;

public class BorrowAmountInputClickListener implements View.OnClickListener {
    final MicroLoanForKY.LoanItemView section;
    final MicroLoanForKY.LoanRowHolder row;
    final int position;

    public BorrowAmountInputClickListener(MicroLoanForKY.LoanItemView section, MicroLoanForKY.LoanRowHolder row, int position) {
        this.section = section;
        this.row = row;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        EditText editText = new EditText(this.section.page.getContext());
        // The number class with the decimal flag allows a decimal point but, without the signed
        // flag, no minus sign.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        editText.setTextColor(this.section.page.getResources().getColor(R.color.black));
        editText.setBackgroundResource(R.drawable.set_param_edit_nomal);

        Dialog dialog = DialogFactory.create(this.section.page.getContext(), "借款金额", editText, "取消", "确定");

        // The buttons are looked up after creation, so the dialog from DialogFactory must contain
        // ok_btn and cancel_btn views.
        View okBtn = dialog.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new BorrowAmountConfirmListener(this, editText, dialog));

        View cancelBtn = dialog.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new BorrowAmountCancelListener(this, dialog));

        dialog.show();
    }
}
