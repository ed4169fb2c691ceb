package com.evtanix.optimize;

/** An answer kept in the app's cache ({@link CacheCenter}): the cache's name and its bytes. */
public class CacheResponseData {
    private String cacheName;
    private byte[] data;

    public String getCacheName() {
        return cacheName;
    }

    public void setCacheName(String cacheName) {
        this.cacheName = cacheName;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
