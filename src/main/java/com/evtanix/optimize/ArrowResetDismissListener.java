/*
 * Popup dismiss callback that only switches the word-style arrow icon back to the themed down
 * arrow; unlike ArrowDismissListener it does not call the login view's onDismiss.
 */
package com.evtanix.optimize;

import android.widget.PopupWindow;

import com.evtanix.android.weituo.component.WeituoLogin;
import com.evtanix.plat.android.R;

/**
 * 关闭弹出框进行重置操作
 */
public class ArrowResetDismissListener implements PopupWindow.OnDismissListener {
    final WeituoLogin login;

    public ArrowResetDismissListener(WeituoLogin login) {
        this.login = login;
    }

    @Override
    public void onDismiss() {
        WeituoLogin.getWordStyleArrow(login).setImageResource(
                ThemeUtils.getDrawableRes(login.getContext(),
                        R.drawable.jiaoyi_login_arrow_down));
    }
}
