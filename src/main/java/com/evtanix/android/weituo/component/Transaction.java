/*
 * Drives one buy or sell order-entry screen. The XML flag isBuy picks the side. A chosen stock,
 * whether from search, autocomplete, the holdings list or a runtime parameter, starts the
 * five-level quote and posts a message to TradeMessageHandler. The handler sends a quote request,
 * and the reply comes back through receive(). That reply is re-posted to the handler, where
 * setCtrlStruct fills in the name, limits, available volume and price. Submitting validates the
 * inputs and sends a key=value order text. A server confirmation message opens a dialog whose OK
 * button sends the confirming request. Market-order strategies arrive as a config string that is
 * parsed into per-account-type code and name lists.
 */
package com.evtanix.android.weituo.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.StockSearchAutoCompleteTextView;
import com.evtanix.android.component.StockWDMMView;
import com.evtanix.optimize.ThemeManager;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.TitleStruct;
import com.evtanix.optimize.ToastUtil;
import com.evtanix.optimize.StockTableAdapter;
import com.evtanix.optimize.SearchLogAdapter;
import com.evtanix.optimize.KeyboardManager;
import com.evtanix.optimize.SoftKeyboardHelper;
import com.evtanix.optimize.DialogFactory;
import com.evtanix.optimize.TransactionKeyboardHandler;
import com.evtanix.optimize.UserManager;
import com.evtanix.optimize.RuntimeDataManager;
import com.evtanix.optimize.RequestPacket;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.RequestOption;
import com.evtanix.optimize.IntValueParam;
import com.evtanix.optimize.NetworkTaskReceiver;
import com.evtanix.optimize.NetworkClientTask;
import com.evtanix.optimize.ManagerException;
import com.evtanix.optimize.RequestCenter;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.CtrlData;
import com.evtanix.optimize.ResponseData;
import com.evtanix.optimize.ErrorMessage;
import com.evtanix.optimize.QueryStringParser;
import com.evtanix.optimize.ActivityHost;
import com.evtanix.optimize.CurveThreadPool;
import com.evtanix.optimize.ColorUtil;
import com.evtanix.optimize.CurveLog;
import com.evtanix.optimize.TitleStructFactory;
import com.evtanix.plat.android.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One object receives clicks, focus changes, touches, list item clicks, check changes, IME
 * actions, price taps from the quote view and stock picks from the holdings list, then dispatches
 * on the source view or value. Most network results reach the widgets only by way of
 * messageHandler.
 */
