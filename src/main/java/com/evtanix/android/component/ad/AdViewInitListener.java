package com.evtanix.android.component.ad;

import android.os.Handler;

/** A task that fetches the ads of the rotating ads itself: it is given their handler to answer. */
public interface AdViewInitListener extends Runnable {
    void setHandler(Handler handler);
}
