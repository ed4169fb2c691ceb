package com.evtanix.optimize;

import com.evtanix.android.component.PrewraningAddCondition;

/** A quote panel of the alert page: shows a stock's quote as of the time given. */
public interface HangqingDisplay {
    void display(PrewraningAddCondition.StockHQData data, int hour, int minute, int second);
}
