package com.evtanix.optimize;

import com.evtanix.android.weituo.component.WeituoLogin;
import com.evtanix.plat.android.R;

/**
 * Tells the user the verification code typed does not match the one shown, and shows a new one.
 */
public class ShowCodeErrorRunnable implements Runnable {
    final WeituoLogin login;

    public ShowCodeErrorRunnable(WeituoLogin login) {
        this.login = login;
    }

    @Override
    public void run() {
        login.showDialog(login.getContext().getText(R.string.revise_notice),
                login.getContext().getText(R.string.wt_notice_authenticode_error));
        WeituoLogin.callGetNewAuthentiCode(login);
    }
}
