/*
 * Drives a stock order page whose buy or sell side is set by isBuyMode, which is read from the
 * layout attributes and picks the colors, quote request codes and count label. Network callbacks
 * (receive, receiveData and the inner clients' receive) do not touch most views directly. Instead
 * they wrap results in Messages for UiHandler, whose what codes 1 to 10 fill fields from CtrlData,
 * show dialogs, or clear the form and ask for a quote. Choosing a stock from the history list, the
 * dropdown, the keyboard or the position list goes through selectStock or notifySelectStock. Both
 * set selectedStock, reload the five-level view and queue the code to UiHandler. Market-order
 * options come from a config string that is parsed into parallel code and name lists keyed by
 * price mode. onFinishInflate must run before onForeground, request or onRemove, because those use
 * the views it looks up.
 */
package com.evtanix.android.weituo.component.yywt;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.StockSearchAutoCompleteTextView;
import com.evtanix.android.component.StockWDMMView;
import com.evtanix.android.weituo.component.WeiTuoActionbarFrame;
import com.evtanix.android.weituo.component.WeiTuoChicangStockList;
import com.evtanix.android.weituo.component.WeituoChicangListGuangzhou;
import com.evtanix.optimize.AccountQueryResultTask;
import com.evtanix.optimize.ActivityHost;
import com.evtanix.optimize.CanTradeAmountUpdateTask;
import com.evtanix.optimize.CancelOrderClickListener;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.ConfirmOrderClickListener;
import com.evtanix.optimize.ContractInfo;
import com.evtanix.optimize.CtrlData;
import com.evtanix.optimize.DataManager;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.DialogFactory;
import com.evtanix.optimize.ErrorDialogOkListener;
import com.evtanix.optimize.InfoDialogDismissListener;
import com.evtanix.optimize.InfoDialogOkListener;
import com.evtanix.optimize.InputAssistant;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.JumpParam;
import com.evtanix.optimize.KeyboardHelper;
import com.evtanix.optimize.Logger;
import com.evtanix.optimize.MessageDialogCancelListener;
import com.evtanix.optimize.MessageDialogOkListener;
import com.evtanix.optimize.NetworkClientTask;
import com.evtanix.optimize.NetworkDataReceiver;
import com.evtanix.optimize.OrderImeActionListener;
import com.evtanix.optimize.OrderKeyboardListener;
import com.evtanix.optimize.PendingRequest;
import com.evtanix.optimize.PriceChangeRequestTask;
import com.evtanix.optimize.PriceTextWatcher;
import com.evtanix.optimize.QueryStringParser;
import com.evtanix.optimize.RefreshButtonClickListener;
import com.evtanix.optimize.RequestException;
import com.evtanix.optimize.RequestMessage;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.ResponseData;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.SearchListAnimationListener;
import com.evtanix.optimize.SearchLogAdapter;
import com.evtanix.optimize.SessionManager;
import com.evtanix.optimize.ShiJiaDialogTask;
import com.evtanix.optimize.StockCodeTextWatcher;
import com.evtanix.optimize.StockTableAdapter;
import com.evtanix.optimize.StringUtils;
import com.evtanix.optimize.ThemeUtils;
import com.evtanix.optimize.ThreadPool;
import com.evtanix.optimize.TitleBarFactory;
import com.evtanix.optimize.TitleStruct;
import com.evtanix.optimize.ToastUtil;
import com.evtanix.optimize.VolumeTextWatcher;
import com.evtanix.optimize.WarningDialogCancelListener;
import com.evtanix.optimize.WarningDialogContinueListener;
import com.evtanix.plat.android.R;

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
 * 委托交易界面
 */
