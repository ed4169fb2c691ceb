package com.evtanix.optimize;

/**
 * The {@link SessionManager} under the name some trade pages use; it hands out the same
 * instance.
 */
public class UserManager {
    public static SessionManager getInstance() {
        return SessionManager.getInstance();
    }
}
