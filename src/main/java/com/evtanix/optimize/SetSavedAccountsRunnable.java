/*
 * Task that installs the yyb list on the login view. An empty array clears the yyb names and label
 * and sends nothing. Otherwise it first sends an account refresh message, then copies the names,
 * picks a selection, shows it, tells the info manager, clears one save-alert bit and refills the
 * saved account fields.
 */
package com.evtanix.optimize;

import com.evtanix.android.weituo.component.WeituoLogin;

/**
 * 设置营业部列表
 */
public class SetSavedAccountsRunnable implements Runnable {

    final WeituoLogin login;
    final String[] accounts;
    final int selectedIndex;

    public SetSavedAccountsRunnable(WeituoLogin login, String[] accounts, int selectedIndex) {
        this.login = login;
        this.accounts = accounts;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public void run() {
        if (accounts.length == 0) {
            WeituoLogin.setYybNames(login, (String[]) null);
            WeituoLogin.getYybView(login).setText("");
        } else {
            WeituoLogin.callSendAccountRefreshMessage(login);
            WeituoLogin.setYybNames(login, new String[accounts.length]);
            for (int i = 0; i < accounts.length; i++) {
                WeituoLogin.getYybNames(login)[i] = accounts[i];
            }
            // Capped at the last entry: selectedIndex 3 with 3 names gives 2.
            WeituoLogin.setSelectedYybIndex(login, Math.min(selectedIndex,
                    accounts.length - 1));
            WeituoLogin.getYybView(login).setText(accounts[WeituoLogin.getSelectedYybIndex(login)]);
            WeituoLogin.getWeituoInfoManager(login).selectYyb(WeituoLogin.getSelectedYybIndex(login));
            // 0x1e is binary 11110, clearing the lowest bit and every bit above 16: 31 becomes 30.
            WeituoLogin.setSaveAlertValue(login, WeituoLogin.getSaveAlertValue(login) & 0x1e);
            WeituoLogin.callFillSavedAccountFields(login);
        }
    }

}
