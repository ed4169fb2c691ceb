package com.evtanix.plat.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.evtanix.android.view.TabWidget;
import com.evtanix.android.view.TitleBar;
import com.evtanix.optimize.ComponentContainerListener;
import com.evtanix.optimize.PageContainer;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.TitleStruct;
import com.evtanix.optimize.UiManager;
import com.evtanix.optimize.UploadCallbackHolder;

/**
 * The main screen: a title bar, the page container and the tab bar. It opens on the first tab of
 * the page table and goes back through the pages it showed. A page's {@link TitleStruct} sets the
 * title bar, and the page says whether the tab bar shows. Back goes to a page on top that takes it
 * first, else to the page before. The menu key's menu item goes to the page on top.
 */
public class Hexin extends BaseActivity implements PageContainer.OnPageChangeListener {
    private UiManager uiManager;
    private TitleBar titleBar;
    private PageContainer pageContainer;
    private TabWidget tabWidget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hexin_layout_frame);
        titleBar = (TitleBar) findViewById(R.id.page_title_bar);
        pageContainer = (PageContainer) findViewById(R.id.page_content);
        tabWidget = (TabWidget) findViewById(R.id.tab_widget);
        uiManager = new UiManager(this, titleBar, pageContainer, tabWidget);
        RequestSender.setUiManager(uiManager);

        titleBar.setTitle(getString(R.string.app_name));
        titleBar.setBackVisible(false);
        tabWidget.setTabs(pageContainer.getPageTable());
        pageContainer.setOnPageChangeListener(this);
        for (PageContainer.PageInfo page : pageContainer.getPageTable()) {
            if (page.tab) {
                pageContainer.gotoFrame(page.frameId);
                break;
            }
        }
    }

    @Override
    public void onPageChanged(PageContainer.PageInfo page, int depth) {
        titleBar.setTitle(page.title != null ? page.title : getString(R.string.app_name));
        titleBar.setBackVisible(depth > 1);
        tabWidget.setSelectedFrame(page.frameId);
        titleBar.setVisibility(View.VISIBLE);
        titleBar.setMiddleView(null);
        titleBar.setRightView(null);
        View view = pageContainer.getCurrentPage();
        if (view instanceof ComponentContainerListener) {
            ComponentContainerListener listener = (ComponentContainerListener) view;
            TitleStruct title = listener.getTitleStruct();
            if (title != null) {
                titleBar.setVisibility(title.isTitleBarVisible() ? View.VISIBLE : View.GONE);
                if (title.getTitle() != null) {
                    titleBar.setTitle(title.getTitle());
                }
                titleBar.setMiddleView(title.isMiddleVisible() ? title.getMiddleView() : null);
                titleBar.setBackVisible(depth > 1 && title.isLeftVisible());
                titleBar.setRightView(title.isRightVisible() ? title.getRightView() : null);
            }
            tabWidget.setVisibility(listener.getBottomVisiable() ? View.VISIBLE : View.GONE);
        } else {
            tabWidget.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        if (titleBar.handleBackAction() || pageContainer.handleBackAction()) {
            return;
        }
        if (!pageContainer.goBack()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(R.string.menu_suggession);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        View page = pageContainer.getCurrentPage();
        return page instanceof ComponentContainerListener && ((ComponentContainerListener) page).onMenuItemSelected(item)
                || super.onOptionsItemSelected(item);
    }

    /** The camera's or gallery's result goes to the web page whose file chooser waits on it. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UploadCallbackHolder holder = RequestSender.getUploadCallbackHolder();
        if (holder != null && holder.onActivityResult(requestCode, resultCode, data)) {
            RequestSender.setUploadCallbackHolder(null);
        }
    }

    @Override
    protected void onDestroy() {
        if (RequestSender.getUiManager() == uiManager) {
            RequestSender.setUiManager(null);
        }
        super.onDestroy();
    }

    /** The title bar, for the pages that change its parts. */
    public View getTitleBarView() {
        return titleBar;
    }

    /** Whether the screen can no longer open pages: it is closing or closed. */
    public boolean isPageLocked() {
        return isFinishing() || isDestroyed();
    }
}
