package com.evtanix.optimize;

/**
 * Where the trading sign-in goes once signed in: the trading home (frame 2607), or, for a pending
 * option contract (a type-49 param), the option trading page (3601) with it.
 */
public class PageRouter {
    public static final int WEITUO_HOME = 2607;
    public static final int OPTION_TRADE = 3601;

    public static RequestPacket build(RuntimeParam pending) {
        if (pending != null && pending.getType() == 49) {
            RequestPacket packet = new RequestPacket(0, OPTION_TRADE);
            packet.setParam(pending);
            return packet;
        }
        return new RequestPacket(0, WEITUO_HOME);
    }
}
