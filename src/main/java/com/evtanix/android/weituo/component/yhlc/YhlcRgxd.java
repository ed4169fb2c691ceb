/*
 * Builds a bank wealth subscription form in code and drives it by the server's messages. Typing a
 * six-digit code asks for the product, whose fields are kept as text and put into the views by
 * posted tasks, and the title's right button either fetches the products' page or returns from the
 * web view. receive only stores state and posts view work to this view's queue, so the tasks run
 * later on the UI thread, in the order they were posted. The static accessors hand those task
 * classes the fields they need, and webViewShown records whether the web view or the form is
 * showing.
 */
package com.evtanix.android.weituo.component.yhlc;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.optimize.BinaryFrame;
import com.evtanix.optimize.ComponentContainerListener;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.ConfirmDialog;
import com.evtanix.optimize.ContractConfirmDialogTask;
import com.evtanix.optimize.CtrlData;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.ErrorMessage;
import com.evtanix.optimize.HideKeyboardTask;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.LoadBlankPageTask;
import com.evtanix.optimize.LoadContentTask;
import com.evtanix.optimize.LoadHtmlTask;
import com.evtanix.optimize.LoadUrlTask;
import com.evtanix.optimize.RequestException;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.ResetQueryUiTask;
import com.evtanix.optimize.ResetUiHiddenTask;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.ShowRetMsgTask;
import com.evtanix.optimize.TitleStruct;
import com.evtanix.optimize.UpdateViewsTask;
import com.evtanix.optimize.ViewFactory;

/**
 * A bank wealth product subscription page ("银行理财认购") of another version of the app: only
 * what its extracted listeners use. The form takes a product code; the product's name, value,
 * the account's funds and the product's risk level come back (ctrl 36801 to 36805) and fill its
 * four lines, with the amount labelled for a subscription (trade type "1") or a purchase ("2")
 * ({@link UpdateViewsTask}). The title's button opens the products' page in a WebView and, from
 * there, goes back ({@link ResetQueryUiTask}); the product's notice opens from its link. The
 * server's question 3810 (the electronic contract to sign) is confirmed before the contract page
 * opens ({@link ContractConfirmDialogTask}); its other texts are shown ({@link ShowRetMsgTask}).
 */
