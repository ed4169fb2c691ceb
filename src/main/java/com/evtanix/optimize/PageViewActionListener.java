/*
 * Keyboard view-action listener for the repo trading page. It scrolls the page by the height of
 * its button, reading that height fresh on each call. A normal action 4 scrolls by the positive
 * height and a long action 4 scrolls by the negative height. All other actions are ignored.
 */
package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.weituo.component.gznhg.GuoZhaiJiaoYiPage;

/**
 * 国债交易页面视图动作监听器
 */
public class PageViewActionListener implements KeyboardManager.ViewActionListener {
    
    final GuoZhaiJiaoYiPage page;

    public PageViewActionListener(GuoZhaiJiaoYiPage guoZhaiJiaoYiPage) {
        this.page = guoZhaiJiaoYiPage;
    }

    @Override
    public void onViewAction(int action, View arg1) {
        int buttonHeight = GuoZhaiJiaoYiPage.getButtonHeight(this.page);
        switch (action) {
            case 4:
                // A height of zero or less means no scrolling happens.
                if (buttonHeight > 0) {
                    this.page.scrollBy(this.page.getLeft(), buttonHeight);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onViewLongAction(int action, View arg1) {
        int buttonHeight = GuoZhaiJiaoYiPage.getButtonHeight(this.page);
        switch (action) {
            case 4:
                if (buttonHeight > 0) {
                    // Negating the height reverses the direction. For example, a height of 80
                    // scrolls by 80 on a normal action and by -80 on a long one.
                    this.page.scrollBy(this.page.getLeft(), buttonHeight * -1);
                }
                break;
            default:
                break;
        }
    }
}
