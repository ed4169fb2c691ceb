package com.evtanix.optimize;

import android.app.Activity;
import android.content.DialogInterface;

import com.evtanix.android.view.TitleBar;

/**
 * The main screen's services to its pages: its activity, page container and title bar, and a
 * waiting dialog while a page loads.
 */
public interface ComponentRegistryCallback {
    Activity getActivity();

    PageContainer getPageContainer();

    TitleBar getTitleBar();

    void showProgressDialog(DialogInterface.OnCancelListener cancelListener, String title, String message);

    void dismissProgressDialog();

    /**
     * Registers a web view to hear when the user cookie of the app's web pages is updated
     * ({@link SessionManager#updateCookie()}).
     */
    void register(BrowserComponentCallback browser);

    default Activity i() {
        return getActivity();
    }

    default TitleBar c() {
        return getTitleBar();
    }

    default void a(DialogInterface.OnCancelListener cancelListener, String title, String message) {
        showProgressDialog(cancelListener, title, message);
    }

    default void showProgress(DialogInterface.OnCancelListener cancelListener, String title, String message) {
        showProgressDialog(cancelListener, title, message);
    }

    default void showDialog(DialogInterface.OnCancelListener cancelListener, String title, String message) {
        showProgressDialog(cancelListener, title, message);
    }

    default void j() {
        dismissProgressDialog();
    }

    default void dismissProgress() {
        dismissProgressDialog();
    }

    default void dismissDialog() {
        dismissProgressDialog();
    }
}
