package com.evtanix.optimize;

import com.evtanix.android.weituo.component.otc.OTCRiskTest;

/**
 * Same body as RiskTestRefreshTask: hands the pending request's content to handleResult for
 * client.page.
 */
public class RiskTestReloadTask implements Runnable {
    final OTCRiskTest.RequestClient client;
    final PendingRequest pendingRequest;

    public RiskTestReloadTask(OTCRiskTest.RequestClient requestClient, PendingRequest request) {
        client = requestClient;
        pendingRequest = request;
    }

    @Override
    public void run() {
        OTCRiskTest.handleResult(client.page, pendingRequest.getContent());
    }
}
