/*
 * Runnable that shows the delivery-note page's empty-state view with the no_record_return string,
 * looked up from the page's resources. The text is set first and the view made visible after.
 */
package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.weituo.component.rzrq.GuoJinRzrqJiaogedan;
import com.evtanix.plat.android.R;

public class JiaogedanEmptyTask implements Runnable{
    final GuoJinRzrqJiaogedan jiaogedan;

    public JiaogedanEmptyTask(GuoJinRzrqJiaogedan jiaogedan) {
        this.jiaogedan = jiaogedan;
    }

    @Override
    public void run() {
        GuoJinRzrqJiaogedan.getEmptyView(jiaogedan).setText(
                jiaogedan.getResources().getString(R.string.no_record_return));
        GuoJinRzrqJiaogedan.getEmptyView(jiaogedan).setVisibility(View.VISIBLE);
    }
}
