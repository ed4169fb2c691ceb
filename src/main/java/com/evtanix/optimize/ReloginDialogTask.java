package com.evtanix.optimize;

import com.evtanix.android.component.qs.huajin.FirstPageForHuaJin;

/** Shows the credit account's sign-in dialog again (the server asked for it), on the main thread. */
public class ReloginDialogTask implements Runnable {
    final FirstPageForHuaJin page;

    public ReloginDialogTask(FirstPageForHuaJin page) {
        this.page = page;
    }

    @Override
    public void run() {
        FirstPageForHuaJin.showReloginDialogFor(page, 3051);
    }
}
