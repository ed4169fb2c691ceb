package com.evtanix.optimize;

/**
 * One option position of a stock list: the contract's name and code and the volume that can be
 * used (e.g. exercised) now.
 */
public class StockItem {
    public final String stockName;
    public final String stockCode;
    public final String availableVolume;

    public StockItem(String stockName, String stockCode, String availableVolume) {
        this.stockName = stockName;
        this.stockCode = stockCode;
        this.availableVolume = availableVolume;
    }
}
