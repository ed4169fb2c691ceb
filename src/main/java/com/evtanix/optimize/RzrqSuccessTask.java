package com.evtanix.optimize;

import com.evtanix.android.component.qs.huajin.FirstPageForHuaJin;

/**
 * The credit account signed in through its dialog: the dialog's input widgets are stopped and the
 * account's page (2647) opens, on the main thread.
 */
public class RzrqSuccessTask implements Runnable {
    final FirstPageForHuaJin page;

    public RzrqSuccessTask(FirstPageForHuaJin page) {
        this.page = page;
    }

    @Override
    public void run() {
        FirstPageForHuaJin.refreshWidgets(page);
        RequestSender.send(new RequestMessage(0, 2647));
    }
}
