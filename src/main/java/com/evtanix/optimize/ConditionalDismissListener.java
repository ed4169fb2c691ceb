/*
 * On dialog dismissal, reloads the given record screen only if refresh was true at construction;
 * otherwise dismissal has no effect here.
 */
package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.weituo.component.rzrq.GuoJinRzrqWeituoRecord;

public class ConditionalDismissListener implements DialogInterface.OnDismissListener {
    final GuoJinRzrqWeituoRecord record;
    final boolean refresh;

    public ConditionalDismissListener(GuoJinRzrqWeituoRecord record, boolean refresh) {
        this.record = record;
        this.refresh = refresh;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (refresh) {
            GuoJinRzrqWeituoRecord.reload(record);
        }
    }

}
