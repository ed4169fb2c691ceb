package com.evtanix.optimize;

import android.widget.EditText;

import com.evtanix.android.component.qs.huajin.FirstPageForHuaJin;

/**
 * Fills the credit account's sign-in dialog with the account remembered (its box ticked) and puts
 * the cursor in the password.
 */
public class FillAccountTask implements Runnable {
    final FirstPageForHuaJin page;
    final EditText accountEdit;
    final String account;
    final EditText passwordEdit;

    public FillAccountTask(FirstPageForHuaJin page, EditText accountEdit, String account, EditText passwordEdit) {
        this.page = page;
        this.accountEdit = accountEdit;
        this.account = account;
        this.passwordEdit = passwordEdit;
    }

    @Override
    public void run() {
        accountEdit.setText(account);
        FirstPageForHuaJin.setAccountName(page, account);
        if (FirstPageForHuaJin.getSaveAccountCheckBox(page) != null) {
            FirstPageForHuaJin.getSaveAccountCheckBox(page).setChecked(true);
        }
        passwordEdit.requestFocus();
    }
}
