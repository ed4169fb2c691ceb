package com.evtanix.optimize;

import android.widget.CompoundButton;

import com.evtanix.android.weituo.component.xyqs.xyqsSzLofSign;
import com.evtanix.plat.android.R;

/**
 * The "I have read and agree" box of the agreement sign page: the sign button takes clicks only
 * while it is ticked.
 */
public class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    final xyqsSzLofSign page;

    public CheckChangeListener(xyqsSzLofSign page) {
        this.page = page;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        page.findViewById(R.id.btn_agree).setClickable(isChecked);
    }
}
