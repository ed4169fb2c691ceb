package com.evtanix.optimize;

/**
 * One holding of the trading account as the trading home counts it: code, name, volume, cost and
 * last close, and the price its quote gave (null until then).
 */
public class StockInfo {
    public final String code;
    public final String name;
    public final int volume;
    public final String cost;
    public final String preClose;
    public String price;

    public StockInfo(String code, String name, int volume, String cost, String preClose) {
        this.code = code;
        this.name = name;
        this.volume = volume;
        this.cost = cost;
        this.preClose = preClose;
    }
}
