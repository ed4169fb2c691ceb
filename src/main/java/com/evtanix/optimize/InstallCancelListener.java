package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.component.hangqing.QitaPage;

/** Cancel in the dialog that offers to install the fund app: closes it. */
public class InstallCancelListener implements DialogInterface.OnClickListener {
    final QitaPage page;

    public InstallCancelListener(QitaPage page) {
        this.page = page;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
