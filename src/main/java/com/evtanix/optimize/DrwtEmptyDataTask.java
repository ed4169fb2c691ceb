package com.evtanix.optimize;

import com.evtanix.android.weituo.component.kfsjj.KFSJJdrwt;
import com.evtanix.plat.android.R;

/**
 * Tells the user that the open-end fund orders of the day are none (yet).
 */
public class DrwtEmptyDataTask implements Runnable {
    final KFSJJdrwt page;

    public DrwtEmptyDataTask(KFSJJdrwt page) {
        this.page = page;
    }

    @Override
    public void run() {
        ToastUtil.makeText(page.getContext(), page.getResources().getString(R.string.no_data_str), 2000, 1).show();
    }
}
