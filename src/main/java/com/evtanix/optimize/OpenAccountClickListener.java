/*
 * Click handler that works only when the yyb popup exists: it closes it, opens the account-opening
 * entry through EntryNavigator and reports the click under CLICK_LOGIN_PROBLEM. With no popup
 * nothing is opened or reported.
 */
package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.weituo.component.WeituoLogin;

/**
 * 关闭弹出框并打开入口
 */
public class OpenAccountClickListener implements View.OnClickListener {
    final WeituoLogin login;

    public OpenAccountClickListener(WeituoLogin login) {
        this.login = login;
    }

    public void onClick(View v) {
        if (WeituoLogin.getYybPopup(login) != null) {
            WeituoLogin.getYybPopup(login).dismiss();
            EntryNavigator.open(login.getContext(), null,
                    EntryNavigator.ENTRY_OPEN_ACCOUNT);
            // The report goes out after navigation starts and carries the context and the tag; the
            // remaining arguments are empty strings or null.
            ClickReporter
                    .getInstance(login.getContext()).report("", "",
                            "",
                            null,
                            login.getContext(), null,
                            EntryNavigator.CLICK_LOGIN_PROBLEM);
        }
    }
}
