package com.evtanix.optimize;

/** Another name for {@link StockRequest}: a request to open a stock's page. */
public class StockPageRequest extends StockRequest {
    public StockPageRequest(int type, int frameId, byte kind) {
        super(type, frameId, kind);
    }
}
