package com.evtanix.optimize;

import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.evtanix.android.component.ADWebView;
import com.evtanix.android.component.FirstPageQueue;
import com.evtanix.plat.android.R;

/**
 * Puts the ad page beside the first page, once the ad may show: it is made from its layout and
 * added as the scroller's last page.
 */
public class AdLoadRunnable implements Runnable {
    final FirstPageQueue queue;

    public AdLoadRunnable(FirstPageQueue queue) {
        this.queue = queue;
    }

    @Override
    public void run() {
        if (FirstPageQueue.getAdWebView(queue) != null || FirstPageQueue.getScroller(queue) == null) {
            return;
        }
        ADWebView ad = (ADWebView) LayoutInflater.from(queue.getContext()).inflate(R.layout.page_ad_webview, null);
        FirstPageQueue.setAdWebView(queue, ad);
        FirstPageQueue.getScroller(queue).addView(ad, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }
}
