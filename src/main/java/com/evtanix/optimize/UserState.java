package com.evtanix.optimize;

/**
 * Whether the user is signed in, as the session's {@link DataManager} holds it.
 */
public class UserState {

    public static boolean isLoggedIn() {
        return SessionManager.getInstance().getDataManager().isLoggedIn();
    }
}
