/*
 * When a dialog closes, clears the contract info held by RequestSender's DataManager unless the
 * host has already sent a login. This way an abandoned login leaves no contract info behind.
 */
package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.weituo.component.WeituoHost;

public class WeituoHostDismissListener implements DialogInterface.OnDismissListener {
    final WeituoHost host;

    public WeituoHostDismissListener(WeituoHost host) {
        this.host = host;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!WeituoHost.isLoginSent(this.host)) {
            DataManager dataManager = RequestSender.getDataManager();
            // If there is no DataManager, the reset is skipped.
            if (dataManager != null) {
                dataManager.setContractInfo((ContractInfo) null);
            }
        }
        dialog.dismiss();
    }
}
