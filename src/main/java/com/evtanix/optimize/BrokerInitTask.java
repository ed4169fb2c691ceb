package com.evtanix.optimize;

import android.content.Context;

/**
 * Start-up work of the broker build that asks for it (qsid 73): keeps the server config that the
 * connect brought in the preferences, for its pages to read.
 */
public class BrokerInitTask implements Runnable {
    private final Context context;

    public BrokerInitTask(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void run() {
        String config = SessionManager.getConnection().getServerConfig().getQueryString();
        PrefsUtil.putString(context, "_sp_broker_init", "server_config", config);
    }
}
