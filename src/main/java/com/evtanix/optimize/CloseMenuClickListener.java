/*
 * Click handler that dismisses the login view's yyb popup; when no popup has been created the
 * click does nothing.
 */
package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.weituo.component.WeituoLogin;

/**
 * 关闭弹出框操作
 */
public class CloseMenuClickListener implements View.OnClickListener {
    final WeituoLogin login;

    public CloseMenuClickListener(WeituoLogin login) {
        this.login = login;
    }

    public void onClick(View v) {
        if (WeituoLogin.getYybPopup(login) != null) {
            WeituoLogin.getYybPopup(login).dismiss();
        }
    }
}
