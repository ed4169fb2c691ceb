package com.evtanix.optimize;

import android.content.Context;

/**
 * Where a connection goes. A null host or port 0 takes server_host and server_port from
 * appconfig.properties.
 */
public class ConnectionContext {
    private final Context context;
    private final String host;
    private final int port;
    private final String params;

    public ConnectionContext(Context context, String host, int port, String params) {
        this.context = context.getApplicationContext();
        ConfigProperties config = null;
        if (host == null || port == 0) {
            config = ConfigProperties.load(this.context, "appconfig.properties");
        }
        this.host = host != null ? host : config.get("server_host");
        this.port = port != 0 ? port : Integer.parseInt(config.get("server_port"));
        this.params = params == null ? "" : params;
    }

    public Context getContext() {
        return context;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    /** Extra key=value pairs sent with the connect packet. */
    public String getParams() {
        return params;
    }
}
