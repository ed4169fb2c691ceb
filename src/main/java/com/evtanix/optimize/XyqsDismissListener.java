/*
 * Dismiss listener that, each time the dialog closes, dispatches a request message for 3911
 * carrying a parameter built from 5 and 3911.
 */
package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.weituo.component.WeiTuoFxgpjyXYQS;

public class XyqsDismissListener implements DialogInterface.OnDismissListener {

    final WeiTuoFxgpjyXYQS host;

    public XyqsDismissListener(WeiTuoFxgpjyXYQS xyqs) {
        host = xyqs;
    }

    @Override
    public void onDismiss(DialogInterface arg0) {

        RequestMessage requestmessage = new RequestMessage(0, 3911);
        RequestParam param = new RequestParam(5, 3911);
        // The page id is set explicitly to the same value that was passed to the constructor.
        requestmessage.setPageId(3911);
        requestmessage.setParam(param);
        RequestSender.dispatch(requestmessage);
    }
}
