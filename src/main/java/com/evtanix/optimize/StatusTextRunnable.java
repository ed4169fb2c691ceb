/*
 * Copies the record's price text into its price field unless the record's status is -1 or 3; in
 * those two cases the field keeps its current text.
 */
package com.evtanix.optimize;

import com.evtanix.android.weituo.component.rzrq.GuoJinRzrqWeituoRecord;

public class StatusTextRunnable implements Runnable {
    final GuoJinRzrqWeituoRecord record;

    public StatusTextRunnable(GuoJinRzrqWeituoRecord record) {
        this.record = record;
    }

    @Override
    public void run() {
        if (GuoJinRzrqWeituoRecord.getStatus(record) != -1
                && GuoJinRzrqWeituoRecord.getStatus(record) != 3) {
            GuoJinRzrqWeituoRecord.getPriceField(record).setText(GuoJinRzrqWeituoRecord.getPriceText(record));
        }
    }

}
