package com.evtanix.optimize;

/**
 * The name some home-page nodes give the image cache ({@link ImageCache}): the same images,
 * kept in the same places.
 */
public class ImageDownloader extends ImageCache {
    private static final ImageDownloader INSTANCE = new ImageDownloader();

    /** Told on the main thread that an image asked for has been fetched. */
    public interface ImageDownloadCallback extends ImageLoadCallback {
    }

    public static ImageDownloader getInstance() {
        return INSTANCE;
    }
}
