package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.evtanix.android.weituo.component.WeituoLogin;
import com.evtanix.plat.android.R;

/**
 * The server asks for the account's reserved message (shown at each sign-in, so the user knows the
 * server is the broker's): a dialog takes it, and OK sends it unless it holds a character the
 * server refuses (# | * & ￥).
 */
public class LoginNoticeRunnable implements Runnable {
    final WeituoLogin login;

    public LoginNoticeRunnable(WeituoLogin login) {
        this.login = login;
    }

    @Override
    public void run() {
        WeituoLogin.callDismissLoginDialog(login);
        final Dialog dialog = WeituoLogin.setLoginDialog(login,
                WeituoLogin.callCreateLoginDialog(login, login.getContext()));
        if (dialog == null) {
            return;
        }
        final EditText edit = (EditText) dialog.findViewById(R.id.ylxx_et);
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = edit.getText().toString().trim();
                if (text.length() == 0 || !WeituoLogin.callIsValidInput(login, text)) {
                    login.showDialog(login.getContext().getText(R.string.revise_notice),
                            login.getContext().getText(R.string.wt_notice_ylxx_invalid));
                    return;
                }
                RequestSender.sendRequestDirectly(2602, 1803, login.getInstanceid(),
                        "reqctrl=3045\nctrlcount=1\nctrlid_0=36651\nctrlvalue_0=" + text);
                WeituoLogin.callDismissLoginDialog(login);
            }
        });
        dialog.show();
    }
}
