package com.evtanix.optimize;

import com.evtanix.android.component.caitong.firstpage.AdsCT;

/** Hands the ad strip the ads of its node (a JSON array), on the main thread. */
public class AdsCTDataRunnable implements Runnable {
    final AdsCT ads;
    final String data;

    public AdsCTDataRunnable(AdsCT ads, String data) {
        this.ads = ads;
        this.data = data;
    }

    @Override
    public void run() {
        ads.onAdsListReceive(data);
    }
}
