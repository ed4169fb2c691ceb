package com.evtanix.optimize;

/**
 * A web view that registered with the main screen ({@link ComponentRegistryCallback#register}) to
 * hear when the cookie by which the app's web pages know the signed-in user has been updated
 * ({@link SessionManager#updateCookie()}).
 */
public interface BrowserComponentCallback {
    /** The cookie was written (success) or could not be; newCookie is the cookie's text. */
    void cookieUpdated(boolean success, String newCookie);
}
