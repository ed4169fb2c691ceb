package com.evtanix.optimize;

/** A file to download ({@link DownloadManager}): its address and the folder and name it is saved as. */
public class EQBasicStockInfo {
    private String savePath;
    private String downloadUrl;
    private String fileName;

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
