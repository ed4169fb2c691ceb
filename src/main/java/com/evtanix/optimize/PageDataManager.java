package com.evtanix.optimize;

import java.util.ArrayList;

/** The pages that want to hear of new push messages ({@link ComponentLifecycle2}). */
public class PageDataManager {
    private static final PageDataManager INSTANCE = new PageDataManager();
    private final ArrayList<ComponentLifecycle2> listeners = new ArrayList<ComponentLifecycle2>();

    public static PageDataManager getInstance() {
        return INSTANCE;
    }

    /** Adds the page, once. */
    public synchronized void addListener(ComponentLifecycle2 listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
}
