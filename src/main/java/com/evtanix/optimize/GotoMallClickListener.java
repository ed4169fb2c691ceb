/*
 * Forwards a view click to the push content component's gotoHrefInMall. The clicked view itself is
 * not used.
 */
package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.component.push.PushMessageContentComponent;

public class GotoMallClickListener implements View.OnClickListener{
    final PushMessageContentComponent component;
    
    public GotoMallClickListener(PushMessageContentComponent component){
        this.component= component;
    }
    
    @Override
    public void onClick(View v) {
        component.gotoHrefInMall();
    }

}
