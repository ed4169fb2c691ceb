/*
 * Cancels a web view file chooser from a dialog button. Each callback that is not null receives
 * null, so the page gets no file. The browser's upload callback holder is then emptied and
 * dropped.
 */
package com.evtanix.optimize;

import android.content.DialogInterface;
import android.webkit.ValueCallback;

import com.evtanix.android.component.Browser;

public class FileChooserCancelListener implements android.content.DialogInterface.OnClickListener{
    final Browser browser;
    final ValueCallback uploadMessage;
    final ValueCallback filePathCallback;
    
    public FileChooserCancelListener(Browser browser, ValueCallback filePathCallback, ValueCallback uploadMessage){
        this.browser= browser;
        this.filePathCallback= filePathCallback;
        this.uploadMessage= uploadMessage;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue( null);
        }
        if (uploadMessage != null) {
            uploadMessage.onReceiveValue( null);
        }
        // The holder is emptied before the reference is nulled, so anything else holding it no
        // longer hands out these callbacks. browser.uploadCallbackHolder is dereferenced without a
        // null check.
        browser.uploadCallbackHolder.setUploadMessage((ValueCallback) null);
        browser.uploadCallbackHolder.setFilePathCallback(null);
        browser.uploadCallbackHolder= null;
    }

}