public class YhlcRgxd extends LinearLayout implements View.OnClickListener, ComponentLifecycle,
		ComponentContainerListener, DataReceiver {

	/**
	 * The frame of all three requests; CODE_SIGN_CONTRACT has the same number but is matched
	 * against an error's id, not a frame.
	 */
	private static final int FRAME_ID = 3810;
	/** The products' page (HTML or its address). */
	private static final int PAGE_PRODUCTS = 20370;
	/** A product by its code. */
	private static final int PAGE_PRODUCT = 20371;
	/** The subscription. */
	private static final int PAGE_SUBMIT = 20372;
	/** The server's question that the product's electronic contract must be signed first. */
	private static final int CODE_SIGN_CONTRACT = 3810;
	/**
	 * The code goes out under 36801 in both the product query and the subscription; 36802 to 36805
	 * fill the four lines, 36806 is the trade type, 36814 the notice (an address when it starts
	 * with "http", else HTML) and 36615 the amount, sent only with the subscription.
	 */
	private static final int CTRL_CODE = 36801;
	private static final int CTRL_NAME = 36802;
	private static final int CTRL_VALUE = 36803;
	private static final int CTRL_FUNDS = 36804;
	private static final int CTRL_RISK = 36805;
	private static final int CTRL_TRADE_TYPE = 36806;
	private static final int CTRL_NOTICE = 36814;
	private static final int CTRL_AMOUNT = 36615;
	/**
	 * Used for the title view and again as the title when the products' page opens.
	 */
	private static final String TITLE = "银行理财认购";

	/**
	 * All views are created in onPageFinishInflate and are null before it, which is why
	 * applyPendingValue and parseRuntimeParam check codeEdit.
	 */
	private TextView titleView;
	private Button queryButton;
	private LinearLayout inputLayout;
	private EditText codeEdit;
	private TextView firstInfoView;
	private TextView secondInfoView;
	private TextView thirdInfoView;
	private TextView fourthInfoView;
	private TextView amountLabel;
	private EditText amountInput;
	private Button submitButton;
	/** The link to the product's notice, shown when the product has one. */
	private TextView extraView;
	private WebView webView;

	/**
	 * Built in receive and put into the four lines by UpdateViewsTask; null until the first
	 * product arrives.
	 */
	private String firstInfoText;
	private String secondInfoText;
	private String thirdInfoText;
	private String fourthInfoText;
	/**
	 * "1" until a product answer carries 36806, and back to "1" when an answer lacks it.
	 */
	private String tradeType = "1";
	private String amountText;
	/** A product code the page was opened with, applied once the views exist. */
	private String pendingValue;
	/**
	 * Holds a code only while exactly six characters are typed; any other length clears it to "",
	 * so the submit check turns away partial codes.
	 */
	private String productCode = "";
	/**
	 * Keeps the previous name when a later answer lacks 36802.
	 */
	private String productName = "";
	/**
	 * Replaced by every product answer, null included; null keeps the notice link hidden and makes
	 * its click do nothing.
	 */
	private String noticeContent;
	private String webContent = "";
	private boolean webViewShown;
	private String retMsgTitle;
	private String retMsgContent;
	private ConfirmDialog confirmDialog;

	public YhlcRgxd(Context context) {
		super(context);
	}

	public YhlcRgxd(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * These static accessors give the tasks the page's views and state.
	 */
	public static WebView getWebView(YhlcRgxd page) {
		return page.webView;
	}

	public static LinearLayout getInputLayout(YhlcRgxd page) {
		return page.inputLayout;
	}

	public static Button getQueryButton(YhlcRgxd page) {
		return page.queryButton;
	}

	public static TextView getTitleView(YhlcRgxd page) {
		return page.titleView;
	}

	public static TextView getExtraView(YhlcRgxd page) {
		return page.extraView;
	}

	public static String setWebContent(YhlcRgxd page, String content) {
		page.webContent = content;
		return content;
	}

	/**
	 * Each setter returns the value it stores, so a caller can use the assignment as an
	 * expression.
	 */
	public static boolean setWebViewShown(YhlcRgxd page, boolean shown) {
		page.webViewShown = shown;
		return shown;
	}

	public static ConfirmDialog getConfirmDialog(YhlcRgxd page) {
		return page.confirmDialog;
	}

	public static ConfirmDialog setConfirmDialog(YhlcRgxd page, ConfirmDialog dialog) {
		page.confirmDialog = dialog;
		return dialog;
	}

	public static String getProductCode(YhlcRgxd page) {
		return page.productCode;
	}

	public static String getProductName(YhlcRgxd page) {
		return page.productName;
	}

	public static String getRetMsgTitle(YhlcRgxd page) {
		return page.retMsgTitle;
	}

	public static String getRetMsgContent(YhlcRgxd page) {
		return page.retMsgContent;
	}

	public static String getFirstInfoText(YhlcRgxd page) {
		return page.firstInfoText;
	}

	public static String getSecondInfoText(YhlcRgxd page) {
		return page.secondInfoText;
	}

	public static String getThirdInfoText(YhlcRgxd page) {
		return page.thirdInfoText;
	}

	public static String getFourthInfoText(YhlcRgxd page) {
		return page.fourthInfoText;
	}

	public static TextView getFirstInfoView(YhlcRgxd page) {
		return page.firstInfoView;
	}

	public static TextView getSecondInfoView(YhlcRgxd page) {
		return page.secondInfoView;
	}

	public static TextView getThirdInfoView(YhlcRgxd page) {
		return page.thirdInfoView;
	}

	public static TextView getFourthInfoView(YhlcRgxd page) {
		return page.fourthInfoView;
	}

	public static String getTradeType(YhlcRgxd page) {
		return page.tradeType;
	}

	public static TextView getAmountLabel(YhlcRgxd page) {
		return page.amountLabel;
	}

	public static EditText getAmountInput(YhlcRgxd page) {
		return page.amountInput;
	}

	public static Button getSubmitButton(YhlcRgxd page) {
		return page.submitButton;
	}

	public static String getAmountText(YhlcRgxd page) {
		return page.amountText;
	}

	public static String getPendingValue(YhlcRgxd page) {
		return page.pendingValue;
	}

	/**
	 * Puts the product code in the form (which asks for the product) and forgets it as pending.
	 */
	public static void applyPendingValue(YhlcRgxd page, String code) {
		// Cleared first, so a null or unchanged code still counts as applied. setText runs only on
		// a different code, since the same six digits would fire CodeWatcher again and repeat the
		// product query.
		page.pendingValue = null;
		if (page.codeEdit != null && code != null && !code.equals(page.codeEdit.getText().toString())) {
			page.codeEdit.setText(code);
		}
	}

	/**
	 * A one-button dialog of a server text; "-" in the text breaks the line.
	 */
	public void showRetMsgDialog(String title, String content) {
		// A server text with no content shows no dialog. For example, "a-b" is shown as "a" and
		// "b" on two lines.
		if (content == null || content.length() == 0) {
			return;
		}
		new AlertDialog.Builder(getContext())
				.setTitle(title == null || title.length() == 0 ? "提示" : title)
				.setMessage(content.replace('-', '\n'))
				.setPositiveButton("确定", null)
				.show();
	}

	/**
	 * Called for every request, so the page registers again each time; RequestException turns into
	 * -1.
	 */
	private int getInstanceId() {
		try {
			return InstanceRegistry.register(this);
		} catch (RequestException e) {
			e.printStackTrace();
			return -1;
		}
	}

	@Override
	public void onPageFinishInflate() {
		// Built in code: the form, then the notice link, then the web view, which fills the page
		// and starts hidden.
		setOrientation(VERTICAL);
		Context context = getContext();
		titleView = ViewFactory.createTitleView(context, TITLE);
		queryButton = new Button(context);
		queryButton.setText("查询");
		queryButton.setOnClickListener(this);
		inputLayout = new LinearLayout(context);
		inputLayout.setOrientation(VERTICAL);
		codeEdit = new EditText(context);
		codeEdit.setHint("产品代码");
		// Digits only for the code, decimals allowed for the amount.
		codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		codeEdit.addTextChangedListener(new CodeWatcher());
		firstInfoView = new TextView(context);
		secondInfoView = new TextView(context);
		thirdInfoView = new TextView(context);
		fourthInfoView = new TextView(context);
		amountLabel = new TextView(context);
		amountInput = new EditText(context);
		amountInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		submitButton = new Button(context);
		submitButton.setOnClickListener(this);
		extraView = new TextView(context);
		extraView.setText("产品说明书");
		extraView.setVisibility(View.GONE);
		extraView.setOnClickListener(this);
		inputLayout.addView(codeEdit);
		inputLayout.addView(firstInfoView);
		inputLayout.addView(secondInfoView);
		inputLayout.addView(thirdInfoView);
		inputLayout.addView(fourthInfoView);
		inputLayout.addView(amountLabel);
		inputLayout.addView(amountInput);
		inputLayout.addView(submitButton);
		webView = new WebView(context);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setVisibility(View.GONE);
		addView(inputLayout);
		addView(extraView);
		addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Fills the new views; a code stored by parseRuntimeParam before the views existed can
		// reach the form this way.
		post(new UpdateViewsTask(this));
	}

	/** Six digits typed: the keyboard closes and the product is asked for. */
	class CodeWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Typing "60001" leaves productCode empty; the sixth digit, "600010", sends the query;
			// a seventh clears it again.
			if (s.length() == 6) {
				post(new HideKeyboardTask(YhlcRgxd.this, codeEdit));
				productCode = s.toString();
				RequestSender.sendRequest(FRAME_ID, PAGE_PRODUCT, getInstanceId(),
						"ctrlcount=1\r\nctrlid_0=" + CTRL_CODE + "\r\nctrlvalue_0=" + productCode);
			} else {
				productCode = "";
			}
		}
	}

	@Override
	public void onClick(View view) {
		// The same button queries and goes back: with the web view shown, a blank page is loaded
		// before the form is restored; otherwise the products' page is asked for and arrives as a
		// BinaryFrame.
		if (view == queryButton) {
			if (webViewShown) {
				post(new LoadBlankPageTask(this));
				post(new ResetQueryUiTask(this));
			} else {
				RequestSender.sendRequest(FRAME_ID, PAGE_PRODUCTS, getInstanceId(), "");
			}
		} else if (view == extraView && noticeContent != null) {
			showWebView("产品说明书");
			// "https" addresses also pass the "http" check; anything else is loaded as HTML text.
			post(noticeContent.startsWith("http") ? new LoadUrlTask(this, noticeContent)
					: new LoadHtmlTask(this, noticeContent));
		} else if (view == submitButton) {
			post(new HideKeyboardTask(this, amountInput));
			amountText = amountInput.getText().toString().trim();
			// Both the six-digit code and a non-empty trimmed amount are needed; the amount is not
			// parsed here.
			if (productCode.length() == 0 || amountText.length() == 0) {
				showRetMsgDialog(null, "请输入产品代码和金额");
				return;
			}
			RequestSender.sendRequest(FRAME_ID, PAGE_SUBMIT, getInstanceId(),
					"ctrlcount=2\r\nctrlid_0=" + CTRL_CODE + "\r\nctrlvalue_0=" + productCode
							+ "\r\nctrlid_1=" + CTRL_AMOUNT + "\r\nctrlvalue_1=" + amountText);
		}
	}

	/**
	 * Touches views, so it runs on the UI thread: from onClick directly, or from a runnable posted
	 * by receive.
	 */
	private void showWebView(String title) {
		inputLayout.setVisibility(View.GONE);
		extraView.setVisibility(View.GONE);
		webView.setVisibility(View.VISIBLE);
		queryButton.setText("返回");
		titleView.setText(title);
		webViewShown = true;
	}

	/**
	 * Nothing is fetched when shown; the product comes only from the code watcher and the
	 * products' page only from the button.
	 */
	@Override
	public void request() {
	}

	/**
	 * A CtrlData is the product, a BinaryFrame the products' page (GBK HTML or an address), a
	 * text the server's answer.
	 */
	@Override
	public void receive(final DataMessage message) {
		if (message instanceof CtrlData) {
			CtrlData ctrl = (CtrlData) message;
			// A missing field leaves its line as the bare label, except the name, which keeps its
			// last value.
			productName = valueOf(ctrl, CTRL_NAME, productName);
			firstInfoText = "产品名称：" + productName;
			secondInfoText = "产品净值：" + valueOf(ctrl, CTRL_VALUE, "");
			thirdInfoText = "可用资金：" + valueOf(ctrl, CTRL_FUNDS, "");
			fourthInfoText = "风险等级：" + valueOf(ctrl, CTRL_RISK, "");
			tradeType = valueOf(ctrl, CTRL_TRADE_TYPE, "1");
			noticeContent = ctrl.getCtrlValue(CTRL_NOTICE);
			post(new UpdateViewsTask(this));
			// Reads noticeContent and webViewShown when it runs, not when posted, so the link
			// stays hidden while the web view shows.
			post(new Runnable() {
				@Override
				public void run() {
					extraView.setVisibility(noticeContent != null && !webViewShown ? View.VISIBLE : View.GONE);
				}
			});
		} else if (message instanceof BinaryFrame) {
			try {
				// Decoded as GBK; if that charset were missing, nothing is shown.
				final String content = new String(((BinaryFrame) message).getBuffer(), "GBK");
				webContent = content;
				post(new Runnable() {
					@Override
					public void run() {
						showWebView(TITLE);
					}
				});
				// Posted after the runnable that shows the web view, so that runs first; the index
				// is -1 when the page has no "</html>".
				post(new LoadContentTask(this, content.indexOf("</html>"), content));
			} catch (java.io.UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else if (message instanceof ErrorMessage) {
			ErrorMessage error = (ErrorMessage) message;
			// Error 3810 hands the whole message to the contract confirmation; any other error's
			// caption and text are kept for ShowRetMsgTask to read.
			if (error.getId() == CODE_SIGN_CONTRACT) {
				post(new ContractConfirmDialogTask(this, message));
			} else {
				retMsgTitle = error.getCaption();
				retMsgContent = error.getContent();
				post(new ShowRetMsgTask(this));
			}
		}
	}

	private static String valueOf(CtrlData ctrl, int id, String fallback) {
		String value = ctrl.getCtrlValue(id);
		return value == null ? fallback : value;
	}

	/**
	 * A string value: the product code, first of its '|' fields.
	 */
	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		// Any param type is taken. "600010|x" gives "600010"; before the views exist the code is
		// only stored.
		if (param != null && param.getValue() instanceof String) {
			String value = (String) param.getValue();
			pendingValue = value.split("\\|")[0];
			if (codeEdit != null) {
				post(new UpdateViewsTask(this));
			}
		}
	}

	/**
	 * Back on the page: the form shows again, the notice link hidden until the product is read.
	 */
	@Override
	public void onForeground() {
		// Nothing to reset when the form is already showing.
		if (webViewShown) {
			post(new ResetUiHiddenTask(this));
		}
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onRemove() {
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
		// A new struct on each call, holding the title view and the query button, both null before
		// onPageFinishInflate.
		TitleStruct struct = new TitleStruct();
		struct.setTitleView(titleView);
		struct.setRightView(queryButton);
		return struct;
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
