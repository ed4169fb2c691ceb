/*
 * Sets the tip text view of the repo first page to a given string. As a Runnable, it can be posted
 * so the change runs on the thread that owns the views.
 */
package com.evtanix.optimize;

import com.evtanix.android.weituo.component.gznhg.GuoZhaiNiHuiGouFirstPage;

/**
 * 设置首页文本Runnable
 */
public class SetFirstPageTextRunnable implements Runnable {
    
    final GuoZhaiNiHuiGouFirstPage page;
    final String text;

    public SetFirstPageTextRunnable(GuoZhaiNiHuiGouFirstPage guoZhaiNiHuiGouFirstPage, String text) {
        this.page = guoZhaiNiHuiGouFirstPage;
        this.text = text;
    }

    @Override
    public void run() {
        GuoZhaiNiHuiGouFirstPage.getTipTextView(this.page).setText(this.text);
    }
}
