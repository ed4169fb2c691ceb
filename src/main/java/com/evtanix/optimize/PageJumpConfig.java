package com.evtanix.optimize;

/**
 * How the page opened after the trading sign-in was reached: from the sign-in, and whether going
 * back returns to it.
 */
public class PageJumpConfig {
    private static final PageJumpConfig INSTANCE = new PageJumpConfig();

    public boolean fromLogin;
    public boolean needBack = true;

    public static PageJumpConfig getInstance() {
        return INSTANCE;
    }
}
