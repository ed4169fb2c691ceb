/*
 * Empties a history query page's table by giving it zero-by-zero data and color arrays, then
 * notifies its adapter so the list redraws with no rows.
 */
package com.evtanix.optimize;

import com.evtanix.android.component.WeituoHistoryWeituoQueryCommon;

import java.lang.reflect.Array;

public class ClearArraysAndNotifyRunnable implements Runnable {

	final WeituoHistoryWeituoQueryCommon owner;

	public ClearArraysAndNotifyRunnable(WeituoHistoryWeituoQueryCommon owner) {
	
		this.owner = owner;
	}

	@Override
	public void run() {
		
		WeituoHistoryWeituoQueryCommon.setTableData(owner, (String[][])Array.newInstance(String.class, new int[]{0,0}));
		WeituoHistoryWeituoQueryCommon.setTableColors(owner, (int[][])Array.newInstance(int.class, new int[]{0,0}));
		WeituoHistoryWeituoQueryCommon.getAdapter(owner).notifyDataSetChanged();
	}
}
