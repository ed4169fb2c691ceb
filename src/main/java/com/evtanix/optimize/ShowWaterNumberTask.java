package com.evtanix.optimize;

import android.app.AlertDialog;

import com.evtanix.android.weituo.component.rzrq.RzrqZxMqhq;
import com.evtanix.plat.android.R;

/**
 * Lets the user pick the short-sale contract (by its number) that a buy-to-repay order repays, the
 * one chosen checked.
 */
public class ShowWaterNumberTask implements Runnable {
    final RzrqZxMqhq page;

    public ShowWaterNumberTask(RzrqZxMqhq page) {
        this.page = page;
    }

    @Override
    public void run() {
        new AlertDialog.Builder(page.getContext())
                .setTitle(R.string.rzrq_mqhq_water_number)
                .setSingleChoiceItems(RzrqZxMqhq.getWaterNumbers(), RzrqZxMqhq.getWaterNumberIndex(page),
                        RzrqZxMqhq.getWaterNumberListener(page))
                .show();
    }
}
