package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.component.jhlc.JhlcContractSign;

public class JhlcContractSignDismissListener implements DialogInterface.OnDismissListener {
    final JhlcContractSign sign;
    final int mode;

    public JhlcContractSignDismissListener(JhlcContractSign sign, int mode) {
        this.sign = sign;
        this.mode = mode;
    }

    /**
     * Mode 3004 clears the detail flag and sends a one-control request. Mode 3093 goes back only
     * while not ready. Other modes do nothing.
     */
    public void onDismiss(DialogInterface dialog) {
        if (this.mode == 3004) {
            StringBuffer sb = new StringBuffer();
            // Lines are CRLF-separated. With prefix P the text is "ctrlcount=1\r\nP1".
            sb.append("ctrlcount=1\r\n").append(JhlcContractSign.getCtrlPrefixAlt()).append("1");
            // The flag goes first: the answer (the product list) may come before the next line runs.
            JhlcContractSign.setShowingDetailFlag(this.sign, false);
            RequestSender.sendRequest(JhlcContractSign.getFunctionId(this.sign), JhlcContractSign.getSubFunctionId(this.sign), JhlcContractSign.getInstanceIdOf(this.sign), sb.toString());
        } else if (this.mode == 3093 && !JhlcContractSign.isReadyFlag(this.sign)) {
            RequestSender.send(new BrowserBackEvent(1));
        }
    }
}
