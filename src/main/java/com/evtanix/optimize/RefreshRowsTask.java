package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.weituo.component.TodayWeituo;

/**
 * Shows today's orders that came in: sorted, in the list, and the empty note when there are none.
 */
public class RefreshRowsTask implements Runnable {
    final TodayWeituo page;

    public RefreshRowsTask(TodayWeituo page) {
        this.page = page;
    }

    @Override
    public void run() {
        TodayWeituo.sortRows(page);
        TodayWeituo.ResultAdapter adapter = TodayWeituo.getResultAdapter(page);
        adapter.notifyDataSetChanged();
        TodayWeituo.getEmptyView(page).setText(com.evtanix.plat.android.R.string.drwt_empty);
        TodayWeituo.getEmptyView(page).setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }
}
