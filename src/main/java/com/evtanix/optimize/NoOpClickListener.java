/*
 * Dialog button handler that does nothing when clicked. It keeps a record reference but never
 * reads it.
 */
package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.weituo.component.rzrq.GuoJinRzrqWeituoRecord;

public class NoOpClickListener implements DialogInterface.OnClickListener {
    final GuoJinRzrqWeituoRecord record;

    public NoOpClickListener(GuoJinRzrqWeituoRecord record) {
        this.record = record;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

}
