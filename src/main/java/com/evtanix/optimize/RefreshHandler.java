package com.evtanix.optimize;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.evtanix.android.component.qs.huajin.FirstPageForHuaJin;

/**
 * The home page's dialog work on the main thread: shows the credit account's sign-in dialog
 * (its kind in obj), and hides or shows that dialog's account field.
 */
public class RefreshHandler extends Handler {
    final FirstPageForHuaJin page;

    public RefreshHandler(FirstPageForHuaJin page) {
        this.page = page;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case FirstPageForHuaJin.SHOW_RZRQ_RELOGIN_DIALOG:
                FirstPageForHuaJin.showReloginDialogFor(page, (Integer) msg.obj);
                break;
            case FirstPageForHuaJin.HIDE_RELOGIN_DIALOG_ACCOUNT:
                if (FirstPageForHuaJin.getAccountLayout(page) != null) {
                    FirstPageForHuaJin.getAccountLayout(page).setVisibility(View.GONE);
                }
                break;
            case FirstPageForHuaJin.SHOW_RELOGIN_DIALOG_ACCOUNT:
                if (FirstPageForHuaJin.getAccountLayout(page) != null) {
                    FirstPageForHuaJin.getAccountLayout(page).setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }
}
