package com.evtanix.optimize;

/**
 * Hears a sign-in form that is ready to sign in (or has signed in): the account, the password
 * (null when none is handed on) and whether the sign-in is done.
 */
public interface LoginStateListener {
    void onStateChanged(String account, String password, boolean loggedIn);
}
