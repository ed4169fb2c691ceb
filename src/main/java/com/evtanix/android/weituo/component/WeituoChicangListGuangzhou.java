package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.plat.android.R;

/**
 * The holdings list of the broker whose trade pages show it with its own refresh button
 * ({@link WeiTuoChicangStockList} otherwise).
 */
public class WeituoChicangListGuangzhou extends WeiTuoChicangStockList {

    public WeituoChicangListGuangzhou(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows or hides the list's refresh button (R.id.refresh_buttom). */
    public void setRefreshButtonVisibility(boolean visible) {
        View button = findViewById(R.id.refresh_buttom);
        if (button != null) {
            button.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Asks for the holdings again. */
    public void requestRefresh() {
        requestByRefresh();
    }
}
