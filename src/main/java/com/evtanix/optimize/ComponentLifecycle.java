package com.evtanix.optimize;

/**
 * A page on the main screen's page container. The container calls it once its view is inflated,
 * hands it the params of the message that opened it, and calls it when it is shown, left and
 * removed.
 */
public interface ComponentLifecycle {
    void onPageFinishInflate();

    void onForeground();

    void onBackground();

    void onRemove();

    void onActivity();

    void lock();

    void unlock();

    void parseRuntimeParam(RuntimeParam param);
}
