package com.evtanix.optimize;

import android.widget.Toast;

import com.evtanix.android.weituo.component.cnjj.CNJJfhfs;

/**
 * Shows a data notice of the on-exchange fund dividend mode page (CNJJfhfs), e.g. that no fund is held, as a toast
 * rather than a dialog.
 */
public class FhfsDataTitleTask implements Runnable {
    final CNJJfhfs host;

    public FhfsDataTitleTask(CNJJfhfs host) {
        this.host = host;
    }

    @Override
    public void run() {
        String text = CNJJfhfs.getDialogMessage(host);
        if (text != null && text.length() > 0) {
            Toast.makeText(host.getContext(), text, Toast.LENGTH_LONG).show();
        }
    }
}
