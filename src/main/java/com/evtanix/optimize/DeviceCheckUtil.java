package com.evtanix.optimize;

import java.io.File;

/**
 * Checks the device for what a page needs to keep files: the external storage, where photos for
 * a web page's upload and downloaded attachments go.
 */
public class DeviceCheckUtil {

    /** The external storage's root, or null when no external storage is mounted. */
    public static File getStorageDir() {
        return StringUtils.getExternalStorageDir();
    }

    /** Whether the external storage is there to keep files. */
    public static boolean isAvailable() {
        return getStorageDir() != null;
    }
}
