package com.evtanix.optimize;

/**
 * A stock chosen for a trade page: its name and code.
 */
public class RequestOption {
    public String stockName;
    public String stockCode;

    public RequestOption(String stockName, String stockCode) {
        this.stockName = stockName;
        this.stockCode = stockCode;
    }
}
