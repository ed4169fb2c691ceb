/*
 * Runnable that removes input focus from both the username and password fields of the login page.
 */
package com.evtanix.optimize;

import com.evtanix.android.component.caitong.login.LoginQSNewCT;

public class LoginClearFocusTask implements Runnable {
    final LoginQSNewCT loginPage;
    
    public LoginClearFocusTask(LoginQSNewCT ct) {
        this.loginPage = ct;
    }

    @Override
    public void run() {
        LoginQSNewCT.getUsernameEdit(this.loginPage).clearFocus();
        LoginQSNewCT.getPasswordEdit(this.loginPage).clearFocus();
    }
}
