package com.evtanix.optimize;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.evtanix.android.component.AdsContainer;
import com.evtanix.android.component.ad.HxBannerAdManagerQs;

/**
 * A click on a banner ad opens the page it leads to: in the app's ad web page (frame 2710), or
 * in the phone's browser when the ad says so. An ad that leads nowhere does nothing.
 */
public class AdsClickListener implements View.OnClickListener {
    final AdsContainer container;
    final HxBannerAdManagerQs.BannerAdModel model;
    final int place;
    final Activity activity;

    public AdsClickListener(AdsContainer container, HxBannerAdManagerQs.BannerAdModel model, int place,
            Activity activity) {
        this.container = container;
        this.model = model;
        this.place = place;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String url = model.getJumpUrl();
        if (url == null || url.length() == 0) {
            return;
        }
        if (model.isOpenInnerWebView()) {
            RequestMessage msg = new RequestMessage(1, 2710);
            msg.setParam(new RequestParam(0, url));
            RequestSender.send(msg);
        } else {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }
}
