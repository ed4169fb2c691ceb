package com.evtanix.optimize;

/**
 * Hears, through a web view ({@code Browser#addCookieUpdatedListener}), that the user cookie of
 * the app's web pages changed and the view reloaded its page with it.
 */
public interface CookieUpdateListener {
    void notityUserInfoCookieUpdate(String newCookie);
}
