/*
 * Task that shows the authentication-code error dialog under the revise_notice title and then
 * calls callGetNewAuthentiCode on the login view.
 */
package com.evtanix.optimize;

import com.evtanix.android.weituo.component.WeituoLogin;
import com.evtanix.plat.android.R;

/**
 * 验证错误展示
 */
public class ShowAuthErrorRunnable implements Runnable {
    final WeituoLogin login;

    public ShowAuthErrorRunnable(WeituoLogin login) {
        this.login = login;
    }

    @Override
    public void run() {
        login.showDialog(login.getContext().getText(
                R.string.revise_notice), login.getContext()
                .getText(R.string.wt_notice_authenticode_error));
        WeituoLogin.callGetNewAuthentiCode(login);
    }
}
