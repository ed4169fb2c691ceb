package com.evtanix.optimize;

import android.content.DialogInterface;

public class ConfirmClickListener implements android.content.DialogInterface.OnClickListener, android.view.View.OnClickListener {
    final PushListHandler handler;
    
    ConfirmClickListener(PushListHandler handler){
        this.handler= handler;
    }

    /** The new third board's today's orders: its confirm button asks for the orders again. */
    com.evtanix.android.weituo.component.xsb.XinSBTodayWeiTuo todayWeiTuo;

    public ConfirmClickListener(com.evtanix.android.weituo.component.xsb.XinSBTodayWeiTuo page) {
        this.handler = null;
        this.todayWeiTuo = page;
    }

    /** The guangzhou build's today's orders: its confirm button asks for the orders again. */
    com.evtanix.android.weituo.component.TodayWeituoguangzhou todayWeituoGuangzhou;

    public ConfirmClickListener(com.evtanix.android.weituo.component.TodayWeituoguangzhou page) {
        this.handler = null;
        this.todayWeituoGuangzhou = page;
    }

    @Override
    public void onClick(android.view.View v) {
        if (todayWeiTuo != null) {
            todayWeiTuo.refreshRequest();
        }
        if (todayWeituoGuangzhou != null) {
            todayWeituoGuangzhou.refreshRequest();
        }
    }
    
    /**
     * Only closes the dialog; nothing is sent.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
