package com.evtanix.optimize;

import com.evtanix.android.weituo.component.xsb.XinSBTransaction;

/**
 * The refresh task's later sends of the buyable count ({@link RefreshRunnable}).
 */
public class RefreshRunnable2 extends RefreshRunnable {
    public RefreshRunnable2(XinSBTransaction.RefreshTask task, String code, String price) {
        super(task, code, price);
    }
}
