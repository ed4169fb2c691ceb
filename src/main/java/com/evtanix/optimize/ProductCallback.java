package com.evtanix.optimize;

/** Gets the answer of a product list request ({@link ProductRequester}), on the main thread. */
public interface ProductCallback {
    void receiveSuccess(String content);

    /** The request failed: the HTTP status, or -1 when no answer came. */
    void receiveFail(int serverError);
}
