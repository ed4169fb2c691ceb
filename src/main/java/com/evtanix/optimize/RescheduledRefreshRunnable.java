package com.evtanix.optimize;

import com.evtanix.android.weituo.component.xsb.XinSBTransaction;

/**
 * The refresh task's later sends of the buyable count, each scheduled after the send pending
 * before it was dropped ({@link RefreshRunnable}).
 */
public class RescheduledRefreshRunnable extends RefreshRunnable {
    public RescheduledRefreshRunnable(XinSBTransaction.RefreshTask task, String code, String price) {
        super(task, code, price);
    }
}
