/*
 * Does the same as PageReloadTask: runs PushMessagePage.refreshPage for the page when the Runnable
 * runs.
 */
package com.evtanix.optimize;

import com.evtanix.android.component.push.PushMessagePage;

public class PageUpdateTask implements Runnable{
    final PushMessagePage page;
    
    public PageUpdateTask(PushMessagePage page){
        this.page= page;
    }
    
    @Override
    public void run() {
        PushMessagePage.refreshPage(this.page);
    }
}
