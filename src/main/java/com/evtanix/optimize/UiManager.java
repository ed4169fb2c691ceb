package com.evtanix.optimize;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;

import com.evtanix.android.view.TabWidget;
import com.evtanix.android.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's parts: its activity, title bar, page container and tab bar, and the waiting
 * dialog that its pages show while they load.
 */
public class UiManager implements ComponentRegistryCallback {
    private final Activity activity;
    private final TitleBar titleBar;
    private final PageContainer pageContainer;
    private final TabWidget tabWidget;
    private ProgressDialog progressDialog;
    private final List<BrowserComponentCallback> browsers = new ArrayList<BrowserComponentCallback>();

    public UiManager(Activity activity, TitleBar titleBar, PageContainer pageContainer, TabWidget tabWidget) {
        this.activity = activity;
        this.titleBar = titleBar;
        this.pageContainer = pageContainer;
        this.tabWidget = tabWidget;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    public Activity getCurrentActivity() {
        return getActivity();
    }

    /** The server config that the server sent on connecting, as a query string (qsid=...). */
    public String getAccountInfo() {
        return SessionManager.getConnection().getServerConfig().getQueryString();
    }

    @Override
    public TitleBar getTitleBar() {
        return titleBar;
    }

    @Override
    public PageContainer getPageContainer() {
        return pageContainer;
    }

    public TabWidget getTabWidget() {
        return tabWidget;
    }

    public TabWidget getTabContainer() {
        return getTabWidget();
    }

    /** The page shown, or null before any is. */
    public PageFrame getCurrentFrame() {
        PageContainer.PageInfo info = pageContainer.getCurrentPageInfo();
        return info == null ? null : new PageFrame(info.frameId);
    }

    /**
     * A page's dialog closed (type: the page's kind of dialog): when the frame's page is the one
     * shown and takes answers, it asks for its data again.
     */
    public void onDialogDismiss(int frameId, int type) {
        PageContainer.PageInfo info = pageContainer.getCurrentPageInfo();
        View page = pageContainer.getCurrentPage();
        if (info != null && info.frameId == frameId && page instanceof DataReceiver) {
            ((DataReceiver) page).request();
        }
    }

    /** Another name for {@link #onDialogDismiss(int, int)}. */
    public void update(int frameId, int type) {
        onDialogDismiss(frameId, type);
    }

    /** Shows the waiting dialog, replacing one that shows; cancelling it tells the listener. */
    @Override
    public void showProgressDialog(DialogInterface.OnCancelListener cancelListener, String title, String message) {
        dismissProgressDialog();
        progressDialog = ProgressDialog.show(activity, title, message, true, true, cancelListener);
    }

    @Override
    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void register(BrowserComponentCallback browser) {
        if (!browsers.contains(browser)) {
            browsers.add(browser);
        }
    }

    /** Tells the registered web views that the user cookie of the app's pages was updated. */
    public void notifyCookieUpdated(boolean success, String cookie) {
        for (BrowserComponentCallback browser : new ArrayList<BrowserComponentCallback>(browsers)) {
            browser.cookieUpdated(success, cookie);
        }
    }
}
