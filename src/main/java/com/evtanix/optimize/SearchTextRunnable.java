/*
 * Task that passes the search field's text to the repo trading page.
 */
package com.evtanix.optimize;

import android.text.Editable;

import com.evtanix.android.weituo.component.gznhg.GuoZhaiJiaoYiPage;

/**
 * 搜索文本Runnable
 */
class SearchTextRunnable implements Runnable {
    
    final SearchTextWatcher watcher;
    final Editable editable;

    SearchTextRunnable(SearchTextWatcher searchTextWatcher, Editable editable) {
        this.watcher = searchTextWatcher;
        this.editable = editable;
    }

    @Override
    public void run() {
        // The Editable is read here when the task runs, so the page receives the text as it is at
        // that moment, not as it was when the task was posted.
        String search = this.editable.toString();
        GuoZhaiJiaoYiPage.onSearchTextChanged(this.watcher.page, search);
    }
}
