package com.evtanix.optimize;

import android.support.v4.view.ViewPager;

import com.evtanix.android.component.caitong.firstpage.AdsCT;

/** Turns the ad strip to its next ad (after the last, the first) and plans the next turn. */
public class AdsCTAutoScrollRunnable implements Runnable {
    final AdsCT ads;

    public AdsCTAutoScrollRunnable(AdsCT ads) {
        this.ads = ads;
    }

    @Override
    public void run() {
        ViewPager pager = AdsCT.getViewPager(ads);
        int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        if (count > 1) {
            pager.setCurrentItem((pager.getCurrentItem() + 1) % count);
        }
        ads.iteratorviews(true);
    }
}
