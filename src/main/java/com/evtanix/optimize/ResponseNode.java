package com.evtanix.optimize;

/**
 * A document of the server's answer, read by {@link ResponseParser}.
 */
public abstract class ResponseNode {
}
