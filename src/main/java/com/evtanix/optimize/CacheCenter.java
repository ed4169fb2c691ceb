package com.evtanix.optimize;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's cache of kept answers: groups (by key) of named files under the app's cache folder
 * (cache/cachecenter/GROUP/NAME). A cache is saved under the group its flag names
 * ({@link #createCacheFlag}); the callback then gets what is kept.
 */
public class CacheCenter {

    /** Gets a cache as it is kept. */
    public interface QueryCallback<T> {
        void onCacheResult(T data);
    }

    private static CacheCenter instance;
    private final File root;
    private final java.util.Map<Integer, String> groupFolders = new java.util.concurrent.ConcurrentHashMap<>();

    private CacheCenter(Context context) {
        root = new File(context.getCacheDir(), "cachecenter");
    }

    public static synchronized CacheCenter getInstance(Context context) {
        if (instance == null) {
            instance = new CacheCenter(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The flag of a cache: its group (bits 16 and up), its mode (bits 4 to 15) and the user's flag
     * (bits 0 to 3).
     */
    public static int createCacheFlag(int groupKey, int mode, int userFlag) {
        return (groupKey << 16) | ((mode & 0xFFF) << 4) | (userFlag & 0xF);
    }

    /**
     * Makes ready the group's folder; a group keeps at most size caches (the oldest go first).
     * The folder name is the group's key unless one is given.
     */
    public void initCacheGroup(int groupKey, String folder, int size, boolean encrypt) {
        if (folder != null) {
            groupFolders.put(groupKey, folder);
        }
        File dir = groupDir(groupKey, folder);
        dir.mkdirs();
        File[] files = dir.listFiles();
        if (files != null && files.length > size) {
            java.util.Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
            for (int i = 0; i < files.length - size; i++) {
                files[i].delete();
            }
        }
    }

    /** Keeps the data under its name in the group of the flag and hands it to the callback. */
    public void saveCache(String name, int flag, QueryCallback<CacheResponseData> callback,
            CacheResponseData data, Object extra) {
        File file = new File(groupDir(flag >>> 16, groupFolders.get(flag >>> 16)), name);
        file.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(data.getData());
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Logger.error("CacheCenter", "save " + name + ": " + e.getMessage());
            return;
        }
        if (callback != null) {
            callback.onCacheResult(data);
        }
    }

    private File groupDir(int groupKey, String folder) {
        return new File(root, folder != null ? folder : String.valueOf(groupKey));
    }
}
