/*
 * Shows the record screen's message dialog with type 0 and the no_record_return string, wrapped as
 * a Runnable so it can be posted.
 */
package com.evtanix.optimize;

import com.evtanix.android.weituo.component.rzrq.GuoJinRzrqWeituoRecord;
import com.evtanix.plat.android.R;

public class NoRecordMsgRunnable implements Runnable {
    final GuoJinRzrqWeituoRecord record;

    public NoRecordMsgRunnable(GuoJinRzrqWeituoRecord record) {
        this.record = record;
    }

    @Override
    public void run() {
        record.showMsgDialog(0, record.getResources().getString(R.string.no_record_return));
    }

}
