package com.evtanix.optimize;

/**
 * Told how a request of the app's HTTP service ({@link HttpRequestTask}) ends: its body and
 * content type, or the failure and its message, or that it took too long. Called on the task's
 * thread.
 */
public interface RequestListener {
    void onProgress(String progress);

    void onSuccess(byte[] bytes, String contentType);

    void onError(Object error, String message);

    void onTimeout(Object timeout, String message);
}
