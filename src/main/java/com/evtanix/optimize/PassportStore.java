package com.evtanix.optimize;

import android.content.Context;

import java.io.File;

/** The passport files kept on the shared storage (its "10jqka" folder), for the apps of the broker. */
public class PassportStore {
    private final Context context;

    public PassportStore(Context context) {
        this.context = context;
    }

    /** The bytes of the file of the name, or null when the storage or the file is not there. */
    public byte[] read(String name) {
        File dir = StringUtils.getExternalStorageDir();
        if (dir == null) {
            return null;
        }
        File file = new File(new File(dir, "10jqka"), name);
        return file.exists() ? FileUtils.read(file) : null;
    }
}
