package com.evtanix.optimize;

/** Hears how a download goes ({@link DownloadManager}), on the download's thread. */
public interface DownloadNotifyCallback {
    void onNotifyProgress(String url, boolean isPatch, long totalSize, long lastModifiedSize);

    void onNotifyStoped(boolean isAllStop);

    void onNotifyfinish(EQBasicStockInfo siteInfo);

    /** The download failed: the HTTP status, or -1 when no answer came. */
    void onNotifyDownLoadError(int errorCode, EQBasicStockInfo siteInfo);
}
