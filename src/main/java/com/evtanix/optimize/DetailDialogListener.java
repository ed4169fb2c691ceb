package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.component.xinan.JDZFxntyksqXiNan;

/**
 * The "products' details" button of the dialog that says the application went in: opens the
 * list of the service's products (frame {@link #PRODUCT_LIST_FRAME}).
 */
public class DetailDialogListener implements DialogInterface.OnClickListener {
    /** The service's product list (JDZCpylbXiNan). */
    public static final int PRODUCT_LIST_FRAME = 5025;

    final JDZFxntyksqXiNan page;

    public DetailDialogListener(JDZFxntyksqXiNan page) {
        this.page = page;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        RequestSender.send(new RequestMessage(0, PRODUCT_LIST_FRAME));
    }
}
