package com.evtanix.optimize;

/**
 * The delayed request of a risk test's poller: once the server took the answers of a test but had
 * no result yet, it asks (frame 2601, page {@link #RESULT_PAGE}) for the result of the test last
 * submitted, under the poller's own instance id, so that the answer goes to the poller.
 */
public class TimeoutTask implements Runnable {
    /** The result of the risk test last submitted: ctrl 36730 its text, 36731 its score. */
    public static final int RESULT_PAGE = 21524;

    final BaseRequester requester;

    public TimeoutTask(BaseRequester requester) {
        this.requester = requester;
    }

    @Override
    public void run() {
        try {
            RequestSender.send(2601, RESULT_PAGE, InstanceRegistry.register(requester), "");
        } catch (RequestException e) {
            Logger.error("TimeoutTask", "risk result: " + e.getMessage());
        }
    }
}
