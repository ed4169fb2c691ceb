/*
 * Runnable that shows the liabilities page's empty-state view with the no_record_return string,
 * looked up from the page's resources. The text is set first and the view made visible after.
 */
package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.weituo.component.rzrq.GuoJinRzrqLiabilities;
import com.evtanix.plat.android.R;

public class LiabilitiesEmptyTask implements Runnable{
    final GuoJinRzrqLiabilities liabilities;

    public LiabilitiesEmptyTask(GuoJinRzrqLiabilities liabilities) {
        this.liabilities = liabilities;
    }

    @Override
    public void run() {
        GuoJinRzrqLiabilities.getEmptyView(liabilities).setText(
                liabilities.getResources().getString(R.string.no_record_return));
        GuoJinRzrqLiabilities.getEmptyView(liabilities).setVisibility(View.VISIBLE);
    }
}
