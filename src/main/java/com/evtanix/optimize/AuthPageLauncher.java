package com.evtanix.optimize;

/**
 * Opens the authorisation page (3706) that waited for the trading sign-in, handing it the account
 * and when it signed in.
 */
public class AuthPageLauncher {
    public static final int AUTH_FRAME = 3706;

    public static void launch(String account, long loginTime) {
        RequestPacket packet = new RequestPacket(0, AUTH_FRAME);
        packet.setNeedCheck(false);
        packet.setParam(new RequestParam(0, account + "@" + loginTime));
        RequestSender.send(packet);
    }
}
