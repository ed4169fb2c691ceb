package com.evtanix.optimize;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Pictures kept in files and, by kind, in memory. A picture asked for that is neither in memory
 * nor in its file is loaded on a worker thread from the request's address into the file, and the
 * request's handler gets an empty message of the request's type once it is there (the caller then
 * asks again). A file path that is not absolute (such as an address) names a file in the app's
 * cache.
 */
public class BitmapLoader {
    /** Bitmaps kept in memory, per kind. */
    static final int MEMORY_CACHE_SIZE = 32;
    private static BitmapLoader instance;

    private final Map<Integer, LruCache<String, Bitmap>> caches = new HashMap<Integer, LruCache<String, Bitmap>>();
    private final Set<String> loading = new HashSet<String>();

    /** A picture to load: from where, whom to tell (with which message) and whether to keep it in memory. */
    public static class ImageRequest {
        public Handler handler;
        public int type;
        public String url;
        public boolean cache;
    }

    public static synchronized BitmapLoader getInstance() {
        if (instance == null) {
            instance = new BitmapLoader();
        }
        return instance;
    }

    private synchronized LruCache<String, Bitmap> cache(int kind) {
        LruCache<String, Bitmap> cache = caches.get(kind);
        if (cache == null) {
            cache = new LruCache<String, Bitmap>(MEMORY_CACHE_SIZE);
            caches.put(kind, cache);
        }
        return cache;
    }

    static File fileOf(Context context, String path) {
        if (path.startsWith(File.separator)) {
            return new File(path);
        }
        return new File(context.getCacheDir(), "bitmap_" + Integer.toHexString(path.hashCode()));
    }

    /**
     * The picture kept at the path, from memory (kind) or its file; else null, and, with a request,
     * it is loaded from the request's address.
     */
    public Bitmap loadBitmap(Context context, int kind, String path, ImageRequest request) {
        if (path == null || path.length() == 0) {
            return null;
        }
        Bitmap bitmap = cache(kind).get(path);
        if (bitmap != null) {
            return bitmap;
        }
        File file = fileOf(context, path);
        if (file.exists()) {
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (bitmap != null) {
                if (request == null || request.cache) {
                    cache(kind).put(path, bitmap);
                }
                return bitmap;
            }
        }
        if (request != null && request.url != null && request.url.length() > 0) {
            download(file, request);
        }
        return null;
    }

    private void download(final File file, final ImageRequest request) {
        synchronized (loading) {
            if (!loading.add(file.getAbsolutePath())) {
                return;
            }
        }
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (save(request.url, file) && request.handler != null) {
                        request.handler.sendEmptyMessage(request.type);
                    }
                } finally {
                    synchronized (loading) {
                        loading.remove(file.getAbsolutePath());
                    }
                }
            }
        });
    }

    private static boolean save(String url, File file) {
        AppHttpClient.Response response = AppHttpClient.request(url, null, false);
        if (response == null) {
            return false;
        }
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        File part = new File(file.getAbsolutePath() + ".part");
        try {
            InputStream in = response.inputStream;
            OutputStream out;
            try {
                out = new FileOutputStream(part);
            } catch (IOException e) {
                in.close();
                throw e;
            }
            try {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0;) {
                    out.write(buf, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            return part.renameTo(file);
        } catch (IOException e) {
            Logger.error("BitmapLoader", url + ": " + e.getMessage());
            part.delete();
            return false;
        }
    }

    /** A picture of the app's drawables, decoded once and kept in memory. */
    /** The picture of the file at the path (e.g. a downloaded banner), or null when there is none. */
    public Bitmap loadBitmap(String path) {
        return new File(path).exists() ? BitmapFactory.decodeFile(path) : null;
    }

    public Bitmap loadBitmap(Context context, int resId) {
        String key = "res:" + resId;
        Bitmap bitmap = cache(0).get(key);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            if (bitmap != null) {
                cache(0).put(key, bitmap);
            }
        }
        return bitmap;
    }

    public Bitmap load(Context context, int resId) {
        return loadBitmap(context, resId);
    }

    /** Forgets the pictures of the kind kept in memory (their files stay). */
    public synchronized void clearCache(int kind) {
        LruCache<String, Bitmap> cache = caches.get(kind);
        if (cache != null) {
            cache.evictAll();
        }
    }
}
