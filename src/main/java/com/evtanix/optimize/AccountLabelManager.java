package com.evtanix.optimize;

import android.content.Context;

/**
 * The label of the signed-in trading account: the name of the account type it signed in with, as
 * the sign-in kept it with the account ({@link WeituoInfoManager}); none when it kept no account.
 */
public class AccountLabelManager {
    private static AccountLabelManager instance;
    private final Context context;

    private AccountLabelManager(Context context) {
        this.context = context;
    }

    public static synchronized AccountLabelManager getInstance(Context context) {
        if (instance == null) {
            instance = new AccountLabelManager(context.getApplicationContext());
        }
        return instance;
    }

    /** The label, or null when no account type is known. */
    public AccountLabel getCurrentLabel() {
        WeituoAccountInfo info = WeituoInfoManager.getInstance(context).getCurrentInfo();
        if (info == null || !info.account.equals(AccountHelper.getInstance(context).getAccount())
                || info.accountTypeName == null || info.accountTypeName.length() == 0) {
            return null;
        }
        return new AccountLabel(info.accountTypeName + "：");
    }
}
