package com.evtanix.optimize;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a data file that the app ships among its assets (such as passport.dat, the addresses of
 * the app's services).
 */
public class PassportFileUtil {

    /** The whole file, or null when the app has no such file or it cannot be read. */
    public static byte[] readFile(Context context, String name) {
        try {
            InputStream in = context.getAssets().open(name);
            try {
                return readAll(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Logger.error("PassportFileUtil", name + ": " + e.getMessage());
            return null;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
