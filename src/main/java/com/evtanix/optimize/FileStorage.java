package com.evtanix.optimize;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Files the app keeps by name in its private files folder. */
public class FileStorage {

    /** The file to read, or null when there is none. */
    public static InputStream getInputStream(Context context, String name) throws IOException {
        File file = context.getFileStreamPath(name);
        return file.exists() ? new FileInputStream(file) : null;
    }

    /** The file to write (made anew). */
    public static OutputStream getOutputStream(Context context, String name) throws IOException {
        return new FileOutputStream(context.getFileStreamPath(name));
    }

    public static boolean deleteFile(Context context, String name) {
        return context.deleteFile(name);
    }
}
