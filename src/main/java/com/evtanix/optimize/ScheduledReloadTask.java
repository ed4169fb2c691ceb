package com.evtanix.optimize;

import com.evtanix.android.component.StockPoolWebClinet;

/**
 * Runs a little after the stock pool page is shown again once its script sent the user to sign
 * in: when the account is no longer the one from before, the pool loads again for it on the
 * page's thread ({@link NameChangeTask}).
 */
public class ScheduledReloadTask implements Runnable {
    final StockPoolWebClinet host;

    public ScheduledReloadTask(StockPoolWebClinet host) {
        this.host = host;
    }

    @Override
    public void run() {
        AppUserInfo info = RequestSender.getUserInfo();
        String account = info == null ? "" : info.getAccount();
        if (!account.equals(StockPoolWebClinet.getUserId(host))) {
            host.post(new NameChangeTask(host, account));
        }
    }
}
