/*
 * Dialog button handler that only clears the RequestCenter loading flag with setLoading(false).
 * The stored transaction, the dialog and the pressed button are not used.
 */
package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.weituo.component.rzrq.GuoJinRzrqTransaction;

public class FlagResetClickListener implements DialogInterface.OnClickListener {

    final GuoJinRzrqTransaction transaction;

    public FlagResetClickListener(GuoJinRzrqTransaction guoJinRzrqTransaction) {
        this.transaction = guoJinRzrqTransaction;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        RequestCenter.setLoading(false);
    }

}
