/*
 * Dialog click handler that turns a JhlcAsssts's pending work into requests. First, at most one of
 * the cancel, modify and delete flags is handled, checked in that order: its fixed request is sent
 * and that flag is cleared. With none of them set, request code 3092 sends a BrowserBackEvent
 * instead. After that, a stored pending code, if there is one, goes out as its own request
 * together with its optional param.
 */
package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.component.jhlc.JhlcAsssts;

public class JhlcAssstsDialogClick implements DialogInterface.OnClickListener {
    final JhlcAsssts assts;
    final int requestCode;

    public JhlcAssstsDialogClick(JhlcAsssts assts, int requestCode) {
        this.assts = assts;
        this.requestCode = requestCode;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (JhlcAsssts.isCancelPending(assts)) {
            RequestSender.send(new RequestMessage(0, 3042));
            JhlcAsssts.setCancelPending(assts, false);
        } else if (JhlcAsssts.isModifyPending(assts)) {
            RequestSender.send(new RequestMessage(0, 3019));
            JhlcAsssts.setModifyPending(assts, false);
        } else if (JhlcAsssts.isDeletePending(assts)) {
            RequestSender.send(new RequestMessage(0, 3648));
            JhlcAsssts.setDeletePending(assts, false);
        } else if (requestCode == 3092) {
            RequestSender.send(new BrowserBackEvent(1));
        }
        // A pending code of -1 means there is none. Under request code 3032 the pending code and
        // its param stay stored for a later click.
        if (JhlcAsssts.getPendingCode(assts) != -1 && requestCode != 3032) {
            RequestMessage msg = new RequestMessage(0, JhlcAsssts.getPendingCode(assts));
            if (JhlcAsssts.getPendingParam(assts) != null) {
                msg.addParam(JhlcAsssts.getPendingParam(assts));
                JhlcAsssts.setPendingParam(assts, null);
            }
            RequestSender.send(msg);
            JhlcAsssts.setPendingCode(assts, -1);
        }
    }
}
