package com.evtanix.optimize;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/** Reads a picture kept in a file on the device, or null when there is none. */
public class NativeBitmapLoader {
    public static Bitmap load(String path) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }
}
