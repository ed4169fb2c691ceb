package com.evtanix.optimize;

/**
 * A helper that a page keeps beside itself to send requests of its own and get their answers:
 * it registers under an instance id of its own ({@link InstanceRegistry}), so its answers do not
 * mix with the page's. {@link #request()} sends (often after a short delay) and
 * {@link #receive} takes the answer.
 */
public abstract class BaseRequester implements DataReceiver {
}
