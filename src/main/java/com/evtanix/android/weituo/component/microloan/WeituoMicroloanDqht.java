package com.evtanix.android.weituo.component.microloan;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.DialogHelper;
import com.evtanix.optimize.DqhtDismissListener;
import com.evtanix.optimize.DqhtHeaderUpdateTask;
import com.evtanix.optimize.DqhtRetMsgTask;
import com.evtanix.optimize.DqhtToastTask;
import com.evtanix.optimize.PendingRequest;
import com.evtanix.optimize.ResponseData;

/**
 * A screen of another version of the small-loan pages, the loan contracts that fall due: only
 * what its extracted listeners use. A table answer becomes the list under a header of its column
 * titles (an empty table is told in a toast); a text answer shows in a notice.
 */
public class WeituoMicroloanDqht extends WeituoMicroloanTable {

	/** The text the toast task shows. */
	private String toastMessage;

	public WeituoMicroloanDqht(Context context) {
		super(context);
	}

	public WeituoMicroloanDqht(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static int[] getHeaderValue(WeituoMicroloanDqht page) {
		return page.headerValue;
	}

	public static String getToastMessage(WeituoMicroloanDqht page) {
		return page.toastMessage;
	}

	/** A notice of the title and text whose button closes it. */
	public void showRetMsgDialog(String title, String content) {
		DialogHelper.showDialog(getContext(), title, content, "确定", new DqhtDismissListener(this));
	}

	/** Shows the table; the header takes its titles. */
	@Override
	protected void receiveTable(ResponseData data) {
		post(new DqhtHeaderUpdateTask(this, showHeaderTable(data), data.getColumnNames()));
		if (data.getRowCount() == 0) {
			toastMessage = "暂无到期合同";
			post(new DqhtToastTask(this));
		}
	}

	@Override
	protected void receiveText(DataMessage message) {
		if (message instanceof PendingRequest) {
			post(new DqhtRetMsgTask(this, (PendingRequest) message));
		}
	}
}
