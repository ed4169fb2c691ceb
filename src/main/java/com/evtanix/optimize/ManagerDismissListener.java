/*
 * Popup dismiss callback that only forwards the dismissal to the login view's info manager through
 * onPopupDismiss and leaves icons and other state alone.
 */
package com.evtanix.optimize;

import android.widget.PopupWindow;

import com.evtanix.android.weituo.component.WeituoLogin;

/**
 * 关闭弹出框后通知管理器
 */
public class ManagerDismissListener implements PopupWindow.OnDismissListener {
    final WeituoLogin login;

    public ManagerDismissListener(WeituoLogin login) {
        this.login = login;
    }

    @Override
    public void onDismiss() {
        WeituoLogin.getWeituoInfoManager(login).onPopupDismiss();
    }
}
