package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.weituo.component.fjjj.FJJJXsrmContentPage;

/**
 * The text-size button of a graded fund article's title: offers the sizes of the web pages' text.
 */
public class SettingClickListener implements View.OnClickListener {
    final FJJJXsrmContentPage page;

    public SettingClickListener(FJJJXsrmContentPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        RequestSender.onZhenguItemClick(page, page.getContext());
    }
}
