package com.evtanix.optimize;

import com.evtanix.android.component.NewLogin;

/**
 * Tells the web sign-in's page that the server refused the sign-in, so that it can be tried again.
 */
public class AuthCallbackTask implements Runnable {
    final NewLogin.LoginRequest request;

    public AuthCallbackTask(NewLogin.LoginRequest request) {
        this.request = request;
    }

    @Override
    public void run() {
        NewLogin.getBrowser(request.loginPage).loadUrl("javascript:loginFailed()");
    }
}
