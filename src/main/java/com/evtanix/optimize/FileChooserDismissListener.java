package com.evtanix.optimize;

import android.content.DialogInterface;
import android.net.Uri;
import android.webkit.ValueCallback;

import com.evtanix.android.component.Browser;

/**
 * The file chooser dialog of a web page was cancelled (back key or a touch outside): the page
 * hears that no file was chosen, and the browser lets go of its callbacks.
 */
public class FileChooserDismissListener implements DialogInterface.OnCancelListener {
    final Browser browser;
    final ValueCallback<Uri> uploadMessage;
    final ValueCallback<Uri[]> filePathCallback;

    public FileChooserDismissListener(Browser browser, ValueCallback<Uri> uploadMessage,
            ValueCallback<Uri[]> filePathCallback) {
        this.browser = browser;
        this.uploadMessage = uploadMessage;
        this.filePathCallback = filePathCallback;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
        }
        if (uploadMessage != null) {
            uploadMessage.onReceiveValue(null);
        }
        browser.uploadCallbackHolder.setUploadMessage(null);
        browser.uploadCallbackHolder.setFilePathCallback(null);
        browser.uploadCallbackHolder = null;
    }
}
