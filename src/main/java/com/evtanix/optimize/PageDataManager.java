package com.evtanix.optimize;

import java.util.ArrayList;

/** The pages that want to hear of new push messages ({@link PushUpdateListener}). */
public class PageDataManager {
    private static final PageDataManager INSTANCE = new PageDataManager();
    private final ArrayList<PushUpdateListener> listeners = new ArrayList<PushUpdateListener>();

    public static PageDataManager getInstance() {
        return INSTANCE;
    }

    /** Adds the page, once. */
    public synchronized void addListener(PushUpdateListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Lets the removed page go. */
    public synchronized void removeListener(PushUpdateListener listener) {
        listeners.remove(listener);
    }
}