public class OrderTransaction extends WeiTuoActionbarFrame implements
		View.OnClickListener, View.OnFocusChangeListener, View.OnTouchListener,
		AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener,
		StockSearchAutoCompleteTextView.OnImeActionListener,
		StockWDMMView.StockWDMMSelectChangeListener, WeiTuoChicangStockList.ItemClickStockSelectListener,
		ComponentLifecycle, DataReceiver, NetworkDataReceiver {

	/**
	 * 卖出委托功能号
	 */
	private static int frameId = 2604;
	/**
	 * 市价委托类型配置请求的功能号
	 */
	private static int requestCode = 20501;
	/**
	 * Two-decimal format that createPriceFormat returns for steps with fewer than three decimals;
	 * for example 10.5 prints as 10.50.
	 */
	private static final DecimalFormat priceFormat = new DecimalFormat("#0.00");
	/**
	 * Positive whole numbers without a leading zero, so "100" passes while "0", "0100" and "100.5"
	 * fail; isDigital uses it for volumes.
	 */
	private static final Pattern integerPattern = Pattern.compile("[1-9]\\d*");
	/**
	 * Matches any run of digits, including "0", so whole-number prices such as "12" pass the
	 * format check in checkPrice.
	 */
	private static final Pattern digitsPattern = Pattern.compile("[0-9]*");
	/**
	 * Prices with one to three decimals; checkPrice uses it when getDecimalPlaces gives 3 for the
	 * code.
	 */
	private static Pattern decimalPattern = Pattern.compile("[0-9]\\d*\\.\\d{1,3}");
	/**
	 * Prices with one or two decimals; checkPrice uses it when getDecimalPlaces gives 2.
	 */
	private static final Pattern twoDecimalPattern = Pattern.compile("[0-9]\\d*\\.\\d{1,2}");

	/**
	 * 页面初始化时发出一次的查询client
	 */
	private AccountQueryClient accountQueryClient;

	/**
	 * 价格变化时查询可交易数量的client
	 */
	private PriceChangeRequestClient priceChangeClient;

	/**
	 * 请求市价委托类型配置的client
	 */
	private RefreshClient refreshClient;

	protected InputAssistant inputAssistant;

	/**
	 * 1 for a buy and 2 for a sell. onClick sets it just before submitOrder, which reads it to
	 * pick the empty-price and volume messages.
	 */
	private int tradeDirection = 1;

	/**
	 * Options for price mode "1" and "2". parsePriceOptions appends even positions of the split
	 * config value to the code lists and odd positions to the name lists, so name i pairs with
	 * code i. The lists are only appended to, and each array stays null until its list holds at
	 * least one name.
	 */
	private Vector<String> priceCodeList1 = new Vector<String>();
	private Vector<String> priceCodeList2 = new Vector<String>();
	private Vector<String> priceNameList1 = new Vector<String>();
	private Vector<String> priceNameList2 = new Vector<String>();
	private String[] priceNameArray1 = null;
	private String[] priceNameArray2 = null;

	/**
	 * The same parallel code and name lists and name arrays, for price modes "4" and "5".
	 */
	private Vector<String> priceCodeList4 = new Vector<String>();
	private Vector<String> priceCodeList5 = new Vector<String>();
	private Vector<String> priceNameList4 = new Vector<String>();
	private Vector<String> priceNameList5 = new Vector<String>();
	private String[] priceNameArray4 = null;
	private String[] priceNameArray5 = null;

	/**
	 * hideFiveLevelPanel uses inputMarginLeft as content_stock's right margin, and
	 * showFiveLevelPanel restores inputMarginRight.
	 */
	private int inputMarginLeft;
	private int inputMarginRight;

	/**
	 * Created with index 1 in initViews and handed out through getPriceTypeListener for the
	 * market-order choice dialog.
	 */
	private PriceTypeListener priceTypeListener;
	/**
	 * Index into the current mode's name and code lists. applyPriceMode resets it to 0 and
	 * PriceTypeListener moves it to the tapped row.
	 */
	private int selectedIndex = 0;
	protected String selectedOption;
	/**
	 * Option code sent as ctrlvalue_1 by buildRequestParams while the market-order checkbox is
	 * checked.
	 */
	private String ctrlValue;
	/**
	 * "1", "2", "4" or "5", selecting which option list applyPriceMode and PriceTypeListener use.
	 * It comes from field 36646 of a quote, or defaults to "1" when pageType is 0.
	 */
	private String priceMode;

	/**
	 * Code prefixes for which getDecimalPlaces returns 2; any other code gets 3.
	 */
	private String[] codePrefixes = null;

	/**
	 * Amount the plus and minus views add to or take from the price. setAddAndSubButtonText
	 * derives it from the decimals of the last quoted price, and resetPriceStep puts it back to
	 * 0.01.
	 */
	private double priceStep = 0.01;
	// 选中的股票
	protected ContractInfo selectedStock = null;

	public AutoCompleteTextView stockCodeInput;

	protected TextView stockNameView;

	public EditText priceInput;

	public EditText volumeInput;

	public Button submitButton;

	protected CheckBox shijiaCheckBox;

	private RelativeLayout pricePanel;

	private RelativeLayout shijiaPanel;

	private Button shijiaButton;

	private TextView priceMinusView;

	private TextView pricePlusView;

	/**
	 * Unit appended to the buyable or sellable count. setCtrlStruct takes it from the third line
	 * of the count field, uses "股" when that line is missing, and uses "份" when unitMode is 0.
	 */
	private String volumeUnit;

	// 可买数量textview
	private TextView couldBuyView;
	/**
	 * Hidden by clear; outside listeners reach it through getCouldBuyVolumeView.
	 */
	private TextView couldBuyVolumeView;

	// 涨跌停价格字符串
	private String interestValue;
	/**
	 * Second line of field 36656, shown in the limit-up slot while it is in interest mode.
	 */
	private String fullPriceValue;
	/**
	 * Second line of field 36617, cut or padded by formatDisplayPrice; null when the field has a
	 * single line, and reset to null by clear.
	 */
	private String limitDownValue;
	private String limitUpValue;

	/**
	 * The title and price views are shared by two meanings: limit-down or interest, and limit-up
	 * or full price. setCtrlStruct swaps their titles.
	 */
	private TextView limitDownTitleView;
	private TextView limitUpTitleView;
	private TextView limitDownPriceView;
	private TextView limitUpPriceView;

	/**
	 * Clickable rows around the limit prices; clear paints both with global_bg.
	 */
	private View limitUpLayout;
	private View limitDownLayout;

	// 可买可卖数量字符串
	private String canTradeAmount;
	/**
	 * On a buy page it shows the search history adapter; on a sell page it shows the
	 * StockTableAdapter rows filled by updateSearchList.
	 */
	private ListView stockListView;
	private StockTableAdapter stockListAdapter;
	/**
	 * Dropdown adapter of stockCodeInput. Its dropdown stays off until hideFiveLevelPanel turns it
	 * on, and releaseAdapters(true) clears it and sets it to null.
	 */
	private ActivityHost stockSearchAdapter;
	/**
	 * Created in initViews and set to null in onRemove. receive and the query client skip sending
	 * when it is null.
	 */
	protected UiHandler uiHandler;
	private SearchLogAdapter searchLogAdapter;
	/**
	 * Set only when qsId is not "552"; otherwise guangzhouChicangList is used and this stays null.
	 */
	public WeiTuoChicangStockList chicangList;
	protected LinearLayout positionLayout;
	private TextView allPositionView;
	private TextView halfPositionView;
	private TextView quarterPositionView;
	private TextView thirdPositionView;

	// 日期
	private TextView orderDateView;

	/**
	 * Styleable attribute index 0, defaulting to true. The one-argument constructor skips init, so
	 * there it keeps Java's default false.
	 */
	public boolean isBuyMode;

	/**
	 * Value of "qsid" from the user info query string; "552" switches to the Guangzhou holdings
	 * list.
	 */
	private String qsId;

	private WeituoChicangListGuangzhou guangzhouChicangList; // 广州版持仓列表

	public View inputContainer = null;
	private StockWDMMView fiveLevelView;

	private Button refreshButton;

	// 页面类型
	private int pageType;

	/**
	 * Second line of field 2103, or "" when that line is missing; submitOrder puts it in the
	 * confirmation text.
	 */
	private String stockName;
	/**
	 * push_left_out animation that showBuyStockPanel plays on the stock_search list.
	 */
	private Animation slideAnimation;
	// 记录查询的key
	private String searchLogKey;

	/**
	 * Market-order config shared with other pages through DataManager. It maps a price mode key to
	 * a "code|name|code|name" string.
	 */
	private HashMap<String, String> configMap;

	/**
	 * -1 until applyTheme reads the function setting. At 10000 the price buttons use the adapter
	 * backgrounds and show the step as text.
	 */
	private int priceAdapterFlag = -1;

	/**
	 * At 0, clear leaves the stock name blank, the count unit becomes "份", quoted prices are cut
	 * to two decimals, and the five-level panel toggles the market-order checkbox.
	 */
	private int unitMode;

	/**
	 * Set by onBackground and cleared by onForeground; while it is true, receive drops CtrlData
	 * instead of filling the form.
	 */
	private boolean isInBackground = false;

	// 当前是否显示利息/全价
	private boolean isInterestMode = false;

	/**
	 * Passed to each InputAssistant that initInputHelper builds.
	 */
	private KeyboardHelper.OnKeyboardListener keyboardListener = new OrderKeyboardListener(this);

	// 以下静态方法供外部监听器类访问页面内部状态
	public static TextView getCouldBuyVolumeView(OrderTransaction transaction) {
		return transaction.couldBuyVolumeView;
	}

	public static PriceChangeRequestClient setPriceChangeClient(OrderTransaction transaction,
			PriceChangeRequestClient client) {
		transaction.priceChangeClient = client;
		return client;
	}

	public static String setSearchLogKey(OrderTransaction transaction, String key) {
		transaction.searchLogKey = key;
		return key;
	}

	public static void accessApplyPositionRatio(OrderTransaction transaction, int key, View view, int[] ids) {
		transaction.applyPositionRatio(key, view, ids);
	}

	public static void accessUpdateInputState(OrderTransaction transaction, View view) {
		transaction.updateInputState(view);
	}

	public static void accessHandleFocusChange(OrderTransaction transaction, View view, boolean hasFocus) {
		transaction.handleFocusChange(view, hasFocus);
	}

	public static boolean accessHandleKeyDown(OrderTransaction transaction, View view, int keyCode, KeyEvent event) {
		return transaction.handleKeyDown(view, keyCode, event);
	}

	public static TextView getCouldBuyView(OrderTransaction transaction) {
		return transaction.couldBuyView;
	}

	public static DecimalFormat accessCreatePriceFormat(OrderTransaction transaction, String step) {
		return transaction.createPriceFormat(step);
	}

	public static int getFrameId() {
		// frameId is static, so it is shared by every page, and showInfoDialog can change it on a
		// sell page; RefreshClient sends whatever value it holds.
		return frameId;
	}

	public static PriceChangeRequestClient getPriceChangeClient(OrderTransaction transaction) {
		return transaction.priceChangeClient;
	}

	public static void accessHideFiveLevelPanel(OrderTransaction transaction) {
		transaction.hideFiveLevelPanel();
	}

	public static void accessHideBuyStockPanel(OrderTransaction transaction) {
		transaction.hideBuyStockPanel();
	}

	public static String setVolumeUnit(OrderTransaction transaction, String unit) {
		transaction.volumeUnit = unit;
		return unit;
	}

	public static int getTradeDirection(OrderTransaction transaction) {
		return transaction.tradeDirection;
	}

	public static String getPriceMode(OrderTransaction transaction) {
		return transaction.priceMode;
	}

	public static String[] getPriceNameArray2(OrderTransaction transaction) {
		return transaction.priceNameArray2;
	}

	public static int getSelectedIndex(OrderTransaction transaction) {
		return transaction.selectedIndex;
	}

	public static String[] getPriceNameArray1(OrderTransaction transaction) {
		return transaction.priceNameArray1;
	}

	public static String[] getPriceNameArray5(OrderTransaction transaction) {
		return transaction.priceNameArray5;
	}

	public static String[] getPriceNameArray4(OrderTransaction transaction) {
		return transaction.priceNameArray4;
	}

	public static String getCanTradeAmount(OrderTransaction transaction) {
		return transaction.canTradeAmount;
	}

	public static int getUnitMode(OrderTransaction transaction) {
		return transaction.unitMode;
	}

	public static String getVolumeUnit(OrderTransaction transaction) {
		return transaction.volumeUnit;
	}

	public static TextView getOrderDateView(OrderTransaction transaction) {
		return transaction.orderDateView;
	}

	public static int accessGetContainerMoveY(OrderTransaction transaction) {
		return transaction.getContainerMoveY();
	}

	public static PriceTypeListener getPriceTypeListener(OrderTransaction transaction) {
		return transaction.priceTypeListener;
	}

	/**
	 * 页面初始化时发出一次查询，结果交给界面线程处理
	 */
	public class AccountQueryClient implements DataReceiver {
		private AccountQueryClient() {
		}

		@Override
		public void receive(DataMessage result) {
			// Only PendingRequest replies carry the query answer; other message types are ignored.
			if (result instanceof PendingRequest) {
				PendingRequest pr = (PendingRequest) result;
				String responseValue = pr.getContent();

				// uiHandler, not post(): the answer may come before the page is attached.
				if (responseValue != null && uiHandler != null) {
					uiHandler.post(new AccountQueryResultTask(this, responseValue));
				}
			}
		}

		/** The page the query is for. */
		public OrderTransaction getTransaction() {
			return OrderTransaction.this;
		}

		@Override
		public void request() {
			// The registry id identifies this client in the request; it is -1 when the lookup
			// throws.
			int instanceId = getClientInstanceId();
			RequestSender.request(3900, 22441, instanceId, "");
		}

		private int getClientInstanceId() {
			int iid = -1;
			try {
				iid = InstanceRegistry.getInstanceId(this);
			} catch (RequestException e) {
				e.printStackTrace();
			}
			return iid;
		}
	}

	/**
	 * 市价委托类型配置为空时发出请求
	 */
	class RefreshClient extends NetworkClientTask {
		public RefreshClient() {
		}

		@Override
		public void request() {
			// Sends only when DataManager holds no config, so once any page has stored one, later
			// pages take it in initViews instead of asking again.
			if (SessionManager.getInstance().getDataManager().getPriceTypeConfig() == null) {
				RequestSender.request(OrderTransaction.getFrameId(), requestCode, instanceId, "");
			}
		}
	}

	public class DialogMessage {
		/**
		 * Copied into the dialog listeners; onClick and submitOrder set 0 for code problems, 1 for
		 * price problems and 2 for volume problems.
		 */
		private int errorType;

		private String errorMessage;

		DialogMessage() {

		}
	}

	public OrderTransaction(Context context) {

		super(context);

	}

	public OrderTransaction(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);

		init(context, attrs);

	}

	public OrderTransaction(Context context, AttributeSet attrs) {

		super(context, attrs);

		init(context, attrs);

	}

	public void init(Context context, AttributeSet attrs) {

		// Reads the Transaction attributes; index 0 is the buy flag, and the array must be
		// recycled once read.
		TypedArray a = context.obtainStyledAttributes(attrs,

		R.styleable.Transaction);

		isBuyMode = a.getBoolean(0, true);

		a.recycle();
	}

	@Override
	protected void onFinishInflate() {

		super.onFinishInflate();
		initViews();

	}

	private boolean initialized = false;
	private void initViews() {

		// The guard keeps the lookups, listeners and the one-time account query from running twice
		// if inflation finishes again.
		if (!initialized) {
			initialized = true;
			Resources res = getContext().getResources();
			inputMarginLeft = (int) res
					.getDimension(R.dimen.weituo_transaction_input_margin_left);
			inputMarginRight = (int) res
					.getDimension(R.dimen.weituo_transaction_input_margin_right);

			qsId = new QueryStringParser(SessionManager.getInstance().getUserManager().getUserInfo())
					.getValue("qsid");

			// Colon-separated prefixes from resources; the built-in list is used when the resource
			// gives null.
			String codes = res.getString(R.string.stock_codes);
			if (codes == null) {
				codePrefixes = new String[] { "00", "01", "02", "09", "104",
						"105", "106", "107", "110", "113", "12", "13", "19",
						"200", "203", "40", "43", "3", "6" };
			} else {
				codePrefixes = codes.split(":");
			}
			this.uiHandler = new UiHandler();
			fiveLevelView = (StockWDMMView) findViewById(R.id.five_buy_sale);
			fiveLevelView.addStockWDMMSelectChangeListner(this);

			stockCodeInput = (AutoCompleteTextView) findViewById(R.id.auto_stockcode);
			stockCodeInput.setOnFocusChangeListener(this);
			stockCodeInput.setOnItemClickListener(this);
			stockCodeInput.setOnClickListener(this);
			stockCodeInput.addTextChangedListener(new StockCodeTextWatcher(this));
			// The dropdown starts hidden; hideFiveLevelPanel shows it once the code field takes
			// focus.
			this.stockSearchAdapter = new ActivityHost(getContext(), null, true);
			stockSearchAdapter.setShowDropDown(false);
			stockSearchAdapter.setImeActionListener(this);
			stockCodeInput.setAdapter(stockSearchAdapter);
			stockNameView = (TextView) findViewById(R.id.stockname);
			stockListView = (ListView) findViewById(R.id.listView);
			stockListView.setOnItemClickListener(this);
			stockListView.setOnTouchListener(this);
			Cursor cursor = getSearchLogCursor();
			this.searchLogAdapter = new SearchLogAdapter(getContext(), cursor);
			// A buy page lists the search history and hides the whole stock_search block when
			// there is none. A sell page starts with an empty table that the 1808 reply fills.
			if (isBuyMode) {
				stockListView.setAdapter(this.searchLogAdapter);
				if (searchLogAdapter.getCount() <= 0) {
					((LinearLayout) findViewById(R.id.stock_search))
							.setVisibility(View.GONE);
				}
			} else {
				this.stockListAdapter = new StockTableAdapter(getContext());
				stockListView.setAdapter(this.stockListAdapter);
			}

			shijiaCheckBox = (CheckBox) findViewById(R.id.checkbox_shijia_weituo);
			shijiaCheckBox.setOnCheckedChangeListener(this);
			// Starts hidden; showFiveLevelPanel reveals it when unitMode or pageType is 0.
			shijiaCheckBox.setVisibility(View.GONE);
			shijiaButton = (Button) findViewById(R.id.spinner_shijia_weituo);
			shijiaButton.setOnClickListener(this);
			pricePanel = (RelativeLayout) findViewById(R.id.content_price);
			shijiaPanel = (RelativeLayout) findViewById(R.id.content_shijia_weituo);
			slideAnimation = AnimationUtils.loadAnimation(getContext(),
					R.anim.push_left_out);
			priceMinusView = (TextView) findViewById(R.id.content_price_sub);
			pricePlusView = (TextView) findViewById(R.id.content_price_add);
			priceMinusView.setOnClickListener(this);
			pricePlusView.setOnClickListener(this);
			couldBuyView = (TextView) findViewById(R.id.couldbuy);
			couldBuyVolumeView = (TextView) findViewById(R.id.couldbuy_volumn);
			limitDownTitleView = (TextView) findViewById(R.id.dieting_title);
			limitUpTitleView = (TextView) findViewById(R.id.zhangting_title);
			limitDownPriceView = (TextView) findViewById(R.id.dietingprice);
			limitUpPriceView = (TextView) findViewById(R.id.zhangtingprice);
			volumeInput = (EditText) findViewById(R.id.stockvolume);
			volumeInput.setOnFocusChangeListener(this);
			volumeInput.setOnClickListener(this);
			volumeInput.addTextChangedListener(new VolumeTextWatcher(this));
			submitButton = (Button) findViewById(R.id.btn_transaction);
			submitButton.setOnClickListener(this);
            if ("552".equals(qsId)) {
                guangzhouChicangList = (WeituoChicangListGuangzhou) findViewById(R.id.chicang_stock_list);
                guangzhouChicangList.setInTransaction(true);

                guangzhouChicangList.setRefreshButtonVisibility(false);
                guangzhouChicangList.addItemClickStockSelectListner(this);
            } else {
                chicangList = (WeiTuoChicangStockList) findViewById(R.id.chicang_stock_list);
                chicangList.setInTransaction(true);
                chicangList.addItemClickStockSelectListner(this);
            }

			// A config already in DataManager is parsed now. Otherwise an empty map is kept for
			// receiveData to fill, since receiveData writes into configMap and must not find it
			// null.
			DataManager dataManager = SessionManager.getInstance().getDataManager();
			configMap = dataManager.getPriceTypeConfig();
			if (configMap != null) {
				parsePriceOptions();
			}else{
				configMap = new HashMap<String, String>();
			}
			refreshClient = new RefreshClient();
			refreshClient.setReceiver(this);

			// Index 1 is only the listener's own starting value; the page's selectedIndex is what
			// the dialog rows use.
			priceTypeListener = new PriceTypeListener(1);
			priceInput = (EditText) findViewById(R.id.stockprice);
			priceInput.setOnFocusChangeListener(this);
			priceInput.setOnClickListener(this);
			priceInput.addTextChangedListener(new PriceTextWatcher(this));
			inputContainer = findViewById(R.id.inputcontainer);

			// 仓位比例
			positionLayout = (LinearLayout) findViewById(R.id.cangwei_layout);
			// The tags are parsed back to int in onClick and become the applyPositionRatio keys:
			// -60000 full, -60001 half, -60002 one third, -60003 one quarter.
			allPositionView = (TextView) findViewById(R.id.all_chicang);
			allPositionView.setTag("-60000");
			halfPositionView = (TextView) findViewById(R.id.half_chicang);
			halfPositionView.setTag("-60001");
			thirdPositionView = (TextView) findViewById(R.id.one_third_chicang);
			thirdPositionView.setTag("-60002");
			quarterPositionView = (TextView) findViewById(R.id.one_four_chicang);
			quarterPositionView.setTag("-60003");
			allPositionView.setOnClickListener(this);
			halfPositionView.setOnClickListener(this);
			quarterPositionView.setOnClickListener(this);
			thirdPositionView.setOnClickListener(this);

			// 设置涨停和跌停点击事件
			limitUpLayout=findViewById(R.id.zhangting_layout);
			limitUpLayout.setOnClickListener(this);
			limitDownLayout=findViewById(R.id.dieting_layout);
			limitDownLayout.setOnClickListener(this);

			// 日期
			orderDateView = (TextView) findViewById(R.id.orderDate);

			refreshButton = (Button) findViewById(R.id.refresh_buttom);
			// The refresh button is optional in the layout, and it is made visible only when the
			// function setting equals 10000.
			if (refreshButton != null) {
				int status = RequestSender.getFunctionManager().getInt(
						"order_transaction_refresh_button", 0);
				if (status == 10000) {
					refreshButton.setVisibility(View.VISIBLE);
				}
				refreshButton.setOnClickListener(new RefreshButtonClickListener(this));
			}

            // Sent once, at first inflation; its answer comes back through AccountQueryResultTask
            // on uiHandler.
            accountQueryClient = new AccountQueryClient();
            accountQueryClient.request();
		}
	}

	/**
	 * 按主题设置页面各控件的颜色和背景
	 */
	private void applyTheme() {
		// Runs on every onForeground, so theme changes made while the page was hidden are picked
		// up before it shows.
		int fontDarkColor = ThemeUtils.getColor(getContext(), R.color.weituo_firstpage_font_dark_color);
		setBackgroundColor(ThemeUtils.getColor(getContext(), R.color.global_bg));
		int textLightColor = ThemeUtils.getColor(getContext(), R.color.text_light_color);
		int textDarkColor = ThemeUtils.getColor(getContext(), R.color.text_dark_color);
		int greenColor = ThemeUtils.getColor(getContext(), R.color.new_green);
		int redColor = ThemeUtils.getColor(getContext(), R.color.new_red);
		int yellowColor = ThemeUtils.getColor(getContext(), R.color.new_yellow);
		// With qsId "552", chicangList is null and the Guangzhou list is left as it is.
		if (!"552".equals(qsId)) {
			chicangList.initTheme();
		}
		int paddingLeft = stockCodeInput.getPaddingLeft();
		stockCodeInput.setHintTextColor(textLightColor);
		stockCodeInput.setTextColor(textDarkColor);
		stockCodeInput.setDropDownBackgroundResource(ThemeUtils.getDrawableRes(getContext(),
				R.drawable.jiaoyi_login_pulldown_listview_bg));
		if (isBuyMode) {
			stockCodeInput.setBackgroundResource(ThemeUtils.getDrawableRes(getContext(),
					R.drawable.jiaoyi_input_buy_bg));
		} else {
			stockCodeInput.setBackgroundResource(ThemeUtils.getDrawableRes(getContext(),
					R.drawable.jiaoyi_input_sale_bg));
		}
		stockCodeInput.setPadding(paddingLeft, 0, 0, 0);
		stockNameView.setTextColor(textDarkColor);
		if (isBuyMode) {
			priceMinusView.setBackgroundResource(ThemeUtils.getDrawableRes(getContext(),
					R.drawable.jiaoyi_buy_minus_bg));
		} else {
			priceMinusView.setBackgroundResource(ThemeUtils.getDrawableRes(getContext(),
					R.drawable.jiaoyi_sale_minus_bg));
		}
		if (isBuyMode) {
			pricePlusView.setBackgroundResource(ThemeUtils.getDrawableRes(getContext(),
					R.drawable.jiaoyi_buy_plus_bg));
		} else {
			pricePlusView.setBackgroundResource(ThemeUtils.getDrawableRes(getContext(),
					R.drawable.jiaoyi_sale_plus_bg));
		}
		couldBuyView.setTextColor(yellowColor);
		limitDownTitleView.setTextColor(textDarkColor);
		limitUpTitleView.setTextColor(textDarkColor);
		limitDownPriceView.setTextColor(greenColor);
		limitUpPriceView.setTextColor(redColor);
		int volumePaddingLeft = stockCodeInput.getPaddingLeft();
		volumeInput.setHintTextColor(textLightColor);
		volumeInput.setTextColor(textDarkColor);
		if (isBuyMode) {
			volumeInput.setBackgroundResource(ThemeUtils.getDrawableRes(getContext(),
					R.drawable.jiaoyi_input_buy_bg));
		} else {
			volumeInput.setBackgroundResource(ThemeUtils.getDrawableRes(getContext(),
					R.drawable.jiaoyi_input_sale_bg));
		}
		volumeInput.setPadding(volumePaddingLeft, 0, 0, 0);
		if (isBuyMode) {
			submitButton.setBackgroundResource(ThemeUtils.getDrawableRes(getContext(),
					R.drawable.jiaoyi_btn_buy_bg));
		} else {
			submitButton.setBackgroundResource(ThemeUtils.getDrawableRes(getContext(),
					R.drawable.jiaoyi_btn_sale_bg));
		}
		priceInput.setHintTextColor(textLightColor);
		priceInput.setTextColor(textDarkColor);
		if (isBuyMode) {
			priceInput.setBackgroundResource(ThemeUtils.getDrawableRes(getContext(),
					R.drawable.jiaoyi_input_buy_bg));
		} else {
			priceInput.setBackgroundResource(ThemeUtils.getDrawableRes(getContext(),
					R.drawable.jiaoyi_input_sale_bg));
		}
		// The setting is read here on each foreground; 10000 selects the adapter buttons, which
		// also show the step text.
		priceAdapterFlag = RequestSender.getFunctionManager().getInt("yywt_jiaoyi_price_picture_adapter", 0);
		if (priceAdapterFlag == 10000) {
			applyAdapterPriceButtons();
		} else {
			updatePriceButtons();
		}
		((LinearLayout) findViewById(R.id.stock_search)).setBackgroundColor(ThemeUtils.getColor(getContext(),
				R.color.global_bg));
		TextView tipView = (TextView) findViewById(R.id.tip);
		tipView.setTextColor(textDarkColor);
		tipView.setBackgroundResource(ThemeUtils.getDrawableRes(getContext(), R.drawable.jiaoyi_fenlei_title_bar_bg));
		stockListView.setDivider(new ColorDrawable(ThemeUtils.getColor(getContext(), R.color.list_divide_color)));
		stockListView.setDividerHeight(1);
		stockListView.setSelector(ThemeUtils.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));
		allPositionView.setTextColor(fontDarkColor);
		halfPositionView.setTextColor(fontDarkColor);
		quarterPositionView.setTextColor(fontDarkColor);
		thirdPositionView.setTextColor(fontDarkColor);
		allPositionView.setBackgroundResource(R.drawable.flash_trade_chicang_bg);
		halfPositionView.setBackgroundResource(R.drawable.flash_trade_chicang_bg);
		quarterPositionView.setBackgroundResource(R.drawable.flash_trade_chicang_bg);
		thirdPositionView.setBackgroundResource(R.drawable.flash_trade_chicang_bg);
		// The ratio buttons start hidden on each foreground.
		positionLayout.setVisibility(View.GONE);
		// The input container and the five-level view get the same weituo_wudang_height so they
		// sit side by side at equal height.
		RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) inputContainer.getLayoutParams();
		containerParams.height = getResources().getDimensionPixelSize(R.dimen.weituo_wudang_height);
		inputContainer.setLayoutParams(containerParams);
		RelativeLayout.LayoutParams fiveLevelParams = (RelativeLayout.LayoutParams) fiveLevelView.getLayoutParams();
		fiveLevelParams.height = getResources().getDimensionPixelSize(R.dimen.weituo_wudang_height);
		fiveLevelView.setLayoutParams(fiveLevelParams);
		if (refreshButton != null) {
			refreshButton.setBackgroundResource(ThemeUtils.getDrawableRes(getContext(), R.drawable.refresh_button_img));
		}
	}

    /**
     * 更新"价格"文本框右侧按钮的背景图
     */
	private void updatePriceButtons() {
		// Picks the buy or sell variant of both price buttons; this is the path taken when the
		// adapter setting is not 10000.
		if (isBuyMode) {
			priceMinusView.setBackgroundResource(ThemeUtils.getDrawableRes(getContext(),
					R.drawable.jiaoyi_buy_minus_bg));
			pricePlusView.setBackgroundResource(ThemeUtils.getDrawableRes(getContext(),
					R.drawable.jiaoyi_buy_plus_bg));
		} else {
			priceMinusView.setBackgroundResource(ThemeUtils.getDrawableRes(getContext(),
					R.drawable.jiaoyi_sale_minus_bg));
			pricePlusView.setBackgroundResource(ThemeUtils.getDrawableRes(getContext(),
					R.drawable.jiaoyi_sale_plus_bg));
		}
	}

	private void resetPriceStep(){
		// Puts the step back to 0.01 and shows it as "0.01" on both buttons; clear calls it only
		// in adapter mode.
		if(priceStep != 0.01){
			priceStep = 0.01;
		}

		priceMinusView.setText(String.valueOf(priceStep));
		pricePlusView.setText(String.valueOf(priceStep));
	}

    /**
     * 应用适老化要求的背景图片到"价格"文本框右侧的按钮
     */
	private void applyAdapterPriceButtons(){
		// The buttons show the current step, for example "0.001" after a three-decimal quote, so
		// the user sees how much one tap changes the price.
		if (isBuyMode) {
			priceMinusView.setBackgroundResource(ThemeUtils.getDrawableRes(getContext(),
					R.drawable.jiaoyi_buy_minus_bg_adapter));
			priceMinusView.setText(String.valueOf(priceStep));
			pricePlusView.setBackgroundResource(ThemeUtils.getDrawableRes(getContext(),
					R.drawable.jiaoyi_buy_plus_bg_adapter));
			pricePlusView.setText(String.valueOf(priceStep));
		} else {
			priceMinusView.setBackgroundResource(ThemeUtils.getDrawableRes(getContext(),
					R.drawable.jiaoyi_sale_minus_bg_adapter));
			priceMinusView.setText(String.valueOf(priceStep));
			pricePlusView.setBackgroundResource(ThemeUtils.getDrawableRes(getContext(),
					R.drawable.jiaoyi_sale_plus_bg_adapter));
			pricePlusView.setText(String.valueOf(priceStep));
		}

	}
	public Cursor getSearchLogCursor() {
		// History of type 1; refreshSearchLog and recordSearchHistory both re-query it to pick up
		// new rows.
		return RequestSender.querySearchLog(1);
	}

	@Override
	public void onPageFinishInflate() {

	}

	public int OnNotifyProcess(final String ctrl) {

		return 0;
	}

	@Override
	public void onBackground() {
		// The flag makes receive drop quote data that arrives while the page is hidden.
		isInBackground = true;
		// Leaving while the code field is focused would otherwise keep the five-level view hidden
		// when the page comes back.
		showFiveLevelIfHidden(false);
		hideSoftKeyboard();
		inputAssistant = null;
		releaseAdapters(false);
		// 记录市价委托勾选状态
		DataManager dataManager = SessionManager.getInstance().getDataManager();
		// Keeps the market-order choice in DataManager so onForeground can restore the checkbox
		// and panels.
		if (shijiaCheckBox.isChecked()) {
			dataManager.setShijiaChecked(true);
		} else {
			dataManager.setShijiaChecked(false);
		}
		// Stops the five-level view's live data while the page is not shown.
		fiveLevelView.requestStopRealTimeData();
	}

	@Override
	public void onForeground() {

		// The theme is applied before anything else so all views are colored before the panels are
		// shown again.
		applyTheme();
		// Re-registers the adapters for search results; onRemove unregisters them.
		RequestSender.addSearchLogListener(searchLogAdapter);
		RequestSender.addStockSearchListener(stockSearchAdapter);
		isInBackground = false;
		refreshChicangList();

		if (stockSearchAdapter != null) {
			stockSearchAdapter.setShowDropDown(false);
		}
		if(searchLogAdapter == null){
			searchLogAdapter = new SearchLogAdapter(getContext(), getSearchLogCursor());
		}

		// Restores the market-order state that onBackground saved: checked shows the option panel
		// in place of the price panel.
		if (SessionManager.getInstance().getDataManager().isShijiaChecked()) {
			pricePanel.setVisibility(View.INVISIBLE);
			shijiaPanel.setVisibility(View.VISIBLE);
			shijiaCheckBox.setChecked(true);
		} else {
			pricePanel.setVisibility(View.VISIBLE);
			shijiaPanel.setVisibility(View.INVISIBLE);
			shijiaCheckBox.setChecked(false);
		}
		// false is passed, so the slide-away animation listener is told not to request anything.
		showBuyStockPanel(false);
		clearFocus();
		// Rebuilds the keyboard helper that onBackground set to null.
		initInputHelper();

		// Records the function id of the page on the inherited frame: 2682 for buy, 2604 for sell.
		if (isBuyMode) {
			curFrameid = 2682;
		} else {
			curFrameid = 2604;
		}

	}

	@Override
	public void onRemove() {
		// Listeners are removed before releaseAdapters sets the adapters to null, while the
		// references still point at the registered objects.
		RequestSender.removeSearchLogListener(searchLogAdapter);
		RequestSender.removeStockSearchListener(stockSearchAdapter);

		if(stockSearchAdapter != null){
			stockSearchAdapter.setImeActionListener((StockSearchAutoCompleteTextView.OnImeActionListener)null);
		}

		inputAssistant = null;
		releaseAdapters(true);
		// The five-level view is torn down and unhooked so it stops calling notifySelectPrice on a
		// removed page.
		if (fiveLevelView != null) {
			fiveLevelView.onRemove();
			fiveLevelView.removeStockWDMMSelectChangeListner(this);
			fiveLevelView = null;
		}
		InstanceRegistry.unregister(this);

        // Cancels any pending 20 ms price request so it cannot reach a removed page.
        if (priceChangeClient != null) {
            priceChangeClient.release();
            priceChangeClient = null;
        }

		if (chicangList != null) {
			chicangList.onRemove();
			chicangList.removeItemClickStockSelectListner(this);
			chicangList = null;
		}
		stockListAdapter = null;
		selectedStock = null;
        slideAnimation = null;
		// Later Messages are dropped by the null checks in receive; the other senders do not
		// check.
		uiHandler = null;
		super.onRemove();

	}

	private void updateInputState(View view) {
        // 根据股票代码设置数量输入框的键盘状态
        if(view == volumeInput){
            InputAssistant.InputItem info = null;
            if (inputAssistant != null) {
                info = inputAssistant.getInputItem(view);
            }

            if (info != null && info.getView() != null) {
                // && binds tighter than ||, so the market check runs when the code is non-empty or
                // the item belongs to another view. An empty code on the volume field gets state
                // 3.
                if (stockCodeInput != null && stockCodeInput.getText() != null
                        && !"".equals(stockCodeInput.getText().toString()) || info.getView() != volumeInput) {
                    if (!StringUtils.isSpecialMarket(RequestSender.getMarketType(stockCodeInput.getText().toString()))) {
                        info.setState(3);
                    } else {
                        info.setState(4);
                    }
                } else {
                    info.setState(3);
                }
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
	public void parseRuntimeParam(RuntimeParam param) {
		if (param != null) {

			// Value type 30 carries a JumpParam.
			if (param.getValueType() == 30) {
				JumpParam pageJump = (JumpParam) param.getValue();
				switch (pageJump.getJumpId()) {
					// 6812 only sends request message 1722.
					case 6812:
						RequestSender.sendRequestMessage(new RequestMessage(1, 1722));
						break;
					// 6813 hides the keyboard and reloads the holdings list for the current qsId.
					case 6813:
						hideSoftKeyboard();
						if ("552".equals(qsId)) {
							guangzhouChicangList.requestRefresh();
						} else {
							chicangList.requestByRefresh();
						}
						break;

					default:
						break;
				}
			}
			// For a ContractInfo value, the transition position is set to 1 on a buy page or 2 on
			// a sell page, and then data for the current selectedStock is reloaded.
			if (param.getValue() instanceof ContractInfo) {
                if (StringUtils.isTransitionEnabled()) {
                    if (isBuyMode) {
                        lastPosition = 1;
                    } else {
                        lastPosition = 2;
                    }
                }
				request4codeinfo();
			}

		}

	}

	@Override
	public void receive(DataMessage data) {

		// Quote data is dropped while the page is hidden; otherwise it becomes what 1, which
		// setCtrlStruct handles on the UI thread.
		if (data instanceof CtrlData) {
			if (!isInBackground) {
				CtrlData ctrlData = (CtrlData) data;
				Message msg = new Message();
				msg.what = 1;
				msg.obj = ctrlData;
				if (uiHandler != null) {

					uiHandler.sendMessage(msg);
				}
			}
		} else if (data instanceof PendingRequest) {
			PendingRequest re = (PendingRequest) data;
			int requestCode = re.getMessageId();
			Message msg = new Message();
			switch (requestCode) {

			// 3031 replies are ignored, 3047 opens the warning dialog (what 9), and every other id
			// opens the error dialog (what 2).
			case 3031:
				break;
			case 3047:
				msg.what = 9;
				msg.obj = re;
				if (uiHandler != null) {
					uiHandler.sendMessage(msg);
				}

				break;
			default:

				msg.what = 2;
				msg.obj = re;
				if (uiHandler != null) {
					uiHandler.sendMessage(msg);
				}
				break;

			}
		} else if (data instanceof ResponseData) {
			// Table replies become what 7, which fills the sell page's stock list.
			ResponseData rd = (ResponseData) data;
			Message msg = new Message();
			msg.what = 7;
			msg.obj = rd;
			if (uiHandler != null) {
				uiHandler.sendMessage(msg);
			}
		}

	}

	/**
	 * 首次进入时请求市价委托类型配置，并请求当前股票信息
	 */
	@Override
	public void request() {
		// With pageType 0 the market-order config is asked for first, and RefreshClient skips it
		// if one is already stored.
		if (pageType == 0) {
			refreshClient.request();
		}
		request4codeinfo();
	}

	/**
	 * 主要功能：请求code对应的股票信息，并填充列表
	 */
	public void request4codeinfo() {
		DataManager dm = RequestSender.getDataManager();
		// When logged out, only a login prompt happens. A missing DataManager is treated as logged
		// in.
		if (dm != null && !dm.isLoggedIn()) {
			promptLogin();
		} else if (selectedStock != null) {
			// what 3 clears the form, writes the code back into the field and asks for a new
			// quote.
			fiveLevelView.setStockInfo(selectedStock);
			fiveLevelView.request();
			Message msg = new Message();
			msg.what = 3;
			msg.obj = selectedStock.stockCode;
			uiHandler.sendMessage(msg);
		}

	}

	private boolean isValidStockCode(String stockCode) {
		// Exactly six characters: "600000" passes, while "60000" and null fail.
		return (stockCode != null && stockCode.length() == 6);
	}

	/**
	 * 校验价格：0 为空，1 超出范围，2 格式错误，3 合法
	 */
	private int checkPrice(String price, int decimalPlaces) {
		// Return codes: 0 means empty (and also bad format in interest mode), 1 out of range, 2
		// bad format, 3 valid.
		int ret = 0;

		if (price == null || price.length() <= 0) {
			return ret;
		}

		// The decimal digits are limited to decimalPlaces, so "10.1234" fails the format check.
		Pattern pricePattern = decimalPlaces == 2 ? twoDecimalPattern : decimalPattern;
		// The digits matcher accepts whole prices; the decimal matcher accepts prices with the
		// allowed number of decimals.
		Matcher priceMatcher = digitsPattern.matcher(price);
		Matcher decimalMatcher = pricePattern.matcher(price);
		// In interest mode the format alone decides, with no range check, and a bad format returns
		// 0 rather than 2.
		if (isInterestMode) {
			if (priceMatcher.matches() || decimalMatcher.matches()) {
				return 3;
			}

			return ret;
		}
		if (!priceMatcher.matches() && !decimalMatcher.matches()) {
			return 2;
		}
		try {
			// The range is (0, 1000]: "0" and "1000.01" give 1, while "1000" gives 3.
			if (Float.parseFloat(price) <= 0 || Float.parseFloat(price) > 1000) {
				return 1;
			}
		} catch (Exception e) {
			return 3;
		}
		return 3;
	}

	private boolean isValidVolume(String volume) {
		// Both sides use the same positive-integer check, so "0", "" and "100.5" are rejected;
		// only a 3 counts as valid.
		if (volume == null) {
			return false;
		}
		int checkVolume = 0;
		if (isBuyMode) {
			checkVolume = checkBuyVolume(volume);
		} else {
			checkVolume = checkSaleVolume(volume);
		}
		return (checkVolume == 3);

	}

	private int checkSaleVolume(String volume) {
		// Returns only 3 or 0.
		if (isDigital(volume)) {
			return 3;
		}
		return 0;
	}

	private int checkBuyVolume(String volume) {
		if (isDigital(volume)) {
			return 3;
		} else {
			return 0;
		}
	}

	public boolean isDigital(String strNumber) {
		Matcher match = integerPattern.matcher(strNumber);
		return match.matches();
	}

	private void promptLogin() {
		// what 5 shows the login toast, then request 2602 opens the login flow without recording
		// history.
		Message msg = new Message();
		msg.what = 5;
		uiHandler.sendMessage(msg);
		RequestMessage re = new RequestMessage(0, 2602);
		re.setRecordHistory(false);
		RequestSender.sendRequestMessage(re);

	}

	private void releaseAdapters(boolean forceClear) {
		// With forceClear false nothing is released. With true, both adapters are emptied and
		// dropped, and the code field gets a null adapter.
		if (forceClear && stockSearchAdapter != null) {
			stockSearchAdapter.clearData();
			stockSearchAdapter.notifyDataSetChanged();
			stockSearchAdapter = null;
			stockCodeInput.setAdapter(stockSearchAdapter);
		}

		if (forceClear && null != searchLogAdapter) {
			searchLogAdapter.release();
			searchLogAdapter.notifyDataSetChanged();
			searchLogAdapter = null;
		}
	}

	@Override
	public void onClick(View v) {

		int viewId = v.getId();
		// Built for every click, but only the submit branch fills and sends them.
		DialogMessage errorMsg = new DialogMessage();
		Message msg = new Message();

		// Checks in order: an empty code asks for a code, and a visible option panel still showing
		// "不支持市价委托" asks for an option. Only then is the side set and submitOrder run.
		if (v == submitButton) {
			hideSoftKeyboard();
			String authCode = stockCodeInput.getText().toString();
			if (authCode == null || "".equals(authCode)) {

				errorMsg.errorType = 0;
				errorMsg.errorMessage = getResources().getString(
						R.string.stock_input_first);
				msg.what = 4;
				msg.obj = errorMsg;
				uiHandler.sendMessage(msg);
			} else if (shijiaPanel.getVisibility() != View.INVISIBLE
					&& shijiaButton.getText().toString()
					.equals("不支持市价委托")) {
				errorMsg.errorType = 0;
				errorMsg.errorMessage = getResources().getString(
						R.string.shijia_input_first);
				msg.what = 4;
				msg.obj = errorMsg;
				uiHandler.sendMessage(msg);
			} else {

				if (isBuyMode) {
					tradeDirection = 1;
					submitOrder("买入", "取消", "确认买入");
				} else {
					tradeDirection = 2;
					submitOrder("卖出", "取消", "确认卖出");
				}

			}
		} else if (v == priceMinusView) {
			// 价格减少操作
			String priceInputTemp = priceInput.getText().toString();
			// Empty price text is left alone; the buttons only adjust a price that is already
			// there.
			if (priceInputTemp != null && !"".equals(priceInputTemp)) {
				priceInput.requestFocus();
				double priceToCompute = Double.parseDouble(priceInputTemp);
				double minVolume = 0;
				minVolume = priceToCompute - priceStep;
				// A step that would reach zero or below keeps the old price, so 0.01 with step
				// 0.01 stays 0.01 rather than becoming 0.00.
				if (minVolume <= 0) {
					minVolume = priceToCompute;
				}
				// ""+0.01 is "0.01", giving two decimals, so 10.00 minus 0.01 shows as 9.99.
				DecimalFormat format = createPriceFormat("" + priceStep);

				priceInput.setText(format.format(minVolume));

				Editable text = priceInput.getText();
				if(text != null){
					String str = text.toString();
					if (str != null) {
						// The cursor moves to the end so further typing appends.
						Selection.setSelection(text, str.length());
					}
				}
			}

		} else if (v == pricePlusView) {
			// 价格增加操作
			String priceInputTemp = priceInput.getText().toString();
			if (priceInputTemp != null && !"".equals(priceInputTemp)) {
				priceInput.requestFocus();
				double priceToCompute = Double.parseDouble(priceInputTemp);
				priceToCompute += priceStep;

				// 10.00 plus 0.01 is slightly under 10.01 as a double, and the two-decimal format
				// shows it as "10.01".
				DecimalFormat format = createPriceFormat("" + priceStep);

				priceInput.setText(format.format(priceToCompute));

				Editable text = priceInput.getText();
				if(text != null){
					String str = text.toString();
					if (str != null) {
						Selection.setSelection(text, str.length());
					}
				}
			}
		} else if (viewId == R.id.spinner_shijia_weituo) {
			// The option dialog is ignored until a quote has filled in a stock name.
			if(stockNameView.getText().equals("股票名称") || stockNameView.getText().equals("")){
				return;
			}
			// The dialog opens when the option panel is hidden, or when it shows a real option
			// rather than the unsupported text.
			if (shijiaPanel.getVisibility() == View.INVISIBLE
					|| !shijiaButton.getText().toString()
							.equals("不支持市价委托")) {
				showShiJiaDialog();
			}

		} else if (v == allPositionView || v == quarterPositionView
				|| v == thirdPositionView || v == halfPositionView) {
			// The tag strings set in initViews become the int keys that applyPositionRatio
			// switches on.
			applyPositionRatio(Integer.valueOf((String) v.getTag()),
					volumeInput, null);
		}

	}

	/**
	 * 构造精度输出对象
	 * @param priceStep 价格步长
	 * @return 对应精度的格式
	 */
	private DecimalFormat createPriceFormat(String priceStep) {
		// Counts the characters after the point: "0.001" gives 3 and a new "#0.000" format, while
		// "0.01" or "0.1" reuse the shared two-decimal format.
		int precision = priceStep.substring(priceStep.indexOf(".") + 1).length();
		DecimalFormat format = null;
		if(precision < 3){
			format = priceFormat;
		} else{
			StringBuffer buffer = new StringBuffer("#0.");
			for(int i = 0; i < precision;i++){
				buffer.append("0");
			}
			format = new DecimalFormat(buffer.toString());
		}
		return format;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}

	/**
	 * 点击股票列表或搜索下拉项时选中股票
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		String stockStructStr = null;
		// Rows of the page's own list come from the history on a buy page and from the table on a
		// sell page. Any other parent is the code dropdown.
		if (parent == stockListView) {
			if (isBuyMode) {
				if (searchLogAdapter == null) {
					return;
				}
				stockStructStr = searchLogAdapter.getStockString(position);
				// History rows and dropdown picks are recorded in the history again; rows of the
				// sell table are not.
				recordSearchHistory(stockStructStr);
			} else {
				if (stockListAdapter == null) {
					return;
				}
				stockStructStr = stockListAdapter.getStockString(position);
			}
		} else {
			if (stockSearchAdapter == null) {
				return;
			}
			stockStructStr = stockSearchAdapter.getStockString(position);
			recordSearchHistory(stockStructStr);

		}
		// what 6 brings the panels back, clears the form, writes the stock string into the code
		// field and asks for a quote.
		selectStock(stockStructStr, 6);
	}

	/**
	 * 滑动股票列表时隐藏键盘
	 */
	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		int action = ev.getAction();
		// Dragging the list hides the keyboard; returning false lets the list scroll as usual.
		if (v == stockListView && MotionEvent.ACTION_MOVE == action) {
			hideSoftKeyboard();
		}
		return false;
	}

	private boolean showFiveLevelIfHidden(boolean request) {
		// Returns true only when the five-level view was hidden and had to be shown again;
		// handleKeyDown passes that result on as its own.
		boolean isHiddenNowShowing = false;
		if (fiveLevelView.getVisibility() == View.GONE) {

			showFiveLevelPanel();
			showBuyStockPanel(request);
			isHiddenNowShowing = true;
		}

		return isHiddenNowShowing;
	}

	private void hideFiveLevelPanel() {
		// The code field switches to search mode: the five levels and the name go away, the field
		// widens and the dropdown turns on.
		fiveLevelView.setVisibility(View.GONE);
		if (unitMode == 0 || pageType == 0) {
			shijiaCheckBox.setVisibility(View.GONE);
		}
		stockNameView.setVisibility(View.GONE);
		RelativeLayout contentStock = (RelativeLayout) findViewById(R.id.content_stock);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentStock
				.getLayoutParams();
		params.rightMargin = inputMarginLeft;
		contentStock.setLayoutParams(params);
		stockSearchAdapter.setShowDropDown(true);
	}

	private void showFiveLevelPanel() {
		// Reverses hideFiveLevelPanel; the dropdown is switched off first so it does not open over
		// the restored panels.
		stockSearchAdapter.setShowDropDown(false);
		fiveLevelView.setVisibility(View.VISIBLE);
		if (unitMode == 0 || pageType == 0) {
			shijiaCheckBox.setVisibility(View.VISIBLE);
		}
		stockNameView.setVisibility(View.VISIBLE);
		RelativeLayout contentStock = (RelativeLayout) findViewById(R.id.content_stock);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentStock
				.getLayoutParams();
		params.rightMargin = inputMarginRight;
		contentStock.setLayoutParams(params);
	}

	private void hideBuyStockPanel() {

		((RelativeLayout) findViewById(R.id.content_buy_stock))
				.setVisibility(View.INVISIBLE);
		((LinearLayout) findViewById(R.id.stock_list))
				.setVisibility(View.INVISIBLE);
		// The order panel, the holdings list and the submit button hide. The option panel hides
		// too when the checkbox is checked.
		submitButton.setVisibility(View.INVISIBLE);
		if (shijiaCheckBox.isChecked()) {
			shijiaPanel.setVisibility(View.INVISIBLE);
		}

		// A buy page refreshes its history. A sell page requests 1808 on function 2605, and that
		// table reply comes back through receive as what 7.
		if (isBuyMode) {
			refreshSearchLog();
		} else {
			RequestSender.request(2605, 1808, getInstanceId(), "");
		}
	}

	private void refreshSearchLog() {
		// Re-queries the history. stock_search is only ever made visible here, when rows exist;
		// hiding it is done elsewhere.
		Cursor cursor = getSearchLogCursor();
		if (searchLogAdapter != null) {
			searchLogAdapter.updateCursor(cursor);
		} else {
			searchLogAdapter = new SearchLogAdapter(getContext(), cursor);
			searchLogAdapter.notifyDataSetChanged();
		}
		if (searchLogAdapter.getCount() > 0) {
			((LinearLayout) findViewById(R.id.stock_search))
					.setVisibility(View.VISIBLE);
		}
	}

	private void showBuyStockPanel(boolean request) {

		RelativeLayout layout = (RelativeLayout) findViewById(R.id.content_buy_stock);
		// Restores only from INVISIBLE, which is the state hideBuyStockPanel leaves, so repeated
		// calls do nothing.
		if (layout.getVisibility() == View.INVISIBLE) {
			layout.setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.stock_list))
					.setVisibility(View.VISIBLE);
			submitButton.setVisibility(View.VISIBLE);
			if (shijiaCheckBox.isChecked()) {
				shijiaPanel.setVisibility(View.VISIBLE);
			}
		}
		LinearLayout ltStock = (LinearLayout) findViewById(R.id.stock_search);
		// A visible search list slides out, and the listener gets the request flag for the end of
		// the animation.
		if (ltStock.getVisibility() == View.VISIBLE) {
			slideAnimation
					.setAnimationListener(new SearchListAnimationListener(this, ltStock, request));
			ltStock.startAnimation(slideAnimation);
		}
	}

	protected void initInputHelper() {

		// A helper is built when there is none or when the old one is no longer valid;
		// onBackground and onRemove set it to null.
		if (inputAssistant == null || !inputAssistant.isValid()) {
			inputAssistant = new InputAssistant(getContext());
			InputAssistant.InputItem inputInfo = null;

			// 初始化股票代码输入焦点区域捕获信息
			inputInfo = new InputAssistant.InputItem(stockCodeInput, 0);
			// Each field is registered with its own type number: 0 for the code, 2 for the price
			// and 4 for the volume.
			inputAssistant.addInputItem(inputInfo);
			// 初始化价格输入焦点区域捕获信息
			inputInfo = new InputAssistant.InputItem(priceInput, 2);
			inputAssistant.addInputItem(inputInfo);

			// 初始化买入数量输入焦点区域捕获信息
			inputInfo = new InputAssistant.InputItem(volumeInput, 4);
			inputAssistant.addInputItem(inputInfo);

			// 设置键盘监听
			inputAssistant.setKeyboardListener(keyboardListener);
			// 设置输入法动作监听
			OrderImeActionListener imeListener = new OrderImeActionListener(this);
			inputAssistant.setImeActionListener(imeListener);

			// The new helper is registered so the shared keyboard works with these three fields.
			RequestSender.registerInputAssistant(inputAssistant);
		}
	}

	/**
	 * 处理键盘事件
	 *
	 * @param view
	 *            事件产生对象
	 * @param keyCode
	 *            按键码
	 * @param event
	 *            键盘事件
	 * @return true，事件被完全处理<br>
	 *         false，事件没有被完全处理，后续视情况做相应处理
	 */
	private boolean handleKeyDown(View view, int keyCode, KeyEvent event) {
		// 处理键盘按下事件
		boolean result = false;
		// Only key-down events are handled; other actions return false.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			result = super.onKeyDown(keyCode, event);
			// 处理返回键事件
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (inputAssistant != null) {
					// Back first hides the keyboard. On the code field the result is replaced by
					// whether the five levels had to be shown, and then handleAutoCodeBack
					// restores or clears the stock.
					result = inputAssistant.hideKeyboard();
					// 在股票代码输入框按返回时恢复五档和页面
					if (inputAssistant.getFocusedView() == stockCodeInput) {
						result = showFiveLevelIfHidden(false);
						handleAutoCodeBack();
					}
				}
			}
		}
		return result;
	}

	/**
	 * 处理焦点变化事件
	 *
	 * @param v
	 *            焦点变化的view对象
	 * @param hasFocus
	 *            true，v获得焦点<br>
	 *            false，v失去焦点
	 */
	private void handleFocusChange(View v, boolean hasFocus) {
		// 处理焦点变化事件
		if (!hasFocus || !(v instanceof EditText)) {
			// Only gaining focus on a text field matters here.
			return;
		}
		// Sets the volume keyboard state before any panels change.
		updateInputState(v);
		if (v == stockCodeInput) {
			Editable text = stockCodeInput.getText();
			if(text != null){
				String str = text.toString();
				if (str != null) {
					Selection.setSelection(text, str.length());
				}
			}

			// Focusing the code field hides the quote and order panels so the search results can
			// show.
			hideFiveLevelPanel();
			hideBuyStockPanel();
		}
	}

	public void handleOnImeActionEvent(int actionId, View v) {
		// Acts only when the code field's IME action id is 7.
		if(stockCodeInput != null && stockCodeInput.getImeActionId() == 7){
			int count = stockSearchAdapter.getCount();
			String authCode = stockCodeInput.getText().toString();
			// With results and typed text, the first dropdown row is used if its code, name or
			// full string contains the typed text; otherwise the typed text itself is selected.
			// Any exception is swallowed.
			if (count > 0 && (authCode != null && !"".equals(authCode))) {
				try {
					String stockStructStr = stockSearchAdapter.getStockString(0);
					String stockCodeVal = stockSearchAdapter.getStockCode(0);
					String stockNameVal = stockSearchAdapter.getStockName(0);
					if (stockCodeVal.indexOf(authCode) != -1
							|| stockStructStr.indexOf(authCode) != -1 || stockNameVal.indexOf(authCode) != -1) {
						authCode = stockStructStr;
					}
					recordSearchHistory(authCode);
					selectStock(authCode, 6);
				} catch (Exception e){

				}
			}else{
				// Without dropdown results, a valid typed code is selected with what 8, which
				// clears the form but keeps the typed text.
				String stockCode = stockCodeInput.getText()
						.toString();
				if (StringUtils.isStockCode(stockCode)) {
					selectStock(stockCode, 8);
				}
			}
		}
	}

	/**
	 * 按仓位比例填写数量，结果取整到100的倍数
	 */
	private void applyPositionRatio(int key, View v, int[] stopListIds) {
		if (v instanceof EditText) {
			EditText et = (EditText) v;
			int volume;
			try {
				// A null or non-numeric count becomes 0, so every ratio then fills in 0.
				volume = Integer.parseInt(canTradeAmount);
			} catch (NumberFormatException ex) {
				ex.printStackTrace();
				volume = 0;
			}

			// Divides, then rounds down to a multiple of 100. With 1250: a quarter is 312 then
			// 300, a third is 416 then 400, half is 625 then 600, and full is 1200 on a buy page
			// but 1250 unchanged on a sell page. Any other key gives 0.
			switch (key) {

			case -60003: // 四分之一仓
				volume = volume / 4;
				volume = volume / 100 * 100;
				break;
			case -60002: // 三分之一仓
				volume = volume / 3;
				volume = volume / 100 * 100;
				break;
			case -60001: // 半仓
				volume = volume / 2;
				volume = volume / 100 * 100;
				break;
			case -60000: // 全仓
				if (isBuyMode) {
					volume = volume / 100 * 100;
				}
				break;
			default:
				volume = 0;
				break;
			}
			et.setText(String.valueOf(volume));
		}
	}

	private void recordSearchHistory(String stock) {
		// A null stock is skipped. Otherwise the string is saved, the history list re-queried and
		// a record added under searchLogKey.
		if (stock != null) {
			// 记录到查询记录中
			RequestSender.saveSearchLog(stock);
			searchLogAdapter.updateCursor(getSearchLogCursor());
			RequestSender.getSearchHistoryManager().addRecord(stock, searchLogKey);
		}
	}

	public void clear(boolean clearText) {

		// With unitMode 0 the name is left blank. Otherwise the "股票名称" placeholder is shown, which
		// the option checks in onClick and onCheckedChanged treat as no stock.
		if (unitMode == 0) {
			stockNameView.setText("");
		} else {
			stockNameView.setText("股票名称");
		}

		// Only the adapter buttons show the step, so only they need it reset.
		if (priceAdapterFlag == 10000) {
			resetPriceStep();
		}

		// Puts back the default titles that setCtrlStruct may have replaced with interest or
		// full-price labels.
		limitDownTitleView.setText("跌停价");
		limitUpTitleView.setText("涨停价");
		limitDownPriceView.setText("");
		limitUpPriceView.setText("");
		int limitUpColor = ThemeUtils.getColor(getContext(), R.color.global_bg);
		limitUpLayout.setBackgroundColor(limitUpColor);
		int limitDownColor = ThemeUtils.getColor(getContext(), R.color.global_bg);
		limitDownLayout.setBackgroundColor(limitDownColor);
		limitDownValue = null;
		limitUpValue = null;
		// This text marks "no option yet"; onClick compares against it before submitting and
		// before opening the dialog.
		shijiaButton.setText("不支持市价委托");
		couldBuyView.setVisibility(View.INVISIBLE);
		couldBuyVolumeView.setVisibility(View.INVISIBLE);
		// With false the typed code stays, as needed by what 8 and by handleAutoCodeBack on a
		// short code.
		if (clearText) {
			stockCodeInput.setText(null);
		}
		priceInput.setText(null);

		volumeInput.setText(null);
		// Focus is cleared after the fields are emptied.
		clearFocus();
		DataManager dm = RequestSender.getDataManager();
		if (dm != null) {
			// Removes the shared stock info.
			dm.setStockInfo((ContractInfo) null);
		}

	}

	protected void clearFiveLevelData() {
		fiveLevelView.clearData();
	}

	/**
	 *
	 * @param stock 股票代码
	 * @param what 不同操作请求报价
	 */
	private void selectStock(String stock, int what) {
		hideSoftKeyboard();
		// The raw string is stored as the stock, so a full dropdown string and a bare six-digit
		// code both end up here.
		ContractInfo stockInfo = new ContractInfo(null, stock);
		selectedStock = stockInfo;
		fiveLevelView.setStockInfo(stockInfo);
		fiveLevelView.request();
		// what decides what UiHandler does: 6 restores panels and clears everything, while 8
		// clears but keeps the typed code.
		if (stock != null) {
			Message msg = new Message();
			msg.what = what;
			msg.obj = stock;
			uiHandler.sendMessage(msg);
		}
	}

	/**
	 *
	 * @param stock 股票代码
	 */
	private void refreshStockInfo(String stock) {
		// The argument only guards against empty input. The request itself uses whatever the code
		// field holds, so UiHandler writes the code into the field before calling this.
		if (stockCodeInput != null && stock != null && !stock.equals("")) {
			if (isBuyMode) {
				requestBuyQuote();
			} else {
				requestSaleQuote();
			}
		}
	}

	/**
	 *  买入委托报价
	 */
	private void requestBuyQuote() {

			// Buy quote: function 2682, request 1804, with reqctrl 4491.
			String content=buildRequestParams("4491");
			if (content != null) {
				RequestSender.request(2682, 1804,
						getInstanceId(), content);
			}

	}

	/**
	 *
	 * 卖出委托报价
	 */

	private void requestSaleQuote(){
		// Sell quote: function 2604, request 1805, with reqctrl 4514.
		String content= buildRequestParams("4514");
		if (content != null) {
            RequestSender.request(2604,1805, getInstanceId(), content);
		}

	}

	/**
	 * Builds "key=value" lines. For code 600000 without market order the result is
	 * "reqtype=262144\nctrlcount=1\nctrlid_0=2102\nctrlvalue_0=600000\nreqctrl=4491". With the
	 * checkbox on, ctrlcount is 2 and ctrlid_1=36647 and the chosen option code ctrlValue follow.
	 */
	private String buildRequestParams(String requestType){
		String stockCode = stockCodeInput.getText().toString();
		StringBuilder builder = new StringBuilder();
		builder.append("reqtype=").append("262144").append("\n");

		// The count must match the number of ctrlid pairs appended below: 2 only when the option
		// pair is added.
		builder.append("ctrlcount=").append(shijiaCheckBox.isChecked() ? "2" : "1").append("\n");
		builder.append("ctrlid_0=").append("2102").append("\n");
		builder.append("ctrlvalue_0=").append(stockCode).append("\n");
		builder.append("reqctrl=").append(requestType);
		if (shijiaCheckBox.isChecked()) {

			builder.append("\nctrlid_1=").append("36647").append("\n");
			builder.append("ctrlvalue_1=").append(ctrlValue);
        }
		return builder.toString();
	}

	public  int getInstanceId(){
		// -1 when the registry lookup throws.
		int intanceId = -1;
		try {
			intanceId = InstanceRegistry.getInstanceId(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		return intanceId;


	}

	/**
	 * 根据返回的CtrlData填充各个文本框中
	 *
	 * @param ctrlData
	 *            返回的数据
	 */
	private void setCtrlStruct(CtrlData ctrlData) {
		// Each field arrives as label and value separated by a newline, so [1] is the value; for
		// example "label\n10.50" gives "10.50".
		if (ctrlData == null) {
			return;
		}

		stockName = ctrlData.getCtrlContent(2103);
		if (stockName != null) {
			String[] stockNames = stockName.split("\n");
			stockName = stockNames.length > 1 ? stockNames[1] : "";
			if (stockNameView != null) {
				stockNameView.setText(stockName);
			}
		}
		// Without a code field, 3 decimals are assumed, which formatDisplayPrice leaves unchanged.
		int decimalPlaces = 3;
		if (stockCodeInput != null) {
			decimalPlaces = getDecimalPlaces(stockCodeInput.getText().toString());
		}
		// 跌停价
		limitDownValue = ctrlData.getCtrlContent(36617);
		// The four blocks run in order: limit-down, interest, limit-up, full price. Each present
		// field overwrites isInterestMode, so the last one decides how checkPrice treats the
		// price. A quote with only limit fields ends false, and one with only interest and full
		// price ends true.
		if (limitDownValue != null) {
			String[] limitDowns = limitDownValue.split("\n");
			limitDownValue = limitDowns.length > 1 ? formatDisplayPrice(limitDowns[1],
					decimalPlaces) : null;
            if (limitDownPriceView != null) {
                isInterestMode = false;
                limitDownTitleView.setText("跌停");
                limitDownPriceView.setText(limitDownValue);
            }
		}
		// 利息
		interestValue = ctrlData.getCtrlContent(36657);
		// Interest takes over the limit-down slot, shown in red under the title "利息".
		if (interestValue != null) {
			String[] interstValues = interestValue.split("\n");
			interestValue = interstValues.length > 1 ? interstValues[1] : "";
            if (limitDownPriceView != null) {
                isInterestMode = true;
                int color = ThemeUtils.getColor(getContext(), R.color.new_red);
                limitDownPriceView.setTextColor(color);
                limitDownTitleView.setText("利息");
                limitDownPriceView.setText(interestValue);
            }
		}
		// 涨停价
		limitUpValue = ctrlData.getCtrlContent(36616);
		if (limitUpValue != null) {
			String[] limitUps = limitUpValue.split("\n");
			limitUpValue = limitUps.length > 1 ? formatDisplayPrice(limitUps[1], decimalPlaces) : null;
            if (limitUpPriceView != null) {
                isInterestMode = false;
                limitUpTitleView.setText("涨停");
                limitUpPriceView.setText(limitUpValue);
            }
		}
		// 全价
		fullPriceValue = ctrlData.getCtrlContent(36656);
		// Full price takes over the limit-up slot under the title "全价".
		if (fullPriceValue != null) {
			String[] fullPrice = fullPriceValue.split("\n");
			fullPriceValue = fullPrice.length > 1 ? fullPrice[1] : "";
            if (limitUpPriceView != null) {
                isInterestMode = true;
                limitUpTitleView.setText("全价");
                limitUpPriceView.setText(fullPriceValue);
            }

		}

		// Buy pages read field 36614 and sell pages read 36620. "label\n1200\nunit" gives 1200 and
		// that unit, while "label\n1200" gives 1200 with "股".
		canTradeAmount = ctrlData.getCtrlContent(isBuyMode ? 36614 : 36620);
		if (canTradeAmount != null) {
			String[] maxVolume = canTradeAmount.split("\n");
			if (maxVolume.length > 2) {
				canTradeAmount = maxVolume[1];
				volumeUnit = maxVolume[2];
			} else {
				canTradeAmount = maxVolume.length > 1 ? maxVolume[1] : "";
				volumeUnit = "股";
			}

			if (couldBuyView != null) {
				if (unitMode == 0) {
					volumeUnit = "份";
				}
				// Shows, for example, "可买1200股".
				couldBuyView.setText((isBuyMode ? "可买" : "可卖") + canTradeAmount+volumeUnit);
				couldBuyView.setVisibility(View.VISIBLE);
			}
		}
		String price = ctrlData.getCtrlContent(2127);
		if (price != null) {

			String[] prices = price.split("\n");
			if (prices.length > 1) {
				// The quoted price is cut or padded to the code's decimals before it goes into the
				// price field.
				price = formatDisplayPrice(prices[1], decimalPlaces);
				if (unitMode == 0) { // 只保留两位小数
					// Keeps the point and two digits, so "10.505" becomes "10.50". This truncates
					// and does not round. Fewer decimals, or no point, are kept as they are.
					int point = price.indexOf(".");
					if (point >= 0) {
						price = price.substring(0, Math.min(point + 3, price.length()));
					}
				}
                if (priceInput != null) {
                    priceInput.setText(price);
                }
			}
			// A quote that carries a mode applies its first option. With no mode and pageType 0,
			// mode "1" is used.
			String ctrlId = ctrlData.getCtrlContent(36646);
			if (ctrlId != null) {
				String[] priceMode = ctrlId.split("\n");
				if (priceMode != null && priceMode.length > 1) {
					this.priceMode = priceMode[1];
					applyPriceMode();
				}
			} else if (ctrlId == null && pageType == 0) { // 未返回价格模式时使用默认模式
				this.priceMode = "1";
				applyPriceMode();
			}
			// The step follows the quoted decimals, so "10.50" gives 0.01 and "1.234" gives 0.001.
			setAddAndSubButtonText(price);
			if(priceAdapterFlag == 10000){
				applyAdapterPriceButtons();
			}
		}
	}

	private void setAddAndSubButtonText(String priceStr) {
		// Counts the characters after the point and divides 1 by ten that many times: 3 gives
		// 0.001. A string without a point counts its whole length, so "10" gives 0.01.
		int precision = priceStr.substring(priceStr.indexOf(".") + 1).length();
		priceStep = 1;
		for(int i = 0; i < precision; i++){
			priceStep = priceStep / 10.0d;
		}

	}

	/**
	 * 按精度补齐或截取价格的小数位，精度为3时原样返回
	 */
	private String formatDisplayPrice(String price, int decimalPlaces) {

		// Three decimals and null are returned as given.
		if (price == null || decimalPlaces == 3) {
			return price;
		}
		int index = price.indexOf(".");
		StringBuffer sbAll = new StringBuffer();
		StringBuffer sbPert = new StringBuffer();
		if (index > 0) {
			sbPert.append(price.substring(0, index));
			String strdecimal = price.substring(index);
			int len = strdecimal.length();
			// The decimal part includes the point, so two decimals need three characters. ".567"
			// is longer and is cut by StringUtils.subString; on a null result the error is logged
			// and only the integer part remains.
			if (len >= decimalPlaces + 1) {
				// 截取小数部分（含小数点）
				strdecimal = StringUtils.subString(strdecimal, 0,
						decimalPlaces + 1);
				if (strdecimal != null) {
					sbPert.append(strdecimal);
				} else {
					Logger.error("AM_TRADE",
							"Transaction_displayPrice: strdecimal is null",
							true);
				}
			} else {
				// Short decimals are padded with zeros: "10.5" becomes "10.50".
				int spcaceCount = decimalPlaces + 1 - len;
				if (spcaceCount > 0) {
					sbPert.append(strdecimal);

					// 小数位不足时补0
					while (spcaceCount > 0) {
						sbPert.append("0");
						spcaceCount--;
					}
				}
			}
			sbAll.append(sbPert);
		} else if (index < 0) { // 不包括小数点
			// No point: "10" becomes "10.00".
			sbAll.append(price);
			sbAll.append(".");
			int cnt = 0;
			while (cnt < decimalPlaces) {
				sbAll.append("0");
				cnt++;
			}
		} else {
			// 第一个字符是小数点，输出 0. 加补齐的零

			sbAll.append("0");
			// A leading point drops the digits: ".5" becomes "0.00".
			sbAll.append(".");

			int cnt = 0;
			while (cnt < decimalPlaces) {
				sbAll.append("0");
				cnt++;
			}
		}

		return sbAll.toString();
	}

	private int getDecimalPlaces(String code) {
		// A null or empty code, or no prefixes, gives 3.
		if (code == null || code.length() == 0 || codePrefixes == null
				|| codePrefixes.length == 0) {
			return 3;
		}
		for (int i = 0, max = codePrefixes.length; i < max; i++) {
			// The first matching prefix gives 2. With the built-in list, "600000" matches "6" and
			// gets 2, while "510050" matches none and gets 3.
			if (code.startsWith(codePrefixes[i])) {
				return 2;
			}
		}
		return 3;
	}

	private void applyPriceMode() {
		// Each known mode selects its first option, setting the shown name and the ctrlValue code.
		// An unknown mode, or a mode with no parsed names, leaves the button text as it is.
		if (priceMode != null) {

			if (priceMode.equals("2")) {
				selectedIndex = 0;
				if (priceNameArray2 != null) {
					this.selectedOption = priceNameArray2[selectedIndex];
					this.shijiaButton.setText(priceNameArray2[selectedIndex]);
					ctrlValue = priceCodeList2.elementAt(selectedIndex);
				}
			} else if (priceMode.equals("1")) {
				selectedIndex = 0;
				if (priceNameArray1 != null) {
					this.selectedOption = priceNameArray1[selectedIndex];
					this.shijiaButton.setText(priceNameArray1[selectedIndex]);
					ctrlValue = priceCodeList1.elementAt(selectedIndex);
				}
			} else if (priceMode.equals("5")) {
				selectedIndex = 0;
				if (priceNameArray5 != null) {
					this.selectedOption = priceNameArray5[selectedIndex];
					this.shijiaButton.setText(priceNameArray5[selectedIndex]);
					ctrlValue = priceCodeList5.elementAt(selectedIndex);
				}

			} else if (priceMode.equals("4")) {
				selectedIndex = 0;
				if (priceNameArray4 != null) {
					this.selectedOption = priceNameArray4[selectedIndex];
					this.shijiaButton.setText(priceNameArray4[selectedIndex]);
					ctrlValue = priceCodeList4.elementAt(selectedIndex);
				}
			}
		}

	}

	/**
	 * 刷新股票查询下拉列表.
	 *
	 * @param data
	 *            返回的股票名称和代码表格数据
	 */
	private void updateSearchList(ResponseData data) {
		// Only sell pages have a table adapter, so on a buy page the reply is ignored.
		if (stockListAdapter != null && data != null) {
			int[] idArr = { 2103, 2102 };

			ArrayList<StockTableAdapter.Row> list = stockListAdapter
					.getItems();
			if (list != null) {

				int dataLength = data.getRowCount();
				// Old rows are replaced only when the reply has rows, so an empty reply keeps the
				// previous list.
				if (dataLength > 0) {
					list.clear();
				}
				for (int i = 0; i < dataLength; i++) {

					StockTableAdapter.Row item = stockListAdapter.new Row();
					for (int j = 0; j < idArr.length; j++) {
						// Each row gets column 2103 and column 2102 at index i. A missing column
						// stores null, and a null cell stores "".
						String[] values = data.getColumnData(idArr[j]);
						String value = null;
						if (values != null && values.length > 0) {
							value = values[i];
							if (value == null) {
								value = "";
							}
						}
						item.put(idArr[j], value);
					}
					list.add(item);
				}
				stockListAdapter.notifyDataSetChanged();
			}
		}
	}

	private void submitOrder(String title, String negativeButton,
			String positiveButton) {
		String authCode = stockCodeInput.getText().toString();
		String price = priceInput.getText().toString();
		String volume = volumeInput.getText().toString();
		String date = orderDateView.getText().toString();
		DialogMessage errorMsg = new DialogMessage();
		Message msg = new Message();
		msg.what = 4;
		// Checks run in order: code length, then price, then volume. The first failure sends what
		// 4 with errorType 0, 1 or 2 and stops.
		if (!isValidStockCode(authCode)) {

			errorMsg.errorType = 0;
			errorMsg.errorMessage = getResources().getString(
					R.string.stock_not_exist);
			msg.obj = errorMsg;
			uiHandler.sendMessage(msg);
		} else {
			int decimalPlaces = getDecimalPlaces(authCode);
			int priceResult = checkPrice(price, decimalPlaces);
			if (priceResult != 3) {

				errorMsg.errorType = 1;
				if (priceResult == 0) {
					if (tradeDirection == 1) {
						errorMsg.errorMessage = getResources().getString(
								R.string.buy_price_notice);
					} else {
						errorMsg.errorMessage = getResources().getString(
								R.string.sale_price_notice);
					}
				} else if (priceResult == 1) {
					errorMsg.errorMessage = getResources().getString(
							R.string.transaction_price_notice1);
				} else if (priceResult == 2) {
					// The format message depends on whether the code allows three decimals or two.
					if (decimalPlaces == 3) {
						errorMsg.errorMessage = getResources().getString(
								R.string.transaction_price_notice2);
					} else {
						errorMsg.errorMessage = getResources().getString(
								R.string.transaction_price_notice3);
					}
				}

				msg.obj = errorMsg;
				uiHandler.sendMessage(msg);
			} else if (!isValidVolume(volume)) {
				errorMsg.errorType = 2;
				if (tradeDirection == 1) {
					if (checkBuyVolume(volume) == 1) {
						errorMsg.errorMessage = getResources()
								.getString(
										R.string.transaction_volume_notice);
					} else if (checkBuyVolume(volume) == 2) {
						errorMsg.errorMessage = getResources()
								.getString(R.string.buy_volume_notice1);
					} else if (checkBuyVolume(volume) == 0) {
						errorMsg.errorMessage = getResources()
								.getString(R.string.buy_volume_notice);
					}

				} else {
					if (checkSaleVolume(volume) == 1) {
						errorMsg.errorMessage = getResources()
								.getString(
										R.string.transaction_volume_notice);
					} else if (checkSaleVolume(volume) == 0) {
						errorMsg.errorMessage = getResources()
								.getString(R.string.sale_volume_notice);
					}

				}

				msg.obj = errorMsg;
				uiHandler.sendMessage(msg);

			} else {
				// Stops clicks while the confirmation is open, so a second tap cannot open another
				// dialog.
				submitButton.setClickable(false);
				StringBuilder content = new StringBuilder();
				// Numbered summary lines; the date is whatever orderDateView currently shows.
				content.append("1.代码:").append(authCode).append("\n");
				content.append("2.名称:").append(stockName).append("\n");
				content.append("3.价格:").append(price).append("\n");
				content.append("4.数量:").append(volume).append("\n");
				content.append("5.预约日期:").append(date).append("\n");
				content.append("您是否确认以上委托？");
				Dialog dialog = DialogFactory.createTwoButtonDialog(getContext(),
						title, content.toString(), negativeButton,
						positiveButton);
				Button positiveBtn = (Button) dialog
						.findViewById(R.id.ok_btn);
				positiveBtn.setOnClickListener(new ConfirmOrderClickListener(this,
						authCode, price, volume, date, dialog));
				Button negativeBtn = (Button) dialog
						.findViewById(R.id.cancel_btn);
				negativeBtn.setOnClickListener(new CancelOrderClickListener(this, dialog));
				dialog.show();
			}
		}

	}

	protected void showErrorDialog(PendingRequest data) {
		// Nothing is shown when neither a title nor content came back; a missing title becomes
		// "提示".
		if (data == null) {
			return;
		}
		String title = data.getTitle();
		String messageInfo = data.getContent();
		if (title == null && messageInfo == null) {
			return;
		}
		Dialog dialog = DialogFactory.createOneButtonDialog(getContext(),
				(title == null ? "提示" : title), (messageInfo == null ? ""
						: messageInfo.toString()), "确定");

		Button okButton = (Button) dialog.findViewById(R.id.ok_btn);
		okButton.setOnClickListener(new ErrorDialogOkListener(this, dialog));
		dialog.show();
	}

	private void showMessageDialog(DialogMessage dialogMessage) {
		if (dialogMessage != null) {
			// Reached through what 10; errorType goes to the OK listener.
			final int errorType = dialogMessage.errorType;
			final String messageInfo = dialogMessage.errorMessage;
			String title = getResources().getString(R.string.system_info);
			String positiveButton = getResources().getString(
					R.string.button_ok);
			String negativeButton = getResources().getString(
					R.string.button_cancel);
			Dialog dialog = DialogFactory.createTwoButtonDialog(getContext(), title,
					messageInfo, negativeButton, positiveButton);

			Button positiveBtn = (Button) dialog.findViewById(R.id.ok_btn);
			Button negativeBtn = (Button) dialog.findViewById(R.id.cancel_btn);
			positiveBtn.setOnClickListener(new MessageDialogOkListener(this, errorType,
					dialog));
			negativeBtn.setOnClickListener(new MessageDialogCancelListener(this, dialog));
			dialog.show();

		}
	}

	/***
	 * 弹出对话框
	 */
	private void showInfoDialog(DialogMessage dialogMessage) {
		if (dialogMessage != null) {
			// Reached through what 4, which carries every validation message from onClick and
			// submitOrder.
			final int errorType = dialogMessage.errorType;
			final String messageInfo = dialogMessage.errorMessage;

			String title = getResources().getString(R.string.system_info);
			String positiveButton = getResources().getString(
					R.string.button_ok);

			Dialog dialog = DialogFactory.createOneButtonDialog(getContext(), title,
					messageInfo, positiveButton);
			Button okButton = (Button) dialog.findViewById(R.id.ok_btn);
			okButton.setOnClickListener(new InfoDialogOkListener(this, errorType,
					dialog));
			if (!isBuyMode) {
				frameId = 2682;
			}
			dialog.setOnDismissListener(new InfoDialogDismissListener(this));
			dialog.show();
		}

	}

	/**
	 * 显示危险警告dialog
	 */
	private void showWarningDialog(final PendingRequest message) {
		// A warning without content shows nothing. Otherwise there are two buttons, continue and
		// cancel.
		if (message == null) {
			return;
		}
		String messageInfo = message.getContent();
		if (messageInfo == null) {
			return;
		}

		String title = getResources().getString(R.string.danger_prompt);
		String positiveButton = getResources().getString(
				R.string.continue_buy);
		String negativeButton = getResources().getString(
				R.string.button_cancel);
		Dialog dialog = DialogFactory.createTwoButtonDialog(getContext(), title,
				messageInfo, negativeButton, positiveButton);

		Button positiveBtn = (Button) dialog.findViewById(R.id.ok_btn);
		Button negativeBtn = (Button) dialog.findViewById(R.id.cancel_btn);
		positiveBtn.setOnClickListener(new WarningDialogContinueListener(this, dialog));
		negativeBtn.setOnClickListener(new WarningDialogCancelListener(this, dialog));
		dialog.show();

	}

	@Override
	public void notifySelectPrice(String price) {
		// Empty text and the "--" placeholder from the five-level view are ignored.
		if (price != null && !"".equals(price) && !"--".equals(price)) {
			priceInput.setText(price);
			priceInput.requestFocus();
			// The cursor moves to the end of the picked price so the user can edit it.
			Editable text = priceInput.getText();
			if(text != null){
				String str = text.toString();
				if (str != null) {
					Selection.setSelection(text, str.length());
				}
			}

		}

	}

	@Override
	public void notifySelectStock(ContractInfo stock) {
		// Holdings-list picks take the same path as a runtime jump: reload the five levels, then
		// what 3 with the stock's code.
		this.selectedStock = stock;
		fiveLevelView.setStockInfo(this.selectedStock);
		fiveLevelView.request();

		clearFocus();
		Message msg = new Message();
		msg.what = 3;
		msg.obj = stock.stockCode;
		uiHandler.sendMessage(msg);

	}

	@Override
	public boolean hideSoftKeyboard() {
		// Returns false when no helper exists.
		return inputAssistant != null ? inputAssistant.hideKeyboard() : false;
	}

	private int getContainerMoveY() {

		LinearLayout container = (LinearLayout) findViewById(R.id.stock_list);
		Rect visibleRectangle = new Rect();
		container.getGlobalVisibleRect(visibleRectangle);

		// Returns four key heights minus the room below the top of stock_list. With a 1920 px
		// screen, a top of 1500 and 120 px keys, that is 480 minus 420, or 60 px to move up; a
		// negative value means the keyboard already fits.
		int visibleHeight = getResources().getDisplayMetrics().heightPixels - visibleRectangle.top;

		return getResources().getDimensionPixelSize(R.dimen.key_height) * 4
				- visibleHeight;

	}

	@Override
	public TitleStruct getTitleStruct() {
		return TitleBarFactory.createTitleStruct();
	}

	public class UiHandler extends Handler {

		protected UiHandler() {

		}

		@Override
		public void handleMessage(Message msg) {

			// Runs every view update on the handler's thread, in the order the Messages were sent.
			switch (msg.what) {

			case 1:
				CtrlData ctrlData = (CtrlData) msg.obj;
				setCtrlStruct(ctrlData);
				break;
			case 2:
				PendingRequest tsStruct = (PendingRequest) msg.obj;
				showErrorDialog(tsStruct);
				break;
			case 3:
				// The form is cleared before the code is written so the new code is not wiped.
				clear(true);
				if (stockCodeInput != null) {
					stockCodeInput.setText((String) msg.obj);
				}
				refreshStockInfo((String) msg.obj);
				break;
			case 4:
				DialogMessage infoMessage = (DialogMessage) msg.obj;
				showInfoDialog(infoMessage);
				break;
			case 5:
				ToastUtil
						.makeText(
								getContext(),
								getContext().getResources().getString(
										R.string.login_first),
								4000,
								1)
						.show();
				break;
			case 6:
				// Picks from lists and the dropdown restore the panels with the request flag true,
				// then clear, write the code and ask for a quote.
				showFiveLevelIfHidden(true);
				clear(true);
				clearFocus();
				if (stockCodeInput != null) {
					stockCodeInput.setText((String) msg.obj);
				}
				clearFocus();
				refreshStockInfo((String) msg.obj);
				break;
			case 7:
				RelativeLayout buy_stock = (RelativeLayout) findViewById(R.id.content_buy_stock);
				// Table replies are applied only while the order panel is hidden, meaning the user
				// is searching; stock_search is shown only when rows exist.
				if (buy_stock.getVisibility() != View.VISIBLE) {
					if (msg.obj instanceof ResponseData) {
						updateSearchList((ResponseData) msg.obj);
					}
					LinearLayout ltStock = (LinearLayout) findViewById(R.id.stock_search);
					if (stockListAdapter != null
							&& stockListAdapter.getCount() > 0) {
						ltStock.setVisibility(View.VISIBLE);
					} else {
						ltStock.setVisibility(View.GONE);
					}
				}
				break;
			case 8:
				// Typed-code selection restores the panels without the request flag and keeps the
				// typed text.
				showFiveLevelIfHidden(false);

				clear(false);
				refreshStockInfo((String) msg.obj);
				break;
			case 9:
				showWarningDialog((PendingRequest) msg.obj);
				break;
			case 10:
				DialogMessage warningMessage = (DialogMessage) msg.obj;
				showMessageDialog(warningMessage);
				break;
			default:
				break;
			}
		}

	}

	public void showShiJiaDialog() {
		// Posted so the dialog opens after the current click has finished.
		post(new ShiJiaDialogTask(this));
	}

	@Override
	public void receiveData(DataMessage data, NetworkClientTask client) {
		if (data != null) {
			if (data instanceof PendingRequest) {
				String html = ((PendingRequest) data).getContent();
				// An empty reply changes nothing.
				if (html != null && !"".equals(html)) {
					// 配置格式：key$1#value;key$1#value
					String[] optionsWithName = html.split(";");
					// For example "1$1#c1|n1;2$1#c2|n2" maps key "1" to "c1|n1" and key "2" to
					// "c2|n2". Parts that do not split into exactly two pieces are skipped.
					for (int i = 0; i < optionsWithName.length; i++) {
						String nameAndOption = optionsWithName[i];
						String[] options = nameAndOption.split("\\$1#");
						if (options.length == 2) {
							configMap.put(options[0], options[1]);
						}
					}
					DataManager dataMg = SessionManager.getInstance().getDataManager();
					// Stored in DataManager, so RefreshClient on later pages finds it and does not
					// ask again.
					dataMg.setPriceTypeConfig(configMap);
					parsePriceOptions();
				}
			}
		}
	}

	/**
	 * 解析市价委托类型配置，值为“代码|名称|代码|名称...”
	 */
	private void parsePriceOptions() {
		if (configMap != null) {
			// Keys other than 1, 2, 4 and 5 are ignored. "c1|n1|c2|n2" adds codes c1 and c2 and
			// names n1 and n2. With an odd count such as "c1|n1|c2", the code list ends up one
			// longer than the name list.
			for (Map.Entry<String, String> result : configMap.entrySet()) {
				String key = result.getKey();
				if ("1".equals(key)) {
					String values = result.getValue();
					String[] temps = values.split("\\|");
					for (int i = 0; i < temps.length; i++) {
						if (i % 2 == 0) {
							priceCodeList1.add(temps[i]);
						} else {
							priceNameList1.add(temps[i]);
						}
					}
				} else if ("2".equals(key)) {
					String values = result.getValue();
					String[] temps = values.split("\\|");
					for (int i = 0; i < temps.length; i++) {
						if (i % 2 == 0) {
							priceCodeList2.add(temps[i]);
						} else {
							priceNameList2.add(temps[i]);
						}
					}
				} else if ("4".equals(key)) {
					String values = result.getValue();
					String[] temps = values.split("\\|");
					for (int i = 0; i < temps.length; i++) {
						if (i % 2 == 0) {
							priceCodeList4.add(temps[i]);
						} else {
							priceNameList4.add(temps[i]);
						}
					}
				} else if ("5".equals(key)) {
					String values = result.getValue();
					String[] temps = values.split("\\|");
					for (int i = 0; i < temps.length; i++) {
						if (i % 2 == 0) {
							priceCodeList5.add(temps[i]);
						} else {
							priceNameList5.add(temps[i]);
						}
					}
				}
			}
			// Each name array is rebuilt from the whole list, so it includes everything appended
			// so far.
			if (priceNameList1 != null && priceNameList1.size() > 0) {
				priceNameArray1 = new String[priceNameList1.size()];
				priceNameList1.toArray(priceNameArray1);
			}
			if (priceNameList2 != null && priceNameList2.size() > 0) {
				priceNameArray2 = new String[priceNameList2.size()];
				priceNameList2.toArray(priceNameArray2);
			}
			if (priceNameList4 != null && priceNameList4.size() > 0) {
				priceNameArray4 = new String[priceNameList4.size()];
				priceNameList4.toArray(priceNameArray4);
			}
			if (priceNameList5 != null && priceNameList5.size() > 0) {
				priceNameArray5 = new String[priceNameList5.size()];
				priceNameList5.toArray(priceNameArray5);
			}
		}
	}

	public void addNetWorkClientTask(NetworkClientTask task) {
		// Routes that task's replies to receiveData.
		task.setReceiver(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checking applies the mode's first option only once a stock is shown, then hides the
		// keyboard and shows the option panel in place of the price panel.
		if (isChecked) {
			if(!stockNameView.getText().equals("股票名称") && !stockNameView.getText().equals("")){
				applyPriceMode();
			}
			hideSoftKeyboard();
			// A buy page with a code asks for a new quote, so the request now carries the option
			// pair. Unchecking only swaps the panels back.
			if (isBuyMode && stockCodeInput != null && !"".equals(stockCodeInput.getText().toString())) {
				requestBuyQuote();
			}
			pricePanel.setVisibility(View.INVISIBLE);
			shijiaPanel.setVisibility(View.VISIBLE);
		} else {
			pricePanel.setVisibility(View.VISIBLE);
			shijiaPanel.setVisibility(View.INVISIBLE);
		}

	}

	private void refreshChicangList() {
        // The Guangzhou list is refreshed directly; the other list is refreshed with this page's
        // function id, 2682 or 2604.
        if ("552".equals(qsId)) {
            guangzhouChicangList.requestRefresh();
        } else {
            if (isBuyMode) {
                chicangList.requestByRefreshByFrameid(2682);
            } else {
                chicangList.requestByRefreshByFrameid(2604);
            }
        }
	}

	/**
	 * 点击输入框后直接按返回键时，恢复五档以及初始页面
	 */
	public void handleAutoCodeBack() {
		String autoCode = stockCodeInput.getText().toString();
		// Fewer or more than six characters clears the form and the five levels and forgets the
		// stock, while keeping the typed text. Exactly six selects it again.
		if (TextUtils.isEmpty(autoCode) || autoCode.length() != 6) {
			clear(false);
			clearFiveLevelData();
			selectedStock = null;
		} else {
			selectStock(autoCode, 6);
		}
	}

    /**
     * 价格变化后延迟请求可交易数量的client
     */
    public class PriceChangeRequestClient implements DataReceiver {
        /**
         * Pending scheduled request; replaced on each request call and cancelled by release.
         */
        private ScheduledFuture<?> priceTask = null;
        /**
         * Delay before sending. A change that arrives within it cancels the earlier task, so fast
         * typing sends once, 20 ms after the last change.
         */
        private long intervalMs = 20L;
        private TimeUnit timeUnit = TimeUnit.MILLISECONDS;

        public static int accessInstanceId(PriceChangeRequestClient client) {
            return client.getClientInstanceId();
        }

        private int getClientInstanceId() {
            int iid = -1;
            try {
                iid = InstanceRegistry.getInstanceId(this);
            } catch (RequestException e) {
                e.printStackTrace();
            }
            return iid;
        }

        @Override
        public void receive(DataMessage data) {
            Logger.debug("KOP", "PriceChangeRequestClient receive()");
            if (data instanceof CtrlData) {
                CtrlData ctrlData = (CtrlData) data;
                // Reads field 36614, the one setCtrlStruct uses on buy pages, and splits label,
                // value and optional unit the same way.
                canTradeAmount = ctrlData.getCtrlContent(36614);
                if (canTradeAmount != null) {
                    String[] maxVolume = canTradeAmount.split("\n");
                    if (maxVolume.length > 2) {
                        canTradeAmount = maxVolume[1];
                        volumeUnit = maxVolume[2];
                    } else {
                        canTradeAmount = maxVolume.length > 1 ? maxVolume[1] : "";
                        volumeUnit = "股";
                    }
                    if (couldBuyView != null) {
                        // The count text is updated by a posted task, since this reply may arrive
                        // off the UI thread.
                        post(new CanTradeAmountUpdateTask(this));
                    }
                }
            }
        }

        /** The page whose buyable count the client asks for. */
        public OrderTransaction getTransaction() {
            return OrderTransaction.this;
        }

        public void release() {
            // Unregisters first so replies stop, then cancels any pending task, interrupting it if
            // it is running.
            InstanceRegistry.unregister(this);
            Logger.info("AM_TRADE", "Transaction_PriceChangeRequestClient_onRemove:taskFuture=" + priceTask);
            ThreadPool.cancel(priceTask, true);
            priceTask = null;
        }

        @Override
        public void request() {
            String content = null;
            // Only buy pages build a request; on a sell page content stays null and nothing is
            // scheduled.
            if (isBuyMode) {
                content = buildPriceRequest("4492");
            }
            if (content != null) {
                PriceChangeRequestTask priceRunnable = new PriceChangeRequestTask(this, content);
                ThreadPool.cancel(this.priceTask, true);
                this.priceTask = ThreadPool.getScheduler().schedule(priceRunnable, this.intervalMs, this.timeUnit);
            }
        }

        private String buildPriceRequest(String requestType) {
            String priceStr = priceInput.getText().toString();
            StringBuilder priceString = new StringBuilder();
            priceString.append("reqtype=").append("262144").append("\n");
            priceString.append("ctrlcount=").append("1").append("\n");
            priceString.append("ctrlid_0=").append("2127").append("\n");
            // For a price of 10.50 this yields
            // "reqtype=262144\nctrlcount=1\nctrlid_0=2127\nctrlvalue_0=10.50\nreqctrl=4492".
            priceString.append("ctrlvalue_0=").append(priceStr).append("\n");
            priceString.append("reqctrl=").append(requestType);
            return priceString.toString();
        }

    }

	/**
	 *  市价委托类型选择框的点击处理
	 */
	public class PriceTypeListener implements DialogInterface.OnClickListener {
		/**
		 * The listener's own copy of the index; rows and cancel sync it with the page's
		 * selectedIndex.
		 */
		private int selectedIndex;

		public PriceTypeListener(int selectedIndex) {
			this.selectedIndex = selectedIndex;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Android's button constants are negative, so which >= 0 means a list row. That row
			// becomes the page's selection, the name and code for the current mode are updated,
			// and the dialog closes.
			if (which >= 0) {
				selectedIndex = which;
				OrderTransaction.this.selectedIndex = selectedIndex;
				if (priceMode != null) {

					if (priceMode.equals("2")) {
						selectedOption = priceNameArray2[OrderTransaction.this.selectedIndex];
						shijiaButton.setText(priceNameArray2[OrderTransaction.this.selectedIndex]);
						ctrlValue = priceCodeList2.elementAt(OrderTransaction.this.selectedIndex);

					} else if (priceMode.equals("1")) {
						selectedOption = priceNameArray1[OrderTransaction.this.selectedIndex];
						shijiaButton.setText(priceNameArray1[OrderTransaction.this.selectedIndex]);
						ctrlValue = priceCodeList1.elementAt(OrderTransaction.this.selectedIndex);

					} else if (priceMode.equals("5")) {
						selectedOption = priceNameArray5[OrderTransaction.this.selectedIndex];
						shijiaButton.setText(priceNameArray5[OrderTransaction.this.selectedIndex]);
						ctrlValue = priceCodeList5.elementAt(OrderTransaction.this.selectedIndex);

					} else if (priceMode.equals("4")) {
						selectedOption = priceNameArray4[OrderTransaction.this.selectedIndex];
						shijiaButton.setText(priceNameArray4[OrderTransaction.this.selectedIndex]);
						ctrlValue = priceCodeList4.elementAt(OrderTransaction.this.selectedIndex);
					}
				}
				dialog.dismiss();
			} else if (which == DialogInterface.BUTTON_POSITIVE) {
				// 确定按钮不做处理
			} else if (which == DialogInterface.BUTTON_NEGATIVE) {
				// Cancel re-applies the page's current index, leaving the shown option and
				// ctrlValue as they were before the dialog.
				selectedIndex = OrderTransaction.this.selectedIndex;
				if (priceMode != null) {

					if (priceMode.equals("2")) {
						selectedOption = priceNameArray2[OrderTransaction.this.selectedIndex];
						shijiaButton.setText(priceNameArray2[OrderTransaction.this.selectedIndex]);
						ctrlValue = priceCodeList2.elementAt(OrderTransaction.this.selectedIndex);

					} else if (priceMode.equals("1")) {
						selectedOption = priceNameArray1[OrderTransaction.this.selectedIndex];
						shijiaButton.setText(priceNameArray1[OrderTransaction.this.selectedIndex]);
						ctrlValue = priceCodeList1.elementAt(OrderTransaction.this.selectedIndex);

					} else if (priceMode.equals("5")) {
						selectedOption = priceNameArray5[OrderTransaction.this.selectedIndex];
						shijiaButton.setText(priceNameArray5[OrderTransaction.this.selectedIndex]);
						ctrlValue = priceCodeList5.elementAt(OrderTransaction.this.selectedIndex);

					} else if (priceMode.equals("4")) {
						selectedOption = priceNameArray4[OrderTransaction.this.selectedIndex];
						shijiaButton.setText(priceNameArray4[OrderTransaction.this.selectedIndex]);
						ctrlValue = priceCodeList4.elementAt(OrderTransaction.this.selectedIndex);
					}
				}
			}

		}
	}

}
