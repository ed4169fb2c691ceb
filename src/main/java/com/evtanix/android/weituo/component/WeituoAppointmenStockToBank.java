/*
 * Runs a transfer form that moves money out to a bank account: the user picks a bank, enters an
 * amount and a password, and the amount is checked against the available amount before the
 * transfer request is sent. Server replies reach receive() on the page, or receive() on the inner
 * PollingRequester. They fill the bank list, the available amount, the agreement flag and the
 * transfer-record list. UI changes go through MessageHandler codes, and the record list is
 * refreshed by a task posted to the view. request() needs a logged-in user and otherwise only asks
 * for login. onRemove() stops polling and drops the handler, leaving both fields null.
 */
package com.evtanix.android.weituo.component;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.optimize.ComponentContainerListener;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.CtrlData;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.DialogFactory;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.PendingRequest;
import com.evtanix.optimize.QueryStringParser;
import com.evtanix.optimize.RequestException;
import com.evtanix.optimize.RequestMessage;
import com.evtanix.optimize.RequestReceiver;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.ResponseData;
import com.evtanix.optimize.ResultFillTask;
import com.evtanix.optimize.AgreementCancelListener;
import com.evtanix.optimize.AgreementCheckListener;
import com.evtanix.optimize.AgreementLinkListener;
import com.evtanix.optimize.AgreementOkListener;
import com.evtanix.optimize.DialogOkListener;
import com.evtanix.optimize.ExpiryPollTask;
import com.evtanix.optimize.PopupDismissListener;
import com.evtanix.optimize.PositiveButtonListener;
import com.evtanix.optimize.ResultPollTask;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.SessionManager;
import com.evtanix.optimize.StatusPollTask;
import com.evtanix.optimize.ThreadPool;
import com.evtanix.optimize.TitleStruct;
import com.evtanix.optimize.ToastUtil;
import com.evtanix.plat.android.R;

import java.math.BigDecimal;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Acts as its own click, editor-action and spinner-item listener, so onClick and
 * onHexinSpinnerItemClick receive events from views wired up in initViews and showBankPopup.
 */
