/*
 * Runs as a start-only Android service that, on each start command, builds a new upgrade task and
 * worker and hands both to a two-thread scheduled pool: the task after a fixed delay, the worker
 * at once. The pool is created lazily and shut down on destroy, and the static accessors let other
 * code reach the current task and pool.
 */
package com.evtanix.plat.android;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class LogoUpgradeService extends Service {
	/**
	 * Combined with delayUnit, this gives the task's start delay of 120 seconds.
	 */
	private long delay = 120L;
	private TimeUnit delayUnit = TimeUnit.SECONDS;
	
	private ScheduledThreadPoolExecutor executor;
	private LogoUpgradeTask upgradeTask;
	private LogoUpgradeWorker upgradeWorker;

	// Accessors used by the upgrade task and worker
	public static LogoUpgradeTask getUpgradeTask(LogoUpgradeService service) {
		return service.upgradeTask;
	}

	public static ScheduledThreadPoolExecutor getExecutor(LogoUpgradeService service) {
		return service.executor;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind, so the service can only be started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// This runs in onCreate, which Android calls before any onStartCommand, so setup finishes
		// before work is scheduled.
		new LogoInitializer();
		LogoInitializer.initialize(getBaseContext());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(null != executor){
			executor.shutdownNow();
			// Clearing the field makes a later onStartCommand on this instance build a fresh pool
			// instead of using the shut-down one.
			executor = null;
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.e("KOP", "onStartCommand");
		// The pool is reused across repeated starts, so earlier scheduled runs stay queued even
		// though the task and worker fields are overwritten.
		if(null == executor) {
			executor = new ScheduledThreadPoolExecutor(2);
		}
		upgradeTask = new LogoUpgradeTask(this, null);
		upgradeWorker = new LogoUpgradeWorker(this, null);
		executor.schedule(upgradeTask, delay, delayUnit);
		executor.execute(upgradeWorker);
		return START_NOT_STICKY; //非粘性，不再重启
	}
}
