/*
 * Runnable reached through a record client that shows the empty-result message on the client's
 * outer object: it sets the text from a string resource and then makes the container visible.
 */
package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.weituo.component.WeiTuoPHAndZQ;
import com.evtanix.plat.android.R;

public class PHZQEmptyRecordInnerTask implements Runnable {
    final WeiTuoPHAndZQ.RecordClient parentHolder;

    public PHZQEmptyRecordInnerTask(WeiTuoPHAndZQ.RecordClient client) {
        parentHolder = client;
    }

    @Override
    public void run() {
        WeiTuoPHAndZQ.getNoRecordTextView(parentHolder.outer).setText(parentHolder.outer.getResources().getString(R.string.no_record_return));
        // The text is set before the container is shown, so the message appears already filled in.
        WeiTuoPHAndZQ.getNoRecordView(parentHolder.outer).setVisibility(View.VISIBLE);
    }
}