public class WeituoAppointmenStockToBank extends LinearLayout implements
	View.OnClickListener, TextView.OnEditorActionListener,
	HexinSpinnerExpandViewWeiTuo.OnSpinnerItemClickListener,
	ComponentLifecycle, ComponentContainerListener, DataReceiver
{
	/**
	 * Message codes for MessageHandler; each value selects exactly one case in handleMessage.
	 */
	public final static int HANDLER_LOGIN_FIRST = 1;

	public final static int HANDLER_LOAD_SPINNER = 2;

	public final static int HANLER_REFRESH_KZJE = 3;

	public final static int HANLER_MUTUAL_DIALOG = 4;

	public final static int HANLDER_EEROR_TIP = 5;

	public final static int HANLDER_CLEAR_DATA = 6;

	/**
	 * Set from control 2933 by handleNoticeMessage. While it is 0, which is also its starting
	 * value, the agreement dialog shows the agreement row and starts with OK disabled.
	 */
	private int needAgreement = 0;

	/**
	 * Column ids read by handleResultTable in this order; its switch maps 2105 to amount, 2109 to
	 * result and 2110 to balance.
	 */
	private static final int[] resultFieldIds = { 2109, 2110, 2105 };

	/**
	 * Parallel to bankIds: both come from the same bank-list table, and selectedBankIndex indexes
	 * both.
	 */
	private String[] bankNames;

	private String[] bankIds = null;

	private ResultAdapter resultAdapter;

	private PollingRequester poller;

	private MessageHandler handler;

	/**
	 * -1 means no bank is chosen, and submitTransfer refuses to send in that case; otherwise it is
	 * a position in bankNames and bankIds.
	 */
	private int selectedBankIndex = -1;

	private EditText moneyEdit;// 转账金额

	private EditText passwordEdit;// 密码

	private TextView bankView;// 取money银行

	private TextView availableView;// 可转金额

	private Button confirmButton;// 转账确认按扭

	private ListView resultList;

	private String errorMessage;

	private String errorTitle;

	private int errorCode;

	private HexinSpinnerExpandViewWeiTuo spinnerView = null;

	/**
	 * Rows behind the transfer-record list; ResultAdapter reads them through getResults.
	 */
	private WeiTuoTransferResult.Item[] results;

	private Button refreeshButton;

	private PopupWindow popupWindow = null;

	public WeituoAppointmenStockToBank(Context context) {
		super(context);
	}

	public WeituoAppointmenStockToBank(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	/**
	 * Finds the child views and creates the handler and poller, so none of these exist until
	 * inflation has finished.
	 */
	private void initViews() {
		handler = new MessageHandler();
		bankView = (TextView) findViewById(R.id.banks);
		availableView = (TextView) findViewById(R.id.amount);
		moneyEdit = (EditText) findViewById(R.id.transfermoney);
		passwordEdit = (EditText) findViewById(R.id.moneypwd);
		confirmButton = (Button) findViewById(R.id.transfer_comfirm);
		resultList = (ListView) findViewById(R.id.result);
		refreeshButton = (Button) findViewById(R.id.refresh_buttom);
		refreeshButton.setOnClickListener(this);
		passwordEdit.setOnEditorActionListener(this);
		moneyEdit.setOnEditorActionListener(this);
		bankView.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		poller = new PollingRequester();
		resultAdapter = new ResultAdapter();
		resultList.setAdapter(resultAdapter);
	}

	@Override
	public TitleStruct getTitleStruct() {
		// Searches the parallel host-item arrays for page id 3901 and uses the title at the same
		// position. For example, page ids {3900, 3901} give titles[1]. If 3901 is absent, it
		// returns null.
		String[] titles = RequestSender.getContext().getResources().getStringArray(
			R.array.weituo_host_item_names);
		int[] pageids = RequestSender.getContext().getResources().getIntArray(
			R.array.weituo_host_item_pageids);
		int index = 0;
		while (index < pageids.length) {
			if (pageids[index] == 3901) {
				break;
			}
			index++;
		}
		if (index < pageids.length) {
			TitleStruct ts = new TitleStruct();
			ts.setTitle(titles[index]);
			return ts;
		}
		return null;
	}

	@Override
	public boolean getBottomVisiable() {
		return false;
	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public void onComponentContainerForeground() {

	}

	@Override
	public void onComponentContainerBackground() {

	}

	@Override
	public void onComponentContainerRemove() {

	}

	@Override
	public void receive(DataMessage message) {
		// Only a table with a non-empty column 2137 counts as the bank list; other tables reaching
		// the page are ignored. Each name from 2138 gets the "（人民币）" suffix, and ids come from
		// 2185. HANDLER_LOAD_SPINNER then selects the first bank.
		if (message instanceof ResponseData) {
			final ResponseData table = (ResponseData) message;
			if (table.getValues(2137) != null && table.getValues(2137).length > 0) {
				bankNames = table.getValues(2138);
				for (int i = 0; i < bankNames.length; i++) {
					bankNames[i] = bankNames[i] + "（人民币）";
				}
				bankIds = table.getValues(2185);
				handler.sendEmptyMessage(HANDLER_LOAD_SPINNER);
			}
		}
		else if (message instanceof CtrlData) {
			handleNoticeMessage((CtrlData) message);
		}
		else if (message instanceof PendingRequest) {
			PendingRequest pendingRequest = (PendingRequest) message;
			errorMessage = pendingRequest.getContent();
			errorTitle = pendingRequest.getTitle();
			errorCode = pendingRequest.getCode();
			// A pending request is shown only when both its content and title are non-null. Code
			// 3016 opens the agreement dialog and every other code opens the notice dialog; the
			// message travels in msg.obj.
			if (errorMessage != null && errorTitle != null) {
				if (3016 == errorCode) {
					Message msg = new Message();
					msg.what = HANLER_MUTUAL_DIALOG;
					msg.obj = message;
					handler.sendMessage(msg);
				}
				else {
					Message msg = new Message();
					msg.what = HANLDER_EEROR_TIP;
					msg.obj = message;
					handler.sendMessage(msg);
				}
			}
		}
	}

	private void handleResultTable(DataMessage message) {

		// Builds one Item per table row, then fills each Item column by column; a column whose
		// values are null is skipped and leaves those fields unset.
		final ResponseData table = (ResponseData) message;
		int row = table.getRowCount();
		results = new WeiTuoTransferResult.Item[row];
		for (int i = 0; i < row; i++) {
			results[i] = new WeiTuoTransferResult.Item();
		}
		String[] fieldValues = null;// 保存列值
		int[] fieldFlag = null;
		for (int colIndex = 0; colIndex < resultFieldIds.length; colIndex++) {
			if ("181".equals(new QueryStringParser(SessionManager.getInstance().getConfig()
				.getParamString()).get("qsid"))) {
				// this broker reads the result column from 2201
				if (2109 == resultFieldIds[colIndex]) {
					fieldValues = table.getValues(table
						.getColumnId((2201)));
					fieldFlag = table.getFlags((table
						.getColumnId(2201)));
				}
				else {
					fieldValues = table.getValues(table
						.getColumnId((resultFieldIds[colIndex])));
					fieldFlag = table.getFlags((table
						.getColumnId((resultFieldIds[colIndex]))));
				}
			}
			else {
				fieldValues = table.getValues(table
					.getColumnId((resultFieldIds[colIndex])));
				fieldFlag = table.getFlags((table
					.getColumnId((resultFieldIds[colIndex]))));
			}

			// The switch still keys on the configured id, so values read from 2201 for that broker
			// land in setResult like 2109 values would.
			if (fieldValues != null) {
				for (int rowIndex = 0; rowIndex < row; rowIndex++) {
					switch (resultFieldIds[colIndex]) {
						case 2105:
							results[rowIndex].setAmount(fieldValues[rowIndex]);
							results[rowIndex].setAmountFlag(fieldFlag[rowIndex]);
							break;
						case 2109:
							results[rowIndex]
								.setResult(fieldValues[rowIndex]);
							results[rowIndex]
								.setResultFlag(fieldFlag[rowIndex]);
							break;
						case 2110:
							results[rowIndex]
								.setBalance(fieldValues[rowIndex]);
							results[rowIndex]
								.setBalanceFlag(fieldFlag[rowIndex]);
							break;
					}
				}
			}
		}
		// results is already replaced at this point; the posted task runs later on the view's
		// thread.
		post(new ResultFillTask(this));
	}

	private void handleNoticeMessage(CtrlData message) {
		final CtrlData notice = message;

		if (notice != null) {
			// Control 2933 sets the agreement flag; 36844 carries the available amount, which is
			// handed to the handler so availableView is updated there.
			if (notice.getCtrlValue(2933) != null) {
				needAgreement = Integer.parseInt(notice.getCtrlValue(2933));
			}

			// 劵商资金余额 可转
			if (notice.getCtrlValue(36844) != null) {
				final Message updateMsg = new Message();
				updateMsg.what = HANLER_REFRESH_KZJE;
				updateMsg.obj = notice.getCtrlValue(36844);
				handler.sendMessage(updateMsg);
			}
		}
	}

	@Override
	public void request() {
		// Without login, it shows a toast and sends login request 2602. Otherwise the poller
		// schedules its queries; once onRemove has nulled poller, nothing is requested.
		if (!SessionManager.getInstance().getUserInfo().isLoggedIn()) {
			requestLogin();
		}
		else {
			if (poller != null) {
				poller.request();
			}
		}
	}

	@Override
	public void onPageFinishInflate() {

	}

	public int OnNotifyProcess(String data) {

		return 0;
	}

	@Override
	public void onBackground() {

	}

	@Override
	public void onForeground() {

	}

	@Override
	public void onRemove() {
		// Unregisters the page, cancels the poller's scheduled work and drops queued handler
		// messages before clearing both references.
		InstanceRegistry.remove(this);
		if (poller != null) {
			poller.stopPolling();
			poller = null;
		}
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}

	@Override
	public void onActivity() {

	}

	@Override
	public void lock() {

	}

	@Override
	public void unlock() {

	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {

	}

	private void showBankPopup(View v, String[] todayView, int i) {
		// With no bank list yet (null or empty), no popup opens.
		if (todayView == null || todayView.length <= 0) {
			return;
		}
		spinnerView = (HexinSpinnerExpandViewWeiTuo) LayoutInflater.from(
			getContext()).inflate(
			R.layout.component_weituo_spinner_expand_list, null);

		spinnerView.setAdapter(getContext(), todayView, i, this);

		popupWindow = new PopupWindow(v);

		Resources resources = getResources();
		float weituoLoginDialogFirstItemMarginLeft = resources
			.getDimension(R.dimen.weituo_login_popwindow_margin_left);
		float weituoLoginDialogFirstItemMarginTop = resources
			.getDimension(R.dimen.weituo_login_popwindow_margin_top);
		// The popup is the anchor width plus twice the left margin, and it is shifted left and up
		// by the margins. For example, a 300px anchor with a 10px margin gives a 320px popup
		// starting 10px left of the anchor.
		popupWindow.setWidth(v.getWidth()
			+ (int) (weituoLoginDialogFirstItemMarginLeft * 2));
		popupWindow
			.setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);// 设置高度
		// A background drawable is set because PopupWindow needs one for outside touches to
		// dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(spinnerView);
		popupWindow.showAsDropDown(v, -(int) weituoLoginDialogFirstItemMarginLeft,
			-(int) weituoLoginDialogFirstItemMarginTop);// 相对某个控件的位置
		popupWindow.setOnDismissListener(new PopupDismissListener(this));
	}

	@Override
	public void onHexinSpinnerItemClick(AdapterView<?> parent,
			LinearLayout layout, int position, long id, int index) {
		// Index 1 is the value showBankPopup passes for the bank list; the clicked position
		// becomes the index into bankIds.
		popupWindow.dismiss();
		switch (index) {
			case 1:
				String textValue = ((TextView) layout
					.findViewById(R.id.yyb_text)).getText().toString();
				bankView.setText(textValue);
				selectedBankIndex = position;
				break;
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.banks:// 点击银行选择
				showBankPopup(bankView, bankNames, 1);
				break;
			case R.id.transfer_comfirm: // 点击转账
				submitTransfer();
				break;
			case R.id.refresh_buttom:
				// Sent under the poller's instance id rather than the page's.
				RequestSender.request(2621, 1829,
					getPollerInstanceId(poller), null);
				break;
			default:
				break;
		}
	}

	/**
	 * Checks run in order: amount, then password, then bank, then the amount against the available
	 * amount. Only the first failure is toasted. The amount check is skipped when the available
	 * label is empty.
	 */
	private void submitTransfer() {
		boolean valid = true;
		String toastText = "";
		String transferMoney = moneyEdit.getText().toString().trim(); // 转账金额
		String password = passwordEdit.getText().toString().trim(); // 密码
		String available = availableView.getText().toString().trim(); // 可转金额
		if (transferMoney == null || "".equals(transferMoney)) {
			valid = false;
			toastText = "请输入转入金额";
		}
		else if (password == null || "".equals(password)) {
			valid = false;
			toastText = "请输入资金密码";
		}
		else if (selectedBankIndex == -1) {
			valid = false;
			toastText = "无可支持银行";
		}
		else if (available != null && !"".equals(available)) {
			try {
				BigDecimal bdmoneyIn = new BigDecimal(transferMoney);
				BigDecimal bdmoneyout = new BigDecimal(available);
				// compareTo ignores scale, so "300.00" against an available "300" passes, while
				// "300.01" shows "可转资金不足".
				if (bdmoneyIn.compareTo(bdmoneyout) > 0) {
					valid = false;
					toastText = "可转资金不足";
				}
			} catch (NumberFormatException e) {
				// An amount such as "." is no number.
				valid = false;
				toastText = getResources().getString(R.string.money_formate_error);
			}
		}

		if (!valid) {
			Toast.makeText(getContext(), toastText, Toast.LENGTH_SHORT).show();
		}
		else {
			// Body of three newline-separated id/value pairs: amount under 36658, password under
			// 36832 and the chosen bank id under 2185.
			String reqStr = "ctrlcount=3" + "\n" + "ctrlid_0=36658"
				+ "\n" + "ctrlvalue_0=" + transferMoney + "\n"
				+ "ctrlid_1=36832" + "\n" + "ctrlvalue_1="
				+ password + "\n" + "ctrlid_2=2185"
				+ "\n" + "ctrlvalue_2=" + bankIds[selectedBankIndex];
			RequestSender
				.request(2647, 22412, getInstanceId(), reqStr);
		}
	}

	private void showAgreementDialog(final DataMessage message) {
		WindowManager manager = (WindowManager) getContext()
			.getSystemService("window");

		// The dialog takes 3/4 of the display width and 4/9 of its height. For example, 1080x1920
		// gives 810x853, using integer division.
		int width = manager.getDefaultDisplay().getWidth();
		int height = manager.getDefaultDisplay().getHeight();
		if (message instanceof PendingRequest) {
			PendingRequest pendingRequest = (PendingRequest) message;
			AlertDialog alertDialog = new AlertDialog.Builder(getContext())
				.create();
			// show() comes first so the dialog's window exists before its attributes and content
			// view are replaced.
			alertDialog.show();
			WindowManager.LayoutParams lp = alertDialog.getWindow()
				.getAttributes();
			lp.width = width * 3 / 4; // 宽度
			lp.height = height * 4 / 9; // 高度
			alertDialog.getWindow().setAttributes(lp);
			alertDialog.getWindow().setContentView(
				R.layout.view_weituo_yyzh_tip_dialog);

			TextView text = (TextView) alertDialog.getWindow().findViewById(
				R.id.content);
			LinearLayout agreenLayout = (LinearLayout) alertDialog.getWindow()
				.findViewById(R.id.agreement);
			CheckBox check = (CheckBox) alertDialog.getWindow().findViewById(
				R.id.check);
			TextView looklink = (TextView) alertDialog.getWindow().findViewById(
				R.id.lookagreement);

			text.setText(pendingRequest.getContent());
			final Button ok = (Button) alertDialog.getWindow().findViewById(
				R.id.ok);
			Button cancal = (Button) alertDialog.getWindow().findViewById(
				R.id.cancal);
			if (needAgreement == 0) {
				// 如果需要同意协议

				agreenLayout.setVisibility(View.VISIBLE);
				ok.setEnabled(false);
			}
			// The check listener receives both the checkbox and the OK button, which starts
			// disabled when needAgreement is 0.
			check
				.setOnCheckedChangeListener(new AgreementCheckListener(this, check, ok));
			looklink.setOnClickListener(new AgreementLinkListener(this, height));
			ok.setOnClickListener(new AgreementOkListener(this, alertDialog));
			cancal.setOnClickListener(new AgreementCancelListener(this, alertDialog));
		}
	}

	/**
	 * Static accessor that lets code outside the class reach the page's private instance id.
	 */
	public static int getBankInstanceId(WeituoAppointmenStockToBank instance) {
		return instance.getInstanceId();
	}

	public void requestRefresh() {
		RequestSender.request(2650, 22414,
			getInstanceId(), null);
	}

	/**
	 * Returns -1 when the registry throws RequestException, and requests then go out with -1.
	 */
	private int getInstanceId() {
		int instanceId = -1;
		try {
			instanceId = InstanceRegistry.getInstanceId(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		return instanceId;
	}

	/**
	 * Shows the login toast through the handler, then sends login request 2602 with its flag set
	 * to false.
	 */
	private void requestLogin() {
		Message msg = new Message();
		msg.what = HANDLER_LOGIN_FIRST;
		handler.sendMessage(msg);
		RequestMessage request = new RequestMessage(0, 2602);
		request.setFlag(false);
		RequestSender.send(request);
	}

	public void showRetMsgDialog(DataMessage message) {
		PendingRequest pendingRequest = (PendingRequest) message;
		String content = pendingRequest.getContent();
		String title = pendingRequest.getTitle();
		// Code 3004 uses the factory dialog, with null title and content shown as ""; other codes
		// get a plain alert with the notice title and a "确定" button.
		if (pendingRequest.getCode() == 3004) {
			String okText = getResources().getString(R.string.button_ok);
			Dialog dialog = DialogFactory.createDialog(getContext(), title == null ? ""
				: title.toString(), content == null ? "" : content.toString(),
				okText);
			final Button ok = (Button) dialog.findViewById(R.id.ok_btn);
			ok.setOnClickListener(new DialogOkListener(this, dialog));

			dialog.show();
		}
		else {
			new AlertDialog.Builder(getContext())
				.setTitle(getResources().getString(R.string.revise_notice))
				.setMessage(content).setPositiveButton("确定", new PositiveButtonListener(this))
				.create().show();
		}
	}

	private void setData(WeiTuoTransferResult.Item[] model) {
		// A null model is ignored and the previous rows stay on screen.
		if (model != null) {
			this.results = model;
			resultAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Registers under its own instance id, separate from the page. Its receive routes notices to
	 * handleNoticeMessage and every table to handleResultTable.
	 */
	public class PollingRequester extends RequestReceiver {
		private ScheduledFuture<?> future = null;

		/**
		 * Delays in milliseconds: the status task runs first (20), then the result task (30), then
		 * the expiry task (70).
		 */
		private long statusDelay = 20;

		private long resultDelay = 30;

		private long expiryDelay = 70;

		private TimeUnit timeUnit = TimeUnit.MILLISECONDS;

		private PollingRequester() {
		}

		private int queryInstanceId() {
			int instanceId = -1;
			try {
				instanceId = InstanceRegistry.getInstanceId(this);
			} catch (RequestException e) {
				e.printStackTrace();
			}
			return instanceId;
		}

		@Override
		public void request() {
			ResultPollTask resultpage = new ResultPollTask(this);
			StatusPollTask statuspage = new StatusPollTask(this);
			ExpiryPollTask expirypage = new ExpiryPollTask(this);
			// Cancels the earlier future before scheduling. Each schedule overwrites future, so it
			// ends up holding only the expiry task, and that is the one later cancel calls reach.
			ThreadPool.cancel(future, true);
			future = ThreadPool.getExecutor().schedule(resultpage, resultDelay,
				timeUnit);
			future = ThreadPool.getExecutor().schedule(statuspage, statusDelay,
				timeUnit);
			future = ThreadPool.getExecutor().schedule(expirypage, expiryDelay,
				timeUnit);
		}

		@Override
		public void receive(DataMessage message) {
			if (message instanceof CtrlData) {
				handleNoticeMessage((CtrlData) message);
			}
			else if (message instanceof ResponseData) {
				handleResultTable(message);
			}
		}

		/**
		 * Unregisters the poller and cancels the future it holds.
		 */
		public void stopPolling() {
			InstanceRegistry.remove(this);
			ThreadPool.cancel(future, true);
			future = null;
		}
	}

	/**
	 * Count is 0 while results is null. A row is bound only when the inflated view is a
	 * WeiTuoTransferResultItemView.
	 */
	class ResultAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return getResults(WeituoAppointmenStockToBank.this) != null
				? getResults(WeituoAppointmenStockToBank.this).length : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.view_weituo_yyzh_transfer_record_item, null);
			}
			if (convertView instanceof WeiTuoTransferResultItemView) {
				((WeiTuoTransferResultItemView) convertView)
					.setModel(getResults(WeituoAppointmenStockToBank.this)[position]);
			}
			return convertView;
		}

	}

	/**
	 * Static accessors give outside listener and task classes access to private state;
	 * setResultData goes through setData, so a null model is ignored.
	 */
	public static void setResultData(WeituoAppointmenStockToBank page,
			WeiTuoTransferResult.Item[] model) {
		page.setData(model);
	}

	public static WeiTuoTransferResult.Item[] getResults(
			WeituoAppointmenStockToBank page) {
		return page.results;
	}

	
	public static HexinSpinnerExpandViewWeiTuo setSpinnerView(
			WeituoAppointmenStockToBank page,final HexinSpinnerExpandViewWeiTuo view) {
		page.spinnerView = view;
		return view;
	}

	
	public static HexinSpinnerExpandViewWeiTuo getSpinnerView(
			WeituoAppointmenStockToBank page) {
		return page.spinnerView;
	}

	
	public static int getPollerInstanceId(
			final PollingRequester pollingRequester) {
		return pollingRequester.queryInstanceId();
		
	}

	
	public static MessageHandler getHandler(WeituoAppointmenStockToBank page) {
		return page.handler;
	}

	
	public static PollingRequester getPoller(WeituoAppointmenStockToBank page) {
		return page.poller;
	}

	/**
	 * Created in initViews with the no-argument Handler constructor, so it runs on the looper of
	 * the thread that inflated the view. All widget updates from replies pass through here.
	 */
	public class MessageHandler extends Handler {

		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
				case HANLDER_EEROR_TIP:
					showRetMsgDialog((DataMessage) msg.obj);
					break;
				case HANDLER_LOAD_SPINNER:
					// The first bank is preselected so a transfer can be sent without opening the
					// popup.
					if (!(bankNames == null || bankNames.length <= 0)) {
						bankView.setText(bankNames[0]);
						selectedBankIndex = 0;
					}
					break;
				case HANDLER_LOGIN_FIRST:
					ToastUtil.makeText(getContext(),
						getContext().getResources().getString(
							R.string.login_first), 4000, 1).show();
					break;
				case HANLER_REFRESH_KZJE:
					// The text set here is what submitTransfer later parses as a BigDecimal for
					// the available amount.
					availableView.setText(msg.obj.toString());
					break;
				case HANLER_MUTUAL_DIALOG:
					showAgreementDialog((DataMessage) msg.obj);
					break;
				// Clears only the amount and password fields; the chosen bank and the available
				// amount stay.
				case HANLDER_CLEAR_DATA:
					moneyEdit.setText("");
					passwordEdit.setText("");
					break;
				default:
					break;

			}
		}
	}
}
