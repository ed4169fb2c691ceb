package com.evtanix.optimize;

import android.support.v4.view.ViewPager;

import com.evtanix.android.component.qs.huajin.FirstPageForHuaJin;

/** The home page's icon pages: the page shown becomes the current dot of its index. */
public class PageChangeListener implements ViewPager.OnPageChangeListener {
    final FirstPageForHuaJin page;

    public PageChangeListener(FirstPageForHuaJin page) {
        this.page = page;
    }

    @Override
    public void onPageSelected(int position) {
        FirstPageForHuaJin.getPageIndex(page).setCurrentIndex(position);
        FirstPageForHuaJin.getPageIndex(page).invalidate();
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
