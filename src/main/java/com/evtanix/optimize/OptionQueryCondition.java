package com.evtanix.optimize;

/**
 * The underlying whose option contracts the contract chooser shows first: its code and name.
 */
public class OptionQueryCondition {
    public final String stockCode;
    public final String stockName;

    public OptionQueryCondition(String stockCode, String stockName) {
        this.stockCode = stockCode;
        this.stockName = stockName;
    }
}
