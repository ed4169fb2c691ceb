package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.weituo.component.kfsjj.KFSJJfhsz;

/**
 * OK of the notice dialog of the open-end fund dividend setting page (KFSJJfhsz): closes it; after an accepted setting
 * (3004) the page asks again for the funds held, which show the new setting.
 */
public class FhszRetMsgConfirmListener implements DialogInterface.OnClickListener {
    final KFSJJfhsz host;

    public FhszRetMsgConfirmListener(KFSJJfhsz host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (KFSJJfhsz.getMsgCode(host) == 3004) {
            host.request();
        }
    }
}
