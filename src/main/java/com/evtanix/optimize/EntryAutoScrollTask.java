/*
 * Runnable that moves the owner's ViewPager back to its first page and marks auto-scroll complete,
 * but only when the pager's adapter has at least one page; with an empty adapter it does nothing.
 */
package com.evtanix.optimize;

import com.evtanix.android.component.caitong.firstpage.EntryListQsCT;

public class EntryAutoScrollTask implements Runnable {
    final EntryListQsCT owner;
    
    public EntryAutoScrollTask(EntryListQsCT ct) {
        this.owner = ct;
    }
    
    @Override
    public void run() {
        if (EntryListQsCT.getViewPager(this.owner).getAdapter().getCount() > 0) {
            EntryListQsCT.getViewPager(this.owner).setCurrentItem(0);
            this.owner.setAutoScrollComplete();
        }
    }
}
