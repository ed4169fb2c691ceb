/*
 * Text watcher on the repo trading page's search field. It reacts only after each change, by
 * posting a task that passes the text to the page.
 */
package com.evtanix.optimize;

import android.text.Editable;
import android.text.TextWatcher;

import com.evtanix.android.weituo.component.gznhg.GuoZhaiJiaoYiPage;

/**
 * 搜索文本监听器 - 国债交易页面
 */
public class SearchTextWatcher implements TextWatcher {
    
    final GuoZhaiJiaoYiPage page;

    public SearchTextWatcher(GuoZhaiJiaoYiPage guoZhaiJiaoYiPage) {
        this.page = guoZhaiJiaoYiPage;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Posting defers the page update until after the current edit is finished. Because the
        // task reads the Editable when it runs, several quick edits can each post a task that sees
        // the latest text.
        this.page.post(new SearchTextRunnable(this, editable));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
}
