package com.evtanix.optimize;

import com.evtanix.android.weituo.component.kfsjj.KFSJJfhsz;

/**
 * Shows a text answer of the open-end fund dividend setting page (KFSJJfhsz) in its notice dialog.
 */
public class FhszShowDialogTask implements Runnable {
    final KFSJJfhsz host;
    final String title;
    final String message;

    public FhszShowDialogTask(KFSJJfhsz host, String title, String message) {
        this.host = host;
        this.title = title;
        this.message = message;
    }

    @Override
    public void run() {
        host.showRetMsgDialog(KFSJJfhsz.getMsgCode(host), message);
    }
}
