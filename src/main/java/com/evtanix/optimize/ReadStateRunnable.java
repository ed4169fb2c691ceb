package com.evtanix.optimize;

import com.evtanix.android.component.MessageCenterNew;

/** Saves the message centre's read marks, after a message was marked read. */
public class ReadStateRunnable implements Runnable {
    final MessageCenterNew center;

    public ReadStateRunnable(MessageCenterNew center) {
        this.center = center;
    }

    @Override
    public void run() {
        MessageCenterNew.persistReadStates(center, center.readStates);
    }
}
