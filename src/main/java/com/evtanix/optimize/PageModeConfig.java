package com.evtanix.optimize;

/**
 * How the trading home shows the account's capital, by the server config's
 * "weituo_firstpage_mode": 0 (the default) the plain mode; 2 shows no profit of today.
 */
public class PageModeConfig {
    private static final PageModeConfig INSTANCE = new PageModeConfig();

    public static PageModeConfig getInstance() {
        return INSTANCE;
    }

    /** Whether the server config names a mode. */
    public boolean isEnabled() {
        return getMode() != 0;
    }

    public int getMode() {
        return RequestSender.getFunctionConfig().getIntValue("weituo_firstpage_mode", 0);
    }
}
