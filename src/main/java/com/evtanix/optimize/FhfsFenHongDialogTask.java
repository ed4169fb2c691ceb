package com.evtanix.optimize;

import android.app.AlertDialog;

import com.evtanix.android.weituo.component.cnjj.CNJJfhfs;
import com.evtanix.plat.android.R;

/**
 * Lets the user pick one of the dividend modes that the server offers on the on-exchange fund dividend mode page
 * (CNJJfhfs), the current choice checked; the page's mode listener takes the pick or the cancel.
 */
public class FhfsFenHongDialogTask implements Runnable {
    final CNJJfhfs host;

    public FhfsFenHongDialogTask(CNJJfhfs host) {
        this.host = host;
    }

    @Override
    public void run() {
        new AlertDialog.Builder(host.getContext())
                .setTitle(R.string.kfsjj_fenhong_choose)
                .setSingleChoiceItems(CNJJfhfs.getFenHongItems(host), CNJJfhfs.getPendingFenHong(host), CNJJfhfs.getFenHongListener(host))
                .setNegativeButton(R.string.button_cancel, CNJJfhfs.getFenHongListener(host))
                .create().show();
    }
}
