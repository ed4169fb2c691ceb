package com.evtanix.optimize;

import com.evtanix.android.component.qs.huajin.FirstPageForHuaJin;

/** Opens the page the server's answer chose, on the main thread. */
public class CtrlJumpTask implements Runnable {
    final FirstPageForHuaJin page;
    final int pageId;

    public CtrlJumpTask(FirstPageForHuaJin page, int pageId) {
        this.page = page;
        this.pageId = pageId;
    }

    @Override
    public void run() {
        RequestSender.send(new RequestMessage(0, pageId));
    }
}
