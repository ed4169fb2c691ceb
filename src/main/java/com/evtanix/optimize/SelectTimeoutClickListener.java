/*
 * Click handler for the session-timeout picker: when the yyb popup exists it closes it, saves the
 * value at the selector's current position to preferences and updates the keep-online label to
 * match.
 */
package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.component.v14.SystemSettingLoginLength;
import com.evtanix.android.weituo.component.WeituoLogin;

import java.util.ArrayList;

/**
 * 选择超时时间
 */
public class SelectTimeoutClickListener implements View.OnClickListener {
    final WeituoLogin login;
    /**
     * Raw list of Integer minute values, indexed by the selector's current position.
     */
    final ArrayList list;
    final SystemSettingLoginLength lengthSelector;

    public SelectTimeoutClickListener(WeituoLogin login, ArrayList list, SystemSettingLoginLength lengthSelector) {
        this.login = login;
        this.list = list;
        this.lengthSelector = lengthSelector;
    }

    @Override
    public void onClick(View v) {
        if (WeituoLogin.getYybPopup(login) != null) {
            WeituoLogin.getYybPopup(login).dismiss();
            PreferenceUtil.putInt(login.getContext(),
                    "_sp_quitweituo_timeout", "quitweituo_timeout",
                    ((Integer) list.get(lengthSelector.getCurrentPisiont())).intValue());
            lengthSelector.getCurrentPisiont();
            // A positive value is shown as minutes, e.g. 30 gives " 30分钟 "; zero or a negative
            // value shows the always-logged-in text instead.
            if ((Integer) list.get(lengthSelector.getCurrentPisiont()) > 0) {
                WeituoLogin.getKeepOnlineTimeView(login).setText(" "
                        + list.get(lengthSelector.getCurrentPisiont())
                        + "分钟 ");
            } else {
                WeituoLogin.getKeepOnlineTimeView(login).setText(" 始终登录 ");
            }
        }
    }
}
