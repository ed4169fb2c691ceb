/*
 * Runnable that, when run, calls the first-page component's static refreshData on the fragment
 * given at construction.
 */
package com.evtanix.optimize;

import com.evtanix.android.component.FirstPageQS;

public class FirstPageQSRefreshTask implements Runnable {
    final FirstPageQS fragment;

    public FirstPageQSRefreshTask(FirstPageQS fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        FirstPageQS.refreshData(this.fragment);
    }
}
