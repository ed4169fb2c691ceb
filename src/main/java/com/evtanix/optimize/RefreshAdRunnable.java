package com.evtanix.optimize;

import com.evtanix.android.component.ad.HxBannerAdManagerQs;

/** Once connected: the banner ad list is fetched again when it is old, and the ads shown. */
public class RefreshAdRunnable implements Runnable {
    final HxBannerAdManagerQs manager;

    public RefreshAdRunnable(HxBannerAdManagerQs manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.reStartShowAd();
    }
}
