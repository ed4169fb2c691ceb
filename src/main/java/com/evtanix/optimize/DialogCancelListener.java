package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.component.xinan.FinanceChosenProduct;
import com.evtanix.android.weituo.component.rzrq.RzrqZxMqhq;

/**
 * The button that closes the answer to a buy-to-repay order (what follows is the dialog's dismiss
 * listener's).
 */
public class DialogCancelListener implements DialogInterface.OnClickListener {
    final RzrqZxMqhq page;

    public DialogCancelListener(RzrqZxMqhq page) {
        this.page = page;
    }

    /** The cancel of the chosen finance products' sign-in notice. */
    FinanceChosenProduct products;

    public DialogCancelListener(FinanceChosenProduct products) {
        this.page = null;
        this.products = products;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
