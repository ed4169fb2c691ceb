package com.evtanix.optimize;

import com.evtanix.android.component.qs.huajin.FirstPageForHuaJin;

/** The credit account signed in without its dialog: its page (2647) opens, on the main thread. */
public class RzrqSkipTask implements Runnable {
    final FirstPageForHuaJin page;

    public RzrqSkipTask(FirstPageForHuaJin page) {
        this.page = page;
    }

    @Override
    public void run() {
        RequestSender.send(new RequestMessage(0, 2647));
    }
}
