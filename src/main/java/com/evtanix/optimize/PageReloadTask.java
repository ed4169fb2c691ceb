/*
 * A Runnable that calls PushMessagePage.refreshPage on the page, so the refresh can be posted or
 * scheduled.
 */
package com.evtanix.optimize;

import com.evtanix.android.component.push.PushMessagePage;

public class PageReloadTask implements Runnable{
    final PushMessagePage page;
    
    public PageReloadTask(PushMessagePage page){
        this.page= page;
    }
    
    @Override
    public void run() {
        PushMessagePage.refreshPage(this.page);
    }

}
