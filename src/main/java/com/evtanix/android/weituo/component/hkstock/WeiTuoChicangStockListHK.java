package com.evtanix.android.weituo.component.hkstock;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.weituo.component.WeiTuoChicangStockList;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.RuntimeParam;

/**
 * The holdings list of the HK connect holdings page: the trade pages' holdings list, which asks
 * for the holdings each time the page is shown.
 */
public class WeiTuoChicangStockListHK extends WeiTuoChicangStockList implements ComponentLifecycle {

    public WeiTuoChicangStockListHK(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onForeground() {
        requestByRefresh();
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
    }
}
