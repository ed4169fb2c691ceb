package com.evtanix.optimize;

import android.content.DialogInterface;

/**
 * The main screen's services to its pages: a waiting dialog while a page loads.
 */
public interface ComponentRegistryCallback {
    void showProgressDialog(DialogInterface.OnCancelListener cancelListener, String title, String message);

    void dismissProgressDialog();

    default void a(DialogInterface.OnCancelListener cancelListener, String title, String message) {
        showProgressDialog(cancelListener, title, message);
    }

    default void j() {
        dismissProgressDialog();
    }
}
