package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.evtanix.android.weituo.component.microloan.MicroLoan;

/**
 * Shows a page's dialog once run, so that a page may post it to its view's thread from any
 * thread: a dialog the page built, or a notice of a message.
 */
public class ShowDialogTask implements Runnable {
    final Object owner;
    final Dialog dialog;
    final String message;

    /** Shows the dialog given. */
    public ShowDialogTask(Object owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
        this.message = null;
    }

    /** Shows a notice of the message, with an OK that closes it. */
    public ShowDialogTask(View owner, String message) {
        this.owner = owner;
        this.dialog = null;
        this.message = message;
    }

    /**
     * The loan page's batch: a dialog lists the loans chosen; its OK sends the last of them (the
     * page sends each next one as the answer to the one before comes), its cancel sends none.
     */
    public ShowDialogTask(MicroLoan loan) {
        this.owner = loan;
        this.dialog = null;
        this.message = null;
    }

    @Override
    public void run() {
        if (owner instanceof MicroLoan) {
            showLoans((MicroLoan) owner);
            return;
        }
        if (dialog != null) {
            dialog.show();
            return;
        }
        View view = (View) owner;
        final Dialog notice = DialogFactory.createOneButtonDialog(view.getContext(),
                view.getResources().getString(com.evtanix.plat.android.R.string.notice), message,
                view.getResources().getString(com.evtanix.plat.android.R.string.button_ok));
        notice.findViewById(com.evtanix.plat.android.R.id.ok_btn).setOnClickListener(new DialogOkListener(owner, notice));
        notice.show();
    }

    private static void showLoans(final MicroLoan loan) {
        ListView list = new ListView(loan.getContext());
        list.setAdapter(loan.getSelectedAdapter());
        final Dialog confirm = DialogFactory.createDialog(loan.getContext(), "借款确认", list, "取消", "确认借款");
        confirm.findViewById(com.evtanix.plat.android.R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm.dismiss();
                int last = loan.getSelectedLoans().size() - 1;
                loan.setRemainingSelections(last);
                RequestSender.send(3107, 21512, loan.getRequestInstanceId(),
                        loanRequest(loan, (MicroLoan.SelectedLoan) loan.getSelectedLoans().get(last)));
            }
        });
        confirm.findViewById(com.evtanix.plat.android.R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm.dismiss();
                loan.setRemainingSelections(-1);
            }
        });
        confirm.show();
    }

    /** One loan's request, as the loan page sends the loans after the first. */
    static String loanRequest(MicroLoan loan, MicroLoan.SelectedLoan item) {
        int index = loan.getSelectedIndex();
        StringBuilder sb = new StringBuilder();
        sb.append("ctrlcount=8\n").append("ctrlid_0=36676\n").append("ctrlvalue_0=")
                .append(loan.getcodeBystockName(item.getColumnValue(0))).append("\n")
                .append("ctrlid_1=36748\n").append("ctrlvalue_1=").append(loan.getTermList()[index]).append("\n")
                .append("ctrlid_2=36719\n").append("ctrlvalue_2=").append(item.getColumnValue(1)).append("\n")
                .append("ctrlid_3=36725\n").append("ctrlvalue_3=").append(item.getColumnValue(3)).append("\n")
                .append("ctrlid_4=36749\n").append("ctrlvalue_4=").append(loan.getFundUseSpinner().getSelectedItem() + "\n");
        String[] references = loan.getReferenceCodes();
        if (references != null && index < references.length) {
            sb.append("ctrlid_5=36750\n").append("ctrlvalue_5=").append(references[index]);
        }
        sb.append("\n").append("ctrlid_6=36751\n").append("ctrlvalue_6=").append(loan.businessCode)
                .append("\n").append("ctrlid_7=36752\n").append("ctrlvalue_7=").append(loan.getDaysList()[index]);
        return sb.toString();
    }
}
