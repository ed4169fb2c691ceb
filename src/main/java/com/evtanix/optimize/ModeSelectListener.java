package com.evtanix.optimize;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.evtanix.android.view.Date2SelectStyle2;
import com.evtanix.android.weituo.component.HexinSpinnerExpandViewWeiTuo;

/**
 * Takes the mode picked from a {@link Date2SelectStyle2}'s drop-down list (the list position is
 * the mode) and applies it.
 */
public class ModeSelectListener implements HexinSpinnerExpandViewWeiTuo.OnHexinSpinnerItemClickListener {
    final Date2SelectStyle2 dateSelect;

    public ModeSelectListener(Date2SelectStyle2 dateSelect) {
        this.dateSelect = dateSelect;
    }

    @Override
    public void onHexinSpinnerItemClick(AdapterView<?> parent, LinearLayout itemView, int position,
            long id, int flag) {
        dateSelect.currentMode = position;
        applyMode(dateSelect);
    }

    /**
     * Shows the title of the view's current mode. The custom mode opens the start and end date
     * fields; any other mode hides them, sets the range to its days before today and queries that
     * range at once.
     */
    static void applyMode(Date2SelectStyle2 dateSelect) {
        int mode = dateSelect.currentMode;
        dateSelect.dateRangeText.setText(Date2SelectStyle2.modes_titles[mode]);
        if (mode == Date2SelectStyle2.MODE_CUSTOM) {
            dateSelect.selectLayout.setVisibility(View.VISIBLE);
            return;
        }
        dateSelect.selectLayout.setVisibility(View.GONE);
        dateSelect.setDefaultDate(Date2SelectStyle2.modes_days[mode]);
        if (dateSelect.queryListener != null) {
            dateSelect.queryListener.onQueryDateClick(dateSelect.getStartDate(),
                    dateSelect.getEndDate());
        }
    }
}
