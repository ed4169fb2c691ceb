/*
 * Dialog button handler that sends a control request about the QueryRight flag for the
 * transaction's account, then closes the dialog.
 */
package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.weituo.component.rzrq.GuoJinRzrqTransaction;

public class QueryRightConfirmListener implements DialogInterface.OnClickListener {

    final GuoJinRzrqTransaction transaction;

    public QueryRightConfirmListener(GuoJinRzrqTransaction guoJinRzrqTransaction) {
        this.transaction = guoJinRzrqTransaction;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A checked box sends 1983 with a reqctrl=5122 line added. An unchecked box sends 1993
        // with only the count, the id 387 and the same value. Both go under 2604.
        if (GuoJinRzrqTransaction.getQueryRightBox(this.transaction).isChecked()) {
            RequestCenter.sendData(2604, 1983, GuoJinRzrqTransaction.getAccountId(this.transaction),
                    "reqctrl=5122\nctrlcount=1\nctrlid_0=387\nctrlvalue_0=flag*QueryRight\n");
        } else {
            RequestCenter.sendData(2604, 1993, GuoJinRzrqTransaction.getAccountId(this.transaction),
                    "ctrlcount=1\nctrlid_0=387\nctrlvalue_0=flag*QueryRight\n");
        }
        dialog.dismiss();
    }

}
