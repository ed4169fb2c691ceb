package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.component.qs.huajin.FirstPageForHuaJin;

/** Gives the field its focus, on the main thread, as its input widget opens. */
public class FocusOpenTask implements Runnable {
    final FirstPageForHuaJin page;
    final View view;

    public FocusOpenTask(FirstPageForHuaJin page, View view) {
        this.page = page;
        this.view = view;
    }

    @Override
    public void run() {
        view.requestFocus();
    }
}
