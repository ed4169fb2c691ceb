package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.weituo.component.xsb.XinSBFirstPage;

/**
 * "介绍" in the new third board home's title bar: opens the board's introduction (frame 2958).
 */
public class IntroClickListener implements View.OnClickListener {
    static final int INTRO_FRAME = 2958;
    final XinSBFirstPage page;

    public IntroClickListener(XinSBFirstPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        RequestSender.send(new RequestMessage(1, INTRO_FRAME));
    }
}
