package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.component.hangqing.ExpandablePage;

/** A tap on the "more" part of a group's label bar: the page opens the group's own list. */
public class RightClickListener implements View.OnClickListener {
    final ExpandablePage page;
    private final int position;
    private final String name;

    public RightClickListener(ExpandablePage page, int position, String name) {
        this.page = page;
        this.position = position;
        this.name = name;
    }

    @Override
    public void onClick(View v) {
        page.onGroupMoreClick(position, name);
    }
}
