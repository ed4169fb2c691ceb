package com.evtanix.optimize;

import android.os.Handler;
import android.os.Message;

import com.evtanix.android.component.hengtai.HTADViewPapers;

/** Turns the rotating ads to the next one (after the last, the first), on the main thread. */
public class AdRotateHandler extends Handler {
    final HTADViewPapers papers;

    public AdRotateHandler(HTADViewPapers papers) {
        this.papers = papers;
    }

    @Override
    public void handleMessage(Message msg) {
        int count = papers.getAdapter() == null ? 0 : papers.getAdapter().getCount();
        if (count > 0) {
            papers.setCurrentItem((papers.getCurrentItem() + 1) % count);
        }
    }
}
