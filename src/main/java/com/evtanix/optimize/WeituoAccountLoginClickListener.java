/*
 * Handles the login button of an account-login dialog owned by a WeituoHost. It reads the account
 * and password and rejects blanks with a toast. Otherwise it saves the account and sends request
 * 3600/22000 with both values as numbered control fields. It then marks the host's login as sent
 * and closes the dialog.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.evtanix.android.weituo.component.WeituoHost;

public class WeituoAccountLoginClickListener implements View.OnClickListener {
    final WeituoHost host;
    final EditText accountEdit;
    final EditText passwordEdit;
    final Dialog dialog;

    public WeituoAccountLoginClickListener(WeituoHost host, EditText accountEdit, EditText passwordEdit, Dialog dialog) {
        this.host = host;
        this.accountEdit = accountEdit;
        this.passwordEdit = passwordEdit;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The second-login flag is stored even when the check below rejects the input.
        PrefsUtil.putBoolean(this.host.getContext(), "is_second_login", "_key_second_login", true);
        StringBuffer param = new StringBuffer();
        String account = this.accountEdit.getText().toString();
        String password = this.passwordEdit.getText().toString();
        // getText().toString() never yields null, so in practice only empty strings take this
        // branch. The dialog stays open for another try.
        if (account == null || "".equals(account) || password == null || "".equals(password)) {
            Toast.makeText(this.host.getContext(), "\u8d26\u53f7\u6216\u5bc6\u7801\u4e3a\u7a7a\uff01", Toast.LENGTH_LONG).show();
            return;
        }
        WeituoHost.saveAccount(this.host, account);
        // The body is newline-separated key=value lines in which ctrlcount gives the number of
        // id/value pairs, here 2. The account goes as ctrlid_0/ctrlvalue_0 and the password as
        // ctrlid_1/ctrlvalue_1, the last line with no trailing newline.
        param.append("ctrlcount=2\n");
        param.append("ctrlid_0=34305\n");
        param.append("ctrlvalue_0=").append(account).append("\n");
        param.append("ctrlid_1=34306\n");
        param.append("ctrlvalue_1=").append(password);
        RequestSender.request(3600, 22000, WeituoHost.getInstanceId(this.host), param.toString());
        WeituoHost.onLoginRequestSent(this.host);
        // WeituoHostDismissListener reads this flag through isLoginSent, and while it is true that
        // listener leaves the contract info in place.
        WeituoHost.setLoginSent(this.host, true);
        this.dialog.dismiss();
    }
}
