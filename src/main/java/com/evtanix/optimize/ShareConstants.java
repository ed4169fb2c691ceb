package com.evtanix.optimize;

/**
 * The kinds of sharing that {@link RequestSender#share} knows.
 */
public class ShareConstants {
    /** A web page: its title, a line about it and its address. */
    public static final int SHARE_TYPE = 1;
}
