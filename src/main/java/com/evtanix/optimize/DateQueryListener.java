package com.evtanix.optimize;

import com.evtanix.android.view.Date2Select;
import com.evtanix.android.view.base.ListViewWDate;

/**
 * Sends a {@link ListViewWDate}'s list request for the date range its date picker queries.
 */
public class DateQueryListener implements Date2Select.OnQueryDateListener {
    final ListViewWDate listViewWDate;

    public DateQueryListener(ListViewWDate listViewWDate) {
        this.listViewWDate = listViewWDate;
    }

    @Override
    public void onQueryDateClick(String startDate, String endDate) {
        ListViewWDate.requestByDate(listViewWDate, startDate, endDate);
    }
}
