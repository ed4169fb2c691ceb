/*
 * Popup dismiss callback for the login view: when the popup closes it switches the yyb arrow icon
 * back to the themed down arrow, then passes the dismissal on to the login view's own onDismiss.
 */
package com.evtanix.optimize;

import android.widget.PopupWindow;

import com.evtanix.android.weituo.component.WeituoLogin;
import com.evtanix.plat.android.R;

/**
 * 关闭弹出框后进行的一系列操作
 */
public class ArrowDismissListener implements PopupWindow.OnDismissListener {
    final WeituoLogin login;

    public ArrowDismissListener(WeituoLogin login) {
        this.login = login;
    }

    @Override
    public void onDismiss() {
        WeituoLogin.getYybArrow(login).setImageResource(
                ThemeUtils.getDrawableRes(login.getContext(),
                        R.drawable.jiaoyi_login_arrow_down));
        login.onDismiss();
    }
}
