package com.evtanix.optimize;

import com.evtanix.android.component.LoginQSNew;
import com.evtanix.android.component.xinan.JDZFxntykjhXiNan;
import com.evtanix.android.component.xinan.JDZWysjXiNan;

/**
 * A registration's answer that names the phone and the password the server gave it: both go into
 * the sign-in's fields, ready to sign in, and the server's message shows.
 */
public class ResultRunnable implements Runnable {
    final LoginQSNew.LoginRequest request;

    public ResultRunnable(LoginQSNew.LoginRequest request) {
        this.request = request;
    }

    /**
     * The wealth service's answer to a trial card's activation or a package's upgrade, with its
     * code (0 done) and text: the waiting notice goes, and the text shows; a card activated offers
     * the card's page, an upgrade done offers the service's page.
     */
    JDZFxntykjhXiNan cardPage;
    JDZWysjXiNan upgradePage;
    int code;
    String message;

    public ResultRunnable(JDZFxntykjhXiNan page, int code, String message) {
        this.request = null;
        this.cardPage = page;
        this.code = code;
        this.message = message;
    }

    public ResultRunnable(JDZWysjXiNan page, int code, String message) {
        this.request = null;
        this.upgradePage = page;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        if (cardPage != null || upgradePage != null) {
            UserInfoManager.getInstance().releaseTask();
            if (cardPage != null) {
                cardPage.showMsgDialog(message, code == 0);
            } else if (code == 0) {
                upgradePage.showMsgDialog(message);
            } else {
                upgradePage.showMsgDialog(message, false);
            }
            return;
        }
        LoginQSNew page = request.loginPage;
        LoginQSNew.getUsernameEdit(page).setText(LoginQSNew.getPhone(page));
        LoginQSNew.getPasswordEdit(page).setText(LoginQSNew.getServerPassword(page));
        LoginQSNew.getActivity(page).showMessage(LoginQSNew.getMessage(page));
    }
}
