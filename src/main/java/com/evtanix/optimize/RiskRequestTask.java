package com.evtanix.optimize;

/**
 * Another name for {@link TimeoutTask}.
 */
public class RiskRequestTask extends TimeoutTask {
    public RiskRequestTask(RequestReceiver requester) {
        super(requester);
    }
}
