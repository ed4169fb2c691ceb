package com.evtanix.optimize;

import com.evtanix.android.component.caitong.firstpage.AdsCT;

/** An ad's picture has come: the strip builds its pages again from the ads it holds. */
public class AdsCTRefreshRunnable implements Runnable {
    final AdsCT ads;

    public AdsCTRefreshRunnable(AdsCT ads) {
        this.ads = ads;
    }

    @Override
    public void run() {
        if (AdsCT.getItems(ads) != null) {
            ads.notifyNodeDataArrive(AdsCT.getItems(ads));
        }
    }
}
