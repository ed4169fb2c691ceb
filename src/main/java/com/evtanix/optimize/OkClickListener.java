package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.weituo.component.ggqq.StockOptionXQ;

/**
 * OK of a text answer of the option exercise page: closes it; once the exercise was accepted
 * (3004) the page clears its form and asks again for the positions that can be exercised.
 */
public class OkClickListener implements View.OnClickListener {
    /** The answer id of an accepted order. */
    static final int ACCEPTED = 3004;
    /** The page's message that clears the form and asks for the positions again. */
    static final int CLEAR_AND_REFRESH = 5;

    final StockOptionXQ page;
    final int id;
    final Dialog dialog;

    public OkClickListener(StockOptionXQ page, int id, Dialog dialog) {
        this.page = page;
        this.id = id;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (id == ACCEPTED) {
            StockOptionXQ.getUiHandler(page).sendEmptyMessage(CLEAR_AND_REFRESH);
        }
    }
}
