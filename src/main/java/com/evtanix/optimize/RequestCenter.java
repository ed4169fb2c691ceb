package com.evtanix.optimize;

/**
 * Another name for {@link RequestSender}.
 */
public class RequestCenter extends RequestSender {
}
