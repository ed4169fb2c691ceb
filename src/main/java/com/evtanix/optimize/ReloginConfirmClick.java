package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.evtanix.android.component.qs.huajin.FirstPageForHuaJin;

/**
 * The OK of the credit account's sign-in dialog: sends the sign-in (request 2602/1989, reqctrl
 * 2020) with the password (ctrl 36699) and, unless the dialog asks for the password only
 * ({@link FirstPageForHuaJin#RZRQ_RELOGIN_DIALOG_WITHOUT_ACCOUNT}), the account (ctrl 36698),
 * and closes the dialog. An empty account or password is refused with a notice and the dialog
 * stays.
 */
public class ReloginConfirmClick implements View.OnClickListener {
    final FirstPageForHuaJin page;
    final int whatAction;
    final EditText passwordEdit;
    final Dialog dialog;
    final EditText accountEdit;

    public ReloginConfirmClick(FirstPageForHuaJin page, int whatAction, EditText passwordEdit, Dialog dialog,
            EditText accountEdit) {
        this.page = page;
        this.whatAction = whatAction;
        this.passwordEdit = passwordEdit;
        this.dialog = dialog;
        this.accountEdit = accountEdit;
    }

    @Override
    public void onClick(View v) {
        String password = passwordEdit.getText().toString();
        StringBuilder request = new StringBuilder("reqctrl=2020\nctrlcount=2\n");
        if (whatAction == FirstPageForHuaJin.RZRQ_RELOGIN_DIALOG_WITHOUT_ACCOUNT) {
            if (password.length() == 0) {
                Toast.makeText(page.getContext(), "请输入密码！", Toast.LENGTH_LONG).show();
                return;
            }
            request.append("ctrlid_0=36699\nctrlvalue_0=").append(password)
                    .append("\nctrlid_1=2916\nctrlvalue_1=2");
        } else {
            String account = accountEdit.getText().toString();
            if (account.length() == 0 || password.length() == 0) {
                Toast.makeText(page.getContext(), "账号或密码为空！", Toast.LENGTH_LONG).show();
                return;
            }
            FirstPageForHuaJin.setAccountName(page, account);
            request.append("ctrlid_0=36698\nctrlvalue_0=").append(account)
                    .append("\nctrlid_1=36699\nctrlvalue_1=").append(password);
        }
        RequestSender.request(2602, 1989, page.getInstanceid(), request.toString());
        FirstPageForHuaJin.refreshWidgets(page);
        dialog.dismiss();
    }
}
