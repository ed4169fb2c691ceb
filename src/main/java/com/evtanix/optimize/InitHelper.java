package com.evtanix.optimize;

import android.content.Context;

/**
 * The launch screen's connection init step: on a worker thread, waits for the server's connect
 * answer, connecting again once when the link has failed, and tells the listener how it went.
 */
public class InitHelper {
    /** How long one connect may take before the step fails. */
    static final long CONNECT_TIMEOUT = 10000;

    private final Context context;

    public InitHelper(Context context) {
        this.context = context;
    }

    public void start(final InitResultListener listener) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                HexinConnection conn = SessionManager.getConnection();
                boolean ok = conn.waitConnected(CONNECT_TIMEOUT);
                if (!ok && conn.getConnectionContext() != null) {
                    conn.connect();
                    ok = conn.waitConnected(CONNECT_TIMEOUT);
                }
                Logger.debug("InitHelper", "connection init " + (ok ? "done" : "failed") + " for " + context.getPackageName());
                if (ok) {
                    listener.onInitSuccess();
                } else {
                    listener.onInitFailed();
                }
            }
        });
    }
}
