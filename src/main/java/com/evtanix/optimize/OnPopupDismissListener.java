/*
 * Popup dismiss callback that responds to a dismissal by calling dismiss on the login view's yyb
 * popup.
 */
package com.evtanix.optimize;

import android.widget.PopupWindow;

import com.evtanix.android.weituo.component.WeituoLogin;

/**
 * 关闭弹出框的操作
 */
public class OnPopupDismissListener implements PopupWindow.OnDismissListener {
    final WeituoLogin login;

    public OnPopupDismissListener(WeituoLogin login) {
        this.login = login;
    }

    @Override
    public void onDismiss() {
        WeituoLogin.getYybPopup(login).dismiss();
    }
}
