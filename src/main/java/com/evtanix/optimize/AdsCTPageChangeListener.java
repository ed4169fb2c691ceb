package com.evtanix.optimize;

import android.support.v4.view.ViewPager;

import com.evtanix.android.component.caitong.firstpage.AdsCT;

/** The ad strip's pages: the ad shown becomes the current dot of its index. */
public class AdsCTPageChangeListener implements ViewPager.OnPageChangeListener {
    final AdsCT ads;

    public AdsCTPageChangeListener(AdsCT ads) {
        this.ads = ads;
    }

    @Override
    public void onPageSelected(int position) {
        AdsCT.getPageIndex(ads).setCurrentIndex(position);
        ads.invalidate();
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
