package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.component.xinan.ZiXunDetailXINan;

/** The article page's "字体" button: offers the text sizes. */
public class FontSizeClickListener implements View.OnClickListener {
    final ZiXunDetailXINan page;

    public FontSizeClickListener(ZiXunDetailXINan page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        ZiXunDetailXINan.showFontSizeDialog(page);
    }
}
