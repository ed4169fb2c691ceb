package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;

/** The quote panel of a precious metal on the alert page: as a stock's, with prices to three digits. */
public class PreciousMetalHangqing extends NormalHangqingWarning {

    public PreciousMetalHangqing(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getDecimals() {
        return 3;
    }
}
