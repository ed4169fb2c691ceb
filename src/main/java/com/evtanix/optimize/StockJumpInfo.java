package com.evtanix.optimize;

import java.util.HashMap;

/**
 * The stock a page asks the trading pages to open with ("stockcode", "stockname"); the trading
 * home opens the holdings page for it.
 */
public class StockJumpInfo {
    private static final StockJumpInfo INSTANCE = new StockJumpInfo();
    private final HashMap<String, Object> stockInfo = new HashMap<String, Object>();

    public static StockJumpInfo getInstance() {
        return INSTANCE;
    }

    /** The stock's "stockcode" and "stockname"; empty when no stock waits. */
    public HashMap<String, Object> getStockInfo() {
        return stockInfo;
    }
}
