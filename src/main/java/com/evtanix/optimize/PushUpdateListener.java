package com.evtanix.optimize;

/** A page that hears that push messages have come in ({@link PageDataManager}). */
public interface PushUpdateListener {
    void notityPushUpdate();
}
