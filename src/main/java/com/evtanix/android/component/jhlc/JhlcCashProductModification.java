package com.evtanix.android.component.jhlc;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.JhlcCashProductCancelClick;
import com.evtanix.optimize.JhlcCashProductCodeClick;
import com.evtanix.optimize.JhlcCashProductConfirmClick;
import com.evtanix.optimize.JhlcCashProductDataTask;
import com.evtanix.optimize.JhlcCashProductDateSetListener;
import com.evtanix.optimize.JhlcCashProductDismissClick;
import com.evtanix.optimize.JhlcCashProductDismissListener;
import com.evtanix.optimize.JhlcCashProductEmptyNotifier;
import com.evtanix.optimize.JhlcCashProductHeaderUpdater;
import com.evtanix.optimize.JhlcCashProductNoopClick;
import com.evtanix.optimize.JhlcCashProductRefreshTask;
import com.evtanix.optimize.JhlcCashProductSubmitClick;
import com.evtanix.optimize.PendingRequest;
import com.evtanix.optimize.ResponseData;

import java.util.Calendar;

/**
 * The cash wealth product's "change the reserved amount" page of another version of the app:
 * only what its extracted listeners use. Above the table of the account's registered products
 * (R.id.dragable_listview_header, R.id.dragable_listview) the page's own form takes the product
 * code, the amount to keep and the date it holds from (a date picker); the submit is confirmed in
 * a dialog ({@link JhlcCashProductSubmitClick}). Function 3026 cancels the registration instead
 * ({@link JhlcCashProductConfirmClick}). The server's questions 3004 and 3006 are confirmed
 * before their requests go out ({@link JhlcCashProductCodeClick}).
 */
public class JhlcCashProductModification extends JhlcCashProductTable {

	/** Changes the reserved amount (the default); its input field keeps the amount. */
	public static final int FUNCTION_MODIFY = 3024;
	/** Cancels the registration: a confirm only. */
	public static final int FUNCTION_CANCEL = 3026;
	/** The key of the cancel's confirm step, see {@link #getFunctionIdFor}. */
	private static final int CTRL_PREFIX = 36700;
	/** The account's registered products. */
	private static final int PAGE_QUERY = 20226;
	/** The submit of the form. */
	private static final int PAGE_SUBMIT = 20228;
	/** The cancel of the registration. */
	private static final int PAGE_CANCEL = 20233;

	/** 1 while the table has records, else 0; what {@link JhlcCashProductRefreshTask} re-applies. */
	private int queryType;
	private int[] headerIndex;
	private EditText firstEdit;
	private EditText secondEdit;
	private EditText inputEdit;
	private Button submitButton;

	public JhlcCashProductModification(Context context) {
		this(context, null);
	}

	public JhlcCashProductModification(Context context, AttributeSet attrs) {
		super(context, attrs, FUNCTION_MODIFY, PAGE_QUERY);
	}

	/**
	 * These static accessors give the listeners and tasks the page's state.
	 */
	public static int getFunctionId(JhlcCashProductModification page) {
		return page.functionId;
	}

	public static int getParam(JhlcCashProductModification page) {
		return page.getInstanceId();
	}

	public static int getExtraParam(JhlcCashProductModification page) {
		return page.getInstanceId();
	}

	public static int getCtrlPrefix() {
		return CTRL_PREFIX;
	}

	/**
	 * The page a request goes to: the cancel for {@link #getCtrlPrefix()} or function 3026, the
	 * submit for the other functions.
	 */
	public static int getFunctionIdFor(JhlcCashProductModification page, int key) {
		if (key == CTRL_PREFIX || key == FUNCTION_CANCEL) {
			return PAGE_CANCEL;
		}
		return PAGE_SUBMIT;
	}

	public static EditText getFirstEdit(JhlcCashProductModification page) {
		return page.firstEdit;
	}

	public static EditText getSecondEdit(JhlcCashProductModification page) {
		return page.secondEdit;
	}

	public static EditText getInputEdit(JhlcCashProductModification page) {
		return page.inputEdit;
	}

	/** The picked date as the server writes dates; the month comes zero-based from the picker. */
	public static String formatDate(JhlcCashProductModification page, int year, int month, int day) {
		return String.format("%04d%02d%02d", year, month + 1, day);
	}

	public static void setDate(JhlcCashProductModification page, String date) {
		page.secondEdit.setText(date);
	}

	public static int setRecordState(JhlcCashProductModification page, int state) {
		page.queryType = state;
		return state;
	}

	public static boolean hasRecords(JhlcCashProductModification page) {
		return page.model != null && page.model.rows > 0;
	}

