package com.evtanix.optimize;

/**
 * The label shown before the trading account, e.g. "资金账号：".
 */
public class AccountLabel {
    public final String label;

    public AccountLabel(String label) {
        this.label = label;
    }
}
