package com.evtanix.optimize;

import com.evtanix.middleware.data.mobile.StuffCurveStruct;

/**
 * A look-up or store in the five-minute curve cache ({@link NetRequestManager}): the address and
 * the answer stored there or found.
 */
public class NetRequest {
    private String url;
    private StuffCurveStruct cacheStruct;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** The answer to store, or the one found (null when none was). */
    public StuffCurveStruct getCacheStruct() {
        return cacheStruct;
    }

    public void setCacheStruct(StuffCurveStruct cacheStruct) {
        this.cacheStruct = cacheStruct;
    }
}
