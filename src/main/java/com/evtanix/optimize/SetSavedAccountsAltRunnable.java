/*
 * Task that installs a plain list of account names, without codes. An empty array clears the names
 * and the label. Otherwise it copies the names, picks a selection, informs the info manager, shows
 * the chosen name, clears one save-alert bit and refills the saved account fields.
 */
package com.evtanix.optimize;

import com.evtanix.android.weituo.component.WeituoLogin;

/**
 * 设置账号列表
 */
public class SetSavedAccountsAltRunnable implements Runnable {
    final WeituoLogin login;
    final String[] accounts;
    final int selectedIndex;

    public SetSavedAccountsAltRunnable(WeituoLogin login, String[] accounts, int selectedIndex) {
        this.login = login;
        this.accounts = accounts;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public void run() {
        if (accounts.length == 0) {
            WeituoLogin.setAccountNames(login, null);
            WeituoLogin.getAccountTypeView(login).setText("");
        } else {
            WeituoLogin.setAccountNames(login, new String[accounts.length]);
            for (int i = 0; i < accounts.length; i++) {
                WeituoLogin.getAccountNames(login)[i] = accounts[i];
            }
            // Capped at the last entry: selectedIndex 4 with 2 accounts gives 1.
            WeituoLogin.setAccountIndex(login, Math.min(selectedIndex,
                    accounts.length - 1));
            WeituoLogin.getWeituoInfoManager(login).selectAccount(WeituoLogin.getAccountIndex(login));
            WeituoLogin.getAccountTypeView(login).setText(accounts[WeituoLogin.getAccountIndex(login)]);
            // 0x1d is binary 11101, clearing the bit worth 2 and every bit above 16: 31 becomes
            // 29.
            WeituoLogin.setSaveAlertValue(login, WeituoLogin.getSaveAlertValue(login) & 0x1d);
            WeituoLogin.callFillSavedAccountFields(login);
        }
    }
}
