/*
 * Runnable that sends one request through RequestCenter with ids 2604 and 20757. It passes the
 * CountRequest's code field, then the code given at construction, then the flags true and false.
 */
package com.evtanix.optimize;

import com.evtanix.android.weituo.component.rzrq.RzrqZxFinancingBuy;

public class CountRequestRunnable implements Runnable {
	final String code;
	final RzrqZxFinancingBuy.CountRequest countTask;

	public CountRequestRunnable(RzrqZxFinancingBuy.CountRequest task, String code){
		this.countTask = task;
		this.code = code;
	}

	@Override
	public void run() {
		RequestCenter.sendRequest(2604, 20757, countTask.code, code, true, false);
	}
}
