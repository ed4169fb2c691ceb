/*
 * Switches the push message page from its loading view to its content view, hiding the loading
 * view before showing the content.
 */
package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.component.push.PushMessagePage;

public class ShowContentTask implements Runnable{
    final PushMessagePage page;
    
    public ShowContentTask(PushMessagePage page){
        this.page= page;
    }
    
    @Override
    public void run() {
        PushMessagePage.getLoadingView(page).setVisibility(View.GONE);
        PushMessagePage.getContentView(page).setVisibility(View.VISIBLE);
    }

}
