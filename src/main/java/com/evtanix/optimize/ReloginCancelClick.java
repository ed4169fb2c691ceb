package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.component.qs.huajin.FirstPageForHuaJin;

/** The cancel of the credit account's sign-in dialog: closes it, its input widgets stopped. */
public class ReloginCancelClick implements View.OnClickListener {
    final FirstPageForHuaJin page;
    final Dialog dialog;

    public ReloginCancelClick(FirstPageForHuaJin page, Dialog dialog) {
        this.page = page;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        FirstPageForHuaJin.refreshWidgets(page);
        dialog.dismiss();
    }
}
