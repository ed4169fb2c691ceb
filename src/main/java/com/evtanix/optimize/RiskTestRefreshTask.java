/*
 * Built with a request client and a pending request and run later. The content is read from the
 * pending request when run executes, not when the task is created.
 */
package com.evtanix.optimize;

import com.evtanix.android.weituo.component.otc.OTCRiskTest;

/**
 * Runnable that passes the pending request's content to OTCRiskTest.handleResult for
 * client.page.
 */
public class RiskTestRefreshTask implements Runnable {
    final OTCRiskTest.RequestClient client;
    final PendingRequest pendingRequest;

    public RiskTestRefreshTask(OTCRiskTest.RequestClient requestClient, PendingRequest request) {
        client = requestClient;
        pendingRequest = request;
    }

    @Override
    public void run() {
        OTCRiskTest.handleResult(client.page, pendingRequest.getContent());
    }
}
