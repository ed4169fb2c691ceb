package com.evtanix.optimize;

import android.widget.Toast;

import com.evtanix.android.weituo.component.kfsjj.KFSJJfhsz;

/**
 * Shows a data notice of the open-end fund dividend setting page (KFSJJfhsz), e.g. that no fund is held, as a toast
 * rather than a dialog.
 */
public class FhszDataTitleTask implements Runnable {
    final KFSJJfhsz host;

    public FhszDataTitleTask(KFSJJfhsz host) {
        this.host = host;
    }

    @Override
    public void run() {
        String text = KFSJJfhsz.getMsgContent(host);
        if (text != null && text.length() > 0) {
            Toast.makeText(host.getContext(), text, Toast.LENGTH_LONG).show();
        }
    }
}
