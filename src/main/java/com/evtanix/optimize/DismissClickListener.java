package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.weituo.component.rzrq.GuoJinRzrqTransaction;

/**
 * Dialog button handler that only dismisses the dialog. The transaction reference is kept but not
 * used.
 */
public class DismissClickListener implements DialogInterface.OnClickListener {

    final GuoJinRzrqTransaction transaction;

    public DismissClickListener(GuoJinRzrqTransaction guoJinRzrqTransaction) {
        this.transaction = guoJinRzrqTransaction;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
