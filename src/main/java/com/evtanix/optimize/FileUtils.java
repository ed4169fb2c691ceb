/*
 * Reads a whole file from the app's private folder into memory, giving null when it is absent or
 * cannot be read.
 */
package com.evtanix.optimize;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/** The app's own files. */
public class FileUtils {

    /** The bytes of the app's file of the name, or null when there is none. */
    public static byte[] readFile(Context context, String name) {
        File file = context.getFileStreamPath(name);
        return file.exists() ? read(file) : null;
    }

    static byte[] read(File file) {
        try {
            FileInputStream in = new FileInputStream(file);
            try {
                // The buffer is sized from the file's length when it is opened.
                byte[] bytes = new byte[(int) file.length()];
                int n = 0;
                // One read call may return fewer bytes than asked, so reads repeat until the
                // buffer is full or the stream ends; an early end leaves zeros at the tail.
                while (n < bytes.length) {
                    int r = in.read(bytes, n, bytes.length - n);
                    if (r < 0) {
                        break;
                    }
                    n += r;
                }
                return bytes;
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // A read error is logged and gives null, the same as a missing file.
            Logger.error("FileUtils", file + ": " + e.getMessage());
            return null;
        }
    }
}
