/*
 * Dialog button handler that closes the dialog and then clears the record's running flag through
 * setRunning(record, false), whichever button was pressed.
 */
package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.weituo.component.rzrq.GuoJinRzrqWeituoRecord;

public class DismissAndResetListener implements DialogInterface.OnClickListener {
    final GuoJinRzrqWeituoRecord record;

    public DismissAndResetListener(GuoJinRzrqWeituoRecord record) {
        this.record = record;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        GuoJinRzrqWeituoRecord.setRunning(record, false);
    }

}
