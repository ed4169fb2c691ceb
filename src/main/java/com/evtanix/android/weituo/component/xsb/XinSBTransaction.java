/*
 * Builds a trading page for one order kind, chosen by a styled integer. The user picks a six-digit
 * code, and the page fills price, limit and buyable data from server control replies. It checks
 * the entered fields and sends a two-step order: a submit request, then a confirm once the user
 * accepts the server's confirmation prompt. Callbacks from views, the middleware and helper
 * listeners become Message codes handled by UIHandler, so screen changes happen on that handler's
 * thread. The layout switches between a search mode, where quotes and inputs hide and the search
 * history shows, and a trade mode. TradeWidget keyboards are rebuilt on every foreground and
 * destroyed on background, and initComponent must run before the other methods because it creates
 * the handler and looks up the views.
 */
package com.evtanix.android.weituo.component.xsb;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.component.StockSearchAutoCompleteTextView;
import com.evtanix.android.component.StockWDMMView;
import com.evtanix.android.weituo.component.WeiTuoChicangStockList;
import com.evtanix.optimize.ThemeUtils;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.ComponentContainerListener;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.TitleStruct;
import com.evtanix.optimize.ToastUtil;
import com.evtanix.optimize.SearchLogAdapter;
import com.evtanix.optimize.TradeWidget;
import com.evtanix.optimize.DialogFactory;
import com.evtanix.optimize.StockCodeWatcher;
import com.evtanix.optimize.ConfirmDismissListener;
import com.evtanix.optimize.OrderDialogOkListener;
import com.evtanix.optimize.OrderDialogDismissListener;
import com.evtanix.optimize.ErrorOkListener;
import com.evtanix.optimize.ErrorDismissListener;
import com.evtanix.optimize.VolumeWatcher;
import com.evtanix.optimize.PriceWatcher;
import com.evtanix.optimize.ShowInputFocusTask;
import com.evtanix.optimize.SlideOutListener;
import com.evtanix.optimize.RefreshMenuListener;
import com.evtanix.optimize.RefreshTitleListener;
import com.evtanix.optimize.ConfirmOkListener;
import com.evtanix.optimize.ConfirmCancelListener;
import com.evtanix.optimize.UpdateCouldBuyRunnable;
import com.evtanix.optimize.RefreshRunnable;
import com.evtanix.optimize.RescheduledRefreshRunnable;
import com.evtanix.optimize.SessionManager;
import com.evtanix.optimize.BackAction;
import com.evtanix.optimize.GotoFrameAction;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.ContractInfo;
import com.evtanix.optimize.RequestException;
import com.evtanix.optimize.MiddlewareProxy;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.CtrlData;
import com.evtanix.optimize.PendingRequest;
import com.evtanix.optimize.QueryStringParser;
import com.evtanix.optimize.StockSearchAdapter;
import com.evtanix.optimize.StockCodeUtil;
import com.evtanix.optimize.ViewFactory;
import com.evtanix.plat.android.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One instance is the listener for its own child views, the quote panel, the holdings list, the
 * keyboards and the middleware, so the callbacks below are where all input enters.
 */
