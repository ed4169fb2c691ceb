/*
 * The reverse of ShowContentTask: shows the page's loading view and hides its content view on the
 * thread that runs it.
 */
package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.component.push.PushMessagePage;

public class ShowLoadingTask implements Runnable{
    final PushMessagePage page;
    
    public ShowLoadingTask(PushMessagePage page){
        this.page= page;
    }
    
    @Override
    public void run() {
        PushMessagePage.getLoadingView(page).setVisibility(View.VISIBLE);
        PushMessagePage.getContentView(page).setVisibility(View.GONE);
    }

}
