package com.evtanix.optimize;

/**
 * Another name for {@link ViewHostManager}: its {@code ProcessListener} is the page that hosts a
 * web view.
 */
public class UserInfoNotifier extends ViewHostManager {
}
