package com.evtanix.optimize;

/**
 * Holds the app's server connection.
 */
public class SessionManager {
    private static final HexinConnection CONNECTION = new HexinConnection();

    public static HexinConnection getConnection() {
        return CONNECTION;
    }
}
