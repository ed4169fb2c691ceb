package com.evtanix.optimize;

import android.os.SystemClock;

/**
 * Times one refresh of a page: when its request went, when the answer came and when the page was
 * first drawn after it. {@link RequestSender#submitTiming} reports the finished timing.
 */
public class RefreshHelper {
    private long requestTime;
    private long receiveTime;
    private long drawTime;

    public void markRequest() {
        requestTime = SystemClock.uptimeMillis();
    }

    public void markReceive() {
        if (requestTime != 0) {
            receiveTime = SystemClock.uptimeMillis();
        }
    }

    public void markDraw() {
        if (receiveTime != 0 && drawTime == 0) {
            drawTime = SystemClock.uptimeMillis();
        }
    }

    /** Whether the request, its answer and the drawing after it are all timed. */
    public boolean isFinished() {
        return requestTime != 0 && receiveTime != 0 && drawTime != 0;
    }

    /** Milliseconds from the request to the answer. */
    public long getReceiveMillis() {
        return receiveTime - requestTime;
    }

    /** Milliseconds from the answer to the drawing. */
    public long getDrawMillis() {
        return drawTime - receiveTime;
    }
}