public class Transaction extends WeiTuoActionbarFrame implements
		View.OnClickListener, View.OnFocusChangeListener, View.OnTouchListener,
		AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener,
		StockSearchAutoCompleteTextView.OnImeActionListener, StockWDMMView.OnPriceSelectListener,
		WeiTuoChicangStockList.OnStockSelectListener,
		ComponentLifecycle, DataReceiver, NetworkTaskReceiver {

    /** 买入：2682 卖出：2604 **/
	private static int tradeFrameId = 2604;
    /** 两位小数 **/
	private static final DecimalFormat priceFormat = new DecimalFormat("#0.00");
    /** 正整数 **/
	private static final Pattern positiveIntPattern = Pattern.compile("[1-9]\\d*");
	/**
	 * Matches any run of digits, including leading zeros and the empty string; checkPrice uses it
	 * to accept whole-number prices such as "12", after it has already rejected empty text.
	 */
	private static final Pattern digitsPattern = Pattern.compile("[0-9]*");
    /** 一到三位小数 **/
	private static Pattern pricePattern = Pattern.compile("[0-9]\\d*\\.\\d{1,3}");
    /** 请求市价委托策略配置的页面 id **/
	private static int requestId = 20501;
    /** 刷新，请求策略代码 **/
	private RefreshRequestClient refreshClient;
    /** 策略代码 **/
	private String strategyCode;
    /** 选择委托策略对话框的监听 **/
	private SelectDialogClickListener dialogListener;
    /** 股东账户类型（ctrl 36646）：1、2、4、5 **/
	private String listType;

    /** 限价委托布局和市价委托布局 **/
    private RelativeLayout priceLayout, shijiaLayout;
	/**
	 * Holdings list used only when qsid equals "552"; otherwise chicangStockList is used.
	 * initViews assigns only one of the two, so applyTheme, parseRuntimeParam and refreshChicang
	 * branch on qsid before touching either.
	 */
	private WeituoChicangListGuangzhou guangzhouChicangList;

    /** 上限和下限 **/
	private TextView lowerLimitPriceView, upperLimitPriceView, lowerLimitTitle, upperLimitTitle;
    /** 当前选中的委托策略名称 **/
	protected String entrustTypeName;
    /** 跌停、利息、全价、涨停 **/
	private String lowerLimit, interestValue, fullPriceValue, upperLimit;
    /** 可买、可卖数量的单位 **/
	private String volumeUnit;
    /** 股票代码 **/
	private String stockCode;
    /** 价格变化后请求可买数量 **/
	private PriceRequestClient priceClient;
    /** 输入框的左边距和右边距 **/
	private int inputMarginLeft, inputMarginRight;
    /** 市价委托开关，0 表示开启 **/
	private int shijiaSwitch;
    /** 是否已初始化界面 **/
	private boolean initialized;
    /** 份额代码开关，0 表示输入份额代码 **/
	private int fundMode;
    /** 加载不同的按钮背景 **/
	private int priceAdapterFlag = -1;
    /** 券商 id **/
	private String qsid;
	/**
	 * The layout may not contain this button, so every use is null-checked; initViews shows it
	 * only when the config value "transaction_refresh_button" is 10000.
	 */
	private Button refreshButton;
	/**
	 * Autocomplete adapter behind stockCodeInput; handleOnImeActionEvent also reads its first row,
	 * and releaseAdapters(true) closes it, sets it to null and detaches it from the input.
	 */
	private ActivityHost stockAdapter;
	private String searchTag;
	/**
	 * Shown under the code input in search mode; on the buy page it lists search history, and on
	 * the sell page it lists the rows that fillTable copies from the server table.
	 */
	private ListView searchListView;
	/**
	 * Created only on the sell page, so fillTable and onItemClick return early when it is null on
	 * the buy page.
	 */
	private StockTableAdapter tableAdapter;
	/**
	 * Besides backing searchListView on the buy page, saveSearchLog refreshes its cursor after
	 * each saved code, and refreshSearchLog creates it again if it was released.
	 */
	private SearchLogAdapter searchLogAdapter; // 搜索历史适配器
	/**
	 * One shared animation; hideSearchPanel replaces its listener on every run, so the listener
	 * always hides the search layout found in the latest call.
	 */
	private Animation slideOutAnimation;
    /** 加、减 股价按钮 **/
	private TextView priceMinusView, pricePlusView;
    /** 市价委托策略按钮 **/
	private Button entrustTypeButton;
    /** 限价/市价交易切换按钮 **/
	private Button branchButton;
	/**
	 * couldBuyView shows the available-volume text built in setCtrlStruct and PriceRequestClient.
	 * The four position views carry the tags -60000 to -60003, which onClick parses and
	 * applyPercentVolume maps to a fraction of availableVolume.
	 */
	private TextView couldBuyView, couldBuyVolumeView, chicangAllView, chicangHalfView, chicangThirdView, chicangQuarterView;
    /** 涨停、跌停价格区域 **/
	private View upperLimitLayout, lowerLimitLayout;
    /** 加、减 股票数量按钮 **/
	private TextView volumeMinusView, volumePlusView;
	/**
	 * Scrolled back to the top each time stock info arrives as handler message 1.
	 */
	private TransactionScrollView scrollView;
    /** popupWindow，是HexinSpinnerExpandView的父布局 **/
	private PopupWindow popupWindow;
    /** 交易方式弹出列表 **/
	private HexinSpinnerExpandView branchSpinnerView;
	/**
	 * Name taken from the second line of control 2103 in setCtrlStruct; submitOrder reads the name
	 * from stockNameView instead of this field.
	 */
	private String stockName;
	/**
	 * All widget updates caused by network replies are routed through this handler. initViews
	 * creates it, and onRemove sets it to null, so receive() checks it before sending.
	 */
	public TradeMessageHandler messageHandler;
	/**
	 * Five-level quote view; callers give it the stock with setStockInfo and then call request()
	 * to start the quote. It also reports price taps through notifySelectPrice, and onBackground
	 * stops its real-time data.
	 */
	protected StockWDMMView fiveBuySaleView;
	/**
	 * Holdings list for every qsid except "552"; its picks arrive in notifySelectStock and
	 * onRemove detaches it.
	 */
	public WeiTuoChicangStockList chicangStockList;
    /** 股票代码输入框 **/
	public AutoCompleteTextView stockCodeInput;
    /** 股价 **/
	public EditText priceInput;
    /** 交易数量 **/
	public EditText volumeInput;
    /** 买入、卖出按钮 **/
	public Button submitButton;
    /** 股票名称 **/
	protected TextView stockNameView;
	protected CheckBox checkBox;
	protected LinearLayout cangweiLayout;
    // 是否买入页面
	public boolean isBuy;
    /** 自定义键盘管理 **/
	protected KeyboardManager keyboardManager;

	/**
	 * Maps an account-type key ("1", "2", "4" or "5") to a pipe-separated list of strategy code
	 * and name pairs. It is the same map stored in RuntimeDataManager, so a later page reuses it
	 * instead of requesting it again.
	 */
	private HashMap<String, String> sessionConfig;
	/**
	 * Parallel lists: codesN.elementAt(i) is the strategy code for namesN.get(i) of account type
	 * N. parseSessionConfig only appends to them, so every parse adds entries after those already
	 * present.
	 */
	private Vector<String> codes1 = new Vector<String>();
	private Vector<String> codes2 = new Vector<String>();
	private Vector<String> names1 = new Vector<String>();
	private Vector<String> names2 = new Vector<String>();
	/**
	 * Array form of names1, used as the popup labels and indexed by selectedIndex; it stays null
	 * until a parse yields at least one name, which updateStrategyCode checks.
	 */
	private String[] nameArray1 = null;
	private String[] nameArray2 = null;
	/**
	 * Same pairing as codes1 and names1, for account types 4 and 5.
	 */
	private Vector<String> codes4 = new Vector<String>();
	private Vector<String> codes5 = new Vector<String>();
	private Vector<String> names4 = new Vector<String>();
	private Vector<String> names5 = new Vector<String>();
	private String[] nameArray4 = null;
	private String[] nameArray5 = null;
    // 当前选择的委托策略下标
	private int selectedIndex = 0;
    // 价格保留两位小数的股票代码前缀
	private String[] stockPrefixes = null;
    // 股价加减步长，默认0.01
	private double priceStep = 0.01;

	/**
	 * Labels indexed by tradeMode; onForeground shows index 0 when the limit-price layout is
	 * visible and index 1 when the market-order layout is visible.
	 */
	public String[] tradeModeNames = { "\u9650\u4ef7\u4ea4\u6613", "\u5e02\u4ef7\u4ea4\u6613" };
	/**
	 * 0 means limit order. Any other value makes buildOrderRequest and buildQuoteRequest add
	 * control 36647 with strategyCode. onBackground saves it to RuntimeDataManager as a boolean,
	 * and onForeground restores it as 0 or 1.
	 */
	public int tradeMode = 0;
	/**
	 * Stock behind the current screen. It is set from a runtime parameter, a holdings pick or
	 * selectStock, and it is cleared when the code text becomes empty or the stock is rejected.
	 */
	public RequestOption selectedStock = null;
	/**
	 * Set true when setCtrlStruct shows interest or full price instead of the limit prices;
	 * checkPrice then checks only the format and skips the range from above 0 to 1000.
	 */
	private boolean interestMode = false;
	/**
	 * While true, receive() drops stock-info replies, so a late reply does not fill fields of a
	 * screen in the background.
	 */
	private boolean inBackground = false;
	public View inputContainer = null;
	/**
	 * Registered in ensureKeyboard. On show it updates the volume keyboard type and stores, as the
	 * parent view's tag, how far the input area has to move up.
	 */
	private SoftKeyboardHelper.KeyboardListener keyboardListener = new SoftKeyboardHelper.KeyboardListener() {

		@Override
		public void onShow(KeyboardManager manager, View parent) {
			// Both values come from the keyboard manager; without either there is nothing to
			// measure or tag.
			if (manager == null || parent == null) {
				return;
			}
			View focusedView = manager.getFocusedView();
			updateKeyboardState(focusedView);
			// 代码输入框弹出键盘时，记录输入区域需要上移的距离
			int containerMoveY = getContainerMoveY();
			if (focusedView == stockCodeInput && containerMoveY > 0) {
				parent.setTag(Integer.valueOf(containerMoveY));
			} else {
				parent.setTag(Integer.valueOf(0));
			}
		}

		@Override
		public void onHide(KeyboardManager manager, View parent) {
		}
	};

	/**
	 * Validation result posted as handler message 4 or 10. buildOrderRequest sets code to 0 for a
	 * code error, 1 for a price error and 2 for a volume error, and message holds the text to
	 * show. The outer class reads the private fields directly.
	 */
	public class TradeResult {
		private int code;
		private String message;
	}

	/**
	 * Callback pair for a tap and a long press, each carrying an int type.
	 */
	public static interface CangweiListener {

		void onSelect(int type);

		void onLongSelect(int type);
	}

	/** Another name for {@link com.evtanix.optimize.TradeWidget.ModeListener}, as the option trading page takes it. */
	public static interface ModeListener extends com.evtanix.optimize.TradeWidget.ModeListener {
	}

	/**
	 * Created in initViews on the thread that inflates the view, so handleMessage runs on that
	 * thread's looper. That is why network callbacks post here instead of touching widgets
	 * themselves.
	 */
	public class TradeMessageHandler extends Handler {

		protected TradeMessageHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			// Message codes: 1 stock info, 2 error or confirmation, 3 code picked elsewhere, 4
			// validation notice, 5 login needed, 6 pick from search, 7 sell-page table, 8 typed
			// code, 9 risk notice, 10 price outside limits.
			switch (msg.what) {
			// Fills every field from the reply, then scrolls up so the name and price are in view.
			case 1: // 返回股票信息
				setCtrlStruct((CtrlData) msg.obj);
				scrollView.smoothScrollTo(0, 0);
				break;
			case 2: // 错误消息
				handleError((ErrorMessage) msg.obj);
				break;
			// Sent by request4codeinfo and notifySelectStock. The code text is set first because
			// onStockCodeChanged builds its request from the input, not from the message;
			// non-empty text does not start the clearing TextWatcher.
			case 3: // 来自选股后的消息
			{
				if (stockCodeInput != null) {
					stockCodeInput.setText((String) msg.obj);
				}
				onStockCodeChanged((String) msg.obj);
			}
				break;
			// Shows the text that buildOrderRequest or onClick put into the TradeResult, in a
			// dialog with one button.
			case 4: { // 显示输入校验提示
				showResultDialog((TradeResult) msg.obj);
			}
				break;
			// The toast stays for 4000 ms; requestLogin then opens the login frame.
			case 5: // 提示未登陆
				ToastUtil.makeText(getContext(),
						getContext().getResources().getString(R.string.login_first), 4000,
						1).show();
				break;
			// Selecting through search closes the search panel and clears everything but the code
			// text, which the new code then replaces before it is quoted.
			case 6: // 选择股票
			{
				restoreBuyPanel(true);
				clear(false);
				clearFocus();
				if (stockCodeInput != null) {
					stockCodeInput.setText((String) msg.obj);
				}
				clearFocus();
				onStockCodeChanged((String) msg.obj);
			}
				break;
			// Table replies apply only while the buy content is not visible, that is, in search
			// mode, where hideBuyContent requested them. The search panel is shown only when the
			// table ended up with rows.
			case 7: {
				RelativeLayout bsView = (RelativeLayout) findViewById(R.id.content_buy_stock);
				if (bsView.getVisibility() != View.VISIBLE) {
					if (msg.obj instanceof ResponseData) {
						fillTable((ResponseData) msg.obj);
					}

					LinearLayout ssView = (LinearLayout) findViewById(R.id.stock_search);
					if (tableAdapter != null && tableAdapter.getCount() > 0) {
						ssView.setVisibility(View.VISIBLE);
					} else {
						ssView.setVisibility(View.GONE);
					}
				}
			}
				break;
			// Sent by handleOnImeActionEvent for a code typed without an autocomplete match. The
			// typed text is already in the input, so unlike case 6 it neither sets the text nor
			// clears focus.
			case 8: // 选择股票
			{
				restoreBuyPanel(false);
				clear(false);
				onStockCodeChanged((String) msg.obj);
			}
				break;
			// Sent by receive() for error id 3047.
			case 9: // 显示风险提示
			{
				showDangerDialog((ErrorMessage) msg.obj);
			}
				break;
			// Sent when isPriceLegal fails; the dialog's OK button still submits the order.
			case 10: // 价格不合法提示
			{
				showTradeDialog((TradeResult) msg.obj);
			}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Asks for the market-order strategy config, unless RuntimeDataManager already holds it.
	 * initViews sets this view as the receiver, so the answer arrives in receiveData.
	 */
	class RefreshRequestClient extends NetworkClientTask {
		public RefreshRequestClient() {
		}

		@Override
		public void request() {
			if (UserManager.getInstance().getRuntimeDataManager().getShijiaConfig() == null) {
				// The request uses the static tradeFrameId, the page id 20501 and this view's
				// instance id.
				RequestCenter.sendRequest(Transaction.tradeFrameId, requestId, instanceId, "");
			}
		}
	}

	/**
	 * Fetches the buyable volume for the price in priceInput. Each request cancels the pending
	 * task and schedules a new one after 20 ms, so a burst of price edits sends only the last one.
	 */
	public class PriceRequestClient implements DataReceiver {
		private ScheduledFuture<?> priceTask = null;
        private long delayMillis = 20;
		private TimeUnit timeUnit = TimeUnit.MILLISECONDS;

		/**
		 * Returns -1 when the registry throws; the request is still sent with that id.
		 */
		private int getInstanceId() {
			int result = -1;
			try {
				result = InstanceRegistry.getInstanceId(this);
			} catch (ManagerException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		public void receive(DataMessage result) {
			CurveLog.debug("KOP", "PriceChangeRequestClient receive()");
			if (result instanceof CtrlData) {
				CtrlData queryResult = (CtrlData) result;
				availableVolume = queryResult.getCtrlContent(36614);
				if (availableVolume != null) {
					String[] datas = availableVolume.split("\n");

					if (datas.length > 2) { // 返回内容带有单位
						availableVolume = datas[1];
						volumeUnit = datas[2];
					} else {
						availableVolume = datas.length > 1 ? datas[1] : "";
						volumeUnit = "\u80a1"; // 默认单位
					}
					if (couldBuyView != null) {
						// The text is set through post() so that it runs in the view's message
						// queue instead of in this callback.
						post(new Runnable() {
							public void run() {
								couldBuyView.setText((isBuy ? "\u53ef\u4e70" : "\u53ef\u5356")
										+ availableVolume + volumeUnit);
							}
						});

					}
				}
			}
		}

		@Override
		public void request() {
			String requestString = null;
			// Only the buy page builds a request; on the sell page requestString stays null and
			// nothing is scheduled.
			if (isBuy) {
				requestString = buildRequest("4492");
			}
			if (requestString != null) {
				final String requestText = requestString;
				Runnable task = new Runnable() {

					@Override
					public void run() {
						RequestCenter.sendRequest(2682, 1804, getInstanceId(), requestText);
					}
				};
				// Cancelling before scheduling keeps at most one pending request; a task that has
				// not run yet is dropped.
				CurveThreadPool.cancel(priceTask, true);
				priceTask = CurveThreadPool.getScheduler().schedule(task, delayMillis,
						timeUnit);
			}
		}

		/**
		 * Unregisters from the instance registry and cancels any pending request, so no reply or
		 * send comes after removal.
		 */
		public void release() {
			InstanceRegistry.unregister(this);
			CurveLog.info("AM_TRADE",
					"Transaction_PriceChangeRequestClient_onRemove:taskFuture="
							+ priceTask);
			CurveThreadPool.cancel(priceTask, true);
			priceTask = null;
		}

		/**
		 * With price "10.5" and requestData "4492" this returns
		 * "reqtype=262144\nctrlcount=1\nctrlid_0=2127\nctrlvalue_0=10.5\nreqctrl=4492". The price
		 * text is sent as typed, with no validation.
		 */
		private String buildRequest(String requestData) {
			String priceStr = priceInput.getText().toString();
			StringBuilder builder = new StringBuilder();
			builder.append("reqtype=262144\nctrlcount=1");
			builder.append("\nctrlid_0=2127\nctrlvalue_0=").append(priceStr);
			builder.append("\nreqctrl=").append(requestData);
			return builder.toString();
		}
	}

	/**
	 * Click handler for a strategy choice dialog. A list row makes its index the selection; the
	 * negative button re-applies the previous selectedIndex.
	 */
	public class SelectDialogClickListener implements DialogInterface.OnClickListener {
		private int index;

		public SelectDialogClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// A non-negative which is a row index, so the choice is applied and the dialog closed.
			// DialogInterface.BUTTON_NEGATIVE is -2, and the other negative button values do
			// nothing here.
			if (which >= 0) {
				index = which;
				selectedIndex = index;
				updateSelectedOption();
				dialog.dismiss();
			} else if (which == DialogInterface.BUTTON_NEGATIVE) {
				index = selectedIndex;
				updateSelectedOption();
			}
		}
	}

	/**
	 * This constructor skips init, so isBuy keeps Java's default of false instead of the XML
	 * default of true.
	 */
	public Transaction(Context context) {
		super(context);
	}

	public Transaction(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public Transaction(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	/**
	 * Reads the first attribute of the Transaction styleable as the buy or sell flag, which
	 * defaults to true when the layout omits it. recycle() returns the TypedArray to the pool, so
	 * ta must not be used afterwards.
	 */
	public void init(Context context, AttributeSet attrs) {

		TypedArray ta = context.obtainStyledAttributes(attrs,R.styleable.Transaction);
		isBuy = ta.getBoolean(0, true);
		ta.recycle();
	}

	/**
	 * Views exist only after inflation finishes, so all lookups and listener wiring wait for this
	 * callback.
	 */
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	/**
	 * Finds and wires every widget and reads the config switches. The initialized flag makes a
	 * second call do nothing, so listeners and adapters are never added twice.
	 */
	private void initViews() {
		if (initialized) {
			return;
		}
		initialized = true;
		Resources res = getContext().getResources();
		inputMarginLeft = (int) res.getDimension(R.dimen.weituo_transaction_input_margin_left);
		inputMarginRight = (int) res.getDimension(R.dimen.weituo_transaction_input_margin_right);
		// The broker id qsid comes from the user-info query string; the checks for "552" and "304"
		// later pick the holdings list and the extra buy request.
		QueryStringParser userInfo = new QueryStringParser(UserManager.getInstance().getUserInfo().getQueryString());
		qsid = userInfo.getValue("qsid");
		// 价格保留两位小数的股票代码前缀
		String str = res.getString(R.string.stock_codes);
		if (str == null) {
			stockPrefixes = new String[]{"00", "01", "02", "09", "104",
					"105", "106", "107", "110", "113", "12", "13", "19",
					"200", "203", "40", "43", "3", "6"};
		} else {
			stockPrefixes = str.split(":");
		}

		// Must be created before any request can reply, because receive() and every posting method
		// send through it.
		messageHandler = new TradeMessageHandler();

		fiveBuySaleView = (StockWDMMView) findViewById(R.id.five_buy_sale);
		fiveBuySaleView.addStockWDMMSelectChangeListner(this);
		stockCodeInput = (AutoCompleteTextView) findViewById(R.id.auto_stockcode);
		stockCodeInput.setOnFocusChangeListener(this);
		stockCodeInput.setOnItemClickListener(this);
		stockCodeInput.setOnClickListener(this);
		// Emptying the code text, whether by the user or by clear(true), resets the price, volume,
		// limits and quote and forgets the selected stock.
		stockCodeInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() == 0) {
					// 清除选中股票数据
					clear(false);
					clearFiveBuyData();
					selectedStock = null;
				}
			}
		});

		// Self-selected stocks stay hidden until showSearchMode turns them on.
		stockAdapter = new ActivityHost(getContext(), null, true);
		stockAdapter.setShowSelfStock(false);
		stockAdapter.setOnImeActionListener(this);
		stockCodeInput.setAdapter(stockAdapter);

		stockNameView = (TextView) findViewById(R.id.stockname);

		searchListView = (ListView) findViewById(R.id.listView);
		searchListView.setOnItemClickListener(this);
		searchListView.setOnTouchListener(this);
		Cursor cursor = getSearchLogCursor();
		searchLogAdapter = new SearchLogAdapter(getContext(), cursor);
		// The buy page shows local search history and hides the search panel when it is empty. The
		// sell page fills the list from a server table, through fillTable.
		if (isBuy) {
			searchListView.setAdapter(searchLogAdapter);
			if (searchLogAdapter.getCount() <= 0) {
				LinearLayout ssView = (LinearLayout) findViewById(R.id.stock_search);
				ssView.setVisibility(View.GONE);
			}
		} else {
			tableAdapter = new StockTableAdapter(getContext());
			searchListView.setAdapter(tableAdapter);
		}

		branchButton = (Button) findViewById(R.id.checkbox_shijia_weituo);
		branchButton.setOnClickListener(this);
		// The config switches in this class compare against the literals 0 and 10000. For
		// "ptwt_shijia" only 0 shows the limit/market toggle, and its default of 10000 keeps it
		// hidden.
		shijiaSwitch = RequestCenter.getConfig().getInt("ptwt_shijia", 10000);
		if (shijiaSwitch == 0) {
			branchButton.setVisibility(View.VISIBLE);
		} else {
			branchButton.setVisibility(View.GONE);
		}

		entrustTypeButton = (Button) findViewById(R.id.spinner_shijia_weituo);
		entrustTypeButton.setOnClickListener(this);
		priceLayout = (RelativeLayout) findViewById(R.id.content_price);
		shijiaLayout = (RelativeLayout) findViewById(R.id.content_shijia_weituo);

		slideOutAnimation = AnimationUtils.loadAnimation(getContext(),
				R.anim.push_left_out);

		priceMinusView = (TextView) findViewById(R.id.content_price_sub);
		pricePlusView = (TextView) findViewById(R.id.content_price_add);
		priceMinusView.setOnClickListener(this);
		pricePlusView.setOnClickListener(this);

		scrollView = (TransactionScrollView) findViewById(R.id.main_scroller);

		volumeMinusView = (TextView) findViewById(R.id.stock_volume_sub);
		volumePlusView = (TextView) findViewById(R.id.stock_volume_add);
		volumeMinusView.setOnClickListener(this);
		volumePlusView.setOnClickListener(this);

		couldBuyView = (TextView) findViewById(R.id.couldbuy);
		couldBuyVolumeView = (TextView) findViewById(R.id.couldbuy_volumn);

		lowerLimitTitle = (TextView) findViewById(R.id.dieting_title);
		upperLimitTitle = (TextView) findViewById(R.id.zhangting_title);
		lowerLimitPriceView = (TextView) findViewById(R.id.dietingprice);
		upperLimitPriceView = (TextView) findViewById(R.id.zhangtingprice);

		volumeInput = (EditText) findViewById(R.id.stockvolume);
		volumeInput.setOnFocusChangeListener(this);
		volumeInput.setOnClickListener(this);
		volumeInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});
		submitButton = (Button) findViewById(R.id.btn_transaction);
		submitButton.setOnClickListener(this);

        // Broker "552" uses its own holdings list type with the refresh button hidden, and all
        // other brokers use WeiTuoChicangStockList; both report picks to this view.
        if ("552".equals(qsid)) {
			guangzhouChicangList = (WeituoChicangListGuangzhou) findViewById(R.id.chicang_stock_list);
			guangzhouChicangList.setInTransaction(true);
			guangzhouChicangList.setRefreshButtonVisibility(false);
			guangzhouChicangList.addItemClickStockSelectListner(this);
		} else {
			chicangStockList = (WeiTuoChicangStockList) findViewById(R.id.chicang_stock_list);
			chicangStockList.setInTransaction(true);
			chicangStockList.addItemClickStockSelectListner(this);
		}

		// A cached config is parsed at once; otherwise an empty map is kept so that receiveData
		// can fill it later without a null check.
		sessionConfig = UserManager.getInstance().getRuntimeDataManager().getShijiaConfig();
		if (sessionConfig != null) {
			parseSessionConfig();
		} else {
			sessionConfig = new HashMap<String, String>();
		}

		refreshClient = new RefreshRequestClient();
        refreshClient.setReceiver(this);// 请求市价委托策略
		dialogListener = new SelectDialogClickListener(1);
		priceInput = (EditText) findViewById(R.id.stockprice);
		priceInput.setOnFocusChangeListener(this);
		priceInput.setOnClickListener(this);
		priceInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});
		// When "wenjiaosuo" is 0 the code input gets a different fixed hint and the name is
		// blanked; in that mode isStockCodeValid expects 5-character codes and the volume unit
		// changes.
		fundMode = RequestCenter.getConfig().getInt("wenjiaosuo", 10000);
		if (fundMode == 0) {
			stockCodeInput.setHint("\u4efd\u989d\u4ee3\u7801");
			stockNameView.setText("");
		}

		inputContainer = findViewById(R.id.inputcontainer);
		cangweiLayout = (LinearLayout) findViewById(R.id.cangwei_layout);
		chicangAllView = (TextView) findViewById(R.id.all_chicang);
		// The tags are numeric strings that onClick parses with Integer.valueOf and passes to
		// applyPercentVolume as the fraction selector.
		chicangAllView.setTag("-60000");
		chicangHalfView = (TextView) findViewById(R.id.half_chicang);
		chicangHalfView.setTag("-60001");
		chicangThirdView = (TextView) findViewById(R.id.one_third_chicang);
		chicangThirdView.setTag("-60002");
		chicangQuarterView = (TextView) findViewById(R.id.one_four_chicang);
		chicangQuarterView.setTag("-60003");
		chicangAllView.setOnClickListener(this);
		chicangHalfView.setOnClickListener(this);
		chicangQuarterView.setOnClickListener(this);
		chicangThirdView.setOnClickListener(this);
		upperLimitLayout = findViewById(R.id.zhangting_layout);
		upperLimitLayout.setOnClickListener(this);
		lowerLimitLayout = findViewById(R.id.dieting_layout);
		lowerLimitLayout.setOnClickListener(this);

        // 刷新按钮
        refreshButton = (Button) findViewById(R.id.refresh_buttom);

        if (refreshButton != null) {
            // The config value defaults to 0, so the button stays hidden unless the value is
            // exactly 10000.
            int flag = RequestCenter.getConfig().getInt("transaction_refresh_button", 0);//默认不展示
            if (flag == 10000){
                refreshButton.setVisibility(View.VISIBLE);
            }

            refreshButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    hideSoftKeyboard();
                    refreshChicang();
                }
            });
        }
	}

	/**
	 * Called from every onForeground, so a theme change takes effect when the page returns. The
	 * buy or sell side picks each drawable set.
	 */
	private void applyTheme() {
		int chicangTextColor = ThemeManager.getColor(getContext(),R.color.weituo_firstpage_font_dark_color);
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		//浅色的文字颜色
		int textColorLight = ThemeManager.getColor(getContext(),R.color.text_light_color);
		//深色的文字颜色
		int textColorDark = ThemeManager.getColor(getContext(),R.color.text_dark_color);
		int newGreen = ThemeManager.getColor(getContext(), R.color.new_green);
		int newRed = ThemeManager.getColor(getContext(), R.color.new_red);
		int newYellow = ThemeManager.getColor(getContext(), R.color.new_yellow);

        if (!("552".equals(qsid))) {
			chicangStockList.initTheme();
		}

		// setBackgroundResource replaces the padding with the drawable's own padding, so the left
		// padding is read first and put back afterwards, and the other sides are set to 0.
		int paddingLeft = stockCodeInput.getPaddingLeft();
		stockCodeInput.setHintTextColor(textColorLight);
		stockCodeInput.setTextColor(textColorDark);
		stockCodeInput.setDropDownBackgroundResource( ThemeManager .getDrawableRes(
						getContext(),R.drawable.jiaoyi_login_pulldown_listview_bg));
		if(isBuy){
			stockCodeInput.setBackgroundResource(ThemeManager
					.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
		}else{
			stockCodeInput.setBackgroundResource(ThemeManager
					.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg));
		}

		stockCodeInput.setPadding(paddingLeft, 0, 0, 0);
		stockNameView.setTextColor(textColorDark);

		if(isBuy){
			priceMinusView.setBackgroundResource(ThemeManager
					.getDrawableRes(getContext(), R.drawable.jiaoyi_buy_minus_bg));

			pricePlusView.setBackgroundResource(ThemeManager
					.getDrawableRes(getContext(), R.drawable.jiaoyi_buy_plus_bg));

			volumeMinusView.setBackgroundResource(ThemeManager
					.getDrawableRes(getContext(), R.drawable.jiaoyi_buy_minus_bg_adapter));
			volumePlusView.setBackgroundResource(ThemeManager
					.getDrawableRes(getContext(), R.drawable.jiaoyi_buy_plus_bg_adapter));
		}else{
			priceMinusView.setBackgroundResource(ThemeManager
					.getDrawableRes(getContext(), R.drawable.jiaoyi_sale_minus_bg));

			pricePlusView.setBackgroundResource(ThemeManager
					.getDrawableRes(getContext(), R.drawable.jiaoyi_sale_plus_bg));

			volumeMinusView.setBackgroundResource(ThemeManager
					.getDrawableRes(getContext(), R.drawable.jiaoyi_sale_minus_bg_adapter));
			volumePlusView.setBackgroundResource(ThemeManager
					.getDrawableRes(getContext(), R.drawable.jiaoyi_sale_plus_bg_adapter));
		}

		couldBuyView.setTextColor(newYellow);
		lowerLimitTitle.setTextColor(textColorDark);
		upperLimitTitle.setTextColor(textColorDark);
		lowerLimitPriceView.setTextColor(newGreen);
		upperLimitPriceView.setTextColor(newRed);

		// Read after stockCodeInput got its padding back, so the volume input gets the same left
		// inset.
		int inputPadding = stockCodeInput.getPaddingLeft();

		volumeInput.setHintTextColor(textColorLight);
		volumeInput.setTextColor(textColorDark);
		if(isBuy){
			volumeInput.setBackgroundResource(ThemeManager.getDrawableRes(
				getContext(), R.drawable.jiaoyi_input_buy_bg));
		}else{
			volumeInput.setBackgroundResource(ThemeManager.getDrawableRes(
					getContext(), R.drawable.jiaoyi_input_sale_bg));
		}
		volumeInput.setPadding(inputPadding, 0, 0, 0);
		if(isBuy){
			submitButton.setBackgroundResource(ThemeManager
					.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg));
		}else{
			submitButton.setBackgroundResource(ThemeManager
					.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_sale_bg));
		}

		priceInput.setHintTextColor(textColorLight);
		priceInput.setTextColor(textColorDark);
		if(isBuy){
			priceInput.setBackgroundResource(ThemeManager.getDrawableRes(
					getContext(), R.drawable.jiaoyi_input_buy_bg));
		}else{
			priceInput.setBackgroundResource(ThemeManager.getDrawableRes(
					getContext(), R.drawable.jiaoyi_input_sale_bg));
		}

		// 根据配置选择加减按钮的样式
		priceAdapterFlag = RequestCenter.getConfig().getInt("pt_jiaoyi_price_picture_adapter", 0);
		// With the flag at 10000 the plus and minus buttons use the adapter drawables and show
		// their step values; otherwise the plain drawables are set again.
		if (priceAdapterFlag == 10000) {// 使用新的按钮
			setAdapterStepTexts();
		} else {// 使用老的按钮
			applyDefaultButtonBackgrounds();
		}
		LinearLayout pop = (LinearLayout) findViewById(R.id.stock_search);
		pop.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		TextView tip = (TextView) findViewById(R.id.tip);
		tip.setTextColor(textColorDark);
		tip.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
				R.drawable.jiaoyi_fenlei_title_bar_bg));
		searchListView.setDivider(new ColorDrawable(ThemeManager.getColor(
				getContext(), R.color.list_divide_color)));
		searchListView.setDividerHeight(1);
		searchListView.setSelector(ThemeManager.getDrawableRes(getContext(),
				R.drawable.list_item_pressed_bg));
		chicangAllView.setTextColor(chicangTextColor);
		chicangHalfView.setTextColor(chicangTextColor);
		chicangQuarterView.setTextColor(chicangTextColor);
		chicangThirdView.setTextColor(chicangTextColor);
		chicangAllView
				.setBackgroundResource(R.drawable.flash_trade_chicang_bg);
		chicangHalfView
				.setBackgroundResource(R.drawable.flash_trade_chicang_bg);
		chicangQuarterView
				.setBackgroundResource(R.drawable.flash_trade_chicang_bg);
		chicangThirdView
				.setBackgroundResource(R.drawable.flash_trade_chicang_bg);

		// The limit background depends on whether limit texts are present, so it is updated along
		// with the theme.
		updateLimitBackground();

		if (refreshButton != null) {
			refreshButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.refresh_button_img));
		}
	}

	/**
	 * The highlighted background appears only when both the lower and the upper limit texts are
	 * non-empty; any missing value gives both areas the page background.
	 */
	protected void updateLimitBackground() {
		if (!TextUtils.isEmpty(lowerLimitPriceView.getText())
				&& !TextUtils.isEmpty(upperLimitPriceView.getText())) {
			// 显示跌停和涨停价格时，更换涨跌停背景
			upperLimitLayout
					.setBackgroundResource(R.drawable.flash_trade_zhangting_bg);
			lowerLimitLayout
					.setBackgroundResource(R.drawable.flash_trade_zhangting_bg);
		} else {
			// 没有跌停和涨停价格时，背景使用页面背景
			upperLimitLayout.setBackgroundColor(ThemeManager.getColor(getContext(),
					R.color.global_bg));
			lowerLimitLayout.setBackgroundColor(ThemeManager.getColor(getContext(),
					R.color.global_bg));
		}
	}

    /**
     * 默认按钮背景色
     */
	private void applyDefaultButtonBackgrounds() {
		// Buy and sell drawables without step text, matching what applyTheme set earlier for the
		// same four views.
		if (isBuy) {
			priceMinusView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
					R.drawable.jiaoyi_buy_minus_bg));

			pricePlusView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
					R.drawable.jiaoyi_buy_plus_bg));

			volumeMinusView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
					R.drawable.jiaoyi_buy_minus_bg_adapter));
			volumePlusView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
					R.drawable.jiaoyi_buy_plus_bg_adapter));
		} else {
			priceMinusView
					.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_sale_minus_bg));

			pricePlusView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
					R.drawable.jiaoyi_sale_plus_bg));

			volumeMinusView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
					R.drawable.jiaoyi_sale_minus_bg_adapter));
			volumePlusView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
					R.drawable.jiaoyi_sale_plus_bg_adapter));
		}
	}

	/**
	 * Restores the 0.01 price step and the 100-share volume labels; clear() calls this only when
	 * the adapter button style is on.
	 */
	private void resetStepTexts() {
		if (priceStep != 0.01) {
			priceStep = 0.01;
		}
		priceMinusView.setText("" + priceStep); // 设置默认的标准步长0.01
		pricePlusView.setText("" + priceStep);
		volumeMinusView.setText("" +100); // 设置默认的股票数量加减步长100股
		volumePlusView.setText("" + 100);
	}

    /**
     * 使用适配样式的加减按钮，并显示当前步长
     */
	private void setAdapterStepTexts() {
		// Displays the current priceStep, so setCtrlStruct calls this after setAddAndSubButtonText
		// has updated it. "" + 0.001 shows "0.001", but Java prints 0.0001 as "1.0E-4".
		if (isBuy) {
			priceMinusView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
					R.drawable.jiaoyi_buy_minus_bg_adapter));
			priceMinusView.setText("" + priceStep);
			pricePlusView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
					R.drawable.jiaoyi_buy_plus_bg_adapter));
			pricePlusView.setText("" + priceStep);

			volumeMinusView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
					R.drawable.jiaoyi_buy_minus_bg_adapter));
			volumePlusView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
					R.drawable.jiaoyi_buy_plus_bg_adapter));
			volumeMinusView.setText("" + 100);
			volumePlusView.setText("" + 100);
		} else {
			priceMinusView
					.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
							R.drawable.jiaoyi_sale_minus_bg_adapter));
			priceMinusView.setText("" + priceStep);
			pricePlusView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
					R.drawable.jiaoyi_sale_plus_bg_adapter));
			pricePlusView.setText("" + priceStep);

			volumeMinusView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
					R.drawable.jiaoyi_sale_minus_bg_adapter));
			volumePlusView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
					R.drawable.jiaoyi_sale_plus_bg_adapter));
			volumeMinusView.setText("" + 100);
			volumePlusView.setText("" + 100);
		}
	}

	/**
	 * Cursor behind the search-history list; saveSearchLog and refreshSearchLog query it again to
	 * pick up new entries.
	 */
	public Cursor getSearchLogCursor() {
		return RequestCenter.querySearchLog(1);
	}

	@Override
	public void onPageFinishInflate() {
	}

	public int OnNotifyProcess(String result) {
		return 0;
	}

	/**
	 * Hides the keyboard before dropping the manager, because hideSoftKeyboard needs the manager
	 * to do anything. ensureKeyboard builds a new one on return.
	 */
	@Override
	public void onBackground() {
		inBackground = true;
		restoreBuyPanel(false);
		hideSoftKeyboard();
		keyboardManager = null;
		releaseAdapters(false);

		RuntimeDataManager transData = UserManager.getInstance().getRuntimeDataManager();
		// Only a boolean is saved, so onForeground turns any non-zero tradeMode back into 1.
		if (tradeMode != 0) {
			transData.setShijiaMode(true);
		} else {
			transData.setShijiaMode(false);
		}
		// Stops the quote view's real-time updates while the page is away.
		fiveBuySaleView.requestStopRealTimeData();
	}

	@Override
	public void onForeground() {

		// The theme goes first so that widgets shown or hidden below already have their colours.
		applyTheme();

		RequestCenter.registerAdapter(searchLogAdapter);
		RequestCenter.registerAdapter(stockAdapter);

		inBackground = false;
		refreshChicang();
		if (stockAdapter != null) {// 再次显示时刷新代码加载
			stockAdapter.setShowSelfStock(false);
		}
		if (searchLogAdapter == null) {
			searchLogAdapter = new SearchLogAdapter(getContext(),
					getSearchLogCursor());
		}
		RuntimeDataManager transData = UserManager.getInstance().getRuntimeDataManager();
		// Restores the limit or market layout and tradeMode from the saved flag; the invisible
		// layout keeps its space, so the page does not shift.
		if (transData.isShijiaMode()) {
			priceLayout.setVisibility(View.INVISIBLE);
			shijiaLayout.setVisibility(View.VISIBLE);
			tradeMode = 1;
		} else {
			priceLayout.setVisibility(View.VISIBLE);
			shijiaLayout.setVisibility(View.INVISIBLE);
			tradeMode = 0;
		}

		branchButton.setText(tradeModeNames[tradeMode]);
		hideSearchPanel(false);
		clearFocus();

		// onBackground cleared keyboardManager, so a new keyboard is built and registered here on
		// every return.
		ensureKeyboard();

		// curFrameid carries the same side values used for sending: 2682 for buy and 2604 for
		// sell.
		if (isBuy) {
			curFrameid =2682;
		} else {
			curFrameid  = 2604;
		}
	}

	/**
	 * Detaches listeners, closes adapters, releases the price client and nulls the widgets that
	 * hold callbacks. Because messageHandler becomes null, any method that sends messages must not
	 * run after this.
	 */
	@Override
	public void onRemove() {
		RequestCenter.unregisterAdapter(searchLogAdapter);
		RequestCenter.unregisterAdapter(stockAdapter);
		if (stockAdapter != null) {
			stockAdapter.setOnImeActionListener((StockSearchAutoCompleteTextView.OnImeActionListener) null);
		}
		keyboardManager = null;
		// With true, both adapters are closed and dropped, unlike the call from onBackground.
		releaseAdapters(true);
		if (fiveBuySaleView != null) {
			fiveBuySaleView.onRemove();
			fiveBuySaleView.removeStockWDMMSelectChangeListner(this);
			fiveBuySaleView = null;
		}
		InstanceRegistry.unregister(this);
		if (priceClient != null) {
			priceClient.release();
			priceClient = null;
		}
		if (chicangStockList != null) {
			chicangStockList.onRemove();
			chicangStockList.removeItemClickStockSelectListner(this);
			chicangStockList = null;
		}
		tableAdapter = null;
		selectedStock = null;
		slideOutAnimation = null;
		messageHandler = null;
		super.onRemove();
	}

    // 根据股票代码设置数量输入框的键盘类型
	private void updateKeyboardState(View view) {
		if (view != volumeInput) {
			return;
		}
		KeyboardManager.InputItem item = null;
		KeyboardManager.InputItem keyboardData = null;
		if (keyboardManager != null) {
			keyboardData = keyboardManager.findInputItem(view);
		}
		item = keyboardData;
		if (item == null || item.getView() == null) {
			return;
		}
		if (stockCodeInput == null || stockCodeInput.getText() == null
				|| "".equals(stockCodeInput.getText().toString())) {
			if (item.getView() == volumeInput) {
				item.setInputType(3);
			} else {
				if (!ColorUtil.isForeignMarket(
						RequestCenter.getMarketId(stockCodeInput.getText().toString())
								)) {
					item.setInputType(3);
				} else {
					item.setInputType(4);
				}
			}
		} else {
			if (!ColorUtil.isForeignMarket(RequestCenter.getMarketId(stockCodeInput.getText().toString()))) {
				item.setInputType(3);
			} else {
				item.setInputType(4);
			}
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
	public void parseRuntimeParam(RuntimeParam data) {
		// A runtime parameter either carries a command id (value type 30) or a RequestOption stock
		// to open the page with.
		if (data != null) {
			if (data.getValueType() == 30) {
				IntValueParam componentId = (IntValueParam) data.getValue();
                switch (componentId.getValue()) {
                    // 6812 opens frame 1722, and 6813 hides the keyboard and refreshes whichever
                    // holdings list is in use.
                    case 6812:
                        RequestCenter.gotoFrame(new RequestPacket(1, 1722));
                        break;
                    case 6813: {
                        hideSoftKeyboard();
                        if ("552".equals(qsid)) {
                            guangzhouChicangList.requestRefresh();
                        } else {
                            chicangStockList.requestByRefresh();
                        }
                    }
                    break;
                    default:
                        break;
                }
			}
			Object object = data.getValue();
			// A passed-in stock becomes the selection. When ColorUtil.needResetPosition() is true,
			// lastPosition is set to 1 on the buy page or 2 on the sell page, and then the stock
			// info is requested.
			if (object instanceof RequestOption) {
				selectedStock = (RequestOption) object;
				if( ColorUtil.needResetPosition() ) {
					if( isBuy ) {
						lastPosition = 1;
					}else {
						lastPosition = 2;
					}
				}
				request4codeinfo();
			}
		}
	}

	/**
	 * 处理股票信息、错误消息和列表数据
	 *
	 * @param result
	 */
	@Override
	public void receive(DataMessage result) {

		// Sorts replies by type into handler messages: stock info goes to 1 and is dropped in the
		// background, error 3031 is ignored, 3047 goes to the risk dialog (9), other errors go to
		// 2, and tables go to 7.
		if (result instanceof CtrlData) {
			if (inBackground) {
				return;
			}
			CtrlData stockResult = (CtrlData) result;
			Message message = new Message();
			message.what = 1;
			message.obj = stockResult;
			if (messageHandler != null) {
				messageHandler.sendMessage(message);
			}
		} else if (result instanceof ErrorMessage) {
			ErrorMessage error = (ErrorMessage) result;
			int errorId = error.getId();
			Message message = new Message();
			switch (errorId) {
			case 3031:
				break;
			case 3047:// 弹出风险提示窗口
				message.what = 9;
				message.obj = error;
				if (messageHandler != null) {
					messageHandler.sendMessage(message);
				}
				break;
			default:
				message.what = 2;
				message.obj = error;

				if (messageHandler != null) {
					messageHandler.sendMessage(message);
				}
				break;
			}
		} else if (result instanceof ResponseData) {
			ResponseData tableResult = (ResponseData) result;
			Message message = new Message();
			message.what = 7;
			message.obj = tableResult;

			if (messageHandler != null) {
				messageHandler.sendMessage(message);
			}
		}
	}

	/**
	 * The strategy config is requested first when the market toggle is enabled, then the current
	 * stock's info.
	 */
	@Override
	public void request() {
		if (shijiaSwitch == 0) {
            refreshClient.request();// 请求市价委托策略
		}
		request4codeinfo();
	}

    /**
	 * 请求当前选中股票的信息
	 */
	public void request4codeinfo() {
		// Without login it goes to the login page. A missing RuntimeDataManager counts as logged
		// in, and with no selected stock nothing is sent.
		RuntimeDataManager transData = RequestCenter.getRuntimeDataManager();
		if (transData != null && !transData.isLogin()) {
			requestLogin();
		} else if (selectedStock != null) {
			fiveBuySaleView.setStockInfo(selectedStock);
			fiveBuySaleView.request();
			Message message = new Message();
			message.what = 3;
			message.obj = selectedStock.stockCode;
			messageHandler.sendMessage(message);
		}
	}

	/**
	 * The buy order names its quantity control 36615 and request control 4507 and goes to frame
	 * 2682, page 1804. A null request string means validation failed and a notice was already
	 * posted.
	 */
	protected void requestBuy() {
		String hangqingctrl = "4507";
		String buyvolumn = "36615";
		String requestString = buildOrderRequest(buyvolumn, hangqingctrl, true);
		if (requestString != null) {
			RequestCenter.sendRequest(2682, 1804, getInstanceId(), requestString);
		}
	}

	/**
	 * The sell order uses quantity control 36621 and request control 4530 and goes to frame 2604,
	 * page 1805.
	 */
	protected void requestSale() {
		String hangqingctrl = "4530";
		String buyvolumn = "36621";
		String requestString = buildOrderRequest(buyvolumn, hangqingctrl, false);
		if (requestString != null) {
			RequestCenter.sendRequest(2604, 1805, getInstanceId(), requestString);
		}
	}

	/**
	 * Checks the code, then the price, then the volume. At the first failure it posts a message 4
	 * notice and returns null. On success it returns key=value lines and disables the submit
	 * button. The isBuy parameter shadows the field, but isVolumeValid reads the field.
	 */
	public String buildOrderRequest(String buyvolumn, String hangqingctrl,
			boolean isBuy) {
		String code = stockCodeInput.getText().toString();
		String price = priceInput.getText().toString();
		String volumn = volumeInput.getText().toString();
		String requestData = null;
		TradeResult tradeMessage = new TradeResult();

		Message messageObject = new Message();
		messageObject.what = 4;

		// 检查股票代码和价格是否正确
		if (!isStockCodeValid(code)) {
			tradeMessage.code = 0;
			tradeMessage.message = getResources().getString(
					R.string.stock_not_exist);
			messageObject.obj = tradeMessage;
			messageHandler.sendMessage(messageObject);
		} else {
			// The code type sets how many decimals checkPrice allows: 2 for listed prefixes,
			// otherwise 3.
			int code_type = getCodeType(code);
			int result_of_price = checkPrice(price, code_type);
            // 返回3，才表示是一个正常的数字
			if (result_of_price != 3) {
				tradeMessage.code = 1;
				if (result_of_price == 0) {// 为空
					if (isBuy) {
						tradeMessage.message = getResources().getString(
								R.string.buy_price_notice);
					} else {
						tradeMessage.message = getResources().getString(
								R.string.sale_price_notice);
					}
				} else if (result_of_price == 1) {// 不大于0或超过1000
					tradeMessage.message = getResources().getString(
							R.string.transaction_price_notice1);
				} else if (result_of_price == 2) {// 格式错误
					// Format errors get a different notice for 3-decimal codes than for 2-decimal
					// codes.
					if (code_type == 3) {
						tradeMessage
								.message = getResources()
								.getString(
										R.string.transaction_price_notice2);
					} else {
						tradeMessage
								.message = getResources()
								.getString(
										R.string.transaction_price_notice3);
					}
				}
				messageObject.obj = tradeMessage;
				messageHandler.sendMessage(messageObject);
			} else if (!isVolumeValid(volumn)) { // 检测数量有效性
				tradeMessage.code = 2;
				if (isBuy) {
					if (checkBuyVolume(volumn) == 1) {
						tradeMessage
								.message = getResources()
								.getString(
										R.string.transaction_volume_notice);
					} else if (checkBuyVolume(volumn) == 2) {
						tradeMessage.message = getResources().getString(
								R.string.buy_volume_notice1);
					} else if (checkBuyVolume(volumn) == 0) {// 输入格式不正确
						tradeMessage.message = getResources().getString(
								R.string.buy_volume_notice);
					}
				} else {// 数量 有效性 检测
					if (checkSaleVolume(volumn) == 1) {
						tradeMessage
								.message = getResources()
								.getString(
										R.string.transaction_volume_notice);
					} else if (checkSaleVolume(volumn) == 0) {// 输入格式错误
						tradeMessage.message = getResources().getString(
								R.string.sale_volume_notice);
					}
				}
				messageObject.obj = tradeMessage;
				messageHandler.sendMessage(messageObject);
			} else {
				// A limit buy of "600000" at "10.50" for "200" gives
				// "ctrlcount=3\nctrlid_0=2102\nctrlvalue_0=600000\nctrlid_1=2127\nctrlvalue_1=10.50\nctrlid_2=36615\nctrlvalue_2=200\nreqctrl=4507".
				// Market mode sets ctrlcount=4 and adds ctrlid_3=36647 with strategyCode.
				StringBuilder builder = new StringBuilder();
				if (tradeMode != 0) {
					builder.append("ctrlcount=4");
					builder.append("\n").append("ctrlid_0=2102");
					builder.append("\n").append("ctrlvalue_0=").append(code);
					builder.append("\n").append("ctrlid_1=2127");
					builder.append("\n").append("ctrlvalue_1=").append(price);
					builder.append("\n").append("ctrlid_2=").append(buyvolumn);
					builder.append("\n").append("ctrlvalue_2=").append(volumn);
					builder.append("\n").append("reqctrl=").append(hangqingctrl);
					builder.append("\n").append("ctrlid_3=36647");
					builder.append("\n").append("ctrlvalue_3=")
							.append(strategyCode);
				} else {
					builder.append("ctrlcount=3");
					builder.append("\n").append("ctrlid_0=2102");
					builder.append("\n").append("ctrlvalue_0=").append(code);
					builder.append("\n").append("ctrlid_1=2127");
					builder.append("\n").append("ctrlvalue_1=").append(price);
					builder.append("\n").append("ctrlid_2=").append(buyvolumn);
					builder.append("\n").append("ctrlvalue_2=").append(volumn);
					builder.append("\n").append("reqctrl=").append(hangqingctrl);
				}
				requestData = builder.toString();
				// The submit button stays unclickable until the server replies.
				submitButton.setClickable(false);
			}
		}
		return requestData;
	}

	/**
	 * Checks only the length: exactly 5 characters in fund mode, otherwise exactly 6, with no
	 * digit check. A null code is invalid.
	 */
	private boolean isStockCodeValid(String codeString) {
		boolean result = false;
		if (codeString != null) {
			if (fundMode == 0) {
				result = codeString.length() == 5;
			} else {
				result = codeString.length() == 6;
			}
		}
		return result;
	}

	/**
	 * 检查当前价格的合法性
	 *
	 * @param p        当前 输入 股价框存在的数字
	 * @param codetype 价格小数位类型
	 * @return 0:为空或格式错误 1:超出范围 2:格式错误 3:合法
	 */
	private int checkPrice(String p, int codetype) {
		// With codetype 2: "" gives 0, "10.123" matches neither pattern and gives 2, "1000.5" is
		// over 1000 and gives 1, "0" gives 1, and "10.5" gives 3. Leading zeros pass the digit
		// pattern.
		int result = 3;
		if (p != null && p.length() > 0) {
			// The decimal digits are limited by codetype: 2 for type 2, else 3. Text like "12." or
			// ".5" matches neither pattern.
			Pattern pricePattern = Pattern.compile(codetype == 2 ? "[0-9]\\d*\\.\\d{1,2}" : "[0-9]\\d*\\.\\d{1,3}");
			Matcher intMatcher = digitsPattern.matcher(p);
			Matcher floatMatcher = pricePattern.matcher(p);
			// Outside interest mode the format and the range from above 0 to 1000 are both
			// checked. In interest mode a bad format returns 0, the same code as empty input, and
			// any well-formed value passes.
			if (!interestMode) {
				if (intMatcher.matches() || floatMatcher.matches()) {
					try {
                        // 价格不大于0或大于1000都不合法
						if (Float.parseFloat(p) <= 0 || Float.parseFloat(p) > 1000) {
							result = 1;
						}
					} catch (Exception ex) {
						result = 3;
					}
				} else {
					result = 2;
				}
			} else if (!intMatcher.matches() && !floatMatcher.matches()) {
                // 利息模式下只校验格式
				result = 0;
			}
		} else {
			result = 0;
		}
		return result;
	}

	/**
	 * 检查数量的合法性
	 *
	 * @param v:输入 数量 框中的内容
	 * @return
	 */
	private boolean isVolumeValid(String v) {
		// Null is invalid; otherwise the side's volume check must return 3.
		boolean isValid = false;
		if (v != null) {
			isValid = isBuy ? checkBuyVolume(v) == 3 : checkSaleVolume(v) == 3;
		}
		return isValid;
	}

	/**
	 * @return 0:输入格式错误 ; 3:输入格式正确
	 */
	private int checkSaleVolume(String sell) {
		return isDigital(sell) ? 3 : 0;
	}

	/**
	 * @return 0:输入格式错误 ; 3:输入格式正确
	 */
	private int checkBuyVolume(String buy) {
		return isDigital(buy) ? 3 : 0;
	}

	/**
	 * Accepts only positive integers written without leading zeros: "100" passes, while "0",
	 * "0100" and "" fail. The pattern sets no length limit.
	 */
	public boolean isDigital(String str) {
		Matcher matcher = positiveIntPattern.matcher(str);
		return matcher.matches();
	}

    /**
     * 请求登录
     */
	private void requestLogin() {
		// Shows the login toast through message 5, then opens the login frame 2602 without a
		// transition.
		Message message = new Message();
		message.what = 5;
		messageHandler.sendMessage(message);
		RequestPacket loginPacket = new RequestPacket(0, 2602);
		loginPacket.setShowTransition(false);// 不显示过渡
		RequestCenter.gotoFrame(loginPacket);
	}

	/**
	 * Only needZero=true does anything. It closes both adapters, refreshes them, drops them and
	 * detaches the code input's adapter, so the autocomplete shows nothing until a new adapter is
	 * set.
	 */
	private void releaseAdapters(boolean needZero) {
		if (needZero && stockAdapter != null) { // needZero 为 true 时释放适配器
			stockAdapter.close();
			stockAdapter.notifyDataSetChanged();
			stockAdapter = null;
			stockCodeInput.setAdapter(stockAdapter);
		}
		if (needZero && searchLogAdapter != null) {
			searchLogAdapter.close();
			searchLogAdapter.notifyDataSetChanged();
			searchLogAdapter = null;
		}
	}

	@Override
	public void onClick(View v) {
		// Each branch matches the clicked view, or its id, against the widgets wired in initViews.
		final int id = v.getId();
		TradeResult message = new TradeResult();
		Message messageObject = new Message();
		// Submitting needs a code, and in market mode a supported strategy. When "is_price_legal"
		// is 10000 the price must also be within the limits; a price outside them opens a confirm
		// dialog whose OK button still submits.
		if (v == submitButton) {
			hideSoftKeyboard();
			String code = stockCodeInput.getText().toString();
			if (code == null || "".equals(code)) {
				message.code = 0;
				message.message = getResources().getString(
						R.string.stock_input_first);
				// 弹出提示窗口
				messageObject.what = 4;
				messageObject.obj = message;
				messageHandler.sendMessage(messageObject);
			} else if (shijiaLayout.getVisibility() != View.INVISIBLE
					&& entrustTypeButton.getText().toString()
							.equals("\u4e0d\u652f\u6301\u5e02\u4ef7\u59d4\u6258")) {
				message.code = 0;
				message.message = getResources().getString(
						R.string.shijia_input_first);

				messageObject.what = 4;
				messageObject.obj = message;
				messageHandler.sendMessage(messageObject);
			} else {
				int signal = RequestCenter.getConfig().getInt("is_price_legal", 0); // 检查股价是否合法
				if (signal == 10000) {
					if (isPriceLegal()) { // 价格 合法
						submitOrder();
					} else { // 股价不合法
						message.code = 0;
						message.message = getResources().getString(
								R.string.price_is_illegal);

						messageObject.what = 10;
						messageObject.obj = message;
						messageHandler.sendMessage(messageObject);
					}
				} else { // 进行提交
					submitOrder();
				}
			}
		} else if (v == priceMinusView) {
			String priceStr = priceInput.getText().toString();
			if (priceStr == null || "".equals(priceStr)) {
				// do nothing
			} else {
				priceInput.requestFocus();
				double tmpValue = Double.parseDouble(priceStr);
				double decreased = tmpValue - priceStep;
				if (decreased > 0.0) {// 价格不会为0或负数
					tmpValue = decreased;
				}
				priceInput.setText(getPriceFormat("" + priceStep).format(
						tmpValue));
				Editable etable = priceInput.getText();
				if (etable != null) {
					String tempstr = etable.toString();
					if (tempstr != null) {
						Selection.setSelection(etable, tempstr.length());
					}
				}
			}
		} else if (v == pricePlusView) {
			String priceStr = priceInput.getText().toString();
			if (priceStr == null || "".equals(priceStr)) {
				// do nothing
			} else {
				priceInput.requestFocus();
				double tmpValue = Double.parseDouble(priceStr);
				tmpValue = tmpValue + priceStep;
				priceInput.setText(getPriceFormat("" + priceStep).format(
						tmpValue));
				Editable etable = priceInput.getText();
				if (etable != null) {
					String tempstr = etable.toString();
					if (tempstr != null) {
						Selection.setSelection(etable, tempstr.length());
					}
				}
			}
		} else if (v == volumeMinusView) {
			String volumeStr = volumeInput.getText().toString();
			if (volumeStr == null || "".equals(volumeStr)) {
				// do nothing
			} else {
				volumeInput.requestFocus();
				int tmpvalue = Integer.parseInt(volumeStr);
				tmpvalue = tmpvalue - 100; // 股票数量以100股为单位增减
				if (tmpvalue <= 0) {
					tmpvalue = 0;
				}
				volumeInput.setText(String.valueOf(tmpvalue));
				Editable etable = volumeInput.getText();
				if (etable != null) {
					String tempstr = etable.toString();
					if (tempstr != null) {
						Selection.setSelection(etable, tempstr.length());
					}
				}
			}

		} else if (v == volumePlusView) {
			String volumeStr = volumeInput.getText().toString();
			if (volumeStr == null || "".equals(volumeStr)) {
				// do nothing
			} else {
				volumeInput.requestFocus();
				int tmpvalue = Integer.parseInt(volumeStr);
				tmpvalue = tmpvalue + 100;
				volumeInput.setText(String.valueOf(tmpvalue));
				Editable etable = volumeInput.getText();
				if (etable != null) {
					String tempstr = etable.toString();
					if (tempstr != null) {
						Selection.setSelection(etable, tempstr.length());
					}
				}

			}
		} else if (id == R.id.spinner_shijia_weituo) {
			if (!this.stockNameView.getText().equals("\u80a1\u7968\u540d\u79f0")
					&& !this.stockNameView.getText().equals("")
					&& (shijiaLayout.getVisibility() == View.INVISIBLE || !entrustTypeButton
							.getText().toString()
							.equals("\u4e0d\u652f\u6301\u5e02\u4ef7\u59d4\u6258"))) {
				showShijiaPopup();
			}
		} else if (v.getId() == R.id.zhangting_layout) {
			String price = upperLimitPriceView.getText().toString();
			if (!TextUtils.isEmpty(price) && !"--".equals(price)) {
				priceInput.setText(price);
			}
		} else if (v.getId() == R.id.dieting_layout) {
			String price = lowerLimitPriceView.getText().toString();
			if (!TextUtils.isEmpty(price) && !"--".equals(price)) {
				priceInput.setText(price);
			}
		} else if (v == chicangAllView || v == chicangQuarterView
				|| v == chicangThirdView || v == chicangHalfView) {
			applyPercentVolume(Integer.valueOf((String) v.getTag()),
					volumeInput, null);
		} else if (v == branchButton) {
			showBranchPopup();
		}
	}

	/**
	 * Builds the limit/market list anew each time. The chosen row's actionId is parsed as an index
	 * into tradeModeNames and becomes tradeMode before onShijiaToggled runs, so the quote request
	 * sent there already includes the strategy control.
	 */
	private void showBranchPopup() {
		//如果没有可选的
		if (tradeModeNames == null || tradeModeNames.length <= 0) {
			return;
		}

		//1.拿到弹框的view实例
		branchSpinnerView = (HexinSpinnerExpandView) LayoutInflater.from(
				getContext()).inflate(
				R.layout.component_weituo_login_yyb_list, null);

		branchSpinnerView.setAdapter(getContext(), tradeModeNames, 1,
				new SpinnerExpandActionListener() {

					@Override
					public void onEvent(Object actionId, Object params) {
						if (popupWindow != null && popupWindow.isShowing()) {
							popupWindow.dismiss();
						}
						tradeMode = Integer.parseInt(String.valueOf(actionId));
						branchButton.setText(tradeModeNames[tradeMode]);
						onShijiaToggled(tradeMode != 0);
					}
				});

        //2.创建PopupWindow，设置一些属性,
		popupWindow = new PopupWindow(branchButton);
		// The popup is as wide as the button plus 2 px and drops 1 px left and 5 px up from it.
		popupWindow.setWidth(branchButton.getWidth() + 2);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A PopupWindow needs a background drawable to dismiss on outside touches; the empty
		// BitmapDrawable serves for that.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);

		//3.添加内容
		popupWindow.setContentView(branchSpinnerView);
		popupWindow.showAsDropDown(branchButton, -1, -5);
	}

	/**
	 * Lists the strategy names for the current account type in a full-screen popup. Nothing opens
	 * while listType is null, and a tap on the content area dismisses it.
	 */
	private void showShijiaPopup() {
		String[] shijiaStrings = null;
		RelativeLayout parentLayout = (RelativeLayout) ((Activity) getContext())
				.getLayoutInflater().inflate(R.layout.transaction_pop_window, null);
		HexinSpinnerExpandView shijiaSpinnerView = (HexinSpinnerExpandView) parentLayout
				.findViewById(R.id.component_weituo_login_yyb_list);
		if( listType != null) {
			if(listType.equals("2")){
				shijiaStrings = nameArray2;
			} else if(listType.equals("1")){
				shijiaStrings = nameArray1;
			} else if(listType.equals("5")){
				shijiaStrings = nameArray5;
			} else if(listType.equals("4")){
				shijiaStrings = nameArray4;
			}
			shijiaSpinnerView.setAdapter(getContext(), shijiaStrings, 1,
					new SpinnerExpandActionListener() {

						@Override
						public void onEvent(Object actionId, Object params) {
							if (popupWindow != null && popupWindow.isShowing()) {
								popupWindow.dismiss();
							}
							// The row index becomes selectedIndex, and updateSelectedOption copies
							// that row's name and code, so the index must be within both the name
							// array and the code list.
							selectedIndex = Integer.parseInt(String.valueOf(actionId));
							updateSelectedOption();
						}
					});

			parentLayout.findViewById(R.id.centent_layout).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
					}
				}
			});
			popupWindow = new PopupWindow(parentLayout,
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setAnimationStyle(R.style.PopupAnimationSlide);
			popupWindow.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.ggqq_yindao_bg));
			popupWindow.showAtLocation(this, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
				}
			});
			// Relies on ensureKeyboard having run, which onForeground guarantees before any click
			// can reach here.
			keyboardManager.hideKeyboard();
		}
	}

	/**
	 * Returns false only when both limits are known and positive and the price lies outside the
	 * inclusive range. With limits 9.00 and 11.00, "11.00" passes and "11.01" fails. A zero limit
	 * or unparsable text skips the check, leaving it to checkPrice.
	 */
	public Boolean isPriceLegal() {
		Boolean result = true; // 默认合法
		if (lowerLimit != null && upperLimit != null) {
			String price = priceInput.getText().toString();
			if (price != null && (!"".equals(price))) {
				BigDecimal bd_price, bd_LowerLimit, bd_UpperLimit;
				try {
					bd_price = new BigDecimal(price);
					bd_LowerLimit = new BigDecimal(lowerLimit);
					bd_UpperLimit = new BigDecimal(upperLimit);
				} catch (NumberFormatException e) {
					// 无法解析的文本交由格式校验处理
					return result;
				}
				BigDecimal zero = new BigDecimal(0);

				if (bd_LowerLimit.compareTo(zero) > 0
						&& bd_UpperLimit.compareTo(zero) > 0) {// 因为跌停价 和 涨停价 有为0的情况，所以要做前置处理
					if (bd_price.compareTo(bd_LowerLimit) < 0) {
						result = false;
					} else if (bd_price.compareTo(bd_UpperLimit) > 0) {
						result = false;
					}
				}
			}
		}
		return result;
	}

	/**
	 * 提交委托
	 */
	private void submitOrder() {
		// The code is saved in the field and recorded in RuntimeDataManager for the side. For
		// broker "304" with special support, a code that is not excluded also sends request 2205
		// before the buy.
		stockCode = stockCodeInput.getText().toString();
		String stockName = stockNameView.getText().toString();
		if (isBuy) {// 买
			boolean isSpecialsupport = false;
			RuntimeDataManager transData = RequestCenter.getRuntimeDataManager();
			if (transData != null) {
				transData.setBuyStockCode(stockCode);
				if ("304".equals(qsid)) {
					isSpecialsupport = transData.isSpecialSupport();
				}
				if (isSpecialsupport && stockCode != null) {
					if (!RequestCenter.isExcludedStock(stockCode)) {
						RequestCenter.sendStockRequest(2205, getInstanceId(), stockCode,
								stockName);
					}
				}
			}
			requestBuy();
		} else { // 卖
			RuntimeDataManager transData = RequestCenter.getRuntimeDataManager();
			if (transData != null) {
				transData.setSaleStockCode(stockCode);
			}
			requestSale();
		}
		// The volume is cleared after every attempt, including one that validation rejected.
		volumeInput.setText(null);
	}

    /**
     * 根据步长的小数位数返回价格格式，至少两位小数
     * @return
     */
	private DecimalFormat getPriceFormat(String step) {
		// Counts the characters after the step's dot: fewer than 3 keep the shared two-decimal
		// format. For example "0.001" gives "#0.000", so a 0.001 step shows three decimals.
		DecimalFormat decform = priceFormat;
		String decimal = step.substring(step.indexOf(".") + 1);
		int places = decimal.length();
		if (places < 3) {
			decform = priceFormat;
		} else {
			StringBuffer beginBuf = new StringBuffer("#0.");
			for (int i = 0; i < places; i++) {
				beginBuf.append("0");
			}
			decform = new DecimalFormat(beginBuf.toString());
		}
		return decform;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// From the search list, the buy page takes the code from history and logs it again, while
		// the sell page takes it from the table. From the autocomplete, the code is logged. Every
		// path ends in selectStock with message 6.
		String code = "";
		if (parent == searchListView) {
			if (isBuy) {
				if (searchLogAdapter == null) {
					return;
				}
				code = searchLogAdapter.getCode(position);
				saveSearchLog(code);
			} else {
				if (tableAdapter == null) {
					return;
				}
				code = tableAdapter.getCode(position);
			}
		} else {
			if (stockAdapter == null) {
				return;
			}
			code = stockAdapter.getCode(position);
			saveSearchLog(code);
		}
		selectStock(code, 6);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Scrolling the search list hides the keyboard; returning false lets the list still handle
		// the touch.
		int action = event.getAction();
		if (v == searchListView && MotionEvent.ACTION_MOVE == action) {
			hideSoftKeyboard();
		}
		return false;
	}

	/**
	 * Leaves search mode only when the quote view is GONE and returns whether it did, which the
	 * back key uses as its consumed result.
	 */
	private boolean restoreBuyPanel(boolean selectStock) {
		boolean found = false;
		if (fiveBuySaleView.getVisibility() == View.GONE) {
			showBuyPanel();
			hideSearchPanel(selectStock);
			found = true;
		}
		return found;
	}

    /**
     * 进入代码搜索状态
     */
	private void showSearchMode() {
		// Search mode hides the quote view, the name and, where shown, the mode button. It sets
		// the code box's right margin to inputMarginLeft and shows self-selected stocks among the
		// suggestions.
		fiveBuySaleView.setVisibility(View.GONE);
		if (fundMode == 0 || shijiaSwitch == 0) {
			branchButton.setVisibility(View.GONE);
		}
		stockNameView.setVisibility(View.GONE);
		RelativeLayout layout_stock = (RelativeLayout) findViewById(R.id.content_stock);
		RelativeLayout.LayoutParams tmpParams = (RelativeLayout.LayoutParams) layout_stock.getLayoutParams();
		tmpParams.rightMargin = inputMarginLeft;
		layout_stock.setLayoutParams(tmpParams);

        // 显示自选股
		stockAdapter.setShowSelfStock(true);
	}

	/**
	 * Reverses showSearchMode and restores the right margin to inputMarginRight.
	 */
	private void showBuyPanel() {
		stockAdapter.setShowSelfStock(false);
		fiveBuySaleView.setVisibility(View.VISIBLE);
		if (fundMode == 0 || shijiaSwitch == 0) {
			branchButton.setVisibility(View.VISIBLE);
		}
		stockNameView.setVisibility(View.VISIBLE);
		RelativeLayout layout_stock = (RelativeLayout) findViewById(R.id.content_stock);
		RelativeLayout.LayoutParams tmpParams = (RelativeLayout.LayoutParams) layout_stock.getLayoutParams();
		tmpParams.rightMargin = inputMarginRight;
		layout_stock.setLayoutParams(tmpParams);
	}

	/**
	 * INVISIBLE rather than GONE keeps the layout's size while the search panel covers it. The buy
	 * page reloads local history. The sell page asks frame 2605 for a table, which returns as
	 * message 7 and is applied only while this content stays hidden.
	 */
	private void hideBuyContent() {
		RelativeLayout buyStockLayout = (RelativeLayout) findViewById(R.id.content_buy_stock);
		buyStockLayout.setVisibility(View.INVISIBLE);

		LinearLayout stockListLayout = (LinearLayout) findViewById(R.id.stock_list);
		stockListLayout.setVisibility(View.INVISIBLE);
		submitButton.setVisibility(View.INVISIBLE);
		if (tradeMode != 0) {
			shijiaLayout.setVisibility(View.INVISIBLE);
		}
		if (isBuy) {
			// 刷新搜索历史
			refreshSearchLog();
		} else {
			RequestCenter.sendRequest(2605, 1808,
					getInstanceId(), "");
		}
	}

	/**
	 * Reuses the adapter when it exists. The panel is shown when there are rows but is never
	 * hidden here.
	 */
	private void refreshSearchLog() {
		Cursor cursor = getSearchLogCursor();
		if (searchLogAdapter != null) {
			searchLogAdapter.updateCursor(cursor);
		} else {
			searchLogAdapter = new SearchLogAdapter(getContext(), cursor);
			searchLogAdapter.notifyDataSetChanged();
		}

		if (searchLogAdapter.getCount() > 0) {
			LinearLayout searchLayout = (LinearLayout) findViewById(R.id.stock_search);
			searchLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows the buy content again if search mode hid it, then slides the search panel out and sets
	 * it to GONE only when the animation ends.
	 */
	private void hideSearchPanel(boolean selectStock) {
		RelativeLayout buyStockLayout = (RelativeLayout) findViewById(R.id.content_buy_stock);
		if (buyStockLayout.getVisibility() == View.INVISIBLE) {
			buyStockLayout.setVisibility(View.VISIBLE);
			LinearLayout stockListLayout = (LinearLayout) findViewById(R.id.stock_list);
			stockListLayout.setVisibility(View.VISIBLE);

			submitButton.setVisibility(View.VISIBLE);
			if (tradeMode != 0) {
				shijiaLayout.setVisibility(View.VISIBLE);
			}
		}
		final LinearLayout searchLayout = (LinearLayout) findViewById(R.id.stock_search);
		if (searchLayout.getVisibility() == View.VISIBLE) {
			slideOutAnimation
					.setAnimationListener(new Animation.AnimationListener() {
						public void onAnimationStart(Animation animation) {
						}

						public void onAnimationRepeat(Animation animation) {
						}

						public void onAnimationEnd(Animation animation) {
							searchLayout.setVisibility(View.GONE);
						}
					});

			searchLayout.startAnimation(slideOutAnimation);
		}
	}

	/**
	 * Builds a keyboard manager when there is none or the current one reports it is unavailable.
	 * It registers the code, price and volume inputs with types 0, 2 and 4, the listener and the
	 * key handler, then registers the manager with RequestCenter.
	 */
	public void ensureKeyboard() {
		if (keyboardManager == null || !keyboardManager.isAvailable()) {
			keyboardManager = new KeyboardManager(getContext());
			KeyboardManager.InputItem item = new KeyboardManager.InputItem(
					stockCodeInput, 0);
			keyboardManager.addInputItem(item);// 代码键盘

			item = new KeyboardManager.InputItem(
					priceInput, 2);
			keyboardManager.addInputItem(item);// 价格键盘
			item = new KeyboardManager.InputItem(
					volumeInput, 4);
			keyboardManager.addInputItem(item);// 整数键盘

			keyboardManager.setKeyboardListener(keyboardListener);
			TransactionKeyboardHandler keyboardHandler = new TransactionKeyboardHandler(this);
			keyboardManager.setOnKeyEventListener(keyboardHandler);
			RequestCenter.registerKeyboard(keyboardManager);
		}
	}

	/**
	 * Handles only key-down. On back the keyboard is hidden. If the code input had focus, the
	 * consumed result becomes whether search mode was left, and handleAutoCodeBack then selects a
	 * typed 6-character code or clears the stock.
	 */
	public boolean handleKeyEvent(View v, int keyCode, KeyEvent event) {
		boolean consumed = false;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			consumed = super.onKeyDown(keyCode, event);
			if (keyCode == KeyEvent.KEYCODE_BACK && keyboardManager != null) {
				consumed = keyboardManager.hideKeyboard();
				if (keyboardManager.getFocusedView() == stockCodeInput) {
					consumed = restoreBuyPanel(false);
					handleAutoCodeBack();
				}
			}
		}
		return consumed;
	}

	/**
	 * Focus on any EditText updates the volume keyboard type. Focus on the code input moves its
	 * cursor to the end and switches to search mode.
	 */
	public void handleFocusChange(View v, boolean hasFocus) {
		if (hasFocus && v instanceof EditText) {
			updateKeyboardState(v);
			if (v == stockCodeInput) {
				Editable editText = stockCodeInput.getText();
				if (editText != null) {
					String text = editText.toString();
					if (text != null) {
						Selection.setSelection(editText, text.length());
					}
				}
				showSearchMode();
				hideBuyContent();
			}
		}
	}

	/**
	 * Runs only when the code input's IME action id is 7. If the first suggestion's label, code or
	 * name contains the typed text, its code is used: "6000" becomes "600000". The chosen code is
	 * logged and selected as message 6, and any exception is ignored.
	 */
	public void handleOnImeActionEvent(int actionId, View view) {
		if (stockCodeInput != null
				&& stockCodeInput.getImeActionId() == 7) {
			int autoCount = stockAdapter.getCount();
			String inputCode = stockCodeInput.getText().toString();
			if (autoCount > 0 && inputCode != null && !"".equals(inputCode)) {
				try {
					String selectCode = stockAdapter.getCode(0);// 获取匹配代码
					String selectLabel = stockAdapter.getLabel(0);// 获取匹配项的显示内容
					String selectName = stockAdapter.getName(0);// 获取匹配股票名称
					if (selectLabel.indexOf(inputCode) != -1
							|| selectCode.indexOf(inputCode) != -1
							|| selectName.indexOf(inputCode) != -1) {// 输入内容能匹配时，取第0个
						inputCode = selectCode;
					}
					saveSearchLog(inputCode);
					selectStock(inputCode, 6);
				} catch (Exception e) {
				}
			} else {
				// With no suggestions, or empty input, text that ColorUtil.isStockCode accepts is
				// selected as message 8 without logging.
				String code = stockCodeInput.getText().toString();
				if (ColorUtil.isStockCode(code)) {
					selectStock(code, 8);
				}
			}
		}
	}

    /**
     * 可买、可卖数量
     */
	private String availableVolume;

    /**
     * 按持仓比例计算委托数量
     *
     * @param which  -60000 全部、-60001 1/2、-60002 1/3、-60003 1/4
     * @param view 数量输入框
     * @param ids
     */
	private void applyPercentVolume(int which, View view, int[] ids) {
		// Uses availableVolume as a plain integer, and anything unparsable counts as 0. Fractions
		// round down to whole hundreds. With 1250, a quarter gives 300, a third 400 and a half
		// 600; all gives 1200 on the buy page and 1250 on the sell page.
		if (view instanceof EditText) {
			EditText volumeEdit = ((EditText) view);
			int calculateVolume = 0;
			try {
				calculateVolume = Integer.parseInt(availableVolume);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				calculateVolume = 0;
			}
			switch (which) {
			case -60003: // /4
				calculateVolume = (calculateVolume / 4) / 100 * 100;
				break;
			case -60002: // /3
				calculateVolume = (calculateVolume / 3) / 100 * 100;
				break;
			case -60001: // /2
				calculateVolume = (calculateVolume / 2) / 100 * 100;
				break;
			case -60000: { // 全部
                // 买入按整手计算
				if (isBuy) {
					calculateVolume = calculateVolume / 100 * 100;
				}
				break;
			}
			default:
				calculateVolume = 0;
				break;
			}

			volumeEdit.setText(String.valueOf(calculateVolume));
		}
	}

	/**
	 * Resets the page to having no stock. The placeholder name appears, or a blank one in fund
	 * mode. The limits become null, so isPriceLegal passes. The strategy button gets the
	 * unsupported label, the volume text is hidden, price and volume are emptied, and the
	 * selection is removed from RuntimeDataManager.
	 */
	public void clear(boolean clearCode) {
		if (fundMode == 0) {
			stockNameView.setText("");
		} else {
			stockNameView.setText("\u80a1\u7968\u540d\u79f0");
		}
		if (priceAdapterFlag == 10000) {
			resetStepTexts();
		}
		lowerLimitTitle.setText("\u8dcc\u505c\u4ef7");
		upperLimitTitle.setText("\u6da8\u505c\u4ef7");
		lowerLimitPriceView.setText("");
		upperLimitPriceView.setText("");
		upperLimitLayout.setBackgroundColor(ThemeManager.getColor(getContext(),R.color.global_bg));
		lowerLimitLayout.setBackgroundColor(ThemeManager.getColor(getContext(),R.color.global_bg));
		lowerLimit = null;
		upperLimit = null;
		entrustTypeButton.setText("\u4e0d\u652f\u6301\u5e02\u4ef7\u59d4\u6258");
		couldBuyView.setVisibility(View.INVISIBLE);
		couldBuyVolumeView.setVisibility(View.INVISIBLE);
		// The code is kept unless asked; emptying it also starts the code TextWatcher, which runs
		// clear(false) again.
		if (clearCode) {
			stockCodeInput.setText(null);
		}
		priceInput.setText(null);
		volumeInput.setText(null);
		clearFocus();
		RuntimeDataManager transData = RequestCenter.getRuntimeDataManager();
		if (transData != null) {
			transData.setSelectedStock((RequestOption) null);
		}
	}

	public void clearFiveBuyData() {
		fiveBuySaleView.clearData();
	}

	/**
	 * Creates a selection with only the code, starts the quote, then posts the given message (6 or
	 * 8), whose handler clears the fields and sends the quote request. A null code still starts
	 * the quote but posts nothing.
	 */
	private void selectStock(String code, int what) {
		hideSoftKeyboard();
		selectedStock = new RequestOption(null, code);
		fiveBuySaleView.setStockInfo(selectedStock);

		fiveBuySaleView.request();

		if (code != null) {
			Message message = new Message();
			message.what = what;
			message.obj = code;
			messageHandler.sendMessage(message);
		}
	}

	/**
	 * Adds the code to the search log, reloads the history cursor and records the search with
	 * searchTag; null codes are ignored.
	 */
	private void saveSearchLog(String code) {
		if (code != null) {
			RequestCenter.addSearchLog(code);
			searchLogAdapter.updateCursor(getSearchLogCursor());
			RequestCenter.getSearchRecordManager().record(code, searchTag);
		}
	}

	/**
	 * The request is built from the input's text, not from code, so callers put the code in the
	 * input first; code only has to be non-empty.
	 */
	private void onStockCodeChanged(String code) {
		if (stockCodeInput != null && code != null && !code.equals("")) {
			if (isBuy) {
                //请求可买
				requestBuyQuote();
			} else {
				requestSaleQuote();
			}
		}
	}

	/**
	 * Buy-side stock info uses request control 4491 and goes to frame 2682, page 1804.
	 */
	private void requestBuyQuote() {

		String requestData = buildQuoteRequest("4491");
		if (requestData != null) {
			RequestCenter.sendRequest(2682, 1804, getInstanceId(), requestData);
		}
	}

	/**
	 * Sell-side stock info uses request control 4514 and goes to frame 2604, page 1805.
	 */
	private void requestSaleQuote() {
		String requestData = buildQuoteRequest("4514");
		if (requestData != null) {
			RequestCenter.sendRequest(2604, 1805, getInstanceId(), requestData);
		}
	}

	/**
	 * In limit mode with code "600000" and control "4491" this returns
	 * "reqtype=262144\nctrlcount=1\nctrlid_0=2102\nctrlvalue_0=600000\nreqctrl=4491". Market mode
	 * sets ctrlcount=2 and appends ctrlid_1=36647 with strategyCode.
	 */
	private String buildQuoteRequest(String hangqingctrl) {
		String code = stockCodeInput.getText().toString(); //获取用户输入的股票代码
		StringBuilder builder = new StringBuilder();
		builder.append("reqtype=262144").append("\n").append("ctrlcount=").append(tradeMode != 0 ? 2 : 1);
		// 股票代码表示控件id
		builder.append("\n").append("ctrlid_0=2102");
		// 股票代码值
		builder.append("\n").append("ctrlvalue_0=").append(code);
		// 请求控件id
		builder.append("\n").append("reqctrl=").append(hangqingctrl);
		// 处理选择普通委托或市价委托
		if (tradeMode != 0) {
			builder.append("\nctrlid_1=36647");
			builder.append("\nctrlvalue_1=").append(strategyCode);
		}
		return builder.toString();
	}

	/**
	 * -1 when the registry throws; requests still go out with that id.
	 */
	public int getInstanceId() {
		int instanceId = -1;
		try {
			instanceId = InstanceRegistry.getInstanceId(this);
		} catch (ManagerException e) {
			e.printStackTrace();
		}
		return instanceId;
	}

	/**
	 * Each control value reads "label\nvalue" and only the second line is used. Interest
	 * overwrites the lower-limit display and full price the upper one. interestMode therefore ends
	 * true when full price is present and false when only the limits are.
	 */
	private void setCtrlStruct(CtrlData struct) {
		if (struct != null) {
			// 股票名称
			stockName = struct.getCtrlContent(2103);
			if (stockName != null) {
				String[] nameString = stockName.split("\n");
				stockName = nameString.length > 1 ? nameString[1] : "";
				if (stockNameView != null) {
					stockNameView.setText(stockName);
				}
			}
			// Without an input the code type stays 3, which formatPrice leaves unchanged.
			int code_type = 3;
			if (stockCodeInput != null) {
				code_type = getCodeType(stockCodeInput.getText().toString());
			}
			// 跌停价
			lowerLimit = struct.getCtrlContent(36617);
			if (lowerLimit != null) {
				String[] downStopString = lowerLimit.split("\n");
				// A reply with no second line leaves the limit null, which turns off the range
				// check in isPriceLegal.
				lowerLimit = downStopString.length > 1 ? formatPrice(downStopString[1], code_type) : null;
				if (lowerLimitPriceView != null) {
					interestMode = false;
					lowerLimitTitle.setText("\u8dcc\u505c");
					lowerLimitPriceView.setText(lowerLimit);
					updateLimitBackground();
				}
			}
			// 利息
			interestValue = struct.getCtrlContent(36657);
			if (interestValue != null) {
				String[] interestStrings = interestValue.split("\n");
				interestValue = interestStrings.length > 1 ? interestStrings[1] : "";
				if (lowerLimitPriceView != null) {
					// Interest takes over the lower-limit area and switches checkPrice to
					// format-only checks.
					interestMode = true;
					int newRedInt = ThemeManager.getColor(getContext(), R.color.new_red);
					lowerLimitPriceView.setTextColor(newRedInt);
					lowerLimitTitle.setText("\u5229\u606f");
					lowerLimitPriceView.setText(interestValue);
				}
			}
			// 涨停价
			upperLimit = struct.getCtrlContent(36616);
			if (upperLimit != null) {
				String[] upStopString = upperLimit.split("\n");
				upperLimit = upStopString.length > 1 ? formatPrice(upStopString[1], code_type) : null;
				if (upperLimitPriceView != null) {
					interestMode = false;
					upperLimitTitle.setText("\u6da8\u505c");
					upperLimitPriceView.setText(upperLimit);
					updateLimitBackground();
				}
			}
			// 全价
			fullPriceValue = struct.getCtrlContent(36656);
			if (fullPriceValue != null) {
				String[] fullPriceStrings = fullPriceValue.split("\n");
				fullPriceValue = fullPriceStrings.length > 1 ? fullPriceStrings[1] : "";
				if (upperLimitPriceView != null) {
					interestMode = true;
					upperLimitTitle.setText("\u5168\u4ef7");
					upperLimitPriceView.setText(fullPriceValue);
				}
			}
			// 可买、可卖数量
			availableVolume = struct.getCtrlContent(isBuy ? 36614 : 36620);
			if (availableVolume != null) {
				String[] datas = availableVolume.split("\n");
				if (datas.length > 2) {
					availableVolume = datas[1];
					volumeUnit = datas[2];
				} else {
					availableVolume = datas.length > 1 ? datas[1] : "";
					volumeUnit = "\u80a1";
				}
				if (couldBuyView != null) {
					// Fund mode always replaces the unit with its own fixed text.
					if (fundMode == 0) {
						volumeUnit = "\u4efd";
					}
					couldBuyView.setText((isBuy ? "\u53ef\u4e70" : "\u53ef\u5356")
							+ availableVolume + volumeUnit);
					couldBuyView.setVisibility(View.VISIBLE);
				}
			}
			// 最新价
			String priceString = struct.getCtrlContent(2127);
			if (priceString != null) {
				String[] priceStrings = priceString.split("\n");
				if (priceStrings.length > 1) {
					priceString = formatPrice(priceStrings[1], code_type);
					if (fundMode == 0) {
						// Keeps two decimals by position. Text with fewer decimals, or with no dot,
						// is kept as it is.
						int dot = priceString.indexOf(".");
						if (dot >= 0) {
							priceString = priceString.substring(0, Math.min(dot + 3, priceString.length()));
						}
					}
					if (priceInput != null) {
						priceInput.setText(priceString);
					}
				}
				// 股东账户类型
				String accountType = struct.getCtrlContent(36646);
				if (accountType != null) {
					String[] accountTypeStrings = accountType.split("\n");
					if (accountTypeStrings != null && accountTypeStrings.length > 1) {
						listType = accountTypeStrings[1];
						updateStrategyCode();
					}
				}else if( accountType == null && shijiaSwitch == 0 ) {
					listType = "1";
					updateStrategyCode();
				}
				setAddAndSubButtonText(priceString);
				// 使用适配样式时刷新步长显示
				if (priceAdapterFlag == 10000) {
					setAdapterStepTexts();
				}
			}
		}
	}

	// 根据价格的小数位数设置加减步长
	private void setAddAndSubButtonText(String priceString) {
		String decimal = priceString.substring(priceString.indexOf(".") + 1);
		int places = decimal.length();
		double tmpPriceStep = 1.0;
		for (int i = 0; i < places; i++) {
			tmpPriceStep = tmpPriceStep / 10.0;
		}
		priceStep = tmpPriceStep;
	}

	/**
	 * @param originPrice 原始价格
	 * @param code_type
	 * @return
	 */
	private String formatPrice(String originPrice, int code_type) {
		if (originPrice != null && code_type != 3) {
			int index = originPrice.indexOf(".");
			StringBuffer value = new StringBuffer();
			StringBuffer tempBuf = new StringBuffer();
			if (index > 0) {
				tempBuf.append(originPrice.substring(0, index));
				String tempString = originPrice.substring(index);
				int len = tempString.length();
				if (len >= code_type + 1) {
					tempString = ColorUtil.substring(tempString, 0,
							code_type + 1); //数字截取
					if (tempString != null) {
						tempBuf.append(tempString);
					} else {
						CurveLog.error("AM_TRADE",
								"Transaction_displayPrice: strdecimal is null",
								true);
					}
				} else {
					int interval = code_type + 1 - len; //后面补0
					if (interval > 0) {
						tempBuf.append(tempString);
						for (int i = 0; i < interval; i++) {
							tempBuf.append("0");
						}
					}
				}
				value.append(tempBuf);
			} else if (index < 0) {
				value.append(originPrice).append(".");
				for (int i = 0; i < code_type; i++) {
					value.append("0");
				}
			} else {
				value.append("0.");
				for (int i = 0; i < code_type; i++) {
					value.append("0");
				}
			}
			originPrice = value.toString();
		}
		return originPrice;
	}

	/**
	 * Returns 2 when the code starts with any configured prefix and 3 otherwise, including for
	 * empty input. With the built-in list "600000" matches "6" and gives 2, while "510050" matches
	 * none and gives 3.
	 */
	private int getCodeType(String code) {
		int result = 3;
		if (code == null || code.length() == 0 || stockPrefixes == null
				|| stockPrefixes.length == 0) {
			return result;
		}
		int size = stockPrefixes.length;
		for (int i = 0; i < size; i++) {
			if (code.startsWith(stockPrefixes[i])) {
                // 以这些前缀开头的代码，价格保留两位小数
				result = 2;
				break;
			}
		}
		return result;
	}


	/**
	 * Resets to the first strategy of the current account type and shows its name. If that type's
	 * name array is still null, nothing changes. Other listType values are ignored.
	 */
	private void updateStrategyCode() {
		if( listType != null) {
			if( listType.equals("2")) {
				selectedIndex = 0;
				if( nameArray2 != null) {
					entrustTypeName = nameArray2[selectedIndex];
					entrustTypeButton.setText(entrustTypeName);
					strategyCode = codes2.elementAt(selectedIndex);
				}
			}else if( listType.equals("1")) {
				selectedIndex = 0;
				if( nameArray1 != null) {
					entrustTypeName = nameArray1[selectedIndex];
					entrustTypeButton.setText(entrustTypeName);
					strategyCode = codes1.elementAt(selectedIndex);
				}
			}else if( listType.equals("5")) {
				selectedIndex = 0;
				if( nameArray5 != null) {
					entrustTypeName = nameArray5[selectedIndex];
					entrustTypeButton.setText(entrustTypeName);
					strategyCode = codes5.elementAt(selectedIndex);
				}
			}else if( listType.equals("4")) {
				selectedIndex = 0;
				if( nameArray4 != null) {
					entrustTypeName = nameArray4[selectedIndex];
					entrustTypeButton.setText(entrustTypeName);
					strategyCode = codes4.elementAt(selectedIndex);
				}
			}
		}
	}

	/**
	 * Copies the name (2103) and code (2102) columns into the adapter's rows. Old rows are cleared
	 * only when the reply has rows, so an empty reply keeps the previous list. A missing column
	 * stores null, and a null cell stores "".
	 */
	private void fillTable(ResponseData tableStruct) {
		//如果对象，以及数据都是空的，直接return
		if (tableAdapter == null || tableStruct == null) {
			return;
		}

        //2103 股票名称，2102 股票代码
		int[] columnIds = new int[] { 2103, 2102 };
		ArrayList<StockTableAdapter.Row> list = tableAdapter.getItems();
		if (list != null) {
			String[] ids = null;
			String id = null;
			StockTableAdapter.Row rowData = null;
			int rows = tableStruct.getRowCount();
			if (rows > 0) {
				list.clear();
			}
			for (int i = 0; i < rows; i++) {
				rowData = tableAdapter.new Row();
				for (int j = 0; j < columnIds.length; j++) {
					ids = tableStruct.getColumnData(columnIds[j]);
					if (ids == null || ids.length <= 0) {
						id = null;
					} else {
						id = ids[i];
						if (id == null) {
							id = "";
						}
					}
					rowData.put(columnIds[j], id);
				}
				list.add(rowData);
			}
			tableAdapter.notifyDataSetChanged();
		}
	}

    /**
     * 处理错误及委托确认消息
     * @param error
     */
	public void handleError(ErrorMessage error) {
		// Any error or confirmation re-enables the submit button that buildOrderRequest disabled.
		// Messages without both title and content show nothing.
		if (error != null) {
			submitButton.setClickable(true);
			int id = error.getId();
			String title = error.getTitle();
			String content = error.getContent();
			if (title != null && content != null) {
				content = content.trim();
				if (fundMode == 0
						&& content.equals("\u80a1\u7968\u4ee3\u7801\u4e0d\u5b58\u5728\uff01")) {
					content = "\u4efd\u989d\u4ee3\u7801\u4e0d\u5b58\u5728!";
				}
				int isJiaoyiquanxian = RequestCenter.getConfig().getInt("fxjsgp_jiaoyiquanxian", 0);
				// Ids 3016 and 3020 are order confirmations. OK sends "reqctrl=2028" to the same
				// frame and page as the order, and cancel only closes the dialog.
				if (id == 3016 || id == 3020) {// 委托确认
					String t = isBuy ? "\u786e\u8ba4\u4e70\u5165" : "\u786e\u8ba4\u5356\u51fa";
					String leftBtnString = getResources().getString(R.string.button_cancel);
					String tmpTitle = getResources().getString(R.string.wt_buy_title);
					tmpTitle = isBuy ? getResources().getString(
							R.string.wt_buy_title) : getResources()
							.getString(R.string.wt_sale_title);
					// In market mode a strategy line is inserted before every occurrence of a
					// newline followed by that fixed character in the content.
					if (tradeMode != 0) {
						content = content.replace("\n" + "\u60a8",
								"\n6.\u59d4\u6258\u7b56\u7565\uff1a"
										+ entrustTypeName + "\n" + "\n" + "\u60a8");
					}

					final Dialog dialog = DialogFactory.createTwoButtonDialog(getContext(),
							tmpTitle, content, leftBtnString, t);
					Button okBut = (Button) dialog
							.findViewById(R.id.ok_btn);
					Button cancelBut = (Button) dialog
							.findViewById(R.id.cancel_btn);
					okBut.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							RequestCenter.sendRequest(isBuy ? 2682 : 2604, isBuy ? 1804 : 1805, getInstanceId(), "reqctrl=2028");
						}
					});
					cancelBut.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						public void onDismiss(DialogInterface dialogInterface) {
						}
					});
					dialog.show();
				} else { // 普通消息弹出框
					// Content tagged "[H100]", with config "fxjsgp_jiaoyiquanxian" at 10000, gets
					// a two-button dialog; both buttons only close it.
					if (isJiaoyiquanxian == 10000 && content != null
							&& content.contains("[H100]")) {
						String OKBtn = getResources().getString(R.string.tuishi_kaitong);
						String cancelBtn = getResources().getString(R.string.button_cancel);
						final Dialog dialog = DialogFactory.createTwoButtonDialog(getContext(),
								title, content, cancelBtn, OKBtn);
						((Button) dialog
								.findViewById(R.id.ok_btn))
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
									}
								});
						((Button) dialog
								.findViewById(R.id.cancel_btn))
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
									}
								});
						dialog.show();
					} else {
						// Other messages stop the real-time quote. A fresh read of "ptwt_shijia"
						// shadows the field, and id 3057 shows nothing while that switch is 0.
						fiveBuySaleView.requestStopRealTimeData();
						String OKBtn = getResources().getString(R.string.button_ok);
						int shijiaSwitch = RequestCenter.getConfig().getInt("ptwt_shijia", 10000);

						if (id != 3057 || shijiaSwitch != 0) {
							final Dialog dialog = DialogFactory.createOneButtonDialog(getContext(), title, content, OKBtn);
							((Button) dialog.findViewById(R.id.ok_btn))
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											dialog.dismiss();
										}
									});
							dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
								public void onDismiss(DialogInterface dialogInterface) {
								}
							});
							dialog.show();
						}
					}
				}
			}
		}
	}

    // 价格不合法时的确认对话框
	private void showTradeDialog(TradeResult tradeResult) {
		// OK runs submitOrder directly. That runs the format checks in buildOrderRequest again but
		// skips the limit check, so the user can send a price outside the limits.
		if (tradeResult != null) {
			String content = tradeResult.message;
			String title = getResources().getString(R.string.system_info);
			String tureButtonString = getResources().getString(R.string.button_ok);
			String leftButtonString = getResources().getString(R.string.button_cancel);
			final Dialog dialog = DialogFactory.createTwoButtonDialog(getContext(),
					title, content, leftButtonString, tureButtonString);
			Button tureButton = (Button) dialog.findViewById(R.id.ok_btn);
			Button canCelButton = (Button) dialog.findViewById(R.id.cancel_btn);
			tureButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					submitOrder();
				}
			});
			canCelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();

		}
	}

	/**
	 * Single-button notice for validation failures. The text comes from the TradeResult posted by
	 * buildOrderRequest or onClick.
	 */
	private void showResultDialog(TradeResult tradeResult) {
		if (tradeResult == null) {
			return;
		}
		String content = tradeResult.message;
		String title = getResources().getString(R.string.system_info);
		String leftButtonString = getResources().getString(R.string.button_ok);
		final Dialog dialog = DialogFactory.createOneButtonDialog(getContext(), title, content, leftButtonString);
		Button canButton = (Button) dialog.findViewById(R.id.ok_btn);
		canButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		if (isBuy == false) {
			tradeFrameId = 2682;
		}
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
			}
		});
		dialog.show();
	}

	private void showDangerDialog(ErrorMessage result) {
		// Re-enables submit before the null checks, so even an empty risk reply frees the button.
		// Both dialog buttons only close it.
		submitButton.setClickable(true);
		if (result == null) {
			return;
		}
		String content = result.getContent();
		if (content == null) {
			return;
		}
		String title = getResources().getString(R.string.danger_prompt);
		String tureButtonString = getResources().getString(
				R.string.continue_buy);
		String leftButtonString = getResources().getString(R.string.button_cancel);
		final Dialog dialog = DialogFactory.createTwoButtonDialog(getContext(), title, content,
				leftButtonString, tureButtonString);
		Button tureButton = (Button) dialog.findViewById(R.id.ok_btn);
		Button canCelButton = (Button) dialog.findViewById(R.id.cancel_btn);
		tureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		canCelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Copies the name and code at selectedIndex for the current account type. The index must fit
	 * both the name array and the parallel code list, and other listType values change nothing.
	 */
	private void updateSelectedOption() {
		if( listType != null) {
			if( listType.equals("2")) {
				entrustTypeName = nameArray2[selectedIndex];
				entrustTypeButton.setText(nameArray2[selectedIndex]);
				strategyCode = codes2.elementAt(selectedIndex);
			}else if( listType.equals("1")) {
				entrustTypeName = nameArray1[selectedIndex];
				entrustTypeButton.setText(nameArray1[selectedIndex]);
				strategyCode = codes1.elementAt(selectedIndex);
			} else if(listType.equals("5")) {
				entrustTypeName = nameArray5[selectedIndex];
				entrustTypeButton.setText(nameArray5[selectedIndex]);
				strategyCode = codes5.elementAt(selectedIndex);
			} else if(listType.equals("4")) {
				entrustTypeName = nameArray4[selectedIndex];
				entrustTypeButton.setText(nameArray4[selectedIndex]);
				strategyCode = codes4.elementAt(selectedIndex);
			}
		}
	}

	@Override
	public void notifySelectPrice(String price) {
		// A price tap from the quote view replaces the price, focuses the input and moves the
		// cursor to the end; empty text and "--" are ignored.
		if (price != null) {
			if (!"".equals(price)) {
				if (!"--".equals(price)) {
					priceInput.setText(price);
					priceInput.requestFocus();
					Editable etable = priceInput.getText();
					if (etable != null) {
						String tempstr = etable.toString();
						if (tempstr != null) {
							Selection.setSelection(etable, tempstr.length());
						}
					}
				}
			}
		}
	}

	@Override
	public void notifySelectStock(RequestOption entry) {
		selectedStock = entry;
		fiveBuySaleView.setStockInfo(selectedStock);
		fiveBuySaleView.request();
		clearFocus();
		Message message = new Message();
		message.what = 3;
		message.obj = entry.stockCode;
		messageHandler.sendMessage(message);
	}

	@Override
	public boolean getBottomVisiable() {
		return true;
	}

	@Override
	public boolean hideSoftKeyboard() {
		// Returns false when no keyboard manager exists, as after onBackground or onRemove.
		return keyboardManager != null ? keyboardManager.hideKeyboard() : false;
	}

    /**
     * 计算键盘弹出时输入区域需要上移的距离
     */
	private int getContainerMoveY() {
		LinearLayout inputContainer = (LinearLayout) findViewById(R.id.stock_list);
		Rect rect = new Rect();
		inputContainer.getGlobalVisibleRect(rect);
		int y = rect.top;
		DisplayMetrics dm = getResources().getDisplayMetrics();

        // 输入区域顶部到屏幕底部的距离
		y = dm.heightPixels - y;

        // 键盘高度超出该距离的部分
		y = getResources().getDimensionPixelSize(R.dimen.key_height) * 4 - y;
		return y;

	}
	
	@Override
	public TitleStruct getTitleStruct() {
		return TitleStructFactory.getDefault();
	}

	@Override
	public void receiveData(DataMessage result, NetworkClientTask task) {
		// The config arrives as the content of an ErrorMessage, in the form
		// "key$1#value;key$1#value". For example "1$1#A|n1|B|n2" maps "1" to "A|n1|B|n2". Items
		// without exactly one separator are skipped.
		if (result != null && result instanceof ErrorMessage) {
			String configText = ((ErrorMessage) result).getContent();
			if (configText != null && !"".equals(configText)) {
				String[] configItems = configText.split(";");
				for (int i = 0; i < configItems.length; i++) {
					String[] entry = configItems[i].split("\\$1#");
					if (entry.length == 2) {
						sessionConfig.put(entry[0], entry[1]);
					}
				}
				//配置到sessionConfig中
				UserManager.getInstance().getRuntimeDataManager().setShijiaConfig(sessionConfig);
				parseSessionConfig();
			}
		}
	}

	public void showShiJiaDialog () {
		// Posted so it can be called from any thread. OK clears the page including the code and
		// forgets the selected stock.
		post(new Runnable() {
			public void run() {
				String leftButtonString = getResources().getString(R.string.button_ok);
				final Dialog dialog = DialogFactory.createOneButtonDialog(getContext(), "交易提示",
						"业务没有开通！", leftButtonString);
				((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						clear(true);
						selectedStock = null;
					}
				});
				dialog.show();
			}
		});
	}

	/**
	 * Splits each account type's value on "|": even positions are codes and odd positions are
	 * names. "A|n1|B|n2" gives codes [A, B] and names [n1, n2]. Keys other than 1, 2, 4 and 5 are
	 * ignored, and each name array is rebuilt from its whole list.
	 */
	private void parseSessionConfig() {
		if (sessionConfig != null) {
			for (Map.Entry<String, String> config : sessionConfig.entrySet()) {
				String currentKey = config.getKey();
				if ("1".equals(currentKey)) {
					String[] datas = config.getValue().split("\\|");
					for (int i = 0; i < datas.length; i++) {
						if (i % 2 == 0) {
							codes1.add(datas[i]);
						} else {
							names1.add(datas[i]);
						}
					}
				} else if ("2".equals(currentKey)) {
					String[] datas = config.getValue().split("\\|");
					for (int i = 0; i < datas.length; i++) {
						if (i % 2 == 0) {
							codes2.add(datas[i]);
						} else {
							names2.add(datas[i]);
						}
					}
				} else if ("4".equals(currentKey)) {
					String[] datas = config.getValue().split("\\|");
					for (int i = 0; i < datas.length; i++) {
						if (i % 2 == 0) {
							codes4.add(datas[i]);
						} else {
							names4.add(datas[i]);
						}
					}
				} else if ("5".equals(currentKey)) {
					String[] datas = config.getValue().split("\\|");
					for (int i = 0; i < datas.length; i++) {
						if (i % 2 == 0) {
							codes5.add(datas[i]);
						} else {
							names5.add(datas[i]);
						}
					}
				}
			}
			if (names1 != null && names1.size() > 0) {
				nameArray1 = new String[names1.size()];
				names1.toArray(nameArray1);
			}
			if (names2 != null && names2.size() > 0) {
				nameArray2 = new String[names2.size()];
				names2.toArray(nameArray2);
			}
			if (names4 != null && names4.size() > 0) {
				nameArray4 = new String[names4.size()];
				names4.toArray(nameArray4);
			}
			if (names5 != null && names5.size() > 0) {
				nameArray5 = new String[names5.size()];
				names5.toArray(nameArray5);
			}
		}
	}

	/**
	 * Routes the given task's results to receiveData.
	 */
	public void addNetWorkClientTask (NetworkClientTask client) {
		client.setReceiver(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The check state is passed as the on flag; tradeMode is not changed on this path.
		onShijiaToggled(isChecked);
	}

	/**
	 * Turning market mode on picks the default strategy when a real stock name is shown. The buy
	 * page also requests stock info again, with the strategy code, when a code is entered. Each
	 * direction swaps which of the two layouts is visible.
	 */
	private void onShijiaToggled(boolean isOn) {
		if (isOn) {
			if (!this.stockNameView.getText().equals("\u80a1\u7968\u540d\u79f0")
					&& !this.stockNameView.getText().equals("")) {
				updateStrategyCode();
			}
			hideSoftKeyboard();
			if (isBuy && stockCodeInput != null
					&& !"".equals(stockCodeInput.getText().toString())) {
					requestBuyQuote();
			}
			priceLayout.setVisibility(View.INVISIBLE);
			shijiaLayout.setVisibility(View.VISIBLE);
		} else {
			priceLayout.setVisibility(View.VISIBLE);
			shijiaLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Broker "552" refreshes its own list; other brokers refresh by frame, 2682 on the buy page
	 * and 2604 on the sell page.
	 */
	private void refreshChicang() {
		if ("552".equals(qsid)) {
			guangzhouChicangList.requestRefresh();
		} else {
			if (isBuy) {
				chicangStockList.requestByRefreshByFrameid(2682);
			} else {
				chicangStockList.requestByRefreshByFrameid(2604);
			}
		}
	}

	/**
	 * On back from the code input, a 6-character code is selected as message 6, and anything else,
	 * including a 5-character fund-mode code, clears the page and the quote.
	 */
	public void handleAutoCodeBack() {
		String code = stockCodeInput.getText().toString();
		if (!TextUtils.isEmpty(code) && code.length() == 6) {
			selectStock(code, 6);
		} else {
			//清空选中股票数据
			clear(false);
			clearFiveBuyData();
			selectedStock = null;
		}
	}
}
