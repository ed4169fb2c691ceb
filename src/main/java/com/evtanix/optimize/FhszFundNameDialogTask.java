package com.evtanix.optimize;

import android.app.AlertDialog;

import com.evtanix.android.weituo.component.kfsjj.KFSJJfhsz;
import com.evtanix.plat.android.R;

/**
 * Lets the user pick one of the funds held on the open-end fund dividend setting page (KFSJJfhsz), the current one
 * checked; the page's fund listener takes the pick or the cancel.
 */
public class FhszFundNameDialogTask implements Runnable {
    final KFSJJfhsz host;

    public FhszFundNameDialogTask(KFSJJfhsz host) {
        this.host = host;
    }

    @Override
    public void run() {
        new AlertDialog.Builder(host.getContext())
                .setTitle(R.string.kfsjj_fund_name_choose)
                .setSingleChoiceItems(KFSJJfhsz.getFundNames(host), KFSJJfhsz.getSelectedFundIndex(host), KFSJJfhsz.getFundNameListener(host))
                .setNegativeButton(R.string.button_cancel, KFSJJfhsz.getFundNameListener(host))
                .create().show();
    }
}
