/*
 * Runnable that shows the host's empty-result message: it sets the text from a string resource and
 * then makes the container visible.
 */
package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.weituo.component.WeiTuoPHAndZQ;
import com.evtanix.plat.android.R;

public class PHZQEmptyRecordTask implements Runnable {
    final WeiTuoPHAndZQ host;

    public PHZQEmptyRecordTask(WeiTuoPHAndZQ zq) {
        host = zq;
    }

    @Override
    public void run() {
        WeiTuoPHAndZQ.getNoRecordTextView(host).setText(host.getResources().getString(R.string.no_record_return));
        // The text is set before the container is shown, so the message appears already filled in.
        WeiTuoPHAndZQ.getNoRecordView(host).setVisibility(View.VISIBLE);
    }
}
