/*
 * Puts the second element of a code query reply into the search field of the repo trading page and
 * runs the page's search handling for it.
 */
package com.evtanix.optimize;

import com.evtanix.android.weituo.component.gznhg.GuoZhaiJiaoYiPage;

/**
 * 设置文本并保存Runnable
 */
public class SetTextAndSaveRunnable implements Runnable {
    
    final GuoZhaiJiaoYiPage.CodeQueryClient client;
    final String[] values;

    public SetTextAndSaveRunnable(GuoZhaiJiaoYiPage.CodeQueryClient queryClient, String[] values) {
        this.client = queryClient;
        this.values = values;
    }

    @Override
    public void run() {
        // values must hold at least two elements. values[1] is both shown in the field and passed
        // directly to onSearchTextChanged.
        GuoZhaiJiaoYiPage.getSearchEditText(this.client.page).setText(this.values[1]);
        GuoZhaiJiaoYiPage.onSearchTextChanged(this.client.page, this.values[1]);
    }
}
