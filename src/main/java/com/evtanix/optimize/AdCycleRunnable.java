/*
 * Re-posts itself on the owner's handler every 100 ms while the owner's ad controller is in
 * neither state 0 nor 4 and the owner's wait count is positive; once the wait count is zero it
 * sends message 0 to the controller's handler.
 */
package com.evtanix.optimize;

import com.evtanix.android.component.AdSetting;

public class AdCycleRunnable implements Runnable {

	final AdSetting owner;

	private int retryCount;

	public AdCycleRunnable(AdSetting owner) {
	
		this.owner = owner;
		this.retryCount = 0;
	}

	@Override
	public void run() {
		if (AdSetting.getAdController(owner).currentState != 0 &&
				AdSetting.getAdController(owner).currentState != 4) {
			if (AdSetting.getWaitCount(owner) > 0) {
				// poll again every 100 ms, give up after 30 tries
				if (retryCount < 30) {
					retryCount ++;
					AdSetting.getHandler(owner).postDelayed(owner.adCycleRunnable, 100L);
				} else {
					// After 30 polls, about 3 s, the counter resets for the next cycle, the wait
					// is dropped and the controller moves to state 1.
					retryCount = 0;
					AdSetting.setWaitCount(owner, 0);
					AdSetting.getAdController(owner).changeState(1);
				}
			} else {
				if (AdSetting.getAdImageTimer(owner) != null) {
				}

				AdSetting.getAdController(owner).handler.sendEmptyMessage(0);
			}
		}
	}
}
