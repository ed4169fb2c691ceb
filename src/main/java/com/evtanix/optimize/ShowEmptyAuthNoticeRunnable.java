/*
 * Task that tells the user the authentication code is empty by showing a dialog titled
 * revise_notice; it changes no login state and requests no new code.
 */
package com.evtanix.optimize;

import com.evtanix.android.weituo.component.WeituoLogin;
import com.evtanix.plat.android.R;

/**
 * 提示验证码为空
 */
public class ShowEmptyAuthNoticeRunnable implements Runnable {

    final WeituoLogin login;

    public ShowEmptyAuthNoticeRunnable(WeituoLogin login) {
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
