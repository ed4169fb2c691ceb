package com.evtanix.optimize;

/**
 * A page that takes keys before the page container: the container offers it the back key
 * ({@link PageContainer#handleBackAction()}), and the page returns true when it used it.
 */
public interface KeyEventHandler {
    boolean onKeyDown(int keyCode);
}
