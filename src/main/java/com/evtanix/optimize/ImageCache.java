package com.evtanix.optimize;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * The home page's images by address: kept in memory and in the app's cache folder
 * (cache/images, one file an address). A bitmap not yet kept is fetched over HTTP on the shared
 * worker threads when asked to (an address that starts with "/" is a path of the app's HTTP
 * service, http_server); the callback then hears, on the main thread, that it has come.
 */
public class ImageCache {

    /** Told on the main thread that an image asked for has been fetched. */
    public interface ImageLoadCallback {
        void onBitmapDownloadComplete();
    }

    private static final String TAG = "ImageCache";
    private static final ImageCache INSTANCE = new ImageCache();
    private static final HashMap<String, Bitmap> MEMORY = new HashMap<String, Bitmap>();
    private static final Set<String> LOADING = new HashSet<String>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static ImageCache getInstance() {
        return INSTANCE;
    }

    /**
     * The bitmap of the address when it is kept (in memory or the cache folder); else null, and
     * when download is true it is fetched and the callback (when there is one) told once it has
     * come. A null or empty address gives null.
     */
    public Bitmap loadBitmap(Context context, String url, ImageLoadCallback callback, boolean download) {
        if (url == null || url.length() == 0) {
            return null;
        }
        Bitmap bitmap = cached(context, url);
        if (bitmap == null && download) {
            fetch(context.getApplicationContext(), url, callback);
        }
        return bitmap;
    }

    public Bitmap getBitmap(Context context, String url, ImageLoadCallback callback, boolean download) {
        return loadBitmap(context, url, callback, download);
    }

    /** Whether the address's image is kept, in memory or in the cache folder. */
    public boolean isCached(Context context, String url) {
        if (url == null || url.length() == 0) {
            return false;
        }
        synchronized (MEMORY) {
            if (MEMORY.containsKey(url)) {
                return true;
            }
        }
        return cacheFile(context, url).exists();
    }

    private static Bitmap cached(Context context, String url) {
        synchronized (MEMORY) {
            Bitmap bitmap = MEMORY.get(url);
            if (bitmap != null && !bitmap.isRecycled()) {
                return bitmap;
            }
        }
        File file = cacheFile(context, url);
        if (file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (bitmap != null) {
                synchronized (MEMORY) {
                    MEMORY.put(url, bitmap);
                }
                return bitmap;
            }
        }
        return null;
    }

    /** The file that keeps the address's image: its hash code names it. */
    static File cacheFile(Context context, String url) {
        return new File(new File(context.getCacheDir(), "images"), Integer.toHexString(url.hashCode()));
    }

    private static void fetch(final Context context, final String url, final ImageLoadCallback callback) {
        synchronized (LOADING) {
            if (!LOADING.add(url)) {
                return;
            }
        }
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                boolean done = false;
                try {
                    done = fetchNow(context, url) != null;
                } finally {
                    synchronized (LOADING) {
                        LOADING.remove(url);
                    }
                }
                if (done && callback != null) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onBitmapDownloadComplete();
                        }
                    });
                }
            }
        });
    }

    /**
     * Fetches the address's image now (on the calling thread) and keeps it; null when it could
     * not be had.
     */
    static Bitmap fetchNow(Context context, String url) {
        byte[] data = download(UrlHelper.toServerUrl(context, url));
        Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            return null;
        }
        File file = cacheFile(context, url);
        StringUtils.saveFilePath(file.getAbsolutePath());
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(data);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Logger.error(TAG, "keep " + url + ": " + e);
        }
        synchronized (MEMORY) {
            MEMORY.put(url, bitmap);
        }
        return bitmap;
    }

    /** The body of a GET of the address, or null when it fails or the answer is not 200. */
    static byte[] download(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toByteArray();
            } finally {
                in.close();
            }
        } catch (IOException | RuntimeException e) {
            Logger.error(TAG, "download " + url + ": " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
