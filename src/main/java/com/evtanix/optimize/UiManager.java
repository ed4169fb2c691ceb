package com.evtanix.optimize;

import android.app.Activity;

import com.evtanix.android.view.TabWidget;
import com.evtanix.android.view.TitleBar;

/**
 * The main screen's parts: its activity, title bar, page container and tab bar.
 */
public class UiManager {
    private final Activity activity;
    private final TitleBar titleBar;
    private final PageContainer pageContainer;
    private final TabWidget tabWidget;

    public UiManager(Activity activity, TitleBar titleBar, PageContainer pageContainer, TabWidget tabWidget) {
        this.activity = activity;
        this.titleBar = titleBar;
        this.pageContainer = pageContainer;
        this.tabWidget = tabWidget;
    }

    public Activity getActivity() {
        return activity;
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    public PageContainer getPageContainer() {
        return pageContainer;
    }

    public TabWidget getTabWidget() {
        return tabWidget;
    }
}
