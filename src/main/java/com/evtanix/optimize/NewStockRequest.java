package com.evtanix.optimize;

import android.content.Context;

/**
 * A GET of the app's HTTP service: an address, or a path ("/xgsg/today") that goes on the
 * service's address (http_server) when it is sent.
 */
public class NewStockRequest {
    final String url;

    public NewStockRequest(String url) {
        this.url = url;
    }

    /** The full address. */
    String getUrl(Context context) {
        return UrlHelper.toServerUrl(context, url);
    }
}
