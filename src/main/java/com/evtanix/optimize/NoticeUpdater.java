package com.evtanix.optimize;

import com.evtanix.android.component.RegisterMailFinish;
import com.evtanix.plat.android.R;

/**
 * Shows, on the registration's finish page, the address that the activation mail went to.
 */
public class NoticeUpdater implements Runnable {
    final RegisterMailFinish page;

    public NoticeUpdater(RegisterMailFinish page) {
        this.page = page;
    }

    @Override
    public void run() {
        RegisterMailFinish.getNoticeText(page).setText(
                page.getResources().getString(R.string.register_mail_finish_notice, RegisterMailFinish.getEmail(page)));
    }
}
