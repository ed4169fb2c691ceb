/*
 * Text watcher that records the field's content before every edit by passing it to
 * RzrqZxMqhk.setBeforeText. The other two callbacks are empty, so capturing the pre-edit text is
 * its only effect.
 */
package com.evtanix.optimize;

import android.text.Editable;
import android.text.TextWatcher;

import com.evtanix.android.weituo.component.rzrq.RzrqZxMqhk;

public class MqhkBeforeTextWatcher implements TextWatcher {
	final RzrqZxMqhk mqhk;

	public MqhkBeforeTextWatcher(RzrqZxMqhk mqhk){
		this.mqhk = mqhk;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		RzrqZxMqhk.setBeforeText(mqhk, s.toString());
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable arg0) {

	}

}
