/*
 * Runs each download as a task on the shared ThreadPool and streams the response into the target
 * file in 4 KB chunks, reporting progress after each chunk. Any I/O or runtime failure deletes the
 * file and reports an error code; finish is reported only on success.
 */
package com.evtanix.optimize;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads files on the app's worker threads: each into its folder under its name (a partial
 * file is removed), the callback told of the progress, the end, or the failure. An address that
 * starts with "/" is a path of the app's HTTP service.
 */
public class DownloadManager {
    /**
     * An eager singleton whose only method keeps no state, so concurrent downloads share nothing
     * here.
     */
    private static final DownloadManager INSTANCE = new DownloadManager();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public void download(final EQBasicStockInfo info, final DownloadNotifyCallback callback) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String url = UrlHelper.toServerUrl(RequestSender.getAppContext(), info.getDownloadUrl());
                File file = new File(info.getSavePath(), info.getFileName());
                HttpURLConnection conn = null;
                // The status stays -1 if the failure comes before any response code arrives.
                int status = -1;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    status = conn.getResponseCode();
                    if (status != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + status);
                    }
                    // getContentLength gives -1 when the server sends no length, so the progress
                    // total can be -1.
                    long total = conn.getContentLength();
                    // Creates the save folder when needed; a folder that already exists is fine.
                    file.getParentFile().mkdirs();
                    InputStream in = conn.getInputStream();
                    FileOutputStream out = new FileOutputStream(file);
                    long done = 0;
                    try {
                        byte[] buffer = new byte[4096];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                            done += n;
                            callback.onNotifyProgress(url, false, total, done);
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                } catch (IOException | RuntimeException e) {
                    Logger.error("DownloadManager", url + ": " + e);
                    // Removes the partial file, so a failed download leaves nothing behind.
                    file.delete();
                    // A failure after a 200 status, such as a broken stream, is reported as -1; a
                    // non-200 status such as 404 is passed through unchanged.
                    callback.onNotifyDownLoadError(status == HttpURLConnection.HTTP_OK ? -1 : status, info);
                    return;
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                // Reached only when the try block finished without an exception, after the
                // connection was closed.
                callback.onNotifyfinish(info);
            }
        });
    }
}
