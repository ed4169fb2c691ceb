/*
 * Shows a single-choice dialog of the shareholder codes that this page holds. The code now written
 * in the page's select view starts checked. The same page listener takes both a pick and the
 * cancel button.
 */
package com.evtanix.optimize;

import android.app.AlertDialog;

import com.evtanix.android.weituo.component.rzrq.RzrqDbpTransaction;
import com.evtanix.plat.android.R;

import java.util.Arrays;

/**
 * Lets the user pick the credit account's shareholder code that a collateral transfer goes to, the
 * one shown checked.
 */
public class GdzhDialogRunnable implements Runnable {
    final RzrqDbpTransaction page;

    public GdzhDialogRunnable(RzrqDbpTransaction page) {
        this.page = page;
    }

    @Override
    public void run() {
        String[] names = RzrqDbpTransaction.getGdzhNames(page);
        // indexOf gives -1 when the view's text matches none of the names, and the dialog then
        // opens with no item checked.
        int checked = Arrays.asList(names).indexOf(RzrqDbpTransaction.getGdzhSelectView(page).getText().toString());
        new AlertDialog.Builder(page.getContext())
                .setTitle(R.string.rzrq_dbp_gdzh_choose)
                .setSingleChoiceItems(names, checked, RzrqDbpTransaction.getGdzhListener(page))
                .setNegativeButton(R.string.button_cancel, RzrqDbpTransaction.getGdzhListener(page))
                .show();
    }
}
