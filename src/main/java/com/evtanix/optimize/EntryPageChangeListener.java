/*
 * Page-change listener that keeps the owner's page indicator in step with its ViewPager while
 * scrolling; the selection and scroll-state callbacks do nothing.
 */
package com.evtanix.optimize;

import android.support.v4.view.ViewPager;

import com.evtanix.android.component.caitong.firstpage.EntryListQsCT;

public class EntryPageChangeListener implements ViewPager.OnPageChangeListener {
    final EntryListQsCT owner;
    
    public EntryPageChangeListener(EntryListQsCT page) {
        this.owner = page;
    }
    
    @Override
    public void onPageSelected(int position) {
    }
    
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Called repeatedly during a scroll, so the indicator index follows the position as it
        // moves; invalidate then redraws the owner.
        EntryListQsCT.getPageIndex(this.owner).setCurrentIndex(position);
        this.owner.invalidate();
    }
    
    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
