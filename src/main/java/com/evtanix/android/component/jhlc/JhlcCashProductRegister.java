package com.evtanix.android.component.jhlc;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.JhlcCashProductRegisterCancelClick;
import com.evtanix.optimize.JhlcCashProductRegisterCloseClick;
import com.evtanix.optimize.JhlcCashProductRegisterConfirmClick;
import com.evtanix.optimize.JhlcCashProductRegisterDataTask;
import com.evtanix.optimize.JhlcCashProductRegisterDismissListener;
import com.evtanix.optimize.JhlcCashProductRegisterEmptyTask;
import com.evtanix.optimize.JhlcCashProductRegisterNoopClick;
import com.evtanix.optimize.JhlcCashProductRegisterUpdater;
import com.evtanix.optimize.PendingRequest;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.ResponseData;

/**
 * The cash wealth product's registration page of another version of the app: only what its
 * extracted listeners use. The table (R.id.dragable_listview_header, R.id.dragable_listview) lists
 * the products the account may register; their names are the page's options, shown as plain text
 * when there is one and as a choice when there are more ({@link #applyOptions}). The register
 * button sends the chosen product; the server's question is confirmed in a dialog
 * ({@link JhlcCashProductRegisterConfirmClick}), its other texts are shown.
 */
public class JhlcCashProductRegister extends JhlcCashProductTable {

	public static final int FUNCTION_REGISTER = 3022;
	/** The key of the register's confirm step, see {@link #getFunctionIdFor}. */
	private static final int CTRL_PREFIX = 36701;
	/** The products the account may register. */
	private static final int PAGE_QUERY = 20220;
	/** The product chosen to register. */
	private static final int PAGE_SELECT = 20222;
	/** The confirmed register. */
	private static final int PAGE_CONFIRM = 20223;
	/** The column of the products' names. */
	private static final int COLUMN_NAME = 2607;
	/** The column of the products' codes. */
	private static final int COLUMN_CODE = 2606;

	private int[] valueIndex;
	/** The products' names of the last table, and their codes. */
	private String[] options;
	private String[] codes;
	/** The options shown now, and those the page falls back to. */
	private String[] selectedOptions;
	private String[] defaultOption;
	private TextView singleOptionView;
	private Spinner optionSpinner;
	private Button registerButton;

	public JhlcCashProductRegister(Context context) {
		this(context, null);
	}

	public JhlcCashProductRegister(Context context, AttributeSet attrs) {
		super(context, attrs, FUNCTION_REGISTER, PAGE_QUERY);
	}

	/**
	 * These static accessors give the listeners and tasks the page's state.
	 */
	public static int getFunctionId(JhlcCashProductRegister page) {
		return page.functionId;
	}

	public static int getCtrlPrefix() {
		return CTRL_PREFIX;
	}

	/** The confirm page for {@link #getCtrlPrefix()}, else the page the choice is sent to. */
	public static int getFunctionIdFor(JhlcCashProductRegister page, int key) {
		return key == CTRL_PREFIX ? PAGE_CONFIRM : PAGE_SELECT;
	}

	public static int getParam(JhlcCashProductRegister page) {
		return page.getInstanceId();
	}

	public static int[] getValueIndex(JhlcCashProductRegister page) {
		return page.valueIndex;
	}

	public static String[] getOptions(JhlcCashProductRegister page) {
		return page.options;
	}

	public static String[] setOptions(JhlcCashProductRegister page, String[] options) {
		page.options = options;
		return options;
	}

	public static String[] getSelectedOptions(JhlcCashProductRegister page) {
		return page.selectedOptions;
	}

	public static String[] getDefaultOption(JhlcCashProductRegister page) {
		return page.defaultOption;
	}

	public static String[] setDefaultOption(JhlcCashProductRegister page, String[] options) {
		page.defaultOption = options;
		return options;
	}

