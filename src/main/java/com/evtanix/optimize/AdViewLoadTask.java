/*
 * Runnable that, when run, hides the AdView passed to its constructor.
 */
package com.evtanix.optimize;

import com.evtanix.android.component.AdView;

public class AdViewLoadTask implements Runnable {
    final AdView adView;
    
    public AdViewLoadTask(AdView view) {
        this.adView = view;
    }
    
    @Override
    public void run() {
        this.adView.hide();
    }
}
