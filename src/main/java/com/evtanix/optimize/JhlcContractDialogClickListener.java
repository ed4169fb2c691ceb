package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.component.jhlc.JhlcContractUnsign;

/**
 * The OK button of the unsigning page's answer dialog. An answer that says a contract was ended
 * ({@link #DONE}) has the page ask for its contracts again; the dialog closes either way.
 */
public class JhlcContractDialogClickListener implements DialogInterface.OnClickListener {
    /** The answer's id when the server ended the contract. */
    public static final int DONE = 3004;

    final JhlcContractUnsign page;
    final int id;

    public JhlcContractDialogClickListener(JhlcContractUnsign page, int id) {
        this.page = page;
        this.id = id;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (id == DONE) {
            page.request();
        }
    }
}
