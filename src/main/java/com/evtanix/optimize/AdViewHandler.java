package com.evtanix.optimize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evtanix.android.component.AdView;

import java.lang.ref.WeakReference;

/**
 * The main-thread handler of an {@link AdView}: {@link #START_WHAT} (the loaded ad page has told
 * its settings) starts showing the ad inside its time slices; {@link AdView#BROWSE_URL_WHAT} opens
 * the address the ad leads to (the message's obj), a web address in the app's web page
 * ({@link UrlChecker#WEB_PAGE_FRAME}) under the ad page's title.
 */
public class AdViewHandler extends Handler {
    public static final int START_WHAT = 0;

    private final WeakReference<AdView> adViewRef;

    public AdViewHandler(AdView adView) {
        super(Looper.getMainLooper());
        adViewRef = new WeakReference<AdView>(adView);
    }

    @Override
    public void handleMessage(Message msg) {
        AdView adView = adViewRef.get();
        if (adView == null) {
            return;
        }
        if (msg.what == START_WHAT) {
            adView.checkTimeSlice();
        } else if (msg.what == AdView.BROWSE_URL_WHAT) {
            new UrlChecker().open(null, (String) msg.obj, null, null, (Activity) adView.getContext(), this, false,
                    adView.getTitle());
        }
    }
}
