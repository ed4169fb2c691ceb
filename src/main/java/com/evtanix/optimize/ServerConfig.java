package com.evtanix.optimize;

/**
 * The server config that the connect answer carries, as a query string.
 */
public class ServerConfig {
    private final String queryString;

    public ServerConfig(String queryString) {
        this.queryString = queryString == null ? "" : queryString;
    }

    public String getQueryString() {
        return queryString;
    }

    public String getParams() {
        return getQueryString();
    }

    public String getParamString() {
        return getQueryString();
    }

    public String getQsParams() {
        return getQueryString();
    }

    /** The params of the broker the session signs in to (qsid and the like), as a query string. */
    public String getUserInfo() {
        return getQueryString();
    }
}
