package com.evtanix.optimize;

import com.evtanix.android.component.LoginQSNew;

/**
 * A registration's answer that names the phone and the password the server gave it: both go into
 * the sign-in's fields, ready to sign in, and the server's message shows.
 */
public class ResultRunnable implements Runnable {
    final LoginQSNew.LoginRequest request;

    public ResultRunnable(LoginQSNew.LoginRequest request) {
        this.request = request;
    }

    @Override
    public void run() {
        LoginQSNew page = request.loginPage;
        LoginQSNew.getUsernameEdit(page).setText(LoginQSNew.getPhone(page));
        LoginQSNew.getPasswordEdit(page).setText(LoginQSNew.getServerPassword(page));
        LoginQSNew.getActivity(page).showMessage(LoginQSNew.getMessage(page));
    }
}
