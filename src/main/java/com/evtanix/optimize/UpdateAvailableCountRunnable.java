/*
 * Runnable that writes the buy panel's available count into its count view as "可买N股", for example
 * "可买500股" for a count of 500. It makes that view visible if it was invisible. The panel is
 * reached through the CountRequest's buyPanel field.
 */
package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.weituo.component.rzrq.RzrqZxFinancingBuy;

public class UpdateAvailableCountRunnable implements Runnable {
	final RzrqZxFinancingBuy.CountRequest countTask;

	public UpdateAvailableCountRunnable(RzrqZxFinancingBuy.CountRequest task){
		this.countTask = task;
	}

	@Override
	public void run() {
		RzrqZxFinancingBuy.getAvailableCountView(countTask.buyPanel).setText("可买"+RzrqZxFinancingBuy.getAvailableCount(countTask.buyPanel)+"股");
		if (RzrqZxFinancingBuy.getAvailableCountView(countTask.buyPanel).getVisibility() == View.INVISIBLE) {
			RzrqZxFinancingBuy.getAvailableCountView(countTask.buyPanel).setVisibility(View.VISIBLE);
		}
	}
}
