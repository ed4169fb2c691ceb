package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.component.xinan.ZiXunDetailXINan;

/** A size chosen in the article page's size dialog: the page's handler changes the text to it (message 0). */
public class FontSizeItemListener implements DialogInterface.OnClickListener {
    final ZiXunDetailXINan page;

    public FontSizeItemListener(ZiXunDetailXINan page) {
        this.page = page;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ZiXunDetailXINan.getHandler(page).obtainMessage(0, ZiXunDetailXINan.SIZE[which], 0).sendToTarget();
        dialog.dismiss();
    }
}
