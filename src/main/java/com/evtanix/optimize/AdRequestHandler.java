package com.evtanix.optimize;

import android.os.Handler;
import android.os.Message;

import com.evtanix.android.component.hengtai.HTADViewPapers;

import java.util.List;

/** Puts the fetched ads into the rotating ads, or their default picture when there are none. */
public class AdRequestHandler extends Handler {
    final HTADViewPapers papers;

    public AdRequestHandler(HTADViewPapers papers) {
        this.papers = papers;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        if (msg.what == AdRequestTask.MSG_ADS) {
            papers.setImage((List<AdItem>) msg.obj);
        } else if (msg.what == AdRequestTask.MSG_FAILED) {
            papers.setDeafaultResId(0);
            papers.setDeafaultImage();
        }
    }
}
