package com.evtanix.android.weituo.component.microloan;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.optimize.CpqxllDismissListener;
import com.evtanix.optimize.CpqxllToastTask;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.DialogHelper;
import com.evtanix.optimize.ErrorMessage;
import com.evtanix.optimize.ResponseData;

/**
 * A screen of another version of the small-loan pages, the table of the products' periods and
 * rates: only what its extracted listeners use. A table answer fills the list (an empty one is
 * told in a toast); a text answer shows in a notice that its button closes.
 */
public class WeituoMicroloanCpqxll extends WeituoMicroloanTable {

	/** The text the toast task shows. */
	private String toastMessage;

	public WeituoMicroloanCpqxll(Context context) {
		super(context);
	}

	public WeituoMicroloanCpqxll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static String getToastMessage(WeituoMicroloanCpqxll page) {
		return page.toastMessage;
	}

	@Override
	protected void receiveTable(ResponseData data) {
		if (data.getRowCount() == 0) {
			toastMessage = "暂无数据";
			post(new CpqxllToastTask(this));
		}
		super.receiveTable(data);
	}

	@Override
	protected void receiveText(DataMessage message) {
		if (message instanceof ErrorMessage) {
			final ErrorMessage error = (ErrorMessage) message;
			post(new Runnable() {
				@Override
				public void run() {
					DialogHelper.showDialog(getContext(), error.getTitle(), error.getContent(), "确定",
							new CpqxllDismissListener(WeituoMicroloanCpqxll.this));
				}
			});
		}
	}
}
