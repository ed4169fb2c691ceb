package com.evtanix.plat.android;

import android.os.Handler;

import com.evtanix.optimize.Logger;

/**
 * The logo upgrade's time limit: when it fires, the fetch has not ended; the service's work is
 * stopped and the service too. The handler, when given, is told with message 0.
 */
public class LogoUpgradeTask implements Runnable {
    private final LogoUpgradeService service;
    private final Handler handler;

    public LogoUpgradeTask(LogoUpgradeService service, Handler handler) {
        this.service = service;
        this.handler = handler;
    }

    @Override
    public void run() {
        Logger.error("LogoUpgrade", "time limit reached");
        LogoUpgradeService.getExecutor(service).shutdownNow();
        if (handler != null) {
            handler.sendEmptyMessage(0);
        }
        service.stopSelf();
    }
}
