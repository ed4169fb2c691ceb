package com.evtanix.android.weituo.component.microloan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.DialogHelper;
import com.evtanix.optimize.BfjczyConfirmListener;
import com.evtanix.optimize.BfjczyHeaderUpdateTask;
import com.evtanix.optimize.BfjczyRetMsgTask;
import com.evtanix.optimize.BfjczyToastTask;
import com.evtanix.optimize.PendingRequest;
import com.evtanix.optimize.RefreshEvent;
import com.evtanix.optimize.RequestCenter;
import com.evtanix.optimize.ResponseData;

/**
 * A screen of another version of the small-loan pages, the partial release of pledged stock and
 * the buy-back of a contract: only what its extracted listeners use. A table answer becomes the
 * list of contracts under a header of its column titles (an empty table is told in a toast); a
 * tapped row is the contract a buy-back sends. A text answer shows under the page's title; its
 * button closes it, and after an accepted one (3008) also leaves the page.
 */
public class WeituoMicroloanbfjczy extends WeituoMicroloanTable {

	/** The title of the page's notices. */
	private String dialogTitle = "部分解除质押";
	/** The id of the last text answer, which its notice's button acts on. */
	private int retCode;
	/** The row of the contract tapped, -1 before any. */
	private int selectedRow = -1;

	/** The text the toast task shows. */
	private String toastMessage;

	public WeituoMicroloanbfjczy(Context context) {
		super(context);
	}

	public WeituoMicroloanbfjczy(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static int[] getHeaderValue(WeituoMicroloanbfjczy page) {
		return page.headerValue;
	}

	public static String getToastMessage(WeituoMicroloanbfjczy page) {
		return page.toastMessage;
	}

	@Override
	public void onPageFinishInflate() {
		super.onPageFinishInflate();
		if (listview != null) {
			listview.setOnItemClickListener(this);
		}
	}

	public static String getDialogTitle(WeituoMicroloanbfjczy page) {
		return page.dialogTitle;
	}

	/** A notice of the title and text whose button acts on the last answer's id. */
	public void showRetMsgDialog(String title, String content) {
		DialogHelper.showDialog(getContext(), title, content, "确定", new BfjczyConfirmListener(this, retCode));
	}

	/** The server took the request (3008): the page is left, back to the one before it. */
	public static void submitConfirm(WeituoMicroloanbfjczy page) {
		RequestCenter.postEvent(new RefreshEvent(1));
	}

	/**
	 * Buys back the contract of the tapped row: the request of the code carries each of its
	 * columns as a control (ctrlid the column's id, ctrlvalue the row's value). Without a
	 * tapped row nothing is sent.
	 */
	public static void repurchase(WeituoMicroloanbfjczy page, int code) {
		ColumnTableModel table = page.model;
		if (table == null || page.selectedRow < 0 || page.selectedRow >= table.rows) {
			return;
		}
		StringBuilder request = new StringBuilder("ctrlcount=").append(table.ids.length);
		for (int c = 0; c < table.ids.length; c++) {
			request.append("\r\nctrlid_").append(c).append('=').append(table.ids[c])
					.append("\r\nctrlvalue_").append(c).append('=').append(table.values[page.selectedRow][c]);
		}
		RequestCenter.sendRequest(2601, code, MicroLoanInstanceIds.of(page), request.toString());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		selectedRow = position;
	}

	/** Shows the table; the header takes its titles. */
	@Override
	protected void receiveTable(ResponseData data) {
		post(new BfjczyHeaderUpdateTask(this, showHeaderTable(data), data.getColumnNames()));
		if (data.getRowCount() == 0) {
			toastMessage = "暂无可解除质押的合同";
			post(new BfjczyToastTask(this));
		}
	}

	@Override
	protected void receiveText(DataMessage message) {
		if (message instanceof PendingRequest) {
			retCode = ((PendingRequest) message).getId();
			post(new BfjczyRetMsgTask(this, (PendingRequest) message));
		}
	}
}
