package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.weituo.component.WeituoLogin;

/**
 * The trading sign-in's account field losing the focus closes the list of kept accounts.
 */
public class AccountFocusListener implements View.OnFocusChangeListener {
    final WeituoLogin login;

    public AccountFocusListener(WeituoLogin login) {
        this.login = login;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            login.removePopAccoutList();
        }
    }
}
