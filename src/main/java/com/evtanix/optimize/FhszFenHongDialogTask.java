package com.evtanix.optimize;

import android.app.AlertDialog;

import com.evtanix.android.weituo.component.kfsjj.KFSJJfhsz;
import com.evtanix.plat.android.R;

/**
 * Lets the user pick one of the dividend modes that the server offers on the open-end fund dividend setting page
 * (KFSJJfhsz), the current choice checked; the page's mode listener takes the pick or the cancel.
 */
public class FhszFenHongDialogTask implements Runnable {
    final KFSJJfhsz host;

    public FhszFenHongDialogTask(KFSJJfhsz host) {
        this.host = host;
    }

    @Override
    public void run() {
        new AlertDialog.Builder(host.getContext())
                .setTitle(R.string.kfsjj_fenhong_choose)
                .setSingleChoiceItems(KFSJJfhsz.getFenhongOptions(host), KFSJJfhsz.getFenhongChoice(host), KFSJJfhsz.getFenhongListener(host))
                .setNegativeButton(R.string.button_cancel, KFSJJfhsz.getFenhongListener(host))
                .create().show();
    }
}
