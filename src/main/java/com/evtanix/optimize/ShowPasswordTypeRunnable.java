/*
 * Task that switches the password field to one of three password kinds. It makes the field visible
 * and, for type 0, 1 or 2, picks a themed icon and hint, stores the type index on the login view,
 * clears the typed text and shows the new hint and icon.
 */
package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.weituo.component.WeituoLogin;
import com.evtanix.plat.android.R;

/**
 * 展示密码类型
 */
public class ShowPasswordTypeRunnable implements Runnable {
    final WeituoLogin login ;
    final int passwordType;

    public ShowPasswordTypeRunnable(WeituoLogin login, int passwordType) {
        this.login = login;
        this.passwordType = passwordType;
    }

    @Override
    public void run() {
        WeituoLogin.getPassTypeEdit(login).setVisibility(View.VISIBLE);
        if (WeituoLogin.getPassTypeEdit(login).getVisibility() == View.VISIBLE) {
            int icon = -1;
            String hint = null;
            // Type 0 uses the common-password icon; types 1 and 2 share the kouling icon and
            // differ only in hint. Any other type leaves icon at -1 and hint null, so the field,
            // image and stored index stay unchanged.
            if (passwordType == 0) {
                icon = ThemeUtils.getDrawableRes(login.getContext(),
                        R.drawable.jiaoyi_login_icon_compwd);
                hint = login.getResources().getString(
                        R.string.wt_login_tx_pass);
                WeituoLogin.setPassTypeIndex(login, 0);

            }
            else if (passwordType == 1) {
                icon = ThemeUtils.getDrawableRes(login.getContext(),
                        R.drawable.jiaoyi_login_icon_kouling);
                hint = login.getResources().getString(
                        R.string.weituo_edit_com_dynamic_password);
                WeituoLogin.setPassTypeIndex(login, 1);
            } else if (passwordType == 2) {
                icon = ThemeUtils.getDrawableRes(login.getContext(),
                        R.drawable.jiaoyi_login_icon_kouling);
                hint = login.getResources().getString(
                        R.string.weituo_edit_com_message_password);
                WeituoLogin.setPassTypeIndex(login, 2);
            }
            if (hint != null) {
                // Typed text is cleared whenever a kind is applied, so a password entered for the
                // previous kind is not kept.
                WeituoLogin.getPassTypeEdit(login).setText("");
                WeituoLogin.getPassTypeEdit(login).setHint(hint);
            }
            if (icon != -1) {
                WeituoLogin.getPassTypeImage(login).setImageResource(icon);
            }
        }
    }
}
