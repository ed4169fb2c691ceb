/*
 * Clears the calendar view's data whenever its popup window closes.
 */
package com.evtanix.optimize;

import android.widget.PopupWindow;

import com.evtanix.android.view.CalenderView;
import com.evtanix.android.weituo.component.gznhg.GuoZhaiJiaoYiPage;

/**
 * 日历dismiss监听器
 */
public class CalendarDismissListener implements PopupWindow.OnDismissListener {
    
    final GuoZhaiJiaoYiPage page;
    final CalenderView calenderView;

    public CalendarDismissListener(GuoZhaiJiaoYiPage guoZhaiJiaoYiPage, CalenderView calenderView) {
        this.page = guoZhaiJiaoYiPage;
        this.calenderView = calenderView;
    }

    @Override
    public void onDismiss() {
        // Clearing happens on every dismiss, whatever closed the popup, so the view does not keep
        // the data it held while open.
        this.calenderView.clearData();
    }
}
