package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.weituo.component.cnjj.CNJJfhfs;

/**
 * OK of the notice dialog of the on-exchange fund dividend mode page (CNJJfhfs): closes it; after an accepted setting
 * (3004) the page asks again for the funds held, which show the new setting.
 */
public class FhfsRetMsgConfirmListener implements DialogInterface.OnClickListener {
    final CNJJfhfs host;

    public FhfsRetMsgConfirmListener(CNJJfhfs host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (CNJJfhfs.getRetCode(host) == 3004) {
            host.request();
        }
    }
}
