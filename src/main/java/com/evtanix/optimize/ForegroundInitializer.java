package com.evtanix.optimize;

import com.evtanix.android.component.ad.HxBannerAdManagerQs;

/**
 * The home page's work on its first showing: the banner ads start (their list is fetched and the
 * ads of the page shown rotate, {@link HxBannerAdManagerQs}).
 */
public class ForegroundInitializer {
    private static final ForegroundInitializer INSTANCE = new ForegroundInitializer();
    private boolean initialized;

    public static ForegroundInitializer getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isInitialized() {
        return initialized;
    }

    public synchronized void initialize() {
        initialized = true;
        HxBannerAdManagerQs.getInstance(RequestSender.getAppContext()).entryShowBannerAd();
    }
}
