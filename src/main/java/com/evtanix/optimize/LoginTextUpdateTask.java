/*
 * Runnable, built from a LoginRequest, that writes the page's stored phone number into the
 * username field and then shows the page's stored message through its activity.
 */
package com.evtanix.optimize;

import com.evtanix.android.component.caitong.login.LoginQSNewCT;

public class LoginTextUpdateTask implements Runnable {
    final LoginQSNewCT.LoginRequest adapter;
    
    public LoginTextUpdateTask(LoginQSNewCT.LoginRequest adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        LoginQSNewCT.getUsernameEdit(adapter.loginPage).setText(LoginQSNewCT.getPhone(this.adapter.loginPage));
        
        LoginQSNewCT.getActivity(this.adapter.loginPage).showMessage(LoginQSNewCT.getMessage(this.adapter.loginPage));
    }
}
