package com.evtanix.plat.android;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

import com.evtanix.optimize.HexinConnection;
import com.evtanix.optimize.Logger;
import com.evtanix.optimize.SessionManager;

/**
 * Keeps the quote connection up while the app runs: started with the hangqing flag, and asked to
 * check the network, it connects again when the network is there and the link is not.
 */
public class CommunicationService extends Service {
    private static CommunicationService instance;

    public static CommunicationService getInstance() {
        return instance;
    }

    /** The context the service's work runs in: the service once it runs, else the app. */
    public static Context getServiceContext() {
        return instance != null ? instance : HexinApplication.getInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "hexin_connect_hangqing_flag".equals(intent.getStringExtra("hexin_connect_hangqing_flag_key"))) {
            checkNetwork(1);
        }
        return START_STICKY;
    }

    /**
     * Connects again when the network is up and the link is down; returns whether the network is
     * up. The type names the link to check: 1 is the quote connection, the only one there is.
     */
    public boolean checkNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        boolean up = info != null && info.isConnected();
        HexinConnection conn = SessionManager.getConnection();
        if (up && !conn.isConnected() && conn.getConnectionContext() != null) {
            Logger.debug("CommunicationService", "reconnect, type " + type);
            conn.connect();
        }
        return up;
    }

    @Override
    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
