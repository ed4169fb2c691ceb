package com.evtanix.optimize;

import com.evtanix.android.weituo.component.xyqs.xyqsSzLofSign;

/**
 * The server's answer that the trading account is not signed in (35409) to the agreement sign
 * page: asks the user to sign in and opens the sign-in page.
 */
public class LoginRunnable implements Runnable {
    final xyqsSzLofSign page;

    public LoginRunnable(xyqsSzLofSign page) {
        this.page = page;
    }

    @Override
    public void run() {
        page.requireLogin();
    }
}
