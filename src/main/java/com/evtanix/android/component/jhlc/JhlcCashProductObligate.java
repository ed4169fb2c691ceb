/*
 * Shows a product and its available balance and sends a reserved withdrawal for an amount the user
 * types. The views are built in code by onPageFinishInflate, which has to run before any posted
 * task or setRowValues call, since those write to the rows it creates. request() asks the server
 * for the product and the balance; receive() keeps the code and name and posts tasks that update
 * the views on the page's thread. On submit the typed amount and the stored code become a control
 * string, which goes out only when the confirm dialog's positive button is pressed. The registry
 * id comes from getInstanceId() and is dropped in onRemove.
 */
package com.evtanix.android.component.jhlc;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.optimize.ComponentContainerListener;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.CtrlData;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.JhlcCashProductObligateAlertTask;
import com.evtanix.optimize.JhlcCashProductObligateBalanceTask;
import com.evtanix.optimize.JhlcCashProductObligateDismissClick;
import com.evtanix.optimize.JhlcCashProductObligateRefresher;
import com.evtanix.optimize.JhlcCashProductObligateSubmitClick;
import com.evtanix.optimize.ObligateHideKeyboardTask;
import com.evtanix.optimize.PendingRequest;
import com.evtanix.optimize.RequestException;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.TitleStruct;

/**
 * The cash wealth product's "reserve a withdrawal" page of another version of the app: only what
 * its extracted listeners use. Two rows show the product (code and name) and the amount field's
 * hint the available balance, as the server sends them; the amount is submitted once confirmed
 * ({@link JhlcCashProductObligateSubmitClick}), and the server's answer is shown
 * ({@link JhlcCashProductObligateAlertTask}), confirming it clears the amount.
 */
