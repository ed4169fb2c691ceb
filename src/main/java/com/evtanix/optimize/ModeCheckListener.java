package com.evtanix.optimize;

import android.widget.RadioGroup;

import com.evtanix.android.view.Date2SelectStyle2;

/**
 * Records the mode checked in a {@link Date2SelectStyle2}'s mode dialog: the checked button's
 * place in the group is the mode. The mode is applied when the dialog is confirmed.
 */
public class ModeCheckListener implements RadioGroup.OnCheckedChangeListener {
    final Date2SelectStyle2 dateSelect;

    public ModeCheckListener(Date2SelectStyle2 dateSelect) {
        this.dateSelect = dateSelect;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        dateSelect.currentMode = group.indexOfChild(group.findViewById(checkedId));
    }
}
