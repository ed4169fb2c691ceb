/*
 * Browser listener that finishes the web activity once the browser reports that its back stack is
 * empty.
 */
package com.evtanix.optimize;

import com.evtanix.android.component.Browser;
import com.evtanix.android.component.caitong.web.CTWebActivity;

public class WebActivityBackListener implements Browser.BackStackClearListener {
    final CTWebActivity activity;
    
    public WebActivityBackListener(CTWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBackStackEmpty() {
        activity.finish();
    }
}
