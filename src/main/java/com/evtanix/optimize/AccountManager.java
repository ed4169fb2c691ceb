package com.evtanix.optimize;

import android.content.Context;

/**
 * Another name for {@link AccountHelper}, by which pages read the trade account signed in.
 */
public class AccountManager {
    private final AccountHelper helper;

    /** The trade account signed in: its account number ("" when none). */
    public static class Account {
        public final String accountId;

        Account(String accountId) {
            this.accountId = accountId;
        }
    }

    private AccountManager(AccountHelper helper) {
        this.helper = helper;
    }

    public static AccountManager getInstance(Context context) {
        return new AccountManager(AccountHelper.getInstance(context));
    }

    public Account getCurrentAccount() {
        return new Account(helper.getAccountId());
    }
}
