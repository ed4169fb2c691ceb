package com.evtanix.optimize;

/**
 * Where the wealth management service's user came from: a client of the broker (signed in by
 * account) or a non-user (signed in by a trial card).
 */
public enum UserType {
    USER,
    NONUSER
}