	public static int[] getHeaderIndex(JhlcCashProductModification page) {
		return page.headerIndex;
	}

	public static int getQueryType(JhlcCashProductModification page) {
		return page.queryType;
	}

	/**
	 * A server message on the page's thread: questions 3004 and 3006 are confirmed before their
	 * requests; any other text is shown.
	 */
	public static void handleEvent(JhlcCashProductModification page, DataMessage data) {
		if (!(data instanceof PendingRequest)) {
			return;
		}
		PendingRequest pending = (PendingRequest) data;
		String title = pending.getTitle() == null ? "提示！" : pending.getTitle();
		AlertDialog.Builder builder = new AlertDialog.Builder(page.getContext()).setTitle(title)
				.setMessage(pending.getContent());
		int id = pending.getMessageId();
		if (id == 3004 || id == 3006) {
			builder.setPositiveButton("确定", new JhlcCashProductCodeClick(page, id))
					.setNegativeButton("取消", new JhlcCashProductCancelClick(page));
		} else {
			builder.setPositiveButton("确定", new JhlcCashProductNoopClick(page));
		}
		AlertDialog dialog = builder.create();
		dialog.setOnDismissListener(new JhlcCashProductDismissListener(page));
		dialog.show();
	}

	/**
	 * 1 shows the table, 0 hides it (no records); the form stays.
	 */
	public void setState(int state) {
		if (listview != null) {
			listview.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	protected void addForm(LinearLayout formLayout) {
		firstEdit = new EditText(getContext());
		firstEdit.setHint("产品代码");
		inputEdit = new EditText(getContext());
		inputEdit.setHint("保留金额");
		inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		secondEdit = new EditText(getContext());
		secondEdit.setHint("生效日期");
		secondEdit.setFocusable(false);
		secondEdit.setOnClickListener(this);
		submitButton = new Button(getContext());
		submitButton.setText("确定");
		submitButton.setOnClickListener(this);
		formLayout.addView(firstEdit);
		formLayout.addView(inputEdit);
		formLayout.addView(secondEdit);
		formLayout.addView(submitButton);
	}

	@Override
	public void onClick(View view) {
		if (view == secondEdit) {
			Calendar now = Calendar.getInstance();
			new DatePickerDialog(getContext(), new JhlcCashProductDateSetListener(this),
					now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show();
		} else if (view == submitButton) {
			String code = firstEdit.getText().toString().trim();
			if (code.length() == 0) {
				new AlertDialog.Builder(getContext()).setTitle("提示！").setMessage("请输入产品代码")
						.setPositiveButton("确定", new JhlcCashProductDismissClick(this)).show();
				return;
			}
			if (functionId == FUNCTION_CANCEL) {
				new AlertDialog.Builder(getContext()).setTitle("提示！").setMessage("确定取消产品" + code + "的登记？")
						.setPositiveButton("确定", new JhlcCashProductConfirmClick(this))
						.setNegativeButton("取消", new JhlcCashProductCancelClick(this)).show();
				return;
			}
			String amount = inputEdit.getText().toString().trim();
			String date = secondEdit.getText().toString().trim();
			String request = "ctrlcount=3\r\nctrlid_0=36801\r\nctrlvalue_0=" + code
					+ "\r\nctrlid_1=36615\r\nctrlvalue_1=" + amount
					+ "\r\nctrlid_2=36616\r\nctrlvalue_2=" + date;
			new AlertDialog.Builder(getContext()).setTitle("提示！")
					.setMessage("产品代码：" + code + "\n保留金额：" + amount + "\n生效日期：" + date)
					.setPositiveButton("确定", new JhlcCashProductSubmitClick(this, request))
					.setNegativeButton("取消", new JhlcCashProductCancelClick(this)).show();
		}
	}

	/**
	 * A table is the registered products (an empty one is told); any other message is handled on
	 * the page's thread ({@link #handleEvent}).
	 */
	@Override
	public void receive(DataMessage message) {
		if (message instanceof ResponseData) {
			ResponseData data = (ResponseData) message;
			if (data.getRowCount() <= 0) {
				post(new JhlcCashProductEmptyNotifier(this));
				return;
			}
			Model table = setTable(data);
			headerIndex = table.ids;
			queryType = 1;
			post(new JhlcCashProductHeaderUpdater(this, table, table.titles));
		} else {
			post(new JhlcCashProductDataTask(this, message));
		}
	}

	@Override
	public void onForeground() {
		post(new JhlcCashProductRefreshTask(this));
	}
}
