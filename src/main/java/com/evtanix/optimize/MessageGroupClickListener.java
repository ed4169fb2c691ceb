package com.evtanix.optimize;

import android.view.View;
import android.widget.ExpandableListView;

import com.evtanix.android.component.MessageCenterNew;

/** Keeps the message centre's date groups open: a tap on a group's date is taken and does nothing. */
public class MessageGroupClickListener implements ExpandableListView.OnGroupClickListener {
    final MessageCenterNew center;

    public MessageGroupClickListener(MessageCenterNew center) {
        this.center = center;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return true;
    }
}
