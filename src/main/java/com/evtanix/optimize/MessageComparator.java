package com.evtanix.optimize;

import com.evtanix.android.component.MessageCenterNew;

import java.util.Comparator;

/** Orders the message centre's messages newest first, by the time they were sent. */
public class MessageComparator implements Comparator<NewsShareInfo> {
    final MessageCenterNew center;

    public MessageComparator(MessageCenterNew center) {
        this.center = center;
    }

    @Override
    public int compare(NewsShareInfo a, NewsShareInfo b) {
        return a.time == b.time ? 0 : (a.time > b.time ? -1 : 1);
    }
}