public class XinSBTransaction extends RelativeLayout implements View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener, View.OnTouchListener, AdapterView.OnItemClickListener,
                                                        StockSearchAutoCompleteTextView.Listener, StockWDMMView.Listener, WeiTuoChicangStockList.Listener,
                                                        ComponentLifecycle, ComponentContainerListener, DataReceiver, TradeWidget.Listener {
	
	/**
	 * Whole-string match of one or more digits, so "007" passes and "" or "1.5" fail; used for
	 * volume, ydh and xwh.
	 */
	private static final Pattern digitPattern = Pattern.compile("[0-9]\\d*");
	/**
	 * Allows zero digits as well, so empty text would match; checkStockPrice rules that out with
	 * its length check first.
	 */
	private static final Pattern integerPattern = Pattern.compile("[0-9]*");
	/**
	 * A price with at least one digit before the dot and one to three after it: "12.345" matches,
	 * "12.3456" and ".5" do not.
	 */
	private static Pattern decimalPattern = Pattern.compile("[0-9]\\d*\\.\\d{1,3}");
	/**
	 * Indexed by transactionType minus one, so types 1 to 6 take these titles in order for the
	 * confirm dialog.
	 */
	private static final String[] orderConfirmTitles = {"意向买入确认", "意向卖出确认", "定价买入确认", "定价卖出确认",
	                                                    "成交确认买入", "成交确认卖出"};
	
	/**
	 * Feeds the code field's drop-down; its first row is what an IME action selects.
	 */
	private StockSearchAdapter stockSearchAdapter;
	/**
	 * Stored with each saved code by saveSearchLog; set only through the static setSearchKeyword.
	 */
	private String searchKeyword;
	private SearchLogAdapter searchLogAdapter;
	private Animation slideOutAnimation;
	/**
	 * Pairs each input view with its TradeWidget; null until the first onForeground, then refilled
	 * with five entries on each foreground.
	 */
	private ArrayList<InputBinding> bindings;
	/**
	 * Read from the styled attribute with default 1; values 1 to 6 pick request ids and direction,
	 * anything else falls to the buy defaults.
	 */
	private int transactionType;
	private String stockCode;
	private String stockName;
	/**
	 * Limit prices from the last control reply; clear nulls them, and checkStockPrice rejects any
	 * price while either is null or empty.
	 */
	private String limitDownPrice;
	private String limitUpPrice;
	/**
	 * Latest buyable count, written both by setCtrlStruct and by RefreshTask from its own replies.
	 */
	private String couldBuyCount;
	private String couldSellCount;
	/**
	 * Kept so the confirm OK and cancel paths can dismiss the dialog they belong to.
	 */
	private Dialog confirmDialog;
	private RefreshTask refreshTask;
	/**
	 * Right margin of the code row in search mode and in trade mode, in pixels worked out from
	 * scaledDensity in initComponent.
	 */
	private int normalRightMargin;
	private int expandedRightMargin;
	private RelativeLayout buyStockPanel;
	private UIHandler handler;
	private StockWDMMView wdmmView;
	private XinSBChicangList chicangList;
	private AutoCompleteTextView stockCodeView;
	private ListView searchLogListView;
	/**
	 * Two decimals always, used when stepping the price by 0.01.
	 */
	public DecimalFormat priceFormat = new DecimalFormat("#0.00");
	private EditText priceEdit = null;
	private EditText volumeEdit = null;
	private EditText ydhEdit = null;
	private EditText xwhEdit = null;
	private Button backButton = null;
	private Button refreshButton = null;
	private Button yxdButton = null;
	private Button priceSubButton = null;
	private Button priceAddButton = null;
	private Button buyButton = null;
	private TextView stockNameView = null;
	private TextView limitUpView = null;
	private TextView limitDownView = null;
	private TextView couldBuyView = null;
	private TextView couldBuyVolumeView = null;
	/**
	 * Guards initComponent so a second onFinishInflate doesn't create a new handler or register
	 * the listeners again.
	 */
	private boolean initialized = false;
	/**
	 * Holds the buyable volume cached for the current code; replaced only when a reply brings a
	 * different code.
	 */
	private ContractInfo stockInfo = null;
	/**
	 * While true, control replies for the page are dropped in receive.
	 */
	private boolean inBackground = false;
	/**
	 * True only after a runtime parameter filled code, ydh and xwh; cleared whenever a code is set
	 * from a selection or refresh.
	 */
	private boolean codeSetByParam = false;
	/**
	 * Both stay 0 until initTransactionType runs; every request method sends nothing while either
	 * is 0.
	 */
	private int functionId = 0;
	private int tableType = 0;
	private LinearLayout inputContainer = null;
	private boolean isBuy = false;
	
	/**
	 * The static accessors from here down each forward to the given instance, letting code outside
	 * the class read and set private fields and run private actions such as selectStock, refresh
	 * or the confirm steps.
	 */
	public static AutoCompleteTextView getStockCodeView(XinSBTransaction transaction) {
		return transaction.stockCodeView;
	}
	
	/**
	 * Returns the task it stored, so a caller can assign and use it in one expression.
	 */
	public static RefreshTask setRefreshTask(XinSBTransaction transaction, RefreshTask task) {
		transaction.refreshTask = task;
		return task;
	}
	
	public static String setSearchKeyword(XinSBTransaction transaction, String keyword) {
		transaction.searchKeyword = keyword;
		return keyword;
	}
	
	public static void doSelectStock(XinSBTransaction transaction, String code, int what) {
		transaction.selectStock(code, what);
	}
	
	public static void doRequestCouldBuy(XinSBTransaction transaction, String code, String price, int instanceId) {
		transaction.requestCouldBuy(code, price, instanceId);
	}
	
	public static boolean setCodeSetByParam(XinSBTransaction transaction, boolean value) {
		transaction.codeSetByParam = value;
		return value;
	}
	
	public static void doHandleInvalidStockCode(XinSBTransaction transaction) {
		transaction.handleInvalidStockCode();
	}
	
	public static void doSaveSearchLog(XinSBTransaction transaction, String code) {
		transaction.saveSearchLog(code);
	}
	
	public static boolean isCodeSetByParam(XinSBTransaction transaction) {
		return transaction.codeSetByParam;
	}
	
	public static EditText getPriceEdit(XinSBTransaction transaction) {
		return transaction.priceEdit;
	}
	
	public static TextView getCouldBuyVolumeView(XinSBTransaction transaction) {
		return transaction.couldBuyVolumeView;
	}
	
	public static EditText getVolumeEdit(XinSBTransaction transaction) {
		return transaction.volumeEdit;
	}
	
	public static TextView getCouldBuyView(XinSBTransaction transaction) {
		return transaction.couldBuyView;
	}
	
	public static RefreshTask getRefreshTask(XinSBTransaction transaction) {
		return transaction.refreshTask;
	}
	
	public static void doRefresh(XinSBTransaction transaction) {
		transaction.refresh();
	}
	
	public static void doGotoYXD(XinSBTransaction transaction) {
		transaction.gotoYXD();
	}
	
	public static void doConfirmOk(XinSBTransaction transaction) {
		transaction.onConfirmOk();
	}
	
	public static void doConfirmCancel(XinSBTransaction transaction) {
		transaction.onConfirmCancel();
	}
	
	public static Button getBuyButton(XinSBTransaction transaction) {
		return transaction.buyButton;
	}
	
	public static XinSBChicangList getChicangList(XinSBTransaction transaction) {
		return transaction.chicangList;
	}
	
	public static String getCouldBuyCount(XinSBTransaction transaction) {
		return transaction.couldBuyCount;
	}
	
	/**
	 * Skips init, so transactionType stays 0 and initTransactionType takes its default buy branch.
	 */
	public XinSBTransaction(Context context) {
		super(context);
	}
	
	public XinSBTransaction(Context context, AttributeSet set) {
		super(context, set);
		init(context, set);
	}
	
	public XinSBTransaction(Context context, AttributeSet set, int defStyle) {
		super(context, set, defStyle);
		init(context, set);
	}
	
	/**
	 * Takes attribute index 0 of the XinSBTransaction styleable as the transaction type, 1 when
	 * absent; the TypedArray must be recycled after use.
	 */
	public void init(Context context, AttributeSet set) {
		TypedArray array = context.obtainStyledAttributes(set, R.styleable.XinSBTransaction);
		transactionType = array.getInt(0, 1);
		array.recycle();
	}
	
	/**
	 * Children exist only after inflation, so the view lookups in initComponent have to wait for
	 * this callback.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initComponent();
	}
	
	/**
	 * Looks up every child and makes this object the listener for each input, button and list. It
	 * fills the search history from at most ten saved codes and hides the history panel when there
	 * are none.
	 */
	private void initViews() {
		priceEdit = (EditText) findViewById(R.id.edittext_stockprice);
		volumeEdit = (EditText) findViewById(R.id.edittext_stockvolume);
		ydhEdit = (EditText) findViewById(R.id.edittext_ydh);
		xwhEdit = (EditText) findViewById(R.id.edittext_xwh);
		backButton = (Button) findViewById(R.id.btn_back);
		refreshButton = (Button) findViewById(R.id.btn_refresh);
		yxdButton = (Button) findViewById(R.id.btn_yxd);
		priceSubButton = (Button) findViewById(R.id.btn_price_sub);
		priceAddButton = (Button) findViewById(R.id.btn_price_add);
		buyButton = (Button) findViewById(R.id.btn_buy);
		stockNameView = (TextView) findViewById(R.id.textview_stockname);
		limitUpView = (TextView) findViewById(R.id.textview_zhangtingprice);
		limitDownView = (TextView) findViewById(R.id.textview_dietingprice);
		couldBuyView = (TextView) findViewById(R.id.textview_couldbuy);
		couldBuyVolumeView = (TextView) findViewById(R.id.textview_couldbuy_volumn);
		inputContainer = (LinearLayout) findViewById(R.id.hm_edittext_container);
		wdmmView = (StockWDMMView) findViewById(R.id.five_buy_sale);
		stockCodeView = (AutoCompleteTextView) findViewById(R.id.auto_stockcode);
		searchLogListView = (ListView) findViewById(R.id.listView);
		chicangList = (XinSBChicangList) findViewById(R.id.chicang_stock_list);
		// tableType is already known here because initTransactionType runs before initViews; a 0
		// leaves the list's own type in place.
		if (tableType != 0) {
			chicangList.setTableType(tableType);
		}
		buyStockPanel = (RelativeLayout) findViewById(R.id.content_buy_stock);
		wdmmView.addStockWDMMSelectChangeListner(this);
		stockCodeView.setOnKeyListener(this);
		stockCodeView.setOnFocusChangeListener(this);
		stockCodeView.setOnItemClickListener(this);
		stockCodeView.setOnClickListener(this);
		// Code text changes go to StockCodeWatcher, which is handed this page.
		stockCodeView.addTextChangedListener(new StockCodeWatcher(this));
		stockSearchAdapter = new StockSearchAdapter(getContext(), null, true);
		stockSearchAdapter.setShowHistory(false);
		stockSearchAdapter.bindComponent(this);
		stockSearchAdapter.setSearchEnabled(true);
		stockCodeView.setAdapter(stockSearchAdapter);
		searchLogListView.setOnItemClickListener(this);
		searchLogListView.setOnTouchListener(this);
		Cursor searchLogCursor = getSearchLogCursor();
		searchLogAdapter = new SearchLogAdapter(getContext(), searchLogCursor);
		searchLogListView.setAdapter(searchLogAdapter);
		if (searchLogAdapter.getCount() <= 0) {
			((LinearLayout) findViewById(R.id.stock_search)).setVisibility(View.GONE);
		}
		priceSubButton.setOnClickListener(this);
		priceAddButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		buyButton.setOnClickListener(this);
		yxdButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		xwhEdit.setOnClickListener(this);
		xwhEdit.setOnKeyListener(this);
		xwhEdit.setOnFocusChangeListener(this);
		ydhEdit.setOnClickListener(this);
		ydhEdit.setOnKeyListener(this);
		ydhEdit.setOnFocusChangeListener(this);
		volumeEdit.setOnKeyListener(this);
		volumeEdit.setOnFocusChangeListener(this);
		volumeEdit.setOnClickListener(this);
		volumeEdit.addTextChangedListener(new VolumeWatcher(this));
		priceEdit.setOnKeyListener(this);
		priceEdit.setOnFocusChangeListener(this);
		priceEdit.setOnClickListener(this);
		priceEdit.addTextChangedListener(new PriceWatcher(this));
	}
	
	/**
	 * Applies theme colors and chooses buy or sell backgrounds for the code, price, volume and
	 * submit controls, so isBuy has to be set before it runs.
	 */
	private void initTheme() {
		setBackgroundColor(ThemeUtils.getColor(getContext(), R.color.global_bg));
		int lightTextColor = ThemeUtils.getColor(getContext(), R.color.text_light_color);
		int darkTextColor = ThemeUtils.getColor(getContext(), R.color.text_dark_color);
		int greenColor = ThemeUtils.getColor(getContext(), R.color.new_green);
		int redColor = ThemeUtils.getColor(getContext(), R.color.new_red);
		int yellowColor = ThemeUtils.getColor(getContext(), R.color.new_yellow);
		int paddingLeft = stockCodeView.getPaddingLeft();
		stockCodeView.setHintTextColor(lightTextColor);
		stockCodeView.setTextColor(darkTextColor);
		stockCodeView.setDropDownBackgroundResource(ThemeUtils.getDrawableRes(getContext(), R.drawable.jiaoyi_login_pulldown_listview_bg));
		if (isBuy) {
			stockCodeView.setBackgroundResource(ThemeUtils.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
		} else {
			stockCodeView.setBackgroundResource(ThemeUtils.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg));
		}
		// Setting a background drawable can replace a view's padding, so the left padding read
		// beforehand is put back and the other sides are zeroed.
		stockCodeView.setPadding(paddingLeft, 0, 0, 0);
		stockNameView.setTextColor(darkTextColor);
		if (isBuy) {
			priceSubButton.setBackgroundResource(ThemeUtils.getDrawableRes(getContext(), R.drawable.jiaoyi_buy_minus_bg));
		} else {
			priceSubButton.setBackgroundResource(ThemeUtils.getDrawableRes(getContext(), R.drawable.jiaoyi_sale_minus_bg));
		}
		if (isBuy) {
			priceAddButton.setBackgroundResource(ThemeUtils.getDrawableRes(getContext(), R.drawable.jiaoyi_buy_plus_bg));
		} else {
			priceAddButton.setBackgroundResource(ThemeUtils.getDrawableRes(getContext(), R.drawable.jiaoyi_sale_plus_bg));
		}
		couldBuyView.setTextColor(yellowColor);
		limitUpView.setTextColor(greenColor);
		limitDownView.setTextColor(redColor);
		// Taken from the code field, so the volume field's text lines up with it.
		int volumePaddingLeft = stockCodeView.getPaddingLeft();
		volumeEdit.setHintTextColor(lightTextColor);
		volumeEdit.setTextColor(darkTextColor);
		if (isBuy) {
			volumeEdit.setBackgroundResource(ThemeUtils.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
		} else {
			volumeEdit.setBackgroundResource(ThemeUtils.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg));
		}
		volumeEdit.setPadding(volumePaddingLeft, 0, 0, 0);
		if (isBuy) {
			buyButton.setBackgroundResource(ThemeUtils.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg));
		} else {
			buyButton.setBackgroundResource(ThemeUtils.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_sale_bg));
		}
		priceEdit.setHintTextColor(lightTextColor);
		priceEdit.setTextColor(darkTextColor);
		if (isBuy) {
			priceEdit.setBackgroundResource(ThemeUtils.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
		} else {
			priceEdit.setBackgroundResource(ThemeUtils.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg));
		}
		((LinearLayout) findViewById(R.id.stock_search)).setBackgroundColor(ThemeUtils.getColor(getContext(), R.color.global_bg));
		TextView tipView = (TextView) findViewById(R.id.textview_tip);
		tipView.setTextColor(darkTextColor);
		tipView.setBackgroundResource(ThemeUtils.getDrawableRes(getContext(), R.drawable.jiaoyi_fenlei_title_bar_bg));
		searchLogListView.setDivider(new ColorDrawable(ThemeUtils.getColor(getContext(), R.color.list_divide_color)));
		searchLogListView.setDividerHeight(1);
		searchLogListView.setSelector(ThemeUtils.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));
	}
	
	// Maps the styled transaction type to its request ids and buy/sell direction
	private void initTransactionType() {
		switch (transactionType) {
			case 1:
				functionId = 20102;
				tableType = 2952;
				isBuy = true;
				break;
			case 2:
				functionId = 20103;
				tableType = 2953;
				isBuy = false;
				break;
			case 3:
				functionId = 20104;
				tableType = 2954;
				isBuy = true;
				break;
			case 4:
				functionId = 20105;
				tableType = 2955;
				isBuy = false;
				break;
			case 5:
				functionId = 20106;
				tableType = 2956;
				isBuy = true;
				break;
			case 6:
				functionId = 20107;
				tableType = 2957;
				isBuy = false;
				break;
			// Covers 0 from the one-argument constructor and any value outside 1 to 6.
			default:
				functionId = 20102;
				tableType = 2952;
				isBuy = true;
				break;
		}
	}
	
	/**
	 * Order matters: the type mapping sets tableType and isBuy, which initViews and initTheme
	 * read, and the handler must exist before any callback posts a message.
	 */
	private void initComponent() {
		if (!initialized) {
			initialized = true;
			DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
			// With scaledDensity 2.0 this gives (int)(8 + 1) = 9 px, and the expanded margin below
			// (int)(20 + 1) = 21 px.
			normalRightMargin = (int) (4.0F * displayMetrics.scaledDensity + 1.0F);
			expandedRightMargin = (int) (displayMetrics.scaledDensity * 10.0F + 1.0F);
			// Handler() binds to the looper of the thread running this, and every message below is
			// handled there.
			handler = new UIHandler();
			slideOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_out);
			initTransactionType();
			initViews();
			initTheme();
		}
	}
	
	/**
	 * Asks for at most ten search log rows.
	 */
	public Cursor getSearchLogCursor() {
		return MiddlewareProxy.getSearchLogCursor(10);
	}
	
	@Override
	public void onPageFinishInflate() {}
	
	public int OnNotifyProcess(String s) {
		return 0;
	}
	
	/**
	 * Leaving the page ends search mode without animation, hides and destroys every keyboard, and
	 * drops the search results and the history cursor.
	 */
	@Override
	public void onBackground() {
		inBackground = true;
		restoreTradeView(false);
		dismissKeyboards();
		clearSearchData();
	}
	
	/**
	 * Starts in trade mode with no focused input; keyboards are built again here because
	 * onBackground destroyed them.
	 */
	@Override
	public void onForeground() {
		inBackground = false;
		hideSearchLog(false);
		clearFocus();
		initKeyboards();
	}
	
	/**
	 * Stops a pending could-buy refresh, if any, and removes this page's registration.
	 */
	@Override
	public void onRemove() {
		if (stockSearchAdapter != null) {
			stockSearchAdapter.bindComponent(this);
		}
		if (refreshTask != null && refreshTask.executor != null) {
			refreshTask.executor.shutdownNow();
		}
		InstanceRegistry.removeInstance(this);
	}
	
	@Override
	public void onActivity() {}
	
	@Override
	public void lock() {}
	
	@Override
	public void unlock() {}
	
	/**
	 * Accepts two shapes of parameter. A String array of exactly three with a valid code first
	 * becomes message 10. A ContractInfo with a valid code starts a quote and becomes message 3.
	 * Anything else, or an invalid code, is ignored.
	 */
	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		if (param != null) {
			Object value = param.getValue();
			if (value instanceof String[]) {
				String[] values = (String[]) value;
				if (values.length == 3 && isXinSBStockCode(values[0])) {
					Message message = new Message();
					message.what = 10;
					message.obj = value;
					handler.sendMessage(message);
				}
			} else if (value instanceof ContractInfo) {
				ContractInfo info = (ContractInfo) value;
				if (isXinSBStockCode(info.stockCode)) {
					requestQuote(info.stockCode);
					clearFocus();
					Message message = new Message();
					message.what = 3;
					message.obj = info.stockCode;
					handler.sendMessage(message);
				}
			}
		}
	}
	
	/**
	 * Replies are posted to the handler instead of touching views here; CtrlData is dropped in the
	 * background, while PendingRequest prompts are passed on in either state.
	 */
	@Override
	public void receive(DataMessage struct) {
		if (struct instanceof CtrlData) {
			if (!inBackground) {
				CtrlData ctrlStruct = (CtrlData) struct;
				Message message = new Message();
				message.what = 1;
				message.obj = ctrlStruct;
				handler.sendMessage(message);
			}
		} else if (struct instanceof PendingRequest) {
			PendingRequest textStruct = (PendingRequest) struct;
			textStruct.getId();
			Message message = new Message();
			message.what = 2;
			message.obj = textStruct;
			handler.sendMessage(message);
		}
	}
	
	/**
	 * Only the holdings list asks for data here; quotes and stock data are requested when a code
	 * is chosen.
	 */
	@Override
	public void request() {
		chicangList.request();
	}
	
	/**
	 * The WDMM panel is cleared first, so a null or invalid code leaves it empty rather than
	 * showing the previous stock.
	 */
	private void requestQuote(String code) {
		ContractInfo info = new ContractInfo(null, code);
		clearWDMM();
		if (code != null && isXinSBStockCode(info.stockCode)) {
			wdmmView.setStockInfo(info);
			wdmmView.request();
		}
	}
	
	/**
	 * Unlike requestStockData, it takes the instance id from the caller instead of this page's
	 * own, so the caller decides which registered receiver the request is tied to.
	 */
	private void requestCouldBuy(String code, String price, int instanceId) {
		if (tableType != 0 && functionId != 0 && isXinSBStockCode(code)) {
			String text = String.format("reqctrl=2026\nctrlcount=2\nctrlid_0=36714\nctrlvalue_0=%s\nctrlid_1=36716\nctrlvalue_1=%s",
			                            code, price);
			MiddlewareProxy.request(tableType, functionId, instanceId, text, true, false);
		}
	}
	
	/**
	 * Same query as requestCouldBuy with an empty price, tied to this page's instance id; the
	 * page's CtrlData replies are applied by setCtrlStruct.
	 */
	private void requestStockData(String code) {
		if (tableType != 0 && functionId != 0 && isXinSBStockCode(code)) {
			String text = String.format("reqctrl=2026\nctrlcount=2\nctrlid_0=36714\nctrlvalue_0=%s\nctrlid_1=36716\nctrlvalue_1=%s",
			                            code, "");
			MiddlewareProxy.requestWithText(tableType, functionId, getInstanceId(), text);
		}
	}
	
	/**
	 * First step of an order, sending code, price and volume. The code isn't checked here, so
	 * callers must run the field checks first, as submitOrder does.
	 */
	private void requestOrder(String code, String price, String volume) {
		if (tableType != 0 && functionId != 0) {
			String text = String.format("reqctrl=2027\nctrlcount=3\nctrlid_0=36714\nctrlvalue_0=%s\nctrlid_1=36716\nctrlvalue_1=%s\nctrlid_2=36719\nctrlvalue_2=%s",
			                            code, price, volume);
			MiddlewareProxy.requestWithText(tableType, functionId, getInstanceId(), text);
		}
	}
	
	/**
	 * Second step, sent once the user accepts the server's confirmation prompt; it carries no
	 * fields.
	 */
	private void confirmOrder() {
		if (tableType != 0 && functionId != 0) {
			MiddlewareProxy.requestWithText(tableType, functionId, getInstanceId(), "reqctrl=2028");
		}
	}
	
	/**
	 * Like requestOrder with ydh and xwh as fourth and fifth values; submitOrder uses it for table
	 * types 2956 and 2957.
	 */
	private void requestDealOrder(String code, String price, String volume, String ydh, String xwh) {
		if (tableType != 0 && functionId != 0) {
			String text = String.format("reqctrl=2027\nctrlcount=5\nctrlid_0=36714\nctrlvalue_0=%s\nctrlid_1=36716\nctrlvalue_1=%s\nctrlid_2=36719\nctrlvalue_2=%s\nctrlid_3=36720\nctrlvalue_3=%s\nctrlid_4=36721\nctrlvalue_4=%s",
			                            code, price, volume, ydh, xwh);
			MiddlewareProxy.requestWithText(tableType, functionId, getInstanceId(), text);
		}
	}
	
	private void confirmDealOrder() {
		if (tableType != 0 && functionId != 0) {
			MiddlewareProxy.requestWithText(tableType, functionId, getInstanceId(), "reqctrl=2028");
		}
	}
	
	/**
	 * Needs exactly six characters that StockCodeUtil accepts as numeric; null gives false.
	 */
	public boolean isXinSBStockCode(String code) {
		return code != null && code.length() == 6 && StockCodeUtil.isNumericCode(code);
	}
	
	public boolean isDigital(String s) {
		return digitPattern.matcher(s).matches();
	}
	
	/**
	 * Hides and destroys every keyboard but keeps the bindings, so later switchKeyboard calls
	 * still walk them; initKeyboards replaces them on the next foreground.
	 */
	private void dismissKeyboards() {
		if (bindings != null && bindings.size() > 0) {
			for (int index = 0; index < bindings.size(); index++) {
				InputBinding binding = bindings.get(index);
				if (binding != null) {
					TradeWidget keyboard = binding.keyboard;
					if (keyboard != null) {
						keyboard.hide();
						keyboard.destroy();
					}
				}
			}
		}
	}
	
	/**
	 * Empties the code suggestions and the history adapter's cursor; refreshSearchLog loads a new
	 * cursor later.
	 */
	private void clearSearchData() {
		if (stockSearchAdapter != null) {
			stockSearchAdapter.clearData();
		}
		if (searchLogAdapter != null) {
			searchLogAdapter.clearCursor();
			searchLogAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Clears the quotes and every field, the code included, before showing the toast.
	 */
	private void handleInvalidStockCode() {
		clearWDMM();
		clear(true);
		Toast.makeText(getContext(), R.string.gfbjzr_search_input_error_text, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * A tap on the code field switches to search mode and brings up its keyboard.
	 */
	private void onStockCodeClick(View view) {
		showSearchLayout();
		switchKeyboard(view);
		hideTradePanel();
	}
	
	/**
	 * Steps the price down by 0.01 and writes it back with two decimals, e.g. "10.5" becomes
	 * "10.49"; empty text does nothing. The caret moves to the end so typing continues after the
	 * number.
	 */
	private void subtractPrice() {
		String price = priceEdit.getText().toString();
		if (price != null && !"".equals(price)) {
			priceEdit.requestFocus();
			double value = Double.parseDouble(price) - 0.01;
			priceEdit.setText(priceFormat.format(value));
			Editable text = priceEdit.getText();
			if (text != null) {
				String content = text.toString();
				if (content != null) {
					Selection.setSelection(text, content.length());
				}
			}
		}
	}
	
	/**
	 * Mirror of subtractPrice: "10.5" becomes "10.51".
	 */
	private void addPrice() {
		String price = priceEdit.getText().toString();
		if (price != null && !"".equals(price)) {
			priceEdit.requestFocus();
			double value = Double.parseDouble(price) + 0.01;
			priceEdit.setText(priceFormat.format(value));
			Editable text = priceEdit.getText();
			if (text != null) {
				String content = text.toString();
				if (content != null) {
					Selection.setSelection(text, content.length());
				}
			}
		}
	}
	
	/**
	 * In trade mode the page itself is left after its keyboards are destroyed. In search mode it
	 * returns to trade mode, keeping a valid code and its data but clearing everything when the
	 * code is invalid.
	 */
	private void onBack() {
		if (buyStockPanel.getVisibility() == View.VISIBLE) {
			dismissKeyboards();
			MiddlewareProxy.executorAction(new BackAction(1));
		} else if (isXinSBStockCode(getStockCode())) {
			switchKeyboard((View) null);
			restoreTradeView(false);
			clearFocus();
		} else {
			switchKeyboard((View) null);
			restoreTradeView(false);
			clear(true);
			clearWDMM();
			clearFocus();
		}
	}
	
	/**
	 * Asks for data again through message 3 for a six-character code; that message clears the
	 * other fields and keeps the code. Text of another length does nothing.
	 */
	private void refresh() {
		Message message = new Message();
		String code = getStockCode();
		if (code != null && code.length() == 6) {
			message.what = 3;
			message.obj = code;
			handler.sendMessage(message);
		}
	}
	
	/**
	 * The checks are chained with &&, so only the first failing field shows an error dialog. Table
	 * types 2956 and 2957 also need valid ydh and xwh and use the five-field request; other types
	 * send nothing.
	 */
	private void submitOrder() {
		String code = getStockCode();
		String price = getStockPrice();
		String volume = getStockVolume();
		String ydh = getYDH();
		String xwh = getXWH();
		switch (tableType) {
			case 2952:
			case 2953:
			case 2954:
			case 2955:
				if (checkStockCode(code) && checkStockPrice(price) && checkStockVolume(volume)) {
					requestOrder(code, price, volume);
				}
				break;
			case 2956:
			case 2957:
				if (checkStockCode(code) && checkStockPrice(price) && checkStockVolume(volume) && checkYDH(ydh) && checkXWH(xwh)) {
					requestDealOrder(code, price, volume, ydh, xwh);
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * Sends the confirm step that matches the table type, then clears every field including the
	 * code, so the next order starts empty, and closes the dialog.
	 */
	private void onConfirmOk() {
		switchKeyboard((View) null);
		switch (tableType) {
			case 2952:
			case 2953:
			case 2954:
			case 2955:
				confirmOrder();
				break;
			case 2956:
			case 2957:
				confirmDealOrder();
				break;
			default:
				break;
		}
		clear(true);
		if (confirmDialog != null && confirmDialog.isShowing()) {
			confirmDialog.dismiss();
		}
	}
	
	/**
	 * No request is sent; keyboards hide, the dialog closes and the fields keep their values.
	 */
	private void onConfirmCancel() {
		switchKeyboard((View) null);
		if (confirmDialog != null && confirmDialog.isShowing()) {
			confirmDialog.dismiss();
		}
	}
	
	private void gotoYXD() {
		MiddlewareProxy.executorAction(new GotoFrameAction(1, 2959));
	}
	
	/**
	 * Taps on the four input fields only move the keyboard; other ids are matched to their
	 * actions, and unknown ids are ignored.
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.btn_back) {
			onBack();
		} else if (id == R.id.btn_refresh) {
			refresh();
		} else if (id == R.id.btn_yxd) {
			gotoYXD();
		} else if (id == R.id.btn_buy) {
			submitOrder();
		} else if (id == R.id.auto_stockcode) {
			onStockCodeClick(view);
		} else if (id != R.id.edittext_ydh && id != R.id.edittext_xwh && id != R.id.edittext_stockprice
		           && id != R.id.edittext_stockvolume) {
			if (id == R.id.btn_price_sub) {
				subtractPrice();
			} else if (id == R.id.btn_price_add) {
				addPrice();
			} else if (id == R.id.dialog_button_ok) {
				onConfirmOk();
			} else if (id == R.id.dialog_button_cancle) {
				onConfirmCancel();
			}
		} else {
			switchKeyboard(view);
		}
	}
	
	/**
	 * Valid only for six numeric characters. A non-empty code shorter than six gets the second
	 * error text, while an empty, longer or non-numeric code gets the first.
	 */
	private boolean checkStockCode(String code) {
		boolean valid = false;
		if (code != null && code.length() == 6 && StockCodeUtil.isNumericCode(code)) {
			valid = true;
		} else if (code != null && code.length() != 0) {
			if (code != null && code.length() < 6) {
				showInputError(0, getResources().getString(R.string.gfbjzr_stockcode_input_error_text2));
			} else {
				showInputError(0, getResources().getString(R.string.gfbjzr_stockcode_input_error_text1));
			}
		} else {
			showInputError(0, getResources().getString(R.string.gfbjzr_stockcode_input_error_text1));
		}
		return valid;
	}
	
	/**
	 * Besides the format, a price needs both limit prices present, that is, stock data received
	 * since the last clear; it must be above 0 and at most 1000. "0" fails with the first text,
	 * "1000.5" with the second, and "1.2345" fails the pattern and gets the first.
	 */
	private boolean checkStockPrice(String price) {
		boolean valid = false;
		if (price != null && price.length() > 0 && limitUpPrice != null && limitUpPrice.length() > 0 && limitDownPrice != null && limitDownPrice.length() > 0) {
			Matcher integerMatcher = integerPattern.matcher(price);
			Matcher decimalMatcher = decimalPattern.matcher(price);
			if (integerMatcher.matches() || decimalMatcher.matches()) {
				try {
					if (Float.parseFloat(price) <= 0.0F) {
						showInputError(1, getResources().getString(R.string.gfbjzr_stockprice_input_error_text1));
						return valid;
					}
					if (Float.parseFloat(price) > 1000.0F) {
						showInputError(1, getResources().getString(R.string.gfbjzr_stockprice_input_error_text2));
						return valid;
					}
					return true;
				} catch (Exception e) {}
			}
		}
		showInputError(1, getResources().getString(R.string.gfbjzr_stockprice_input_error_text1));
		return valid;
	}
	
	/**
	 * Volume must be plain digits and at most 1000000; an int overflow becomes Integer.MAX_VALUE,
	 * so it fails that same limit. Buy pages also need a multiple of 100: "250" fails on a buy
	 * page and passes on a sell page.
	 */
	private boolean checkStockVolume(String volume) {
		boolean valid = false;
		if (volume != null && volume.length() != 0) {
			if (isDigital(volume)) {
				int amount;
				try {
					amount = Integer.parseInt(volume);
				} catch (NumberFormatException e) {
					amount = Integer.MAX_VALUE;
				}
				if (amount > 1000000) {
					showInputError(2, getResources().getString(R.string.gfbjzr_stockvolume_input_error_text2));
				} else if (isBuy && amount % 100 != 0) {
					showInputError(2, getResources().getString(R.string.gfbjzr_stockvolume_input_error_text1));
				} else {
					valid = true;
				}
			} else {
				showInputError(2, getResources().getString(R.string.gfbjzr_stockvolume_input_error_text));
			}
		} else {
			showInputError(2, getResources().getString(R.string.gfbjzr_stockvolume_input_error_text));
		}
		return valid;
	}
	
	/**
	 * Accepts one to 13 digits; empty text gets the empty-field error with type 3.
	 */
	private boolean checkYDH(String ydh) {
		boolean valid = false;
		if (ydh != null && ydh.length() != 0) {
			if (ydh != null && isDigital(ydh) && ydh.length() >= 0 && ydh.length() <= 13) {
				valid = true;
			} else {
				showInputError(4, getResources().getString(R.string.gfbjzr_stockxwh_input_error_text2));
			}
		} else {
			showInputError(3, getResources().getString(R.string.gfbjzr_stockydh_input_error_text1));
		}
		return valid;
	}
	
	/**
	 * Same rule as checkYDH, one to 13 digits, reporting with type 4.
	 */
	private boolean checkXWH(String xwh) {
		boolean valid = false;
		if (xwh != null && xwh.length() != 0) {
			if (xwh != null && isDigital(xwh) && xwh.length() >= 0 && xwh.length() <= 13) {
				valid = true;
			} else {
				showInputError(4, getResources().getString(R.string.gfbjzr_stockxwh_input_error_text2));
			}
		} else {
			showInputError(4, getResources().getString(R.string.gfbjzr_stockxwh_input_error_text1));
		}
		return valid;
	}
	
	// type tells which input gets focus back once the error dialog closes
	private void showInputError(int type, String message) {
		// Posted rather than shown at once, so the dialog opens after the current callback and on
		// the handler's thread.
		Message msg = new Message();
		msg.what = 4;
		InputError error = new InputError();
		error.type = type;
		error.message = message;
		msg.obj = error;
		handler.sendMessage(msg);
	}
	
	/**
	 * Falls back to the default name text when the code is empty or the middleware has no name for
	 * it.
	 */
	private String getStockName(String code) {
		String name;
		if (code != null && !"".equals(code)) {
			name = MiddlewareProxy.getStockName(code);
			if (name == null || "".equals(name)) {
				name = "股票名称";
			}
		} else {
			name = "股票名称";
		}
		return name;
	}
	
	/**
	 * Each of these getters returns null only when its view wasn't found; otherwise it returns the
	 * current text, which may be empty.
	 */
	private String getStockCode() {
		return stockCodeView != null ? stockCodeView.getText().toString() : null;
	}
	
	private String getStockPrice() {
		return priceEdit != null ? priceEdit.getText().toString() : null;
	}
	
	private String getStockVolume() {
		return volumeEdit != null ? volumeEdit.getText().toString() : null;
	}
	
	private String getYDH() {
		return ydhEdit != null ? ydhEdit.getText().toString() : null;
	}
	
	private String getXWH() {
		return xwhEdit != null ? xwhEdit.getText().toString() : null;
	}
	
	/**
	 * Gaining focus shows the field's keyboard; on the code field it also moves the caret to the
	 * end and switches to search mode. Losing focus does nothing.
	 */
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			switchKeyboard(view);
			if (view == stockCodeView) {
				Editable text = stockCodeView.getText();
				if (text != null) {
					String content = text.toString();
					if (content != null) {
						Selection.setSelection(text, content.length());
					}
				}
				showSearchLayout();
				hideTradePanel();
			}
		}
	}
	
	/**
	 * Rows from the history list and from the suggestion drop-down are both saved to the log and
	 * selected with message 6. That message resets the form and returns to trade mode with the
	 * animation flag set.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
		String code;
		if (parent == searchLogListView) {
			if (searchLogAdapter == null) {
				return;
			}
			code = searchLogAdapter.getStockCode(position);
			saveSearchLog(code);
		} else {
			if (stockSearchAdapter == null) {
				return;
			}
			code = stockSearchAdapter.getStockCode(position);
			saveSearchLog(code);
		}
		selectStock(code, 6);
	}
	
	/**
	 * Scrolling the history list hides the keyboards; returning false lets the list still handle
	 * the touch.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		int action = event.getAction();
		if (view == searchLogListView && MotionEvent.ACTION_MOVE == action) {
			switchKeyboard((View) null);
		}
		return false;
	}
	
	/**
	 * On a back key-down, all keyboards are hidden first. If none was showing (-1) or only the
	 * code keyboard (0), the page also leaves search mode and clears everything when the code is
	 * invalid. If, say, the price keyboard was up (1), back only hides it. Other keys return
	 * super.onKeyDown's result, and every key-up returns false.
	 */
	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		boolean handled = true;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			boolean onKeyDown = super.onKeyDown(keyCode, event);
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				int hiddenType = switchKeyboard((View) null);
				if (hiddenType == -1 || hiddenType == 0) {
					if (isXinSBStockCode(getStockCode())) {
						switchKeyboard((View) null);
						// In trade mode restoreTradeView returns false, so the back key is
						// reported unhandled and can be dealt with elsewhere.
						handled = restoreTradeView(false);
					} else {
						switchKeyboard((View) null);
						handled = restoreTradeView(false);
						clear(true);
						clearWDMM();
						clearFocus();
					}
				}
			} else {
				handled = onKeyDown;
			}
		} else {
			handled = false;
		}
		return handled;
	}
	
	/**
	 * The WDMM panel being GONE marks search mode; only then is trade mode shown, the history slid
	 * out and true returned.
	 */
	private boolean restoreTradeView(boolean showAnimation) {
		boolean restored;
		if (wdmmView.getVisibility() == View.GONE) {
			showTradeLayout();
			hideSearchLog(showAnimation);
			restored = true;
		} else {
			restored = false;
		}
		return restored;
	}
	
	// Shows the keyboard bound to the view, hides the others and returns the type of the last one hidden
	private int switchKeyboard(View view) {
		int hiddenType;
		if (bindings != null && bindings.size() > 0) {
			hiddenType = -1;
			for (int index = 0; index < bindings.size(); index++) {
				InputBinding binding = bindings.get(index);
				if (binding != null) {
					TradeWidget keyboard = binding.keyboard;
					if (keyboard != null) {
						if (binding.view == view) {
							// ShowInputFocusTask is posted, so it runs after the current event
							// finishes rather than inside it.
							post(new ShowInputFocusTask(this, view));
							showKeyboard(keyboard);
							// With TYPE_NULL, on these older versions the system input method
							// does not treat the field as text input while the TradeWidget
							// keyboard is used.
							if (Build.VERSION.SDK_INT < 14) {
								if (view instanceof AutoCompleteTextView) {
									((AutoCompleteTextView) view).setRawInputType(InputType.TYPE_NULL);
								} else if (view instanceof EditText) {
									((EditText) view).setRawInputType(InputType.TYPE_NULL);
								}
							}
						} else if (hideKeyboard(keyboard)) {
							hiddenType = binding.type;
						}
					}
				}
			}
		} else {
			hiddenType = -1;
		}
		return hiddenType;
	}
	
	/**
	 * Calls show only when the keyboard isn't already showing, so repeated focus events don't show
	 * it again.
	 */
	private void showKeyboard(TradeWidget keyboard) {
		if (!keyboard.isShowing()) {
			keyboard.show(true, getContext());
		}
	}
	
	/**
	 * Reports whether this call did the hiding, which is how switchKeyboard learns the type of a
	 * hidden keyboard.
	 */
	private boolean hideKeyboard(TradeWidget keyboard) {
		boolean hidden = false;
		if (keyboard.isShowing()) {
			keyboard.hide();
			hidden = true;
		}
		return hidden;
	}
	
	/**
	 * Search mode: quotes, inputs and name are GONE and the code row gets the narrow right margin;
	 * the GONE state of wdmmView is what restoreTradeView checks.
	 */
	private void showSearchLayout() {
		wdmmView.setVisibility(View.GONE);
		inputContainer.setVisibility(View.GONE);
		stockNameView.setVisibility(View.GONE);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.content_stock);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
		layoutParams.rightMargin = normalRightMargin;
		layout.setLayoutParams(layoutParams);
	}
	
	/**
	 * Trade mode, the reverse of showSearchLayout, with the wider right margin.
	 */
	private void showTradeLayout() {
		wdmmView.setVisibility(View.VISIBLE);
		inputContainer.setVisibility(View.VISIBLE);
		stockNameView.setVisibility(View.VISIBLE);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.content_stock);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
		layoutParams.rightMargin = expandedRightMargin;
		layout.setLayoutParams(layoutParams);
	}
	
	/**
	 * INVISIBLE, not GONE, is the state hideSearchLog looks for when bringing these panels back,
	 * and the state onBack treats as search mode.
	 */
	private void hideTradePanel() {
		buyStockPanel.setVisibility(View.INVISIBLE);
		((RelativeLayout) findViewById(R.id.stock_list)).setVisibility(View.INVISIBLE);
		refreshSearchLog();
	}
	
	/**
	 * Reloads the history; the panel is made visible when there are rows and isn't hidden here
	 * when there are none.
	 */
	private void refreshSearchLog() {
		Cursor searchLogCursor = getSearchLogCursor();
		if (searchLogAdapter != null) {
			searchLogAdapter.changeCursor(searchLogCursor);
		} else {
			searchLogAdapter = new SearchLogAdapter(getContext(), searchLogCursor);
			searchLogAdapter.notifyDataSetChanged();
		}
		if (searchLogAdapter.getCount() > 0) {
			((LinearLayout) findViewById(R.id.stock_search)).setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Restores the trade panel and stock list if search mode hid them, then plays the slide-out on
	 * the history panel when it is visible; the showAnimation flag goes to SlideOutListener.
	 */
	private void hideSearchLog(boolean showAnimation) {
		if (buyStockPanel.getVisibility() == View.INVISIBLE) {
			buyStockPanel.setVisibility(View.VISIBLE);
			((RelativeLayout) findViewById(R.id.stock_list)).setVisibility(View.VISIBLE);
		}
		LinearLayout layout = (LinearLayout) findViewById(R.id.stock_search);
		if (layout.getVisibility() == View.VISIBLE) {
			slideOutAnimation.setAnimationListener(new SlideOutListener(this, layout, showAnimation));
			layout.startAnimation(slideOutAnimation);
		}
	}
	
	/**
	 * Builds five bindings with types 0 to 4 for code, price, volume, ydh and xwh, the same
	 * numbers showInputError uses. The code keyboard uses mode 0, price 1 and the last three 2.
	 * Only the code keyboard reports back to this page, through onImeAction and hideSoftKeyboard.
	 */
	private void initKeyboards() {
		if (bindings == null) {
			bindings = new ArrayList<>();
		}
		// Old bindings are dropped here, after onBackground has destroyed their keyboards.
		bindings.clear();
		TradeWidget codeKeyboard = new TradeWidget(getContext(), 0);
		codeKeyboard.attachEditText(stockCodeView);
		codeKeyboard.setListener(this);
		InputBinding codeBinding = new InputBinding();
		codeBinding.view = stockCodeView;
		codeBinding.keyboard = codeKeyboard;
		codeBinding.type = 0;
		bindings.add(codeBinding);
		TradeWidget priceKeyboard = new TradeWidget(getContext(), 1);
		priceKeyboard.attachEditText(priceEdit);
		InputBinding priceBinding = new InputBinding();
		priceBinding.view = priceEdit;
		priceBinding.keyboard = priceKeyboard;
		priceBinding.type = 1;
		bindings.add(priceBinding);
		TradeWidget volumeKeyboard = new TradeWidget(getContext(), 2);
		volumeKeyboard.attachEditText(volumeEdit);
		InputBinding volumeBinding = new InputBinding();
		volumeBinding.view = volumeEdit;
		volumeBinding.type = 2;
		volumeBinding.keyboard = volumeKeyboard;
		bindings.add(volumeBinding);
		TradeWidget ydhKeyboard = new TradeWidget(getContext(), 2);
		ydhKeyboard.attachEditText(ydhEdit);
		InputBinding ydhBinding = new InputBinding();
		ydhBinding.view = ydhEdit;
		ydhBinding.type = 3;
		ydhBinding.keyboard = ydhKeyboard;
		bindings.add(ydhBinding);
		TradeWidget xwhKeyboard = new TradeWidget(getContext(), 2);
		xwhKeyboard.attachEditText(xwhEdit);
		InputBinding xwhBinding = new InputBinding();
		xwhBinding.view = xwhEdit;
		xwhBinding.type = 4;
		xwhBinding.keyboard = xwhKeyboard;
		bindings.add(xwhBinding);
	}
	
	/**
	 * Ignores actionId and checks the code field's own IME action id instead. With suggestions,
	 * the first one is saved and selected with message 6. Without any, a code that StockCodeUtil
	 * accepts is selected with message 8, which leaves the typed code in the field.
	 */
	@Override
	public void onImeAction(int actionId) {
		if (this.stockCodeView != null && this.stockCodeView.getImeActionId() == 7) {
			if (stockSearchAdapter.getCount() > 0) {
				try {
					String code = stockSearchAdapter.getStockCode(0);
					saveSearchLog(code);
					selectStock(code, 6);
				} catch (Exception e) {}
			} else {
				String code = this.stockCodeView.getText().toString();
				if (StockCodeUtil.isValidCode(code)) {
					selectStock(code, 8);
				}
			}
		}
	}
	
	/**
	 * Resets the labels to their default texts and drops the limit prices, so no price passes
	 * checkStockPrice until new data arrives. clearCode true also empties code, ydh and xwh; price
	 * and volume are emptied in both cases. The session's current stock is reset either way.
	 */
	public void clear(boolean clearCode) {
		stockNameView.setText("股票名称");
		limitDownView.setText("跌停价");
		limitUpView.setText("涨停价");
		limitDownPrice = null;
		limitUpPrice = null;
		couldBuyView.setVisibility(View.INVISIBLE);
		couldBuyVolumeView.setVisibility(View.INVISIBLE);
		if (clearCode) {
			stockCodeView.setText(null);
			ydhEdit.setText(null);
			xwhEdit.setText(null);
		}
		priceEdit.setText(null);
		volumeEdit.setText(null);
		clearFocus();
		SessionManager.getInstance().getStockHolder().setCurrentStock((ContractInfo) null);
	}
	
	private void clearWDMM() {
		wdmmView.clearData();
	}
	
	/**
	 * what picks the follow-up handler case: 6 for a chosen list row, 8 for a typed code. The
	 * quote request goes out at once, and a null code posts nothing but still clears the WDMM
	 * panel.
	 */
	private void selectStock(String code, int what) {
		switchKeyboard((View) null);
		requestQuote(code);
		if (code != null) {
			Message message = new Message();
			message.what = what;
			message.obj = code;
			handler.sendMessage(message);
		}
	}
	
	/**
	 * Stores the code, reloads the history cursor and records the code with the current
	 * searchKeyword; null does nothing.
	 */
	private void saveSearchLog(String code) {
		if (code != null) {
			MiddlewareProxy.saveSearchLog(code);
			searchLogAdapter.changeCursor(getSearchLogCursor());
			MiddlewareProxy.getSearchRecorder().record(code, searchKeyword);
		}
	}
	
	/**
	 * Gives -1 when the registry throws, after printing the stack trace; requests are still sent
	 * with that id.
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
	 * Each control value is newline-separated text. Most fields take the second part, e.g.
	 * "x\n600.000" gives "600.000", and keep the whole text when there is no newline. The buyable
	 * count is the exception and takes the first part.
	 */
	private void setCtrlStruct(CtrlData ctrlStruct) {
		if (ctrlStruct != null) {
			stockCode = ctrlStruct.getCtrlContent(2102);
			if (stockCode != null) {
				String[] parts = stockCode.split("\n");
				if (parts.length > 1) {
					stockCode = parts[1];
				}
			}
			stockName = ctrlStruct.getCtrlContent(2103);
			if (stockName != null) {
				String[] parts = stockName.split("\n");
				if (parts.length > 1) {
					stockName = parts[1];
				}
				if (stockNameView != null) {
					stockNameView.setText(stockName);
				}
			}
			// A new ContractInfo only when the code changes, so the buyable volume cached on
			// stockInfo survives replies for the same code.
			if (stockInfo == null || stockCode == null || !stockCode.equals(stockInfo.stockCode)) {
				stockInfo = new ContractInfo(stockName, stockCode);
			}
			limitDownPrice = ctrlStruct.getCtrlContent(36617);
			if (limitDownPrice != null) {
				String[] parts = limitDownPrice.split("\n");
				if (parts.length > 1) {
					limitDownPrice = formatDecimal(parts[1], 3);
				}
				if (limitDownView != null) {
					limitDownView.setText("跌停" + limitDownPrice);
				}
			}
			limitUpPrice = ctrlStruct.getCtrlContent(36616);
			if (limitUpPrice != null) {
				String[] parts = limitUpPrice.split("\n");
				if (parts.length > 1) {
					limitUpPrice = formatDecimal(parts[1], 3);
				}
				if (limitUpView != null) {
					limitUpView.setText("涨停" + limitUpPrice);
				}
			}
			// Sell pages show the sellable count in the same couldBuyView.
			if (!isBuy) {
				couldSellCount = ctrlStruct.getCtrlContent(36620);
				if (couldSellCount != null) {
					String[] parts = couldSellCount.split("\n");
					if (parts.length > 1 && parts[1] != null && !"".equals(parts[1])) {
						couldSellCount = parts[1].trim();
						if (couldSellCount != null && !"".equals(couldSellCount) && couldBuyView != null) {
							couldBuyView.setVisibility(View.VISIBLE);
							couldBuyView.setText("可卖" + couldSellCount + "股");
						}
					}
				}
			}
			couldBuyCount = ctrlStruct.getCtrlContent(36614);
			// Buy pages first show the cached volume rounded down to hundreds, e.g. "1250" as
			// 1200. They then overwrite it with the fresh count and cache that, unrounded.
			if (isBuy && couldBuyCount != null) {
				if (stockInfo.buyableVolume != null && !"".equals(stockInfo.buyableVolume) && couldBuyView != null) {
					couldBuyView.setText("可买" + roundDownToHundred(stockInfo.buyableVolume) + "股");
					couldBuyView.setVisibility(View.VISIBLE);
				}
				String[] parts = couldBuyCount.split("\n");
				System.out.println(parts.length + "#" + parts[0]);
				if (parts.length > 0 && !"".equals(parts[0]) && parts[0] != null) {
					couldBuyCount = parts[0].trim();
					if (couldBuyCount != null && !"".equals(couldBuyCount) && couldBuyView != null) {
						couldBuyView.setText("可买" + couldBuyCount + "股");
						couldBuyView.setVisibility(View.VISIBLE);
						stockInfo.buyableVolume = couldBuyCount;
					}
				}
			}
			String volumeContent = ctrlStruct.getCtrlContent(36615);
			if (volumeContent != null) {
				String[] parts = volumeContent.split("\n");
				if (parts.length > 1 && volumeEdit != null && !"null".equals(parts[1])) {
					volumeEdit.setText(parts[1]);
				}
			}
			// Read after the plain volume, so when both are present this one wins; the literal
			// text "null" is skipped.
			String dealVolumeContent = ctrlStruct.getCtrlContent(36621);
			if (dealVolumeContent != null) {
				String[] parts = dealVolumeContent.split("\n");
				if (parts.length > 1 && volumeEdit != null && !"null".equals(parts[1])) {
					volumeEdit.setText(parts[1]);
				}
			}
			String priceContent = ctrlStruct.getCtrlContent(2127);
			if (priceContent != null) {
				String[] parts = priceContent.split("\n");
				if (parts.length > 1) {
					String price = formatDecimal(parts[1], 3);
					if (priceEdit != null) {
						priceEdit.setText(price);
					}
				}
			}
			// Moving focus here fires onFocusChange, which brings up the volume keyboard when
			// bindings exist.
			volumeEdit.requestFocus();
		}
	}
	
	// Pads or cuts the value to the given number of decimals; a count of 3 leaves it unchanged
	private String formatDecimal(String value, int digits) {
		int index = 0;
		if (value != null && digits != 3) {
			int indexOf = value.indexOf(".");
			StringBuffer buffer = new StringBuffer();
			// With a dot after the first character the text is cut to that many decimals, e.g.
			// ("12.3456", 2) gives "12.34"; without a dot zeros are added, e.g. ("12", 2) gives
			// "12.00".
			if (indexOf > 0) {
				buffer.append(value.substring(0, indexOf + digits + 1));
			} else if (indexOf < 0) {
				buffer.append(value).append(".");
				for (; index < digits; index++) {
					buffer.append("0");
				}
			} else {
				buffer.append("0.");
				for (; index < digits; index++) {
					buffer.append("0");
				}
			}
			value = buffer.toString();
		}
		return value;
	}
	
	/**
	 * Text that isn't an int counts as 0; "1250" gives 1250 - 50 = 1200.
	 */
	private int roundDownToHundred(String value) {
		int amount = 0;
		try {
			amount = Integer.parseInt(value);
		} catch (Exception e) {}
		return amount - amount % 100;
	}
	
	/**
	 * Types 5 and 6 get a refresh item plus a second one whose label depends on the qsid value in
	 * the login parameters; every other type gets refresh alone.
	 */
	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct titleStruct = new TitleStruct();
		View view;
		if (transactionType != 5 && transactionType != 6) {
			view = ViewFactory.createTitleTextView(getContext(), "刷新");
			view.setOnClickListener(new RefreshTitleListener(this));
		} else {
			String rightText = "166".equals(new QueryStringParser(SessionManager.getInstance().getLoginInfo().getQsParams()).getValue("qsid")) ? "报价行情"
			                   : "意向单";
			view = ViewFactory.createTitleTextViews(getContext(), "刷新", rightText, new RefreshMenuListener(this));
		}
		titleStruct.setRightView(view);
		return titleStruct;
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
	public void onComponentContainerForeground() {}
	
	@Override
	public void onComponentContainerBackground() {}
	
	@Override
	public void onComponentContainerRemove() {}
	
	/**
	 * Ids 3016 and 3020 open the confirm dialog, titled from orderConfirmTitles by transaction
	 * type and kept in confirmDialog. Any other id stops the WDMM real-time data and shows a plain
	 * OK dialog. An empty caption is replaced by the default caption text.
	 */
	private void showTextStruct(PendingRequest textStruct) {
		if (textStruct != null) {
			int id = textStruct.getId();
			String caption = textStruct.getCaption();
			String content = textStruct.getContent();
			if (caption == null || "".equals(caption)) {
				caption = "提示";
			}
			// 3016 and 3020 ask the user to confirm the order
			if (id != 3016 && id != 3020) {
				wdmmView.requestStopRealTimeData();
				String okText = getResources().getString(R.string.button_ok);
				Dialog dialog = DialogFactory.createOkDialog(getContext(), caption == null ? "" : caption.toString(), content == null ? "" : content.toString(),
				                                             okText);
				((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new OrderDialogOkListener(this, dialog));
				dialog.setOnDismissListener(new OrderDialogDismissListener(this));
				dialog.show();
			} else {
				String cancelText = getResources().getString(R.string.button_cancel);
				String title = orderConfirmTitles[transactionType - 1];
				confirmDialog = DialogFactory.createConfirmDialog(getContext(), title, content, cancelText, "确定");
				((Button) confirmDialog.findViewById(R.id.ok_btn)).setOnClickListener(new ConfirmOkListener(this));
				((Button) confirmDialog.findViewById(R.id.cancel_btn)).setOnClickListener(new ConfirmCancelListener(this));
				confirmDialog.setOnDismissListener(new ConfirmDismissListener(this));
				confirmDialog.show();
			}
		}
	}
	
	/**
	 * Shows the message in a system-info dialog; the OK listener receives the field type so it can
	 * act on that field.
	 */
	private void showInputErrorDialog(InputError error) {
		if (error != null) {
			int type = error.type;
			String message = error.message;
			String okText = getResources().getString(R.string.button_ok);
			Dialog dialog = DialogFactory.createOkDialog(getContext(), getResources().getString(R.string.system_info),
			                                             message == null ? "" : message.toString(), okText);
			((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new ErrorOkListener(this, type, dialog));
			dialog.setOnDismissListener(new ErrorDismissListener(this));
			dialog.show();
		}
	}
	
	/**
	 * A price picked in the WDMM panel is copied into the price field unless it is empty or "--",
	 * and the caret goes to its end.
	 */
	@Override
	public void notifySelectPrice(String price) {
		if (price != null && !"".equals(price) && !"--".equals(price)) {
			priceEdit.setText(price);
			priceEdit.requestFocus();
			Editable text = priceEdit.getText();
			if (text != null) {
				String content = text.toString();
				if (content != null) {
					Selection.setSelection(text, content.length());
				}
			}
		}
	}
	
	/**
	 * Loads the given stock like a ContractInfo from parseRuntimeParam, except that the code isn't
	 * checked first.
	 */
	@Override
	public void notifySelectStock(ContractInfo info) {
		if (info != null) {
			requestQuote(info.stockCode);
			clearFocus();
			Message message = new Message();
			message.what = 3;
			message.obj = info.stockCode;
			handler.sendMessage(message);
		}
	}
	
	/**
	 * Hides every keyboard and returns false in every case.
	 */
	@Override
	public boolean hideSoftKeyboard() {
		switchKeyboard((View) null);
		return false;
	}
	
	/**
	 * Fetches the buyable count apart from the page. It registers its own instance id, and its
	 * receive updates only couldBuyCount. Each request call replaces any earlier run that hasn't
	 * started yet.
	 */
	public class RefreshTask implements DataReceiver {
		/**
		 * Single-thread scheduler for the next run; replaced on every request after the first.
		 */
		private ScheduledExecutorService executor = null;
		/**
		 * A 20 ms wait before each run.
		 */
		private long delay = 20L;
		private TimeUnit timeUnit = TimeUnit.MILLISECONDS;
		public int instanceId = -1;
		
		public RefreshTask() {
			try {
				instanceId = InstanceRegistry.getInstanceId(this);
			} catch (RequestException e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Only buy pages use the reply: the first newline part, trimmed, becomes the page's
		 * couldBuyCount, and the view update is posted to the page's thread.
		 */
		@Override
		public void receive(DataMessage struct) {
			if (struct instanceof CtrlData) {
				CtrlData ctrlStruct = (CtrlData) struct;
				XinSBTransaction.this.couldBuyCount = ctrlStruct.getCtrlContent(36614);
				if (XinSBTransaction.this.isBuy && XinSBTransaction.this.couldBuyCount != null) {
					String[] parts = XinSBTransaction.this.couldBuyCount.split("\n");
					if (parts.length > 0 && !"".equals(parts[0]) && parts[0] != null) {
						XinSBTransaction.this.couldBuyCount = parts[0].trim();
						if (XinSBTransaction.this.couldBuyView != null) {
							XinSBTransaction.this.post(new UpdateCouldBuyRunnable(this));
						}
					}
				}
			}
		}
		
		/** The page whose buyable count the task asks for. */
		public XinSBTransaction getTransaction() {
			return XinSBTransaction.this;
		}

		/**
		 * Code and price are read when request is called, not when the run happens. A later call
		 * shuts the old executor down with shutdownNow, which drops its waiting run, so within 20
		 * ms only the latest values go out. The first call uses RefreshRunnable, later ones
		 * RescheduledRefreshRunnable.
		 */
		@Override
		public void request() {
			String code = XinSBTransaction.this.getStockCode();
			String price = XinSBTransaction.this.getStockPrice();
			if (executor == null) {
				executor = Executors.newSingleThreadScheduledExecutor();
				executor.schedule(new RefreshRunnable(this, code, price), delay, this.timeUnit);
			} else {
				try {
					executor.shutdownNow();
				} catch (Exception e) {
					e.printStackTrace();
				}
				executor = Executors.newSingleThreadScheduledExecutor();
				executor.schedule(new RescheduledRefreshRunnable(this, code, price), delay, this.timeUnit);
			}
		}
	}
	
	/**
	 * Message codes: 1 control reply, 2 server prompt, 3 load a code keeping ydh and xwh, 4 input
	 * error, 5 login toast, 6 chosen list row, 8 typed code, 10 runtime parameter triple.
	 */
	class UIHandler extends Handler {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
				case 1:
					XinSBTransaction.this.setCtrlStruct((CtrlData) message.obj);
					break;
				case 2: {
					XinSBTransaction.this.switchKeyboard((View) null);
					XinSBTransaction.this.showTextStruct((PendingRequest) message.obj);
					break;
				}
				case 3: {
					// clear(false) keeps code, ydh and xwh; the code text is then set again and
					// stock data is requested.
					XinSBTransaction.this.clear(false);
					String code = (String) message.obj;
					if (XinSBTransaction.this.stockCodeView != null) {
						XinSBTransaction.this.codeSetByParam = false;
						XinSBTransaction.this.stockCodeView.setText(code);
					}
					if (XinSBTransaction.this.stockNameView != null) {
						XinSBTransaction.this.stockNameView.setText(XinSBTransaction.this.getStockName(code));
					}
					XinSBTransaction.this.requestStockData(code);
					break;
				}
				case 4: {
					XinSBTransaction.this.switchKeyboard((View) null);
					XinSBTransaction.this.showInputErrorDialog((InputError) message.obj);
					break;
				}
				case 5:
					ToastUtil.makeText(XinSBTransaction.this.getContext(),
					                   XinSBTransaction.this.getContext().getResources().getString(R.string.login_first), 4000, 1)
					         .show();
					break;
				// Full reset including ydh and xwh, returning to trade mode with the animation
				// flag set.
				case 6: {
					XinSBTransaction.this.restoreTradeView(true);
					XinSBTransaction.this.clear(true);
					XinSBTransaction.this.clearFocus();
					String code = (String) message.obj;
					if (XinSBTransaction.this.stockCodeView != null) {
						XinSBTransaction.this.codeSetByParam = false;
						XinSBTransaction.this.stockCodeView.setText(code);
					}
					if (XinSBTransaction.this.stockNameView != null) {
						XinSBTransaction.this.stockNameView.setText(XinSBTransaction.this.getStockName(code));
					}
					XinSBTransaction.this.requestStockData(code);
					break;
				}
				// The code field is left as typed; only the name and data are refreshed.
				case 8: {
					XinSBTransaction.this.restoreTradeView(false);
					XinSBTransaction.this.clear(false);
					if (XinSBTransaction.this.stockNameView != null) {
						XinSBTransaction.this.stockNameView.setText(XinSBTransaction.this.getStockName((String) message.obj));
					}
					XinSBTransaction.this.requestStockData((String) message.obj);
					break;
				}
				case 10: {
					// code, ydh and xwh handed over as runtime parameters
					String[] values = (String[]) message.obj;
					String code = values[0];
					String ydh = values[1];
					String xwh = values[2];
					if (XinSBTransaction.this.stockCodeView != null) {
						// Marks the code as coming from a parameter; no stock data is requested in
						// this case.
						XinSBTransaction.this.codeSetByParam = true;
						XinSBTransaction.this.stockCodeView.setText(code);
						XinSBTransaction.this.ydhEdit.setText(ydh);
						XinSBTransaction.this.xwhEdit.setText(xwh);
					}
					break;
				}
				default:
					break;
			}
		}
	}
	
	/**
	 * type matches the InputError type of the same field, from 0 for code to 4 for xwh.
	 */
	class InputBinding {
		View view;
		TradeWidget keyboard;
		int type;
		
		private InputBinding() {}
	}
	
	/**
	 * Carried as Message.obj from showInputError to showInputErrorDialog; the outer class reads
	 * its private fields directly.
	 */
	public class InputError {
		private int type;
		private String message;
		
		InputError() {}
	}
}
