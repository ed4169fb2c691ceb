package com.evtanix.android.component.ad;

/** Takes over the click on an ad: it is given the ad instead of its page being opened. */
public interface AdHrefListener {
    void onAdHrefForward(ADImagePath path);
}
