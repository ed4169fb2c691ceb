package com.evtanix.optimize;

import android.os.Handler;
import android.os.Looper;

import com.evtanix.android.component.xinan.XNJDZList;

/** The main-thread handler to which an article list's loads and timeouts post their results. */
public class ListHandler extends Handler {
    final XNJDZList list;

    public ListHandler(XNJDZList list) {
        super(Looper.getMainLooper());
        this.list = list;
    }
}
