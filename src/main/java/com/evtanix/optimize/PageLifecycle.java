package com.evtanix.optimize;

/**
 * A page's lifecycle on the page container ({@link ComponentLifecycle}) under the name the trading
 * sign-in uses.
 */
public interface PageLifecycle extends ComponentLifecycle {
}
