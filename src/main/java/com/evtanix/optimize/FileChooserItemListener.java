package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.component.Browser;

/**
 * The items of a web page's file chooser dialog: the first takes a photo with the camera, the
 * second picks a picture from the gallery.
 */
public class FileChooserItemListener implements DialogInterface.OnClickListener {
    final Browser browser;

    public FileChooserItemListener(Browser browser) {
        this.browser = browser;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            browser.takePhoto();
        } else {
            browser.launchGalleryChooser(browser.getFilePath());
        }
    }
}
