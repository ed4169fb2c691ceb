package com.evtanix.optimize;

import android.view.View;
import android.view.ViewParent;
import android.widget.ListView;

import com.evtanix.android.component.AddTech;

/** The add button of a row of the indicator page: adds the row's indicator, as a tap on the row does. */
public class TechAddClickListener implements View.OnClickListener {
    final AddTech.TechAdapter adapter;
    private final int position;

    public TechAddClickListener(AddTech.TechAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        View row = v;
        ViewParent parent = v.getParent();
        while (parent instanceof View && !(parent instanceof ListView)) {
            row = (View) parent;
            parent = parent.getParent();
        }
        if (parent instanceof ListView) {
            ((ListView) parent).performItemClick(row, position, adapter.getItemId(position));
        }
    }
}
