package com.evtanix.optimize;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a data file (such as passport.dat) from the app's folder on the sd card, where a copy may
 * be put when the app's own cannot be read.
 */
public class SdcardPassportReader {
    private final Context context;

    public SdcardPassportReader(Context context) {
        this.context = context;
    }

    /** The whole file, or null when the sd card holds no such file or it cannot be read. */
    public byte[] readFile(String name) {
        File file = new File(context.getExternalFilesDir(null), name);
        try {
            InputStream in = new FileInputStream(file);
            try {
                return PassportFileUtil.readAll(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Logger.error("SdcardPassportReader", file + ": " + e.getMessage());
            return null;
        }
    }
}
