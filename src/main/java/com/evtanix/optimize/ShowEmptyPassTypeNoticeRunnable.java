package com.evtanix.optimize;

import com.evtanix.android.weituo.component.WeituoLogin;
import com.evtanix.plat.android.R;

/**
 * Tells the user the field of the chosen password type is empty.
 */
public class ShowEmptyPassTypeNoticeRunnable implements Runnable {
    final WeituoLogin login;

    public ShowEmptyPassTypeNoticeRunnable(WeituoLogin login) {
        this.login = login;
    }

    @Override
    public void run() {
        login.showDialog(login.getContext().getText(R.string.revise_notice),
                login.getContext().getText(R.string.wt_notice_pass_type_empty));
    }
}
