package com.evtanix.optimize;

import com.evtanix.android.component.xinan.JDZFxntyksqXiNan;

/**
 * Shows the head offices the trial card application page has loaded, once the page is laid out.
 */
public class DeferredInitTask implements Runnable {
    final JDZFxntyksqXiNan page;

    public DeferredInitTask(JDZFxntyksqXiNan page) {
        this.page = page;
    }

    @Override
    public void run() {
        JDZFxntyksqXiNan.getRootAdapter(page).notifyDataSetChanged();
    }
}
