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
}
