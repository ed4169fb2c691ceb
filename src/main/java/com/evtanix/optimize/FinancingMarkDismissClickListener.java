/*
 * Dialog button listener that only dismisses the clicked dialog; the which argument is ignored and
 * the stored financing-mark page is never read.
 */
package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.weituo.component.rzrq.GuoJinRzrqFinancingMark;

public class FinancingMarkDismissClickListener implements DialogInterface.OnClickListener {
    final GuoJinRzrqFinancingMark financingMark;

    public FinancingMarkDismissClickListener(GuoJinRzrqFinancingMark financingMark) {
        this.financingMark = financingMark;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
