/*
 * Runnable that hides the soft keyboard for the given view's window, fetching InputMethodManager
 * from the RzrqZxMqhk panel's context. With HIDE_NOT_ALWAYS the keyboard stays open if it was
 * shown with SHOW_FORCED.
 */
package com.evtanix.optimize;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.evtanix.android.weituo.component.rzrq.RzrqZxMqhk;

public class MqhkHideSoftInputRunnable implements Runnable {
	final RzrqZxMqhk mqhk;
	final View view;

	public MqhkHideSoftInputRunnable(final RzrqZxMqhk mqhk, View view){
		this.mqhk = mqhk;
		this.view = view;
	}

	@Override
	public void run() {
		InputMethodManager imm = (InputMethodManager)mqhk.getContext().
				getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

}
