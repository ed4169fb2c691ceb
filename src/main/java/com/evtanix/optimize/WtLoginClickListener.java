package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.component.FeedbackPage;

/**
 * The trade sign-in row of the feedback page's questions: it opens the trade page (frame
 * {@link #TRADE_FRAME_ID}), which asks for the trade sign-in first.
 */
public class WtLoginClickListener implements View.OnClickListener {
    /** The trade frame. */
    public static final int TRADE_FRAME_ID = 2602;

    final FeedbackPage.FeedbackTabContent content;

    public WtLoginClickListener(FeedbackPage.FeedbackTabContent content) {
        this.content = content;
    }

    @Override
    public void onClick(View v) {
        RequestSender.send(new RequestMessage(0, TRADE_FRAME_ID));
    }
}
