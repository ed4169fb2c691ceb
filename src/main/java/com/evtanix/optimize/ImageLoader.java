package com.evtanix.optimize;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

/**
 * Loads the ad pagers' pictures by address through the app's image cache ({@link ImageCache}),
 * scaled to the size the pager shows them at. A picture not kept yet is fetched on a worker
 * thread and handed to the callback on the main thread (null when it could not be had).
 */
public class ImageLoader {

    /** Gets the picture of an address once it has been fetched, or null when that failed. */
    public interface ImageLoadCallback {
        void onImageLoaded(String url, Bitmap bitmap);
    }

    private final Context context;
    private Handler handler;

    public ImageLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Makes ready to hand fetched pictures to the main thread. */
    public void init() {
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * The address's picture, scaled to width by height (a size of 0 or less keeps its own), when
     * it is kept; else null, and it is fetched for the callback.
     */
    public Bitmap load(final String url, final ImageLoadCallback callback, final int width, final int height) {
        Bitmap bitmap = ImageCache.getInstance().loadBitmap(context, url, null, false);
        if (bitmap != null) {
            return scale(bitmap, width, height);
        }
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap fetched = url == null ? null : ImageCache.fetchNow(context, url);
                final Bitmap shown = fetched == null ? null : scale(fetched, width, height);
                if (callback != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onImageLoaded(url, shown);
                        }
                    });
                }
            }
        });
        return null;
    }

    private static Bitmap scale(Bitmap bitmap, int width, int height) {
        if (width <= 0 || height <= 0 || (bitmap.getWidth() == width && bitmap.getHeight() == height)) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
