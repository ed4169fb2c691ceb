package com.evtanix.optimize;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.evtanix.android.component.NewLogin;
import com.evtanix.plat.android.R;

/**
 * The web sign-in's messages, handled on the main thread: {@link #SHOW_PROGRESS} shows the waiting
 * dialog (its text in the data's "progressDialigBody", its cancel listener the message's obj),
 * {@link #LOGIN_SUCCESS} tells the page that the user signed in, {@link #CANCEL_PROGRESS} closes
 * the waiting dialog, {@link #CLEAR_HISTORY} forgets the pages gone through (before the sign-in
 * page loads anew).
 */
public class LoginHandler extends Handler {
    public static final int SHOW_PROGRESS = 13;
    public static final int LOGIN_SUCCESS = 14;
    public static final int CANCEL_PROGRESS = 15;
    public static final int CLEAR_HISTORY = 21;

    final NewLogin page;
    private ProgressDialog progressDialog;

    public LoginHandler(NewLogin page) {
        this.page = page;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case SHOW_PROGRESS:
                dismissProgress();
                progressDialog = ProgressDialog.show(page.getContext(),
                        page.getResources().getString(R.string.waiting_dialog_title),
                        msg.getData().getString("progressDialigBody"), true, true,
                        (DialogInterface.OnCancelListener) msg.obj);
                break;
            case LOGIN_SUCCESS:
                NewLogin.getBrowser(page).loadUrl("javascript:loginSuccess()");
                break;
            case CANCEL_PROGRESS:
                dismissProgress();
                break;
            case CLEAR_HISTORY:
                NewLogin.getBrowser(page).clearHistory();
                break;
            default:
                break;
        }
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
