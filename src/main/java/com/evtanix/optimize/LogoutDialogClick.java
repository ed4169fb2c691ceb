package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.component.qs.huajin.FirstPageForHuaJin;

/** The OK of the notice that the trade account has been signed out: closes it. */
public class LogoutDialogClick implements View.OnClickListener {
    final FirstPageForHuaJin page;
    final Dialog dialog;

    public LogoutDialogClick(FirstPageForHuaJin page, Dialog dialog) {
        this.page = page;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
