package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.weituo.component.rzrq.GuoJinRzrqWeituoRecord;

/**
 * Dialog button handler whose click does nothing. It stores a record reference that the click
 * never reads.
 */
public class NoOpConfirmListener implements DialogInterface.OnClickListener {
    final GuoJinRzrqWeituoRecord record;

    public NoOpConfirmListener(GuoJinRzrqWeituoRecord record) {
        this.record = record;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

}
