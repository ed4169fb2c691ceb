/*
 * Soft-keyboard callback for the repo trading page. It forwards each key press to the page's
 * handleKey, passing the key code, the source view and the extra code array.
 */
package com.evtanix.optimize;

import android.view.KeyEvent;
import android.view.View;

import com.evtanix.android.weituo.component.gznhg.GuoZhaiJiaoYiPage;

/**
 * 国债交易页面键盘监听器
 */
public class GuoZhaiTouchListener extends SoftKeyboard.TouchListener {
    
    final GuoZhaiJiaoYiPage page;

    public GuoZhaiTouchListener(GuoZhaiJiaoYiPage guoZhaiJiaoYiPage) {
        this.page = guoZhaiJiaoYiPage;
    }

    @Override
    public void onKeyAction(int arg0, View arg1) {
    }

    @Override
    public void onKey(int arg0, View arg1, int[] arg2) {
        // Only onKey reaches the page. Key actions, view changes and focus changes are ignored,
        // and onKeyEvent returns false for every event.
        GuoZhaiJiaoYiPage.handleKey(this.page, arg0, arg1, arg2);
    }

    @Override
    public void onViewChanged(View arg0) {
    }

    @Override
    public void onFocusChange(View arg0, boolean arg1) {
    }

    @Override
    public boolean onKeyEvent(View arg0, int arg1, KeyEvent arg2) {
        return false;
    }
}