public class JhlcCashProductObligate extends LinearLayout implements View.OnClickListener,
		ComponentLifecycle, ComponentContainerListener, DataReceiver {

	/**
	 * Only the starting value of functionId; parseRuntimeParam can replace it.
	 */
	public static final int FUNCTION_OBLIGATE = 3027;
	/** The product and the balance. */
	private static final int PAGE_QUERY = 20240;
	/** The reserved withdrawal. */
	private static final int PAGE_SUBMIT = 20241;
	/**
	 * The submit sends the code (36801) and the amount (36615); receive reads 36801, 36802 and
	 * 36625 from the server's controls.
	 */
	private static final int CTRL_CODE = 36801;
	private static final int CTRL_NAME = 36802;
	private static final int CTRL_BALANCE = 36625;
	private static final int CTRL_AMOUNT = 36615;

	/**
	 * Passed as the function of both the query and the submit, so a runtime parameter changes
	 * where both go.
	 */
	private int functionId = FUNCTION_OBLIGATE;
	/**
	 * Stays -1 until InstanceRegistry.register succeeds.
	 */
	private int instanceId = -1;
	/**
	 * Never null once setBalance has run; empty until the server sends a balance.
	 */
	private String balance = "";
	/**
	 * The keys are both row labels and the keys setRowValues matches, so renaming one here changes
	 * which row a key writes to.
	 */
	private String firstKey = "产品代码";
	/**
	 * Empty until a CtrlData carries 36801; it is sent as ctrlvalue_0.
	 */
	private String firstValue = "";
	private String secondKey = "产品名称";
	private String secondValue = "";
	private TextView firstRow;
	private TextView secondRow;
	private EditText balanceEdit;
	private Button submitButton;

	public JhlcCashProductObligate(Context context) {
		super(context);
	}

	public JhlcCashProductObligate(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * These static accessors give the listeners and tasks the page's state.
	 */
	public static EditText getBalanceEdit(JhlcCashProductObligate page) {
		return page.balanceEdit;
	}

	public static String getBalance(JhlcCashProductObligate page) {
		return page.balance;
	}

	public static String setBalance(JhlcCashProductObligate page, String balance) {
		// A null balance is stored as an empty string, but the argument itself is returned, so the
		// caller can still get null back.
		page.balance = balance == null ? "" : balance;
		return balance;
	}

	public static String getFirstKey(JhlcCashProductObligate page) {
		return page.firstKey;
	}

	public static String getFirstValue(JhlcCashProductObligate page) {
		return page.firstValue;
	}

	public static String getSecondKey(JhlcCashProductObligate page) {
		return page.secondKey;
	}

	public static String getSecondValue(JhlcCashProductObligate page) {
		return page.secondValue;
	}

	/**
	 * Writes "key：value" in the row of that key (the first or the second); other keys are ignored.
	 */
	public static void setRowValues(JhlcCashProductObligate page, String key, String value) {
		// A null value gives just the label, e.g. key "产品代码" with null gives "产品代码：".
		String text = key + "：" + (value == null ? "" : value);
		if (key != null && key.equals(page.firstKey)) {
			page.firstRow.setText(text);
		} else if (key != null && key.equals(page.secondKey)) {
			page.secondRow.setText(text);
		}
	}

	public static int getFunctionId(JhlcCashProductObligate page) {
		return page.functionId;
	}

	public static int getRequestCode(JhlcCashProductObligate page) {
		// Always the submit page, whatever the page argument.
		return PAGE_SUBMIT;
	}

	public static int getParamValue(JhlcCashProductObligate page) {
		return page.getInstanceId();
	}

	/**
	 * Registers again on every call; when register throws, the id from an earlier call, or -1, is
	 * returned.
	 */
	private int getInstanceId() {
		try {
			instanceId = InstanceRegistry.register(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		return instanceId;
	}

	@Override
	public void onPageFinishInflate() {
		setOrientation(VERTICAL);
		firstRow = new TextView(getContext());
		secondRow = new TextView(getContext());
		balanceEdit = new EditText(getContext());
		balanceEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		balanceEdit.setHint("可用余额");
		submitButton = new Button(getContext());
		submitButton.setText("确定");
		submitButton.setOnClickListener(this);
		addView(firstRow);
		addView(secondRow);
		addView(balanceEdit);
		addView(submitButton);
	}

	@Override
	public void onClick(View view) {
		if (view != submitButton) {
			return;
		}
		// Posted before the amount is checked, so the keyboard is hidden on both the empty path
		// and the confirm path.
		post(new ObligateHideKeyboardTask(this, balanceEdit));
		String amount = balanceEdit.getText().toString().trim();
		// The text is trimmed first, so an amount made only of spaces counts as empty; false here,
		// unlike the true of a server answer.
		if (amount.length() == 0) {
			post(new JhlcCashProductObligateAlertTask(this, "请输入预约金额", false));
			return;
		}
		// For code X and amount 100 this gives
		// "ctrlcount=2\r\nctrlid_0=36801\r\nctrlvalue_0=X\r\nctrlid_1=36615\r\nctrlvalue_1=100".
		String request = "ctrlcount=2\r\nctrlid_0=" + CTRL_CODE + "\r\nctrlvalue_0=" + firstValue
				+ "\r\nctrlid_1=" + CTRL_AMOUNT + "\r\nctrlvalue_1=" + amount;
		// The dialog only shows the request; it is sent by the positive button's listener.
		new AlertDialog.Builder(getContext()).setTitle("提示！")
				.setMessage(firstKey + "：" + firstValue + "\n" + secondKey + "：" + secondValue + "\n预约金额：" + amount)
				.setPositiveButton("确定", new JhlcCashProductObligateSubmitClick(this, request))
				.setNegativeButton("取消", new JhlcCashProductObligateDismissClick(this)).show();
	}

	@Override
	public void request() {
		// The query carries no controls, only the function, the page and the registry id.
		RequestSender.sendRequest(functionId, PAGE_QUERY, getInstanceId(), "");
	}

	/**
	 * A CtrlData holds the product (36801 code, 36802 name) and the balance (36625); a text is
	 * the server's answer.
	 */
	@Override
	public void receive(DataMessage message) {
		if (message instanceof CtrlData) {
			CtrlData ctrl = (CtrlData) message;
			String code = ctrl.getCtrlValue(CTRL_CODE);
			String name = ctrl.getCtrlValue(CTRL_NAME);
			// A missing control keeps the earlier value, so a partial message does not blank a
			// row.
			if (code != null) {
				firstValue = code;
			}
			if (name != null) {
				secondValue = name;
			}
			// Posted even when neither value changed, so the rows are redrawn from the stored keys
			// and values.
			post(new JhlcCashProductObligateRefresher(this));
			String available = ctrl.getCtrlValue(CTRL_BALANCE);
			if (available != null) {
				// Only a message carrying 36625 updates the balance.
				post(new JhlcCashProductObligateBalanceTask(this, available));
			}
		} else if (message instanceof PendingRequest) {
			// The server's answers come to submits, so confirming one clears the amount.
			post(new JhlcCashProductObligateAlertTask(this, ((PendingRequest) message).getContent(), true));
		}
	}

	/**
	 * An int value is the function the page is opened for.
	 */
	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		// A null or non-Integer value leaves the current function unchanged.
		if (param != null && param.getValue() instanceof Integer) {
			functionId = ((Integer) param.getValue()).intValue();
		}
	}

	/**
	 * Nothing is done on these lifecycle calls; the query goes out only through request().
	 */
	@Override
	public void onForeground() {
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onRemove() {
		// Releases the registration made by getInstanceId().
		InstanceRegistry.remove(this);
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
	public TitleStruct getTitleStruct() {
		return null;
	}

	@Override
	public boolean getBottomVisiable() {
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
}
