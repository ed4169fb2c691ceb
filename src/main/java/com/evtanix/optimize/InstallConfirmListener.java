package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.component.hangqing.QitaPage;

/** OK in the dialog that offers to install the fund app: starts downloading it. */
public class InstallConfirmListener implements DialogInterface.OnClickListener {
    final QitaPage page;

    public InstallConfirmListener(QitaPage page) {
        this.page = page;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        page.startDownloadApk();
        dialog.dismiss();
    }
}
