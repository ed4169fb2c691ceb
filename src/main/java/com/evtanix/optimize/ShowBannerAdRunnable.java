package com.evtanix.optimize;

import com.evtanix.android.component.ad.HxBannerAdManagerQs;

/** The banner ads start: their list is fetched (when it is old or missing) and they rotate. */
public class ShowBannerAdRunnable implements Runnable {
    final HxBannerAdManagerQs manager;

    public ShowBannerAdRunnable(HxBannerAdManagerQs manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.reStartShowAd();
    }
}
