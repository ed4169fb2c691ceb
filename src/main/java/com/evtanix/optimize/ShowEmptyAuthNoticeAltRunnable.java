/*
 * Task that shows the login view's dialog with the revise_notice title and the
 * empty-authentication-code message; unlike ShowAuthErrorRunnable it requests no new code.
 */
package com.evtanix.optimize;

import com.evtanix.android.weituo.component.WeituoLogin;
import com.evtanix.plat.android.R;

/**
 * 提示验证码为空
 */
public class ShowEmptyAuthNoticeAltRunnable implements Runnable {
    final WeituoLogin login;

    public ShowEmptyAuthNoticeAltRunnable(WeituoLogin login) {
        this.login = login;
    }

    @Override
    public void run() {
        login.showDialog(
                login.getContext().getText(R.string.revise_notice),
                login.getContext().getText(
                        R.string.wt_notice_authenticode_empty));
    }
}
