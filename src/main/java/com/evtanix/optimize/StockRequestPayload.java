package com.evtanix.optimize;

/**
 * A stock a request is about (its name and code) and the kind of request (e.g. 4081), as a page
 * hands it on to the page it opens.
 */
public class StockRequestPayload {
    public final String stockName;
    public final String stockCode;
    private int requestType;

    public StockRequestPayload(String stockName, String stockCode) {
        this.stockName = stockName;
        this.stockCode = stockCode;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public int getRequestType() {
        return requestType;
    }
}
