package com.evtanix.optimize;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

import java.io.File;

/**
 * What a web page's file chooser waits on: the page's callback and, for a photo, the file the
 * camera writes. A web view hands it on ({@link RequestSender#setUploadCallbackHolder}) when it
 * starts the camera (request {@link #REQUEST_CAMERA}) or the gallery
 * ({@link #REQUEST_GALLERY}); the activity's result then goes to the page
 * ({@link #onActivityResult}).
 */
public class UploadCallbackHolder {
    public static final int REQUEST_CAMERA = 3;
    public static final int REQUEST_GALLERY = 4;

    /** The callback of an older web view's chooser: one file. */
    private ValueCallback<Uri> uploadMessage;
    /** The callback of the chooser (onShowFileChooser): the files chosen. */
    private ValueCallback<Uri[]> filePathCallback;
    private String filePath;
    private Uri fileUri;

    public void setUploadMessage(ValueCallback<Uri> uploadMessage) {
        this.uploadMessage = uploadMessage;
    }

    public ValueCallback<Uri[]> getFilePathCallback() {
        return filePathCallback;
    }

    public void setFilePathCallback(ValueCallback<Uri[]> filePathCallback) {
        this.filePathCallback = filePathCallback;
    }

    /** The path of the photo the camera is to write. */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /** The address of that photo, as the camera was given it. */
    public void setFileUri(Uri fileUri) {
        this.fileUri = fileUri;
    }

    /**
     * Hands the result of the camera or gallery to the page: the photo taken (once the camera has
     * written its file), the picture chosen, or null when the user gave up. Returns false for any
     * other request.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri uri = null;
        if (requestCode == REQUEST_CAMERA) {
            uri = resultCode == Activity.RESULT_OK && filePath != null && new File(filePath).exists() ? fileUri : null;
        } else if (requestCode == REQUEST_GALLERY) {
            uri = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
        } else {
            return false;
        }
        Logger.info("UploadCallbackHolder", "result " + requestCode + ": " + uri);
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(uri == null ? null : new Uri[] {uri});
            filePathCallback = null;
        }
        if (uploadMessage != null) {
            uploadMessage.onReceiveValue(uri);
            uploadMessage = null;
        }
        return true;
    }
}
