/*
 * Task that installs parsed account names and codes on the login view. An empty name list clears
 * the names and the account label. Otherwise both lists are copied, a selection is picked and
 * shown, the info manager is told, one save-alert bit is cleared and the saved account fields are
 * refilled.
 */
package com.evtanix.optimize;

import com.evtanix.android.weituo.component.WeituoLogin;

/**
 * 设置账号名称和代码列表
 */
public class SetAccountListsRunnable implements Runnable {
    final  WeituoLogin login;
    final WeituoLogin.ParsedOptions accountLists;
    final int selectedIndex;

    public SetAccountListsRunnable(WeituoLogin login, WeituoLogin.ParsedOptions accountLists, int selectedIndex) {
        this.login = login;
        this.accountLists = accountLists;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public void run() {
        if (accountLists.names.length == 0) {
            WeituoLogin.setAccountNames(login, null);
            WeituoLogin.getAccountTypeView(login).setText("");
        } else {
            // The arrays are copied element by element, so later changes to accountLists do not
            // reach the login view.
            WeituoLogin.setAccountNames(login, new String[accountLists.names.length]);
            for (int i = 0; i < accountLists.names.length; i++) {
                WeituoLogin.getAccountNames(login)[i] = accountLists.names[i];
            }

            WeituoLogin.setAccountTypeNames(login, new String[accountLists.codes.length]);
            for (int i = 0; i < accountLists.codes.length; i++) {
                WeituoLogin.getAccountTypeNames(login)[i] = accountLists.codes[i];
            }

            // The selection is capped at the last name, e.g. selectedIndex 5 with 3 names gives 2.
            WeituoLogin.setAccountIndex(login, Math.min(selectedIndex,
                    accountLists.names.length - 1));

            WeituoLogin.getAccountTypeView(login).setText(accountLists.names[WeituoLogin.getAccountIndex(login)]);
            WeituoLogin.getWeituoInfoManager(login).selectAccount(WeituoLogin.getAccountIndex(login));
            // Mask 27 (binary 11011) clears the bit worth 4 and every bit above 16, e.g. 31
            // becomes 27.
            WeituoLogin.setSaveAlertValue(login, WeituoLogin.getSaveAlertValue(login) & 27);
            WeituoLogin.callFillSavedAccountFields(login);
        }
    }
}
