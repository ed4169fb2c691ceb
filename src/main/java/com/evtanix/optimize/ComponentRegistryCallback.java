package com.evtanix.optimize;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * The main screen's services to its pages: its activity and page container, and a waiting dialog
 * while a page loads.
 */
public interface ComponentRegistryCallback {
    Activity getActivity();

    PageContainer getPageContainer();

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

    default PageContainer c() {
        return getPageContainer();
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
