package com.evtanix.optimize;

import android.app.Activity;
import android.content.Context;

import com.evtanix.plat.android.R;

/**
 * Opening an account on the phone: asks the user to go on to the account-opening screen, and tells
 * the callback (which opens it) when the user does.
 */
public class OpenAccountManager {
    private static OpenAccountManager instance;
    private final Context context;
    private AlertHelper.OnConfirmListener callback;

    private OpenAccountManager(Context context) {
        this.context = context;
    }

    public static synchronized OpenAccountManager getInstance(Context context) {
        if (instance == null) {
            instance = new OpenAccountManager(context.getApplicationContext());
        }
        return instance;
    }

    public void setCallback(AlertHelper.OnConfirmListener callback) {
        this.callback = callback;
    }

    /** Asks on the screen in front; nothing while no screen is. */
    public void start() {
        Activity activity = RequestSender.getCurrentActivity();
        if (activity == null || callback == null) {
            return;
        }
        AlertHelper.showConfirm(activity, context.getString(R.string.weituo_open_account_title),
                context.getString(R.string.weituo_open_account_message), callback);
    }
}
