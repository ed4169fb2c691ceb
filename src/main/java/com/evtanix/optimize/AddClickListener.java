package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.component.CheckPreWarningListView;
import com.evtanix.plat.android.R;

/** The title bar's add button of the alert list: does what the list's own add button does. */
public class AddClickListener implements View.OnClickListener {
    final CheckPreWarningListView owner;

    public AddClickListener(CheckPreWarningListView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.onClick(owner.findViewById(R.id.img_add_warning));
    }
}
