package com.evtanix.optimize;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;

import com.evtanix.android.view.TitleBar;

import java.io.File;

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

    /** Sends a request of a page to the page framework ({@link RequestSender#send(RequestBase)}). */
    default void handleRequest(RequestBase msg) {
        RequestSender.send(msg);
    }

    /**
     * Has the system download the file of the request into its folder, showing its title while it
     * loads.
     */
    default void startDownload(ApkDownloadRequest request) {
        DownloadManager manager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(new DownloadManager.Request(Uri.parse(request.getUrl()))
                .setTitle(request.getTitle())
                .setDestinationUri(Uri.fromFile(new File(request.getSavePath(), request.getFileName()))));
    }

    /** Another name for {@link #startDownload(ApkDownloadRequest)}. */
    default void handle(ApkDownloadRequest request) {
        startDownload(request);
    }

    /** The server config as its query string. */
    default String getQueryString() {
        return SessionManager.getConnection().getServerConfig().getQueryString();
    }

    default void showProgress(DialogInterface.OnCancelListener cancelListener, String title, String message) {
        showProgressDialog(cancelListener, title, message);
    }

    default void showDialog(DialogInterface.OnCancelListener cancelListener, String title, String message) {
        showProgressDialog(cancelListener, title, message);
    }

    default void dismissProgress() {
        dismissProgressDialog();
    }

    default void dismissDialog() {
        dismissProgressDialog();
    }

    /** The events (such as a theme change) that pages register for. */
    default EventCenter getEventCenter() {
        return EventCenter.getInstance();
    }
}
