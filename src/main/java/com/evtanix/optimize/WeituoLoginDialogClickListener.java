/*
 * Handles the confirm button of a WeituoHost login dialog; the request body always starts with
 * reqctrl=2020. With requestType 3052, only a password plus one fixed field is sent. Otherwise an
 * account and a password are sent, and the account may come from saved preferences. Both paths
 * send request 2602/1989 for the host's instance, tell the host the login was sent and close the
 * dialog. Empty input shows a toast and keeps the dialog open.
 */
package com.evtanix.optimize;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.evtanix.android.weituo.component.WeituoHost;

public class WeituoLoginDialogClickListener implements DialogInterface.OnClickListener {
    final WeituoHost host;
    final int requestType;
    final EditText passwordEdit;
    final EditText accountEdit;
    final int accountSource;

    public WeituoLoginDialogClickListener(WeituoHost host, int requestType, EditText passwordEdit, EditText accountEdit, int accountSource) {
        this.host = host;
        this.requestType = requestType;
        this.passwordEdit = passwordEdit;
        this.accountEdit = accountEdit;
        this.accountSource = accountSource;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // This is stored before validation, so a rejected attempt still sets the flag.
        PrefsUtil.putBoolean(this.host.getContext(), "is_second_login", "_key_second_login", true);
        StringBuffer param = new StringBuffer("reqctrl=2020\n");
        // Example: requestType 3052 with password "abc" gives reqctrl=2020, ctrlcount=2,
        // ctrlid_0=36699, ctrlvalue_0=abc, ctrlid_1=2916 and ctrlvalue_1=2, one per line.
        if (this.requestType == 3052) {
            String password = this.passwordEdit.getText().toString();
            if (password == null || "".equals(password)) {
                Toast.makeText(this.host.getContext(), "\u8bf7\u8f93\u5165\u5bc6\u7801\uff01", Toast.LENGTH_LONG).show();
                return;
            }
            param.append("ctrlcount=2\n");
            param.append("ctrlid_0=36699\n");
            param.append("ctrlvalue_0=").append(password).append("\n");
            param.append("ctrlid_1=2916\n");
            param.append("ctrlvalue_1=2");
            RequestSender.request(2602, 1989, WeituoHost.getInstanceId(this.host), param.toString());
            WeituoHost.onLoginRequestSent(this.host);
            dialog.dismiss();
            return;
        }
        String account = this.accountEdit.getText().toString();
        // Prefer the saved relogin account, falling back to the typed one
        if (this.accountSource == 10000) {
            account = PrefsUtil.getString(this.host.getContext(), "_sp_save_rzrq_relogin_account", "rzrq_relogin_account");
            // A missing or empty saved value falls back to the typed field, so the check below
            // still sees the user's input.
            if (account == null || "".equals(account)) {
                account = this.accountEdit.getText().toString();
            }
        }
        String password = this.passwordEdit.getText().toString();
        if (account == null || "".equals(account) || password == null || "".equals(password)) {
            Toast.makeText(this.host.getContext(), "\u8d26\u53f7\u6216\u5bc6\u7801\u4e3a\u7a7a\uff01", Toast.LENGTH_LONG).show();
            return;
        }
        // Only the account is saved, and only after validation passes; the password is not stored
        // here.
        WeituoHost.saveRzrqAccount(this.host, account);
        // Field 36699 carries the password on both paths, while 36698 carries the account here.
        // For example, account "a1" with password "p" gives ctrlvalue_0=a1 and ctrlvalue_1=p.
        param.append("ctrlcount=2\n");
        param.append("ctrlid_0=36698\n");
        param.append("ctrlvalue_0=").append(account).append("\n");
        param.append("ctrlid_1=36699\n");
        param.append("ctrlvalue_1=").append(password);
        RequestSender.request(2602, 1989, WeituoHost.getInstanceId(this.host), param.toString());
        // Unlike WeituoAccountLoginClickListener, neither path calls setLoginSent, so the host's
        // login-sent flag is left as it was.
        WeituoHost.onLoginRequestSent(this.host);
        dialog.dismiss();
    }
}
