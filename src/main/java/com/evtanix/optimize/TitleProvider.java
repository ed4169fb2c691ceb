package com.evtanix.optimize;

/**
 * A page that shows a web hall, told by the hall's script ({@link WebHallJsBridge}) when the user
 * signs in or out there, so that it reloads the hall when needed.
 */
public interface TitleProvider {
    void onLoginStateChange(boolean loggedIn);
}
