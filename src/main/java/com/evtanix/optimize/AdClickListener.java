package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.component.hengtai.HTADViewPapers;

/** A click on an ad opens the page it leads to in the app's ad web page (frame 2710). */
public class AdClickListener implements View.OnClickListener {
    final HTADViewPapers.AdPagerAdapter adapter;
    final AdItem item;

    public AdClickListener(HTADViewPapers.AdPagerAdapter adapter, AdItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (item.jumpUrl == null || item.jumpUrl.length() == 0) {
            return;
        }
        RequestMessage msg = new RequestMessage(1, 2710);
        msg.setParam(new RequestParam(0, item.jumpUrl));
        RequestSender.send(msg);
    }
}
