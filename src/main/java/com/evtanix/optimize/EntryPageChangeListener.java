package com.evtanix.optimize;

import android.support.v4.view.ViewPager;

import com.evtanix.android.component.caitong.firstpage.EntryListQsCT;

public class EntryPageChangeListener implements ViewPager.OnPageChangeListener {
    final EntryListQsCT owner;
    
    public EntryPageChangeListener(EntryListQsCT page) {
        this.owner = page;
    }
    
    @Override
    public void onPageSelected(int i) {
    }
    
    @Override
    public void onPageScrolled(int i, float v, int i1) {
        EntryListQsCT.getPageIndex(this.owner).setCurrentIndex(i);
        this.owner.invalidate();
    }
    
    @Override
    public void onPageScrollStateChanged(int i) {
    }
}
