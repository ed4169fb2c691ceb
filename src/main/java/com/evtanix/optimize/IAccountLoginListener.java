package com.evtanix.optimize;

/**
 * A page that takes part in signing in with several trade accounts: asked whether it handles the
 * sign-in of several accounts or a switch of account itself, and told once several are signed in.
 */
public interface IAccountLoginListener {
    boolean onMultiAccountLogin();

    void afterMultiAccountLogin();

    boolean onSwitchAccount();
}
