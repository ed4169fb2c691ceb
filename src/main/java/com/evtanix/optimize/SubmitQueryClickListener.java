package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.component.xinan.YhlcRgXiNan;

/**
 * The bank wealth subscription's query button (title bar): sends the form's product query.
 */
public class SubmitQueryClickListener implements View.OnClickListener {
    final YhlcRgXiNan page;

    public SubmitQueryClickListener(YhlcRgXiNan page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        page.submitSubscribe();
    }
}
