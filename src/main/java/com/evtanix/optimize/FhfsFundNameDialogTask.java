package com.evtanix.optimize;

import android.app.AlertDialog;

import com.evtanix.android.weituo.component.cnjj.CNJJfhfs;
import com.evtanix.plat.android.R;

/**
 * Lets the user pick one of the funds held on the on-exchange fund dividend mode page (CNJJfhfs), the current one
 * checked; the page's fund listener takes the pick or the cancel.
 */
public class FhfsFundNameDialogTask implements Runnable {
    final CNJJfhfs host;

    public FhfsFundNameDialogTask(CNJJfhfs host) {
        this.host = host;
    }

    @Override
    public void run() {
        new AlertDialog.Builder(host.getContext())
                .setTitle(R.string.kfsjj_fund_name_choose)
                .setSingleChoiceItems(CNJJfhfs.getFundNames(host), CNJJfhfs.getSelectedIndex(host), CNJJfhfs.getFundNameListener(host))
                .setNegativeButton(R.string.button_cancel, CNJJfhfs.getFundNameListener(host))
                .create().show();
    }
}
