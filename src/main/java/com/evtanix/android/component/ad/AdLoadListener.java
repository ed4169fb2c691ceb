package com.evtanix.android.component.ad;

import android.graphics.Bitmap;

/** Hears that an ad's picture has been fetched and shown, with the ad and its page. */
public interface AdLoadListener {
    void onAdLoad(Bitmap bitmap, ADImagePath path, int position);
}
