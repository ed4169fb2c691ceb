package com.evtanix.optimize;

import android.widget.EditText;

import com.evtanix.android.component.qs.huajin.FirstPageForHuaJin;

/** With no account remembered, puts the cursor in the sign-in dialog's account field. */
public class FillAccountOnlyTask implements Runnable {
    final FirstPageForHuaJin page;
    final EditText accountEdit;

    public FillAccountOnlyTask(FirstPageForHuaJin page, EditText accountEdit) {
        this.page = page;
        this.accountEdit = accountEdit;
    }

    @Override
    public void run() {
        accountEdit.requestFocus();
    }
}
