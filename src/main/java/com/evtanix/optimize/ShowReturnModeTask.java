package com.evtanix.optimize;

import android.app.AlertDialog;

import com.evtanix.android.weituo.component.rzrq.RzrqZxMqhq;
import com.evtanix.plat.android.R;

/**
 * Lets the user pick how a buy-to-repay order repays (in order, or by contract number), the one in
 * use checked.
 */
public class ShowReturnModeTask implements Runnable {
    final RzrqZxMqhq page;

    public ShowReturnModeTask(RzrqZxMqhq page) {
        this.page = page;
    }

    @Override
    public void run() {
        new AlertDialog.Builder(page.getContext())
                .setTitle(R.string.rzrq_mqhq_return_mode)
                .setSingleChoiceItems(RzrqZxMqhq.getReturnModes(), RzrqZxMqhq.getReturnModeIndex(page),
                        RzrqZxMqhq.getReturnModeListener(page))
                .show();
    }
}
