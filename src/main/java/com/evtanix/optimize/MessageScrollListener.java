package com.evtanix.optimize;

import android.widget.AbsListView;

import com.evtanix.android.component.MessageCenterNew;

/**
 * Keeps the message centre's header on the date of the first row shown as the list scrolls, and
 * lets the list load older messages at its end.
 */
public class MessageScrollListener implements AbsListView.OnScrollListener {
    final MessageCenterNew center;

    public MessageScrollListener(MessageCenterNew center) {
        this.center = center;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        center.onScrollStateChanged(view, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The header counts rows from -1, the first group's date.
        MessageCenterNew.updateHeaderTitle(center, firstVisibleItem - 1);
        center.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }
}
