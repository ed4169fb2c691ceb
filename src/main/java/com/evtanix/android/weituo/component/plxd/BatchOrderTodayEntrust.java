/*
 * Lists today's entrusts for batch orders, with an all-cancel button and cancel-on-row-tap.
 * request loads the list, and the button and row taps send cancel requests. Replies come into
 * receive: CtrlData with field 36844 leads to a no-data notice or an all-cancel confirmation, and
 * ErrorMessage id 3024 leads to a per-order cancel confirmation. Any other ErrorMessage is shown
 * as a notice. Dialogs are shown only through messageHandler, which is created in
 * onPageFinishInflate, so replies must not arrive before that.
 */
package com.evtanix.android.weituo.component.plxd;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.evtanix.android.weituo.component.TodayWeituo;
import com.evtanix.optimize.BatchEntrustCancelListener;
import com.evtanix.optimize.BatchEntrustCloseListener;
import com.evtanix.optimize.BatchEntrustConfirmListener;
import com.evtanix.optimize.BatchEntrustDismissListener;
import com.evtanix.optimize.BatchEntrustStatListener;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.DialogFactory;
import com.evtanix.optimize.ErrorMessage;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.CtrlData;
import com.evtanix.plat.android.R;

public class BatchOrderTodayEntrust extends TodayWeituo implements
		AdapterView.OnItemClickListener {
	public static final int ALL_CANCEL_PAGEID = 22303;
	public static final int ALL_CANCEL_PAGEID_DIALOG = 22304;
	private Button allCancelButton;
	/**
	 * These four values are the message what codes that ResultHandler switches on.
	 */
	public static final int CREATE_DIALOG_NODATA = 1;
	public static final int CREATE_DIALOG_DATA = 2;
	public static final int CREATE_FINAL_RESULT = 3;
	public static final int CONFIRM_DIALOG = 4;
	private Handler messageHandler;
	/**
	 * Static, so one timestamp is shared by every instance of this view.
	 */
	private static long lastClickTime;

	public BatchOrderTodayEntrust(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BatchOrderTodayEntrust(Context context) {
		super(context);
	}

	@Override
	public void onPageFinishInflate() {
		super.onPageFinishInflate();
		messageHandler = new ResultHandler();
	}

	@Override
	public void applyTheme() {
		super.applyTheme();
		// The button is looked up here, not in onFinishInflate, so onClick can match it only after
		// applyTheme has run.
		allCancelButton = ((Button) findViewById(R.id.allcancel_button));
		allCancelButton.setTextColor(getResources()
				.getColorStateList(R.color.white));
		allCancelButton.setBackgroundResource(R.drawable.apply_disable);
		allCancelButton.setOnClickListener(this);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		if ((view == allCancelButton)) {
			sendAllCancelRequest();
		}
	}

	private void sendAllCancelRequest() {
		// The reply to this request arrives as CtrlData and is handled by handleQueryResult.
		RequestSender.sendRequest(
				2610, ALL_CANCEL_PAGEID_DIALOG, getInstanceId(), null);
	}

	@Override
	public void request() {
		RequestSender.sendPageRequest(
				2610, 20506, getInstanceId(), null);
	}

	@Override
	public void receive(DataMessage data) {
		Message message;
		// Null replies are dropped; types other than CtrlData and ErrorMessage fall through to the
		// base class.
		if (data != null) {
			if ((data instanceof CtrlData)) {
				handleQueryResult((CtrlData) data);
				return;
			} else if ((data instanceof ErrorMessage)) {
				ErrorMessage eMessage = (ErrorMessage) data;
				message = Message.obtain();
				// Id 3024 carries the whole message to the confirm dialog, while any other id
				// passes only its text to a notice.
				if (eMessage.getId() == 3024) {
					message.what = CONFIRM_DIALOG;
					message.obj = eMessage;
				} else {
					message.what = CREATE_FINAL_RESULT;
					message.obj = eMessage.getContent();
				}
				messageHandler.sendMessage(message);
				return;
			}
			super.receive(data);
		}
	}

	private void handleQueryResult(CtrlData stockQueryResult) {
		String str = stockQueryResult.getValue(36844);
		if (str != null) {
			// Trimming means " 0 " also counts as nothing to cancel; a null field shows no dialog
			// at all.
			if (str.trim().equals("0")) {
				messageHandler.sendEmptyMessage(CREATE_DIALOG_NODATA);
			} else {
				Message message = Message.obtain();
				message.what = CREATE_DIALOG_DATA;
				// The untrimmed text is posted, and showAllCancelConfirm trims it before display.
				message.obj = str;
				messageHandler.sendMessage(message);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (!isDoubleClick()) {
			sendCancelByIndex(position);
		}
	}

	protected void sendCancelByIndex(int index) {
		StringBuilder j = new StringBuilder();
		// Lines are joined with CRLF; for example, row 3 gives
		// "reqtype=196608\r\nkeydown=ok\r\nctrlcount=1\r\nindex=3\r\n", using the list position as
		// the index.
		j.append("reqtype=196608\r\nkeydown=ok\r\nctrlcount=1\r\nindex=").append(
				index).append("\r\n");
		RequestSender.sendRequest(
				2683, 20511, getInstanceId(), j.toString());
	}

	// True when this click follows the previous one within 700 ms.
	private Boolean isDoubleClick() {
		Boolean doubleClick = Boolean.valueOf(false);
		long l = System.currentTimeMillis();
		// The time is recorded only on an accepted click, so within a burst every tap is measured
		// from the first one: taps at 1000, 1500 and 1800 ms give accepted, ignored, accepted. A
		// difference of zero or less is treated as a new click.
		if ((0L < l - lastClickTime) && (l - lastClickTime < 700L)) {
			doubleClick = Boolean.valueOf(true);
		} else {
			lastClickTime = l;
		}
		return doubleClick;
	}

	/**
	 * Exposes the instance id to code outside this class.
	 */
	public static int instanceIdOf(BatchOrderTodayEntrust entrust) {
		return entrust.getInstanceId();
	}

	private void showNoticeDialog(String title, String text) {
		String str = getResources().getString(R.string.button_ok);
		// Null strings become empty so that toString cannot fail.
		if (title == null) {
			title = "";
		}
		if (text == null) {
			text = "";
		}
		Dialog dialog = DialogFactory.createDialog(getContext(), title
				.toString(), text.toString(), str);
		((Button) dialog.findViewById(R.id.ok_btn))
				.setOnClickListener(new BatchEntrustCloseListener(
						this, dialog));
		dialog.show();
	}

	private void showCancelConfirmDialog(ErrorMessage errorMessage) {
		// Nothing is shown when either the message or its content is null.
		if (errorMessage != null) {
			String message = errorMessage.getContent();
			if (message != null) {
				String okButtonText = getResources().getString(R.string.label_ok_key);

				String cancelButtonText = getResources().getString(R.string.button_cancel);

				// Buttons are passed cancel first, then ok, to the factory.
				Dialog dialog = DialogFactory.createDialog(getContext(), "撤单确认", message, cancelButtonText, okButtonText);

				((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new BatchEntrustConfirmListener(this, dialog));
				((Button) dialog.findViewById(R.id.cancel_btn)).setOnClickListener(new BatchEntrustCancelListener(this, dialog));
				dialog.show();
			}
		}
	}

	/**
	 * Lets code outside the class trigger the private cancel-list request on a given entrust view.
	 */
	public static void requestCancelList(BatchOrderTodayEntrust entrust) {
		entrust.sendCancelListRequest();
	}

	private void sendCancelListRequest() {
		String statement = "reqctrl=4630";
		RequestSender.sendRequest(
				2683, 20512, getInstanceId(), statement);
	}

	private void showAllCancelConfirm(String message) {
		String okButton = getResources().getString(R.string.button_ok);
		String cancelButton = getResources().getString(R.string.button_cancel);
		BatchOrderWeituoDialogView dialogView = (BatchOrderWeituoDialogView) LayoutInflater.from(getContext()).inflate(R.layout.batch_order_weituo_dialog_layout_cd, null);
		dialogView.init(getContext(), message.trim());
		Dialog dialog = DialogFactory.createDialog(getContext(), "全部撤单确认", dialogView, cancelButton, okButton);

		((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new BatchEntrustStatListener(this, dialog));

		((Button) dialog.findViewById(R.id.cancel_btn)).setOnClickListener(new BatchEntrustDismissListener(this, dialog));
		dialog.show();
	}

	class ResultHandler extends Handler {
		ResultHandler() {
		}

		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what){
			case CREATE_DIALOG_NODATA:
				showNoticeDialog(getResources().getString(R.string.notice), "暂无可撤委托");
				break;
			case CREATE_DIALOG_DATA:
				showAllCancelConfirm((String) msg.obj);
				break;
			case CREATE_FINAL_RESULT:
				showNoticeDialog(getResources().getString(R.string.notice), (String) msg.obj);
				break;
			case CONFIRM_DIALOG:
				showCancelConfirmDialog((ErrorMessage) msg.obj);
				break;
			}
		}
	}

}
