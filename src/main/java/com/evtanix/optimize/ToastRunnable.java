package com.evtanix.optimize;

import android.widget.Toast;

import com.evtanix.android.component.qs.guojin.GJNewNavi;

/** Shows the page's short notice, on the main thread. */
public class ToastRunnable implements Runnable {
    final GJNewNavi navi;
    final String text;

    public ToastRunnable(GJNewNavi navi, String text) {
        this.navi = navi;
        this.text = text;
    }

    @Override
    public void run() {
        Toast.makeText(GJNewNavi.accessContext(navi), text, Toast.LENGTH_SHORT).show();
    }
}
