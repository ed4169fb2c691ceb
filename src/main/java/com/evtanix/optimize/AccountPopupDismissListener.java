package com.evtanix.optimize;

import android.widget.PopupWindow;

import com.evtanix.android.weituo.component.WeituoLogin;

/**
 * The list of kept accounts closed: the accounts removed in it stay removed.
 */
public class AccountPopupDismissListener implements PopupWindow.OnDismissListener {
    final WeituoLogin login;

    public AccountPopupDismissListener(WeituoLogin login) {
        this.login = login;
    }

    @Override
    public void onDismiss() {
        WeituoLogin.getWeituoInfoManager(login).onPopupDismiss();
    }
}
