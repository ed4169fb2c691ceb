package com.evtanix.optimize;

/**
 * The stock a trading page opens with ({@link RequestOption}); empty name and code open it
 * without one.
 */
public class StockParam extends RequestOption {
    public StockParam(String stockName, String stockCode) {
        super(stockName, stockCode);
    }
}
