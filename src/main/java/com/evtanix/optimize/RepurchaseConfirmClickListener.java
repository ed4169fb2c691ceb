/*
 * OK button handler for the confirm dialog built by RepurchaseConfirmRunnable. It sends a request
 * chosen by the parent's code, then closes the dialog.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.weituo.component.rzrq.GuoJinRzrqWeituoRecord;

class RepurchaseConfirmClickListener implements View.OnClickListener {
    final Dialog dialog;
    final RepurchaseConfirmRunnable parent;

    RepurchaseConfirmClickListener(RepurchaseConfirmRunnable parent, Dialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String ctrlvalue;
        // Code 1965 sends the record's input text under 2604. Every other code sends an empty
        // control string under 2606, with the code itself as the second argument.
        if (parent.code == 1965) {
            ctrlvalue = GuoJinRzrqWeituoRecord.getInputText(parent.record).toString();
            RequestCenter.sendData(2604, 1965,
                    GuoJinRzrqWeituoRecord.getAccountId(parent.record), ctrlvalue);
        } else {
            ctrlvalue = "";
            RequestCenter.sendData(2606, parent.code, GuoJinRzrqWeituoRecord.getAccountId(parent.record),
                    ctrlvalue);
        }
        // The dismiss comes after the send, so the dialog stays open until sendData returns.
        dialog.dismiss();
    }

}
