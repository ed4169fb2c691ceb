package com.evtanix.optimize;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A {@link CurveDataManager}'s callback of the five-minute cache: a look-up's answer (or none) is
 * drawn at once and the requests then go to the server; a stored answer is marked cached, so it
 * is not stored again.
 */
public class NetCallbackImpl implements NetRequestManager.NetCallback<NetRequest> {
    private final CurveDataManager manager;

    public NetCallbackImpl(CurveDataManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResponse(NetRequest request, CopyOnWriteArrayList<CurveDataManager.RequestInfo> requests) {
        if (requests != null) {
            manager.requestData(request.getCacheStruct(), requests);
        }
    }

    @Override
    public void onCached(NetRequest request, CurveDataManager.RequestInfo requestInfo) {
        if (request.getCacheStruct() != null) {
            request.getCacheStruct().setCached(true);
        }
    }
}
