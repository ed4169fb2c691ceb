package com.evtanix.optimize;

import com.evtanix.android.component.qs.huajin.FirstPageForHuaJin;

/** The credit account's sign-in failed: the server's message is shown, on the main thread. */
public class RzrqLoginFailTask implements Runnable {
    final FirstPageForHuaJin page;
    final PendingRequest msg;

    public RzrqLoginFailTask(FirstPageForHuaJin page, PendingRequest msg) {
        this.page = page;
        this.msg = msg;
    }

    @Override
    public void run() {
        page.showDialog(msg.getContent());
    }
}
