package com.evtanix.optimize;

import com.evtanix.android.weituo.component.cnjj.CNJJfhfs;

/**
 * Shows a text answer of the on-exchange fund dividend mode page (CNJJfhfs) in its notice dialog.
 */
public class FhfsShowDialogTask implements Runnable {
    final CNJJfhfs host;
    final String title;
    final String message;

    public FhfsShowDialogTask(CNJJfhfs host, String title, String message) {
        this.host = host;
        this.title = title;
        this.message = message;
    }

    @Override
    public void run() {
        host.showRetMsgDialog(CNJJfhfs.getRetCode(host), message);
    }
}
