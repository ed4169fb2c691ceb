package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.component.jhlc.JhlcContractSign;

/**
 * The OK button of the dialog with the server's answer on the contract page: closes it (what
 * follows depends on the answer's id, {@link JhlcContractSignDismissListener}).
 */
public class JhlcContractSignOkClickListener implements DialogInterface.OnClickListener {
    final JhlcContractSign sign;
    final int ctrlId;

    public JhlcContractSignOkClickListener(JhlcContractSign sign, int ctrlId) {
        this.sign = sign;
        this.ctrlId = ctrlId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
