package com.evtanix.optimize;

import android.os.Handler;
import android.os.Message;

import com.evtanix.android.component.caitong.firstpage.AdsCT;

/** The ad strip's work on the main thread: 0 turns it back to its first ad (its ads came anew). */
public class AdsCTHandler extends Handler {
    final AdsCT ads;

    public AdsCTHandler(AdsCT ads) {
        this.ads = ads;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            AdsCT.getViewPager(ads).setCurrentItem(0);
        }
    }
}