	/**
	 * Shows the options: mode 0 as plain text (the first, or nothing), mode 1 as a choice.
	 */
	public static void applyOptions(JhlcCashProductRegister page, String[] options, int mode) {
		page.selectedOptions = options;
		if (mode == 1 && options != null) {
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(page.getContext(),
					android.R.layout.simple_spinner_item, options);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			page.optionSpinner.setAdapter(adapter);
			page.optionSpinner.setVisibility(View.VISIBLE);
			page.singleOptionView.setVisibility(View.GONE);
		} else {
			page.singleOptionView.setText(options != null && options.length > 0 ? options[0] : "");
			page.singleOptionView.setVisibility(View.VISIBLE);
			page.optionSpinner.setVisibility(View.GONE);
		}
	}

	/**
	 * A server text on the page's thread: one that asks (a title of "确认" or a question) is
	 * confirmed before the register goes out; any other is shown.
	 */
	public static void handleEvent(JhlcCashProductRegister page, DataMessage data) {
		if (!(data instanceof PendingRequest)) {
			return;
		}
		PendingRequest pending = (PendingRequest) data;
		String content = pending.getContent();
		String title = pending.getTitle() == null ? "提示！" : pending.getTitle();
		AlertDialog.Builder builder = new AlertDialog.Builder(page.getContext()).setTitle(title).setMessage(content);
		boolean asks = title.contains("确认") || (content != null && (content.contains("?") || content.contains("？")));
		if (asks) {
			builder.setPositiveButton("确定", new JhlcCashProductRegisterConfirmClick(page))
					.setNegativeButton("取消", new JhlcCashProductRegisterCancelClick(page));
		} else {
			builder.setPositiveButton("确定", new JhlcCashProductRegisterNoopClick(page));
		}
		AlertDialog dialog = builder.create();
		dialog.setOnDismissListener(new JhlcCashProductRegisterDismissListener(page));
		dialog.show();
	}

	@Override
	protected void addForm(LinearLayout formLayout) {
		singleOptionView = new TextView(getContext());
		optionSpinner = new Spinner(getContext());
		optionSpinner.setVisibility(View.GONE);
		registerButton = new Button(getContext());
		registerButton.setText("登记");
		registerButton.setOnClickListener(this);
		formLayout.addView(singleOptionView);
		formLayout.addView(optionSpinner);
		formLayout.addView(registerButton);
	}

	@Override
	public void onClick(View view) {
		if (view != registerButton) {
			return;
		}
		int index = optionSpinner.getVisibility() == View.VISIBLE ? optionSpinner.getSelectedItemPosition() : 0;
		if (codes == null || index < 0 || index >= codes.length) {
			new AlertDialog.Builder(getContext()).setTitle("提示！").setMessage("没有可登记的产品")
					.setPositiveButton("确定", new JhlcCashProductRegisterCloseClick(this)).show();
			return;
		}
		RequestSender.sendRequest(functionId, PAGE_SELECT, getInstanceId(),
				"ctrlcount=1\r\nctrlid_0=36801\r\nctrlvalue_0=" + codes[index]);
	}

	/**
	 * A table is the products (an empty one is told); any other message is handled on the page's
	 * thread ({@link #handleEvent}).
	 */
	@Override
	public void receive(DataMessage message) {
		if (message instanceof ResponseData) {
			ResponseData data = (ResponseData) message;
			if (data.getRowCount() <= 0) {
				codes = null;
				post(new JhlcCashProductRegisterEmptyTask(this));
				return;
			}
			Model table = setTable(data);
			valueIndex = table.ids;
			String[] names = data.getColumnData(COLUMN_NAME);
			codes = data.getColumnData(COLUMN_CODE);
			options = names != null ? names : codes;
			defaultOption = options;
			post(new JhlcCashProductRegisterUpdater(this, table, table.titles));
		} else {
			post(new JhlcCashProductRegisterDataTask(this, message));
		}
	}
}
