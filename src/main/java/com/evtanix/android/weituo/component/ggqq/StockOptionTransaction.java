/*
 * Runs a stock-option order page. A contract can come from the holdings list, the picker popup or
 * a runtime parameter, and every choice ends in a MESSAGE_REFRESH on MessageHandler. That message
 * resets the form, sets the open or close state from holdings, and requests quotes, the curve and
 * the order-depth feed. Network replies arrive through receive and the inner DataReceiver classes,
 * and reach views only through the handler or posted tasks. The open/close state and the covered
 * checkbox together decide the button labels, the order-type codes and which tradable quantities
 * are queried. The static accessors at the end let separate task and listener classes read and set
 * this page's fields and private steps.
 */
package com.evtanix.android.weituo.component.ggqq;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.StockWDMMView;
import com.evtanix.android.weituo.component.Transaction;
import com.evtanix.android.weituo.component.WeiTuoActionbarFrame;
import com.evtanix.optimize.ComponentContainerListener;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.ConfirmDialogTask;
import com.evtanix.optimize.ConfirmQueryClickListener;
import com.evtanix.optimize.ContractInfo;
import com.evtanix.optimize.CtrlData;
import com.evtanix.optimize.DataListener;
import com.evtanix.optimize.DataManager;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.DataSource;
import com.evtanix.optimize.DialogFactory;
import com.evtanix.optimize.FocusSwitchClickListener;
import com.evtanix.optimize.IndexBarUpdateTask;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.Logger;
import com.evtanix.optimize.OptionOrderConfirmCancelListener;
import com.evtanix.optimize.OptionQueryCondition;
import com.evtanix.optimize.PendingRequest;
import com.evtanix.optimize.PriceFillTask;
import com.evtanix.optimize.PriceInputWatcher;
import com.evtanix.optimize.PriceModeDialogTask;
import com.evtanix.optimize.PriceTypeWatcher;
import com.evtanix.optimize.PriceUpdateTask;
import com.evtanix.optimize.QqhySelection;
import com.evtanix.optimize.QuoteUpdateTask;
import com.evtanix.optimize.RefreshClickListener;
import com.evtanix.optimize.RequestException;
import com.evtanix.optimize.RequestMessage;
import com.evtanix.optimize.ResponseData;
import com.evtanix.optimize.ResultDialogClickListener;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.ScrollToTopTask;
import com.evtanix.optimize.StockOptionPopupWindow;
import com.evtanix.optimize.ThemeUtils;
import com.evtanix.optimize.TitleStruct;
import com.evtanix.optimize.ToastUtil;
import com.evtanix.optimize.TradeSession;
import com.evtanix.optimize.TradeWidget;
import com.evtanix.optimize.TransactionDismissListener;
import com.evtanix.optimize.TransactionScrollCallback;
import com.evtanix.optimize.ViewFactory;
import com.evtanix.plat.android.R;

import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StockOptionTransaction extends WeiTuoActionbarFrame implements View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener, View.OnTouchListener,
		CompoundButton.OnCheckedChangeListener, StockWDMMView.StockWDMMSelectChangeListener, StockOptionChicangList.ItemClickStockSelectListener, ComponentLifecycle, ComponentContainerListener, DataReceiver, TradeWidget.ImeActionListener, StockOptionPopupWindow.ItemClickListener, StockOptionPopupWindow.DismissListener, DataListener {
	public static final String TAG = "StockOptionTransaction";
	// 定义请求帧头
	private static int requestFrameId = 3616;
	private static int priceFrameId = 22005;
	// 定义查询请求帧头
	private static int queryFrameId = 22010;
	// 定义交易请求帧头
	private static int orderFrameId = 22025;
	// 详情帧
	private static int detailFrameId = 4004;
	// 保留小数点后两位
	private static final DecimalFormat priceFormat = new DecimalFormat("#0.00");
	// 纯数字
	private static final Pattern digitsPattern;
	// 正整数
	private static final Pattern integerPattern = Pattern.compile("[1-9]\\d*");
	// 小数
	private static Pattern decimalPattern;
	// 数量最小步长单位
	private int volumeStep = 1;
	// 持仓类型名称
	private static final String[] chicangTypeNames;
	// 是否为买入按钮下单
	private boolean isBuyMode;
	// 平仓买入
	private static final String[] buyCloseLabels;
	// 开仓买入
	private static final String[] buyOpenLabels;
	// 备兑买入平仓
	private static final String[] coveredBuyCloseLabels;
	// 备兑卖出开仓
	private static final String[] coveredSellOpenLabels;
	// 持有权利仓
	private boolean hasKaicangFlag = false;
	// 持有备兑仓
	private boolean hasPingcangFlag = false;
	// 持有义务仓
	private boolean hasCoveredFlag = false;
	// 同时持有多种仓位
	private boolean hasRiskFlag = false;
	// 委托类型代码
	private static final String[] orderTypeCodes;
	//下单返回提示文字  "可买平","可卖平"
	private static final String[] canCloseLabels;
	//下单返回提示文字  "可买开","可卖开"
	private static final String[] canOpenLabels;
	//下单返回提示文字  "可备兑买入平仓"
	private static final String[] canCoveredCloseLabels;
	//下单返回提示文字   "可备兑卖出开仓"
	private static final String[] canCoveredOpenLabels;

	// 价格类型
	private static final String[] limitOrderLabels;
	private static final String[] priceCodes;
	// 价格类型
	private static final String[] orderTypeLabelsFull;
	private static final String[] priceCodesFull;

	static {
		//初始化正则
		digitsPattern = Pattern.compile("[0-9]*");
		// validatePrice recompiles this field on every call with an unbounded decimal count, so
		// this three-decimal form only holds until the first price check.
		decimalPattern = Pattern.compile("[0-9]\\d*\\.\\d{1,3}");

		chicangTypeNames = (new String[] { "权利仓", "备兑仓", "义务仓" });

		buyCloseLabels = (new String[] { "买入平仓", "卖出平仓" });

		buyOpenLabels = (new String[] { "买入开仓", "卖出开仓" });

		coveredBuyCloseLabels = (new String[] { "备兑买入平仓" });

		coveredSellOpenLabels = (new String[] { "备兑卖出开仓" });

		// Index order matters: buildOrderParams maps buyOpenLabels to 0 and 1, buyCloseLabels to 2
		// and 3, coveredSellOpenLabels to 4 and coveredBuyCloseLabels to 5, and sendPriceSubscribe
		// queries the same entries.
		orderTypeCodes = (new String[] { "mrkc", "mckc", "mrpc", "mcpc", "bdkc", "bdpc" });

		//可买平，可卖平
		canCloseLabels = (new String[] { "可买平", ",可卖平" });

		//可买开，可卖开
		canOpenLabels = (new String[] { "可买开", ",可卖开" });

		//可备兑买入平仓
		canCoveredCloseLabels = (new String[] { "可备兑买入平仓" });

		//可备兑卖出开仓
		canCoveredOpenLabels = (new String[] { "可备兑卖出开仓" });

		// Display labels that line up by index with priceCodes below; both are five entries long
		// and are handed out through getOrderTypeLabels and getPriceCodeKeys.
		limitOrderLabels = (new String[] {
				"限价",
				"限价即全成否则撤",
				"市价即成剩撤",
				"市价即全成否则撤",
				"市价剩转限价"
		});

		// The first code is the price type every order uses when shijia mode is off, in
		// buildOrderParams and in buildCheckParams.
		priceCodes = (new String[] { "xjgfd", "xjfok", "sjioc", "sjfok", "sjszxjgfd" });

		// The seven-entry label list lines up by index with priceCodesFull.
		orderTypeLabelsFull = (new String[] { "限价", "限价即全成否则撤", "市价即成剩撤",
				"市价即全成否则撤", "市价最优五档即成剩撤", "市价本方最优价格", "市价对手最优价格" });

		priceCodesFull = (new String[] { "xjgfd", "xjfok", "sjioc", "sjfok", "sj5ioc", "sjbfzy", "sjdfzy" });
	}

	public static final int LIST_CHICANG = 0;
	public static final int LIST_CHEDAN = 1;

	/**
	 * Response columns copied, in this order, into each row of the index-bar table that receive
	 * builds, so each row has five cells.
	 */
	private static final int fieldIds[] = { 55, 34318, 34315, 36008, 10 };
	private TextView shijiaCheck; // 时价切换
	private TextView shijiaContent; // 时价类型
	private TabClickListener tabClickListener;// tab标签切换
	private StockWDMMView fiveWdmmView;// 五档买卖盘
	private EditText priceEdit;// 委托价格
	private EditText stockNameEdit;// 期权名称
	private TextView bdqName;
	private TextView bdqZhangzhi;
	private TextView bdqZhangfu;
	private TextView priceSub;// 价格相减按钮
	private TextView priceAdd;// 价格相加按钮
	private TextView numSub;// 数量相减按钮
	private TextView numAdd;// 数量相加按钮
	private TextView couldBuyTitle; //"可买平" "可买开" "可备兑买入平仓"
	private TextView couldBuyNum; //可买平数量 可买开数量
	private TextView couldSaleTitle; //"可卖平" "可卖开" "可备兑卖出开仓"
	private TextView couldSaleNum; //可卖平数量 可卖开数量
	private TextView kaicangText;// 开仓按钮
	private TextView pingcangText;// 平仓按钮
	private Button buyButton;// 买入按钮
	private Button saleButton;// 卖出按钮
	private TextView dietingTitle;// 跌停价的标题
	private TextView zhangtingTitle; // 涨停价的标题
	private TextView dietingPrice; // 跌停价
	private TextView zhangtingPrice; // 涨停价
	private EditText volumeEdit;//期权数量
	private TextView chicangTab;// 持仓标签
	private TextView chedanTab;// 撤单标签
	private View chicangListView;// 持仓列表
	private View chedanListView;// 撤单列表
	private StockOptionChicangList chicangList;
	private StockOptionCheDanList chedanList;
	private ShijiaQuoteReceiver shijiaReceiver; // 查询第一类可下单数量
	private ChicangQuoteReceiver chicangReceiver;// 查询第二类可下单数量
	private StockOptionPopupWindow popWindow;
	private OptionQueryCondition stockInfoHolder;
	private CurveDataReceiver curveReceiver;
	private StockOptionCurveComponent curveComponent;// 分时五日图
	/**
	 * Created in initViews and set to null in onRemove; code that calls obtainMessage on it
	 * assumes the page has not been removed.
	 */
	private MessageHandler handler;
	// 步长
	private double priceStep = 0.0001;
	// 列表状态：0 持仓，1 撤单
	private int listState;
	/**
	 * Not read inside this class except through isPendingRefreshOf and setIsPendingRefresh.
	 */
	private boolean isPendingRefresh;
	// 是否启用时价
	private boolean isShijiaEnabled = false;
	// 时价价格类型的名称和代码
	private String[] codesA;
	/**
	 * codesA holds display labels and codesB the matching price-type codes; both are set from
	 * outside through setCodesA and setCodesB. selectedIndex indexes both, so in shijia mode they
	 * must be set, and be long enough, before an order or a quantity query is built.
	 */
	private String[] codesB;
	//时价价格类型的index
	private int selectedIndex = 0;
	private RiskCheckReceiver riskReceiver;
	// 中间listview和底部确认交易之间的checkbox选框
	private ImageView checkboxImg;
	private View checkboxLayout;
	/**
	 * True selects the covered order types, bdkc for opening and bdpc for closing, in
	 * sendPriceSubscribe and in the button labels.
	 */
	private boolean checkboxChecked = false;
	// 判断开/平仓状态
	public boolean isKaiCangState = true;
	// 是否用行情数据填充价格
	private boolean isNeedSetData = true;
	private int darkTextColor;
	private int lightTextColor;
	/**
	 * Written by setStepCount and read back through getScrollOffsetOf.
	 */
	private int containerOffset;

	/**
	 * ShijiaQuoteReceiver clears this when its query had only one order type, so no follow-up
	 * query comes; it is set from outside through setIsReloadPending.
	 */
	boolean isReloadPending;

	private View allView = null;
	private QqhySelection stockInfo = null;
	private Transaction.ModeListener stockActionListener;// 键盘
	private ArrayList<FocusItem> inputHelpers; // 键盘处理
	/**
	 * A MESSAGE_REFRESH whose obj equals this string keeps the typed price and volume and skips
	 * the detail query.
	 */
	private final String refreshTag = "refresh";

	public StockOptionTransaction(Context context) {
		super(context);
		// Each constructor creates the callback that showKeyboard passes to the custom keyboard
		// widget.
		this.stockActionListener = new TransactionScrollCallback(this);
	}

	public StockOptionTransaction(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.stockActionListener = new TransactionScrollCallback(this);
	}

	public StockOptionTransaction(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.stockActionListener = new TransactionScrollCallback(this);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Lookups in initViews need the inflated children, so they run here, before any theme or
		// data work.
		initViews();
	}

	private void initViews() {
		// Wires every view and listener once. The handler is created first so that later steps and
		// replies have a message target.
		this.handler = new MessageHandler();

		// Shijia (market-price) mode is on only when the config value is exactly 10000; any other
		// value, including the default 0, keeps limit-price orders.
		final int shijiaMode = DataManager.getFunctionConfig().getValue("ggqq_shijia", 0);
		if (shijiaMode == 10000) {
			this.isShijiaEnabled = true;
		}
		curveComponent = (StockOptionCurveComponent) findViewById(R.id.sopcurvecomp);
		// The curve and the order-depth view both use frame 4003, the same frame that queryDetail
		// sends its detail request on.
		curveComponent.setFrameid(4003);
		fiveWdmmView = (StockWDMMView) findViewById(R.id.five_buy_sale);
		fiveWdmmView.addStockWDMMSelectChangeListner(this);
		fiveWdmmView.setFrameid(4003);
		//时价
		shijiaCheck = (TextView) findViewById(R.id.ggqq_shijia_check);
		shijiaCheck.setOnClickListener(this);
		shijiaContent = (TextView) findViewById(R.id.ggqq_shijia_content);
		shijiaContent.setOnClickListener(this);
		stockNameEdit = (EditText) findViewById(R.id.stockname);
		stockNameEdit.setOnClickListener(this);
		stockNameEdit.addTextChangedListener(new PriceTypeWatcher(this));
		//备兑合约
		checkboxImg = (ImageView) findViewById(R.id.checkbox_img);
		checkboxLayout = findViewById(R.id.checkbox_layout);
		checkboxLayout.setOnClickListener(this);
		//减
		priceSub = (TextView) findViewById(R.id.content_price_sub);
		//加
		priceAdd = (TextView) findViewById(R.id.content_price_add);
		priceSub.setOnClickListener(this);
		priceAdd.setOnClickListener(this);
		//购买数量-
		numSub = (TextView) findViewById(R.id.content_num_sub);
		//购买数量+
		numAdd = (TextView) findViewById(R.id.content_num_add);
		numSub.setOnClickListener(this);
		numAdd.setOnClickListener(this);
		//可买平，可买开，可备兑买入平仓
		couldBuyTitle = (TextView) findViewById(R.id.could_buy_title);
		//可买平数量，可买开数量
		couldBuyNum = (TextView) findViewById(R.id.could_buy_num);
		//可卖平，可卖开，可备兑卖出开仓
		couldSaleTitle = (TextView) findViewById(R.id.could_sale_title);
		//可卖平数量，可卖开数量
		couldSaleNum = (TextView) findViewById(R.id.could_sale_num);
		buyButton = (Button) findViewById(R.id.stock_option_buy);
		buyButton.setOnClickListener(this);
		saleButton = (Button) findViewById(R.id.stock_option_sale);
		saleButton.setOnClickListener(this);

		chicangTab = (TextView) findViewById(R.id.view_chicang_click);
		chedanTab = (TextView) findViewById(R.id.view_chedan_click);
		tabClickListener = new TabClickListener();
		chicangTab.setOnClickListener(tabClickListener);
		chedanTab.setOnClickListener(tabClickListener);
		chicangListView = findViewById(R.id.chicang_stock_option_list);
		chedanListView = findViewById(R.id.chedan_stock_option_list);
		// The holdings list is shown first; onBackground and checkPendingSwitch can later move the
		// page to the cancel list.
		listState = LIST_CHICANG;//默认显示持仓
		bdqName = (TextView) findViewById(R.id.bdq_name);
		bdqZhangzhi = (TextView) findViewById(R.id.bdq_zhangzhi);
		bdqZhangfu = (TextView) findViewById(R.id.bdq_zhangfu);

		kaicangText = (TextView) findViewById(R.id.kaicang_textview);
		kaicangText.setOnClickListener(this);
		pingcangText = (TextView) findViewById(R.id.pingcang_textview);
		pingcangText.setOnClickListener(this);
		dietingTitle = (TextView) findViewById(R.id.dieting_title);
		zhangtingTitle = (TextView) findViewById(R.id.zhangting_title);
		dietingPrice = (TextView) findViewById(R.id.dietingprice);
		zhangtingPrice = (TextView) findViewById(R.id.zhangtingprice);

		volumeEdit = (EditText) findViewById(R.id.stockvolume);
		volumeEdit.setOnClickListener(this);
		volumeEdit.setOnKeyListener(this);
		volumeEdit.setOnFocusChangeListener(this);
		//持仓列表
		chicangList = (StockOptionChicangList) findViewById(R.id.chicang_stock_option_list);
		chicangList.addItemClickStockSelectListner(this);
		//撤单列表
		chedanList = (StockOptionCheDanList) findViewById(R.id.chedan_stock_option_list);
		curveReceiver = new CurveDataReceiver();
		//输入框
		priceEdit = (EditText) findViewById(R.id.stockprice);
		priceEdit.setOnClickListener(this);
		priceEdit.setOnKeyListener(this);
		priceEdit.setOnFocusChangeListener(this);
		priceEdit.addTextChangedListener(new PriceInputWatcher(this));

		allView = findViewById(R.id.allview);
	}

	/**
	 * Runs on every onForeground so colours follow the current theme. The dark and light text
	 * colours are also kept in fields for refreshListTab.
	 */
	private void applyTheme() {
		setBackgroundColor(ThemeUtils.getColor(getContext(), R.color.global_bg));
		final int textLightColor = ThemeUtils.getColor(getContext(), R.color.text_light_color);
		final int textDarkColor = ThemeUtils.getColor(getContext(), R.color.text_dark_color);
		final int newgreen = ThemeUtils.getColor(getContext(), R.color.new_green);
		final int newred = ThemeUtils.getColor(getContext(), R.color.new_red);
		final int divide_bg = ThemeUtils.getColor(getContext(), R.color.list_divide_color);
		final int myYellow = ThemeUtils.getColor(getContext(), R.color.new_yellow);
		darkTextColor = ThemeUtils.getColor(getContext(), R.color.text_dark_color);
		lightTextColor = ThemeUtils.getColor(getContext(), R.color.text_light_color);

		chicangList.initTheme();
		chedanList.initTheme();
		//输入标的权、名称的输入框
		stockNameEdit.setTextColor(textDarkColor);
		stockNameEdit.setHintTextColor(textLightColor);
		stockNameEdit.setBackgroundResource(ThemeUtils.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
		bdqName.setTextColor(textLightColor);
		//价格-和+
		priceSub.setBackgroundResource(ThemeUtils.getDrawableRes(getContext(), R.drawable.qiquan_sub_bg));
		priceAdd.setBackgroundResource(ThemeUtils.getDrawableRes(getContext(), R.drawable.qiquan_add_bg));
		//数量-和+
		numSub.setBackgroundResource(ThemeUtils.getDrawableRes(getContext(), R.drawable.qiquan_sub_bg));
		numAdd.setBackgroundResource(ThemeUtils.getDrawableRes(getContext(), R.drawable.qiquan_add_bg));
		//dietingTitle zhangtingTitle
		dietingTitle.setTextColor(textLightColor);
		zhangtingTitle.setTextColor(textLightColor);
		//设置涨跌停
		dietingPrice.setTextColor(newgreen);
		zhangtingPrice.setTextColor(newred);

		//输入期权的购买数量
		volumeEdit.setHintTextColor(textLightColor);
		volumeEdit.setTextColor(textDarkColor);
		volumeEdit.setBackgroundResource(ThemeUtils.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
		//输入期权的购买价格
		priceEdit.setHintTextColor(textLightColor);
		priceEdit.setTextColor(textDarkColor);
		priceEdit.setBackgroundResource(ThemeUtils.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
		//可买平和可卖平
		couldBuyTitle.setTextColor(textLightColor);
		couldSaleTitle.setTextColor(textLightColor);
		couldSaleNum.setTextColor(myYellow);
		couldBuyNum.setTextColor(myYellow);

		View kaipinOuterView = findViewById(R.id.kai_ping_cang_view);
		kaipinOuterView.setBackgroundResource(ThemeUtils.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));

		// updateTabButtons also runs chenckChanged, which may send a tradable-quantity query when
		// a contract is set and a price is typed.
		updateTabButtons();

		buyButton.setBackgroundResource(ThemeUtils.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg));
		buyButton.setTextColor(textDarkColor);
		saleButton.setBackgroundResource(ThemeUtils.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_sale_bg));
		saleButton.setTextColor(textDarkColor);
		
		View listOuterView = findViewById(R.id.stock_option_list);
		View line1 = listOuterView.findViewById(R.id.line1);
		line1.setBackgroundColor(divide_bg);
		View line2 = listOuterView.findViewById(R.id.line2);
		line2.setBackgroundColor(divide_bg);
		//持仓和撤单的按钮
		chicangTab.setBackgroundResource(ThemeUtils.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));
		chicangTab.setTextColor(textLightColor);
		chedanTab.setBackgroundResource(0);
		//备兑合约
		checkboxLayout.setBackgroundColor(ThemeUtils.getColor(getContext(), R.color.global_bg));
		//选中和未选中的背景图
		checkboxImg.setImageResource(ThemeUtils.getDrawableRes(getContext(), R.drawable.checkbox_unchecked));
		//“备兑合约”文字颜色
		TextView tv = (TextView) findViewById(R.id.checkbox_text);
		tv.setTextColor(textDarkColor);
	}

	private void updateTabButtons() {
		// The yellow background marks the active open or close tab. chenckChanged then realigns
		// the button labels with the new state.
		if (isKaiCangState) {
			kaicangText.setBackgroundResource(ThemeUtils.getDrawableRes(getContext(), R.drawable.yellow_btn_bg));
			pingcangText.setBackgroundResource(ThemeUtils.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));
		} else {
			pingcangText.setBackgroundResource(ThemeUtils.getDrawableRes(getContext(), R.drawable.yellow_btn_bg));
			kaicangText.setBackgroundResource(ThemeUtils.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));
		}
		chenckChanged();
	}

	@Override
	public void onPageFinishInflate() {}

	public int OnNotifyProcess(String param) {
		return 0;
	}

	@Override
	public void onBackground() {
		// Stops the depth view's real-time feed. Recording page 6 in the session while the cancel
		// list is shown lets checkPendingSwitch reopen that list when the page returns.
		fiveWdmmView.requestStopRealTimeData();
		TradeSession session = DataManager.getTradeSession();
		if (session != null && listState == LIST_CHEDAN) {
			session.setPendingPage(6);
		}
		if (popWindow != null)
			popWindow.dismiss();
		// Keyboards are hidden and released here; onForeground builds new ones through
		// setupInputHelpers.
		releaseInputHelpers();
	}

	@Override
	public void onForeground() {
		// Theming comes first so that later label and tab code works on themed views. The order
		// buttons stay disabled until a MESSAGE_REFRESH enables them for a selected contract.
		applyTheme();
		checkPendingSwitch();
		disableOrderButtons();
		refreshCurrentList();
		setupInputHelpers();
	}

	private void checkPendingSwitch() {
		TradeSession session = DataManager.getTradeSession();
		// The saved page is honoured only while a pending stock is set, and that stock is cleared
		// afterwards, so the switch happens at most once per return.
		if (session != null && session.getPendingStock() != null) {
			int currPage = session.getPendingPage();
			if (currPage == 6) {
				listState = LIST_CHEDAN;
				refreshListTab();
			}
			session.setPendingStock((ContractInfo) null);
		}
	}

	@Override
	public void onRemove() {
		// Detaches the listeners and removes every receiver from InstanceRegistry so that replies
		// stop arriving. handler is nulled last, and receive checks it before sending.
		if (fiveWdmmView != null) {
			fiveWdmmView.onRemove();
			fiveWdmmView.removeStockWDMMSelectChangeListner(this);
			fiveWdmmView = null;
		}
		
		InstanceRegistry.remove(this);
		if (shijiaReceiver != null) {
			shijiaReceiver.unregister();
			shijiaReceiver = null;
		}
		if (chicangReceiver != null) {
			chicangReceiver.unregister();
			chicangReceiver = null;
		}
		if (curveReceiver != null) {
			curveReceiver.unregister();
			curveReceiver = null;
		}
		if (chicangList != null) {
			chicangList.onRemove();
			chicangList.removeItemClickStockSelectListner(this);
			chicangList = null;
		}
		if (chedanList != null) {
			chedanList.onRemove();
			chedanList = null;
		}
		if (curveComponent != null ) {
			curveComponent.onRemove();
			curveComponent = null;
		}
		if (riskReceiver != null) {
			riskReceiver.unregister();
			riskReceiver = null;
		}
		stockInfo = null;
		handler = null;
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void lock() {}

	@Override
	public void unlock() {}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		// Only value type 49 carrying a QqhySelection is taken. It is stored, but no refresh is
		// sent until request runs.
		if (param != null && param.getValueType() == 49 && param.getValue() instanceof QqhySelection) {
			this.stockInfo = ((QqhySelection) param.getValue());
		}
	}

	@Override
	public void receive(DataMessage data) {
		// Replies are wrapped in messages for the handler rather than touching views here; the
		// null check covers replies that arrive after onRemove.
		if (data instanceof PendingRequest) {
			PendingRequest pendingRequest = (PendingRequest) data;
			Message msg = new Message();
			msg.what = MessageHandler.MESSAGE_TRADE_RESULT_DIALOG;
			msg.obj = pendingRequest;
			if (handler != null) {
				handler.sendMessage(msg);
			}

		} else if (data instanceof ResponseData) {
			ResponseData responseData = (ResponseData) data;
			Message msg = new Message();
			msg.what = MessageHandler.MESSAGE_UPDATE_PRICE;
			msg.obj = responseData;
			if (handler != null) {
				handler.sendMessage(msg);
			}
			// While the curve is visible, the reply is also copied into a table of rowCount rows
			// by fieldIds.length columns. A column whose texts or colours are missing stays null
			// or 0 in every row.
			if (curveComponent != null && curveComponent.getVisibility() == View.VISIBLE) {
				int rowCount = responseData.getRowCount();
				String[][] cellTexts = new String[rowCount][fieldIds.length];
				int[][] cellTextColors = new int[rowCount][fieldIds.length];
				for (int i = 0; i < fieldIds.length && i < fieldIds.length; i++) {
					int fieldId = fieldIds[i];
					String[] rowTexts = responseData.getData(fieldId);
					int[] rowColors = responseData.getDataColor(fieldId);
					if (rowTexts == null || rowColors == null) {
						continue;
					}
					for (int j = 0; j < rowCount; j++) {
						cellTexts[j][i] = rowTexts[j];
						cellTextColors[j][i] = rowColors[j];
					}
				}
				// cellTexts.length equals rowCount, so nothing is posted for a reply with no rows.
				if (cellTexts.length > 0) {
					post(new IndexBarUpdateTask(this, cellTexts, cellTextColors));
				}
			}
		}
	}

	@Override
	public void request() {
		requestQiQuanInfo();
	}

	public void requestQiQuanInfo() {
		// needsLogin is true when there is no session or the session is logged in, so the login
		// prompt appears only when a session exists but is not logged in.
		if (!needsLogin()) {
			showLoginPrompt();
		} else {
			// Without a selected contract nothing is requested.
			if (stockInfo != null) {
				Message msg = handler.obtainMessage();
				msg.what = MessageHandler.MESSAGE_REFRESH;
				handler.sendMessage(msg);
			}
		}

	}

	/**
	 * 用于详细行情的请求参数
	 */
	private String buildStockCodeParam(String stockcode) {
		// Null in gives null out, which callers use to skip the request. For code 12345678 the
		// result is a newline followed by stockcode=12345678.
		if (stockcode == null) {
			return null;
		} else {
			StringBuffer sb = new StringBuffer();
			sb.append("\n").append("stockcode=").append(stockcode);
			return sb.toString();
		}

	}

	// 买入
	private void submitBuy() {
		// The button's current label picks the order type, so setButtonTexts must already have
		// run. isBuyMode is set only after validation passes; showTradeResultDialog uses it to
		// pick the label and colour of the confirm button.
		String buyString = buyButton.getText().toString();
		String params = this.buildOrderParams(buyString);
		if (params != null) {
			isBuyMode = true;
			DataManager.sendTradeRequest(requestFrameId, orderFrameId, getInstanceId(), params);
		}
	}

	// 卖出
	private void submitSale() {
		// Same as submitBuy, but driven by the sale button's label, with isBuyMode false.
		String buyString = saleButton.getText().toString();
		String params = this.buildOrderParams(buyString);
		if (params != null) {
			isBuyMode = false;
			DataManager.sendTradeRequest(requestFrameId, orderFrameId, getInstanceId(), params);
		}
	}

	private String buildOrderParams(String title) {
		// stockInfo must be non-null here; the order path in onClick checks it before calling.
		String stockcode = stockInfo.code;
		String price = priceEdit.getText().toString();
		String volume = volumeEdit.getText().toString();
		String qiquanName = stockNameEdit.getText().toString();
		String type = "";
		// A title that matches none of the labels leaves type empty, and the order is still built
		// with an empty 3029 value.
		if (title.equals(buyOpenLabels[0])) {
			type = orderTypeCodes[0];
		} else if (title.equals(buyOpenLabels[1])) {
			type = orderTypeCodes[1];
		} else if (title.equals(buyCloseLabels[0])) {
			type = orderTypeCodes[2];
		} else if (title.equals(buyCloseLabels[1])) {
			type = orderTypeCodes[3];
		} else if (title.equals(coveredSellOpenLabels[0])) {
			type = orderTypeCodes[4];
		} else if (title.equals(coveredBuyCloseLabels[0])) {
			type = orderTypeCodes[5];
		}
		// 价格类型
		String pricetype = priceCodes[0];
		// Limit orders use the first price code; shijia mode uses the codesB entry at
		// selectedIndex.
		if (isShijiaEnabled) {
			pricetype = this.codesB[selectedIndex];
		}
		// One ResultInfo and one message serve whichever check fails first. resultCode 0 marks the
		// code, 1 the price and 2 the volume, and showErrorDialog passes it to
		// FocusSwitchClickListener.
		ResultInfo info = new ResultInfo();
		Message msg = new Message();
		msg.what = MessageHandler.MESSAGE_SHOW_ERROR_DIALOG;
		if (!isCodeValid(stockcode)) {
			info.resultCode = 0;
			info.resultMessage = "期权合约代码不存在!";
			msg.obj = info;
			handler.sendMessage(msg);
			return null;
		}
		// Example: 12.5 returns 3 and passes; 0 matches the digits pattern but parses to 0 and
		// returns 1; 1.2.3 returns 2.
		int status = validatePrice(price);
		if (status != 3) {
			info.resultCode = 1;
			if (status == 0) {
				info.resultMessage = "请输入您交易的价格!";
			} else if (status == 1) {
				info.resultMessage = "交易价格必须在0和1000之间!";
			} else if (status == 2) {
				info.resultMessage = "请输入您交易的价格!";
			}
			msg.obj = info;
			handler.sendMessage(msg);
			return null;
		}
		// Volume must be a positive integer without a leading zero, such as 5; 05 and 2.5 both
		// fail.
		if (!isVolumeValid(volume)) {
			info.resultCode = 2;
			if (this.volumeStatus(volume) == 1) {
				info.resultMessage = "交易数量不能超过100万!";
			} else if (this.volumeStatus(volume) == 0) {
				info.resultMessage = "请输入您交易的数量!";
			}
			msg.obj = info;
			handler.sendMessage(msg);
			return null;
		}
		// Six control id and value pairs, separated by newlines: price under 3015, order type
		// 3029, contract code 3028, price type 3030, volume 3886, and the text of the name field
		// under 3033.
		StringBuilder sb = new StringBuilder();
		sb.append("ctrlcount=6").append("\n").append("ctrlid_0=3015").append("\n")
				.append("ctrlvalue_0=").append(price).append("\n").append("ctrlid_1=3029")
				.append("\n").append("ctrlvalue_1=").append(type).append("\n").append("ctrlid_2=3028")
				.append("\n").append("ctrlvalue_2=").append(stockcode).append("\n")
				.append("ctrlid_3=3030").append("\n").append("ctrlvalue_3=").append(pricetype)
				.append("\n").append("ctrlid_4=3886").append("\n").append("ctrlvalue_4=")
				.append(volume).append("\n").append("ctrlid_5=3033").append("\n")
				.append("ctrlvalue_5=").append(qiquanName);
		return sb.toString();
	}

	private boolean isCodeValid(String code) {
		// Only the length is checked, so any code of exactly eight characters passes.
		if (code == null || code.length() != 8) {
			return false;
		}
		return true;
	}

	/**
	 * 判断价格输入是否合法 0-1000
	 * @return 0 为空，1 超出范围，2 格式有误，3 合法
	 */
	private int validatePrice(String price) {
		// Checks in order: emptiness, then format, then range. 1000 returns 3 and 1000.01 returns
		// 1.
		if (price == null || price.length() <= 0) {
			return 0;// 输入的交易价格异常为空
		} else {
			// Accepts digits, a point and one or more decimals, such as 0.1234.
			decimalPattern = Pattern.compile("[0-9]\\d*\\.\\d+");
			Matcher isNum = digitsPattern.matcher(price);
			Matcher isDecimal = decimalPattern.matcher(price);
			if (!(isNum.matches() || isDecimal.matches())) {
				return 2;// 输入的交易价格异常格式有误
			}
			try {
				if (Float.parseFloat(price) <= 0 || Float.parseFloat(price) > 1000) {
					return 1;// 交易价格必须在0到1000之间
				}
			} catch (Exception e) {}
			return 3;// 交易价格合法
		}

	}

	private boolean isVolumeValid(String volume) {
		if (volume == null) {
			return false;
		}
		int status = volumeStatus(volume);
		return status == 3;
	}

	/**
	 * 判断输入框中输入内容的合法性
	 * 如果不是正整数返回0，是则返回3
	 */
	private int volumeStatus(String input) {
		// Maps integerPattern matches to 3 and everything else, including empty text, to 0.
		if (isDigital(input))
			return 3;
		return 0;
	}

	public boolean isDigital(String str) {
		// The whole string must match: 10 is true, while 0, 010 and -1 are false.
		return integerPattern.matcher(str).matches();
	}

	private void disableOrderButtons() {
		// Both enabled and clickable are cleared. The covered checkbox row is hidden along with
		// them and comes back with enableOrderButtons.
		buyButton.setEnabled(false);
		buyButton.setClickable(false);
		saleButton.setEnabled(false);
		saleButton.setClickable(false);
		//备兑合约选框
		checkboxLayout.setVisibility(View.GONE);
	}

	private void enableOrderButtons() {
		buyButton.setEnabled(true);
		buyButton.setClickable(true);
		saleButton.setEnabled(true);
		saleButton.setClickable(true);
		checkboxLayout.setVisibility(View.VISIBLE);
	}

	private void showLoginPrompt() {
		// Besides the toast raised through the handler, a request with frame id 2602 is executed
		// with its flag cleared.
		Message msg = new Message();
		msg.what = MessageHandler.MESSAGE_NEED_LOGIN;
		handler.sendMessage(msg);
		RequestMessage request = new RequestMessage(0, 2602);
		request.setFlag(false);
		DataManager.executeRequest(request);
	}

	@Override
	public void onClick(View view) {
		// obtainMessage is called before the view is checked, so every click needs a live handler.
		ResultInfo info = new ResultInfo();
		Message msg = handler.obtainMessage();

		if (view == buyButton || view == saleButton) {
			// An order tap first hides any open keyboard; nothing else happens while no contract
			// is selected.
			handleInputFocus(null);
			if (stockInfo != null) {
				String stockcode = stockInfo.code;
				if (stockcode == null || "".equals(stockcode)) {
					info.resultCode = 0;
					info.resultMessage = getResources().getString(R.string.stock_input_first);
					msg.what = MessageHandler.MESSAGE_SHOW_ERROR_DIALOG;
					msg.obj = info;
					handler.sendMessage(msg);
					return;
				}
				// 判断客户风险等级
				int value = DataManager.getFunctionConfig().getValue("ggqq_selected_contract_risk", 0);
				if (value == 10000) {
					if (riskReceiver == null) {
						riskReceiver = new RiskCheckReceiver();
					}
					String buyString = saleButton.getText().toString();
					String params = this.buildOrderParams(buyString);
					if (params != null) {
						riskReceiver.setPendingView(view);
						riskReceiver.request();
					}
				} else {
					// 判断是买入还是卖出
					if (view == buyButton) {
						submitBuy();
					} else if (view == saleButton) {
						submitSale();
					}
				}
			}
		} else if (view == priceEdit || view == volumeEdit) {
			handleInputFocus(view);
		} else if (view == priceSub) {
			// The step comes from the typed decimals. For 2.35 the step is 0.01, and the result
			// 2.34 is shown with two decimals.
			String priceText = priceEdit.getText().toString();
			if (priceText != null && !"".equals(priceText)) {
				double price;
				try {
					price = Double.parseDouble(priceText);
				} catch (NumberFormatException e) {
					// Text such as "--", a quote without a price, is no price; it stays as it is.
					return;
				}
				priceStep = priceStepOf(priceText);
				double newPrice = price - priceStep;
				// Example: 0.01 minus 0.01 gives 0, so the price stays 0.01.
				if (newPrice <= 0) {
					newPrice = price; // 不允许减到小于等于0
				}
				priceEdit.setText(priceFormatFor(priceStep + "").format(newPrice));
				// Moving the caret to the end of the replaced text makes further typing append to
				// it.
				Editable eb = priceEdit.getText();
				if (eb != null) {
					String content = eb.toString();
					if (content != null) {
						Selection.setSelection(eb, content.length());
					}
				}
			}
		} else if (view == priceAdd) {
			String priceText = priceEdit.getText().toString();
			if (priceText != null && !"".equals(priceText)) {
				double price;
				try {
					price = Double.parseDouble(priceText);
				} catch (NumberFormatException e) {
					// Text such as "--", a quote without a price, is no price; it stays as it is.
					return;
				}
				// For 1.999 the step is 0.001, and the result 2.000 keeps three decimals.
				priceStep = priceStepOf(priceText);
				price += priceStep;
				priceEdit.setText(priceFormatFor(priceStep + "").format(price));
				Editable eb = priceEdit.getText();
				if (eb != null) {
					String content = eb.toString();
					if (content != null) {
						Selection.setSelection(eb, content.length());
					}
				}
			}
		} else if (view == numSub) {
			String volumeText = volumeEdit.getText().toString();
			if (volumeText != null && !"".equals(volumeText)) {
				// parseVolume drops any fraction and gives 0 for bad text. At volume 1 the step
				// down reaches 0, so it is undone and 1 stays.
				int volume = parseVolume(volumeText);
				volume -= volumeStep;
				if (volume <= 0) {
					volume += volumeStep;
				}
				volumeEdit.setText(volume + "");
				Editable eb = volumeEdit.getText();
				if (eb != null) {
					String content = eb.toString();
					if (content != null) {
						Selection.setSelection(eb, content.length());
					}
				}
			}
		} else if (view == numAdd) {
			String volumeText = volumeEdit.getText().toString();
			if (volumeText != null && !"".equals(volumeText)) {
				// No upper bound is applied here; later validation checks only the integer form.
				int volume = parseVolume(volumeText);
				volume += volumeStep;
				volumeEdit.setText(volume + "");
				Editable eb = volumeEdit.getText();
				if (eb != null) {
					String content = eb.toString();
					if (content != null) {
						Selection.setSelection(eb, content.length());
					}
				}
			}
		} else if (view == stockNameEdit) {
			handleInputFocus(null);
			// A new popup is created on each tap, carrying the last condition stored by
			// setQueryCondition; onPopWindowDismiss drops it again.
			popWindow = new StockOptionPopupWindow(getContext(), stockInfoHolder, this);
			popWindow.setDismissListener(this);
			popWindow.showAtLocation((View) findViewById(R.id.stock_option_jiaoyi_page), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		} else if (view == kaicangText || view == pingcangText) {
			if (stockInfo == null) {
				return;
			}
			// Either tab toggles the state, so tapping the already active tab also switches it.
			// The counts show -- until the next quantity query fills them.
			isKaiCangState = !isKaiCangState;
			couldBuyNum.setText("--");
			couldSaleNum.setText("--");
			updateTabButtons();
		} else if (view == checkboxLayout) {
			// The counts are reset because toggling the checkbox changes which order types are
			// queried.
			couldBuyNum.setText("--");
			couldSaleNum.setText("--");
			toggleCheckbox();
		} else if(view == shijiaCheck) {
			// Switches to market-price entry: the typed price field is hidden and the step buttons
			// are disabled. If index 1 was chosen, it falls back to 0 and the first label is
			// shown.
			shijiaCheck.setBackgroundDrawable(getResources().getDrawable(R.drawable.ggqq_shijia));
			shijiaContent.setVisibility(View.VISIBLE);
			priceEdit.setVisibility(View.GONE);
			priceSub.setEnabled(false);
			priceAdd.setEnabled(false);
			if(selectedIndex == 1) {
				selectedIndex = 0;
				shijiaContent.setText(codesA[selectedIndex]);
			}
		} else if(view == shijiaContent) {
			showShiJiaDialog();
		}
	}
	
	public void showShiJiaDialog() {
		// The dialog is built in a posted task, so it runs on the UI thread after the current
		// click finishes.
		post(new PriceModeDialogTask(this));
	}

	private int parseVolume(String text) {
		// Example: 3.7 becomes 3, .5 becomes 0, and non-numeric text returns 0 because the parse
		// error is ignored.
		if (text.contains(".")) {
			int index = text.indexOf(".");
			if (index > 0) {
				text = text.substring(0, index);
			} else if (index == 0) {
				text = "0";
			}
		}
		int volume = 0;

		try {
			volume = Integer.parseInt(text);
		} catch (Exception e) {}
		return volume;
	}

	private double priceStepOf(String content) {
		// One tenth per digit after the point: 5 gives 1, 0.123 gives 0.001, and a trailing point
		// as in 5. also gives 1.
		int point = content.indexOf(".");
		double priceStep = 1;
		if (point >= 0) {
			String s = content.substring(point + 1);
			int len = s.length();
			for (int i = 0; i < len; i++) {
				priceStep /= 10;
			}
		}
		return priceStep;
	}
	
	/**
	 * 按步长的小数位数返回价格格式，少于三位时保留两位小数
	 */
	private DecimalFormat priceFormatFor(String currPrice) {
		// Called with the step as text. 0.01 has two decimals, so the shared two-decimal format is
		// returned; 0.001 has three, giving the pattern #0.000.
		int point = currPrice.indexOf(".");
		String s = currPrice.substring(point + 1);
		int len = s.length();
		if (len < 3) {
			return priceFormat;
		} else {
			StringBuffer sb = new StringBuffer("#0.");
			for (int i = 0; i < len; i++) {
				sb.append("0");
			}
			return new DecimalFormat(sb.toString());
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		// Never consumes the touch, so normal view handling continues.
		return false;
	}

	private void setupInputHelpers() {
		// Builds one keyboard widget per field, type 1 for price and 2 for volume;
		// handleInputFocus returns that type when it hides a keyboard. The system keyboard is
		// suppressed on both fields.
		if (inputHelpers == null) {
			inputHelpers = new ArrayList<FocusItem>();
		}
		inputHelpers.clear();
		FocusItem numberItem = new FocusItem();
		TradeWidget numberHelper = new TradeWidget(getContext(), 1);
		numberHelper.bindEditText(priceEdit);
		numberItem = new FocusItem();
		disableSoftInput(priceEdit);
		numberItem.view = priceEdit;
		numberItem.widget = numberHelper;
		numberItem.type = 1;
		inputHelpers.add(numberItem);

		numberHelper = new TradeWidget(getContext(), 2);
		numberHelper.bindEditText(volumeEdit);
		numberItem = new FocusItem();
		disableSoftInput(volumeEdit);
		numberItem.view = volumeEdit;
		numberItem.type = 2;
		numberItem.widget = numberHelper;
		inputHelpers.add(numberItem);
	}

	public void clear(boolean clearName, boolean clearPriceVolume) {
		// Resets the limit-price titles and values, the underlying's name and change, the holding
		// flags, the labels and the checkbox. clearName also drops the contract and disables
		// ordering; clearPriceVolume empties both inputs.
		dietingTitle.setText("跌停价");
		zhangtingTitle.setText("涨停价");
		dietingPrice.setText("");
		zhangtingPrice.setText("");
		if (clearName) {
			stockInfo = null;
			stockNameEdit.setText("");
			disableOrderButtons();
			isKaiCangState = true;
			updateTabButtons();
		}
		bdqName.setText("");
		bdqZhangzhi.setText("");
		bdqZhangfu.setText("");
		if (clearPriceVolume) {
			priceEdit.setText(null);
			volumeEdit.setText(null);
		}
		TradeSession session = DataManager.getTradeSession();
		if (session != null) {
			session.setPendingStock((ContractInfo) null);
		}
		// classifyFlag only ever sets these flags, so they must be false before hasPosition runs;
		// MESSAGE_REFRESH calls clear before applyStockInfo.
		hasKaicangFlag = false;
		hasPingcangFlag = false;
		hasCoveredFlag = false;
		hasRiskFlag = false;
		// Labels return to the close pair with both buttons and both counts visible, the same
		// result as setButtonTexts(buyCloseLabels, true, true).
		buyButton.setText(buyCloseLabels[0]);
		saleButton.setText(buyCloseLabels[1]);
		saleButton.setVisibility(View.VISIBLE);
		couldBuyTitle.setText(canCloseLabels[0]); 
		couldBuyNum.setText("--");
		couldSaleTitle.setText(canCloseLabels[1]);
		couldSaleTitle.setVisibility(View.VISIBLE);
		couldSaleNum.setText("--");
		couldSaleNum.setVisibility(View.VISIBLE);
		checkboxImg.setImageResource(ThemeUtils.getDrawableRes(getContext(), R.drawable.checkbox_unchecked));
		checkboxChecked = false;
		checkboxLayout.setVisibility(View.GONE);
		stockInfoHolder = null;
	}

	private void clearRealData() {
		fiveWdmmView.clearData();
	}

	private int getInstanceId() {
		// Gives -1 when the registry throws, and requests then carry -1 as the instance id.
		int id = -1;
		try {
			id = InstanceRegistry.getInstanceId(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		return id;
	}

	class TabClickListener implements View.OnClickListener {
		private TabClickListener() {}

		@Override
		public void onClick(View v) {
			// Only a change of list calls refreshListTab. Moving to the cancel list also hides the
			// curve if it is shown.
			int id = v.getId();
			if (id == R.id.view_chicang_click) {
				if (listState == LIST_CHEDAN) {
					listState = LIST_CHICANG;
					refreshListTab();
				}
			} else if (id == R.id.view_chedan_click) {
				if (listState == LIST_CHICANG) {
					listState = LIST_CHEDAN;
					refreshListTab();
					if (curveComponent.getVisibility() == View.VISIBLE) {
						curveComponent.dismissCurveView();
					}
				}
			}
		}
	}

	private void refreshListTab() {
		// The active tab gets the light text and the pressed background, the other gets dark text
		// and no background. swapListVisibility then reloads whichever list is now shown.
		if (listState == LIST_CHICANG) {
			chicangTab.setTextColor(lightTextColor);
			chicangTab.setBackgroundResource(ThemeUtils.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));

			chedanTab.setTextColor(darkTextColor);
			chedanTab.setBackgroundResource(0);
			swapListVisibility(chedanListView,chicangListView);
		} else {
			chedanTab.setTextColor(lightTextColor);
			chedanTab.setBackgroundResource(ThemeUtils.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));

			chicangTab.setTextColor(darkTextColor);
			chicangTab.setBackgroundResource(0);
			swapListVisibility(chicangListView, chedanListView);
		}
	}

	private void swapListVisibility(View viewToHide, View viewToShow) {
		viewToHide.setVisibility(View.GONE);
		viewToShow.setVisibility(View.VISIBLE);
		refreshCurrentList();
	}

	public void onChedanTxClick() {
		// Same switch as the tab listener, but the curve is left as it is.
		if (listState == LIST_CHICANG) {
			listState = LIST_CHEDAN;
			refreshListTab();
		}
	}

	public void onChicangTxClick() {
		if (listState == LIST_CHEDAN) {
			listState = LIST_CHICANG;
			refreshListTab();
		}
	}

	@Override
	public void onImeAction(int actionId) {}

	private void applyPriceFromQuote(ResponseData param) {
		if (param != null) {
			// Nothing is applied while isNeedSetData is false; MESSAGE_REFRESH sets it true again.
			// Field 10 fills the price only while the field is empty, so a typed price is kept.
			// Fields 69 and 70 always overwrite the limit-up and limit-down prices with the first
			// row.
			if (isNeedSetData) {
				int[] cbids = new int[] { 10, 69, 70 };
				String[] lastPrice = param.getData(cbids[0]);
				if (lastPrice != null) {
					String priceText = priceEdit.getText().toString().trim();
					if ("".equals(priceText)) {
						priceEdit.setText(lastPrice[0]);
					}
				}
				String[] zthj = param.getData(cbids[1]);
				if (zthj != null) {
					zhangtingPrice.setText(zthj[0]);
				}
				String[] dthj = param.getData(cbids[2]);
				if (dthj != null) {
					dietingPrice.setText(dthj[0]);
				}
			}
		}
	}

	private void queryDetail(String code) {
		// Sends the detail request on frame 4003 for the given code, then has curveReceiver
		// request stockInfo.code, which MESSAGE_REFRESH passes in as the same code.
		if (code != null) {
			DataManager.sendRequest(4003, 4003, getInstanceId(), buildStockCodeParam(code));
			if (curveReceiver != null && stockInfo != null) {
				curveReceiver.setStockCode(stockInfo.code);
				curveReceiver.request();
			}
		}
	}

	// 交易结果对话框
	private void showTradeResultDialog(PendingRequest pendingRequest) {
		// Return code 3016 is a pre-order confirmation: the confirm button repeats the label of
		// the last order button, takes that button's colour and goes to ConfirmQueryClickListener.
		// Any other code shows a plain alert whose OK listener receives the code. A missing
		// caption or content shows nothing.
		if (pendingRequest != null) {
			int retcode = pendingRequest.getId();
			String title = pendingRequest.getCaption();
			String message = pendingRequest.getContent() != null ? pendingRequest.getContent().trim() : null;
			if (title != null && message != null) {
				if (retcode == 3016) {
					String sureString;
					if (isBuyMode) {
						sureString = buyButton.getText().toString();
					} else {
						sureString = saleButton.getText().toString();
					}
					String entruString = "确认" + sureString;
					String cancelButton = getResources().getString(R.string.button_cancel);
					Dialog dialog = DialogFactory.createConfirmDialog(getContext(), "确认委托", message,
							cancelButton, entruString);
					Button okButton = (Button) dialog.findViewById(R.id.ok_btn);
					okButton.setTextColor(Color.WHITE);
					if (isBuyMode) {
						okButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.jiaoyi_btn_buy_bg));
					} else {
						okButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.jiaoyi_btn_sale_bg));
					}
					okButton.setOnClickListener(new ConfirmQueryClickListener(this, dialog));

					Button cancelBtn = (Button) dialog.findViewById(R.id.cancel_btn);
					cancelBtn.setTextColor(Color.WHITE);
					cancelBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.jiaoyi_btn_cancel_bg));
					cancelBtn.setOnClickListener(new OptionOrderConfirmCancelListener(this, dialog));
					dialog.show();
				} else {
					String okButton = getResources().getString(R.string.button_ok);
					Dialog dialog = DialogFactory.createAlertDialog(getContext(), title, message, okButton);
					Button btn = (Button) dialog.findViewById(R.id.ok_btn);
					btn.setOnClickListener(new ResultDialogClickListener(this, retcode, dialog));
					dialog.setOnDismissListener(new TransactionDismissListener(this));
					dialog.show();
				}
			}
		}
	}

	/**
	 * 交易错误对话框
	 */
	private void showErrorDialog(ResultInfo info) {
		if (info != null) {
			// The title always comes from the system_info string; only the message and focus code
			// vary.
			int focusCode = info.resultCode;
			String message = info.resultMessage;
			String tip = getResources().getString(R.string.system_info);
			String okButton = getResources().getString(R.string.button_ok);
			Dialog dialog = DialogFactory.createAlertDialog(getContext(), tip, message, okButton);
			Button btn = (Button) dialog.findViewById(R.id.ok_btn);
			btn.setOnClickListener(new FocusSwitchClickListener(this, focusCode, dialog));
			dialog.show();
		}
	}

	@Override
	public void notifySelectPrice(String price) {
		// Prices picked in the depth view fill the price field unless they are empty or --.
		if (price != null && !"".equals(price) && !"--".equals(price)) {
			priceEdit.setText(price);
			Editable eb = priceEdit.getText();
			if (eb != null) {
				String content = eb.toString();
				if (content != null) {
					Selection.setSelection(eb, content.length());
				}
			}
		}
	}

	@Override
	public void notifySelectStock(QqhySelection optionChicangMode) {
		// A holdings pick refreshes with price and volume cleared, because obj is not the refresh
		// tag, and then scrolls the page to the top.
		stockInfo = optionChicangMode;
		Message msg = handler.obtainMessage();
		msg.what = MessageHandler.MESSAGE_REFRESH;
		handler.sendMessage(msg);
		post(new ScrollToTopTask(this));
	}

	@Override
	public void onQqhyPopupWindowItemClick(QqhySelection selection) {
		// Same refresh as a holdings pick, without the scroll.
		this.stockInfo = selection;
		Message msg = handler.obtainMessage();
		msg.what = MessageHandler.MESSAGE_REFRESH;
		handler.sendMessage(msg);
	}

	/**
	 * Created with no looper argument, so it runs on the thread that built it in initViews. It is
	 * where replies and validation errors reach the views.
	 */
	public class MessageHandler extends Handler {
		static final int MESSAGE_SHOW_ERROR_DIALOG = 4;
		static final int MESSAGE_TRADE_RESULT_DIALOG = 2;
		static final int MESSAGE_REFRESH = 3;
		static final int MESSAGE_UPDATE_PRICE = 6;
		static final int MESSAGE_NEED_LOGIN = 5;
		// 请求详细行情
		static final int MESSAGE_CHECK_BUY_SALE = 7;
		// 查询可下单数量
		static final int MESSAGE_QUERY_DETAIL = 8;
		
		MessageHandler() {
		}
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MESSAGE_TRADE_RESULT_DIALOG:
					showTradeResultDialog((PendingRequest) msg.obj);
					break;
				case MESSAGE_SHOW_ERROR_DIALOG:
					showErrorDialog((ResultInfo) msg.obj);
					break;
				case MESSAGE_NEED_LOGIN:
					ToastUtil.makeText(getContext(),getContext().getResources().getString(R.string.login_first), 4000, 1).show();
					break;
				case MESSAGE_REFRESH:
					// Any obj other than refreshTag, including null, counts as a full refresh that
					// clears the inputs and queries detail.
					boolean flag = false;
					if (refreshTag.equals(msg.obj)) {
						flag = false;
					} else {
						flag = true;
					}
					// clear(false, flag) keeps the contract but resets the flags and labels, so
					// applyStockInfo starts from no holdings.
					StockOptionTransaction.this.clear(false, flag);
					isNeedSetData = true;
					fiveWdmmView.setIsNeedSetData(isNeedSetData);
					StockOptionTransaction.this.enableOrderButtons();
					if (stockInfo != null) {
						if (stockNameEdit != null) {
							stockNameEdit.setText(stockInfo.name);
						}
						StockOptionTransaction.this.applyStockInfo(stockInfo);
						curveComponent.setStockCode(stockInfo.code);
						curveComponent.request();
						if (curveComponent.getVisibility() != View.VISIBLE) {
							curveComponent.setVisibility(View.VISIBLE);
						}
						// The old real-time feed is stopped before the new contract is set and
						// queued.
						fiveWdmmView.requestStopRealTimeData();
						fiveWdmmView.setStockInfo(stockInfo);
						fiveWdmmView.addRequestToRealdataBuff();
						if (flag) {
							StockOptionTransaction.this.queryDetail(stockInfo.code);
						}
						DataManager.setRequestFlag(true);
					}
					break;
				case MESSAGE_UPDATE_PRICE:
					if (msg.obj instanceof ResponseData) {
						StockOptionTransaction.this.applyPriceFromQuote((ResponseData) msg.obj);
					}
					break;
				case MESSAGE_CHECK_BUY_SALE:
					curveReceiver.setStockCode((String) msg.obj);
					if (curveReceiver != null)
						curveReceiver.request();
					break;
				case MESSAGE_QUERY_DETAIL:
					// obj is the order-type code list from sendPriceSubscribe. One receiver is
					// created once and reused for later queries.
					String[] array = (String[]) msg.obj;
					if (array != null && array.length > 0) {
						if (shijiaReceiver == null) {
							shijiaReceiver = new ShijiaQuoteReceiver();
						}
						shijiaReceiver.requestCounts(array);
					}
					break;
			}

		}
	}

	private String buildCheckParams(String pricetype) {
		// The argument is an order-type code, sent under 3029 as in buildOrderParams, while 3030
		// carries the price type. Example for mrkc at price 0.5 in limit mode: ctrlcount=4, then
		// 3015=0.5, 3029=mrkc, 3028=the code and 3030=xjgfd. With no contract the result is null.
		String checkParams = null;
		if (stockInfo != null) {
			String price = priceEdit.getText().toString();
			String stockcode = stockInfo.code;
			String type = "xjgfd";
			if (isShijiaEnabled) {
				type = codesB[selectedIndex];
			}
			StringBuilder sb = new StringBuilder();
			//"ctrlcount=4\nctrlid_0=3015\nctrlvalue_0=价格\nctrlid_1=3029\nctrlvalue_1=委托类型\nctrlid_2=3028\nctrlvalue_2=合约代码\nctrlid_3=3030\nctrlvalue_3=价格类型"
			sb.append("ctrlcount=4").append("\n");
			sb.append("ctrlid_0=3015").append("\n")
					.append("ctrlvalue_0=").append(price).append("\n");
			sb.append("ctrlid_1=3029").append("\n")
					.append("ctrlvalue_1=").append(pricetype).append("\n");
			sb.append("ctrlid_2=3028").append("\n")
					.append("ctrlvalue_2=").append(stockcode).append("\n");
			sb.append("ctrlid_3=3030").append("\n")
					.append("ctrlvalue_3=").append(type);
			checkParams = sb.toString();
		}
		return checkParams;
	}

	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct title = new TitleStruct();
		// The right-hand title button refreshes the page through RefreshClickListener.
		View backView = ViewFactory.createTitleButton(getContext(), R.drawable.hk_refresh_img);
		backView.setOnClickListener(new RefreshClickListener(this));
		title.setRightView(backView);
		title.setTitle(getContext().getResources().getString(R.string.ggqq_transaction_title));
		return title;
	}

	@Override
	public boolean getBottomVisiable() {
		return false;
	}

	private void toggleCheckbox() {
		// The checkbox image follows the flag even with no contract; the labels and the quantity
		// query follow only when a contract is selected.
		checkboxChecked = !checkboxChecked;
		if (checkboxChecked) {
			checkboxImg.setImageResource(ThemeUtils.getDrawableRes(getContext(), R.drawable.checkbox_checked));
		} else {
			checkboxImg.setImageResource(ThemeUtils.getDrawableRes(getContext(), R.drawable.checkbox_unchecked));
		}
		if (stockInfo == null || stockNameEdit.getText().equals("")) {
			return;
		}
		if (checkboxChecked) {
			// Covered open uses only the sale button (a true, b false) and covered close only the
			// buy button. Without cover, both buttons show the plain pair.
			if (isKaiCangState) {
				setButtonTexts(coveredSellOpenLabels,true,false);
				setCouldTradeLabels(canCoveredOpenLabels, false);
			} else {
				setButtonTexts(coveredBuyCloseLabels,false,true);
				setCouldTradeLabels(canCoveredCloseLabels, false);
			}
		} else {
			if (isKaiCangState) {
				setButtonTexts(buyOpenLabels,true,true);
				setCouldTradeLabels(canOpenLabels, true);
			} else {
				setButtonTexts(buyCloseLabels,true,true);
				setCouldTradeLabels(canCloseLabels, true);
			}
		}
		sendPriceSubscribe();
	}

	@Override
	public void onCheckedChanged(CompoundButton view, boolean isChecked) {
		// Same mapping as toggleCheckbox, but driven by the given state; checkboxChecked is left
		// unchanged.
		if(stockInfo == null || stockNameEdit.getText().equals("")) {
			return;
		}
		if (isChecked) {
			if (isKaiCangState) {
				setButtonTexts(coveredSellOpenLabels,true,false);
				setCouldTradeLabels(canCoveredOpenLabels, false);
			} else {
				setButtonTexts(coveredBuyCloseLabels,false,true);
				setCouldTradeLabels(canCoveredCloseLabels, false);
			}
		} else {
			if (isKaiCangState) {
				setButtonTexts(buyOpenLabels,true,true);
				setCouldTradeLabels(canOpenLabels, true);
			} else {
				setButtonTexts(buyCloseLabels,true,true);
				setCouldTradeLabels(canCloseLabels, true);
			}
		}
		sendPriceSubscribe();
	}

	public void chenckChanged() {
		if (stockInfo == null || stockNameEdit.getText().equals("")) {
			return;
		}
		// Only call options, type C, show the covered checkbox while opening; for other types it
		// is hidden and the plain labels are used. In the close state with a call, the checkbox
		// visibility is left as it was.
		String type = stockInfo.getOptionType();
		if (isKaiCangState) {
			if ("C".equals(type)) {
				checkboxLayout.setVisibility(View.VISIBLE);
				if (checkboxChecked) {
					setButtonTexts(coveredSellOpenLabels,true,false);
					setCouldTradeLabels(canCoveredOpenLabels, false);
				} else {
					setButtonTexts(buyOpenLabels,true,true);
					setCouldTradeLabels(canOpenLabels, true);
				}
			} else {
				checkboxLayout.setVisibility(View.GONE);
				setButtonTexts(buyOpenLabels,true,true);
				setCouldTradeLabels(canOpenLabels, true);
			}
		} else {
			if ("C".equals(type)) {
				if (checkboxChecked) {
					setButtonTexts(coveredBuyCloseLabels,false,true);
					setCouldTradeLabels(canCoveredCloseLabels, false);
				} else {
					setButtonTexts(buyCloseLabels,true,true);
					setCouldTradeLabels(canCloseLabels, true);
				}
			} else {
				checkboxLayout.setVisibility(View.GONE);
				setButtonTexts(buyCloseLabels,true,true);
				setCouldTradeLabels(canCloseLabels, true);
			}
		}
		sendPriceSubscribe();
	}
	
	/**
	 * 按开/平仓和备兑状态查询可下单数量
	 */
	private void sendPriceSubscribe() {
		// No query is sent without a typed price, since buildCheckParams sends that price. Opening
		// without cover queries mrkc then mckc, and closing queries mrpc then mcpc; the covered
		// states send one code, bdkc or bdpc.
		String priceText = priceEdit.getText().toString().trim();
		if ("".equals(priceText)) {
			return;
		}
		Message msg = handler.obtainMessage();
		if (isKaiCangState) {
			if (checkboxChecked) {
				String[] array = new String[] { orderTypeCodes[4] };
				msg.what = MessageHandler.MESSAGE_QUERY_DETAIL;
				msg.obj = array;
				handler.sendMessage(msg);
			} else {
				String[] array = new String[] { orderTypeCodes[0], orderTypeCodes[1] };
				msg.what = MessageHandler.MESSAGE_QUERY_DETAIL;
				msg.obj = array;
				handler.sendMessage(msg);
			}
		} else {
			if (checkboxChecked) {
				String[] array = new String[] { orderTypeCodes[5] };
				msg.what = MessageHandler.MESSAGE_QUERY_DETAIL;
				msg.obj = array;
				handler.sendMessage(msg);
			} else {
				String[] array = new String[] { orderTypeCodes[2], orderTypeCodes[3] };
				msg.what = MessageHandler.MESSAGE_QUERY_DETAIL;
				msg.obj = array;
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * 根据持仓情况设置开/平仓状态和按钮
	 */
	private void applyStockInfo(QqhySelection qqhySelection) {
		// Holdings set the state in priority order: mixed holdings, then the third type, then the
		// first, then the second. Any holding switches to the close state. The second type alone
		// pre-ticks the covered box and leaves the labels to chenckChanged, called from
		// updateTabButtons. Finally the option type alone decides whether the checkbox row is
		// shown.
		if (qqhySelection != null) {
			//判断是否有持仓
			if (hasPosition(qqhySelection)) {
				if (hasRiskFlag) {
					isKaiCangState = false;
					setButtonTexts(buyCloseLabels,true,true);
					setCouldTradeLabels(canCloseLabels, true);
				} else if (hasCoveredFlag) {
					isKaiCangState = false;
					checkboxLayout.setVisibility(View.GONE);
					setButtonTexts(buyCloseLabels,true,true);
					setCouldTradeLabels(canCloseLabels, true);
				} else if (hasKaicangFlag) {
					isKaiCangState = false;
					checkboxLayout.setVisibility(View.VISIBLE);
					setButtonTexts(buyCloseLabels,true,true);
					setCouldTradeLabels(canCloseLabels, true);
				} else if (hasPingcangFlag) {
					isKaiCangState = false;
					checkboxLayout.setVisibility(View.VISIBLE);
					checkboxChecked = true;
					checkboxImg.setImageResource(ThemeUtils.getDrawableRes(getContext(), R.drawable.checkbox_checked));
				}
			} else {
				//开仓
				isKaiCangState = true;
				setButtonTexts(buyOpenLabels,true,true);
				setCouldTradeLabels(canOpenLabels, true);
			}
			updateTabButtons();
			if ("C".equals(qqhySelection.getOptionType())) {
				checkboxLayout.setVisibility(View.VISIBLE);
			} else {
				checkboxLayout.setVisibility(View.GONE);
			}
		}
	}

	private void setButtonTexts(String[] array,boolean a, boolean b) {
		// a shows the sale button and b the buy button. With both, array[0] goes to buy and
		// array[1] to sale; with one, array[0] goes to the button shown. With neither, nothing
		// changes.
		if (a && b) {
			buyButton.setText(array[0]);
			buyButton.setVisibility(View.VISIBLE);
			saleButton.setText(array[1]);
			saleButton.setVisibility(View.VISIBLE);
		} else if (b) {
			buyButton.setText(array[0]);
			buyButton.setVisibility(View.VISIBLE);
			saleButton.setVisibility(View.GONE);
		} else if (a) {
			saleButton.setText(array[0]);
			saleButton.setVisibility(View.VISIBLE);
			buyButton.setVisibility(View.GONE);
		}
	}

	private void setCouldTradeLabels(String[] array, boolean a) {
		// With a, both titles and the sale count are shown. Otherwise only the buy-side title is
		// set and the sale side is hidden, matching the single-code covered queries.
		if (a) {
			couldBuyTitle.setText(array[0]);
			couldSaleTitle.setText(array[1]);
			couldSaleTitle.setVisibility(View.VISIBLE);
			couldSaleNum.setVisibility(View.VISIBLE);
		} else {
			couldBuyTitle.setText(array[0]);
			couldSaleTitle.setVisibility(View.GONE);
			couldSaleNum.setVisibility(View.GONE);
		}
	}

	private boolean hasPosition(ContractInfo qqhy) {
		// Rows whose field 3950 equals the contract code set flags from field 3955, and two or
		// more kinds set hasRiskFlag. The flags only accumulate, so they must be cleared
		// beforehand. A null model counts as no holdings.
		boolean flag = false;
		List<StockOptionChicangView.ChicangModel> listmodel = chicangList.getModel();
		if (listmodel == null) {
			return false;
		}
		String code = qqhy.code;
		
		for (int i = 0; i < listmodel.size(); i++) {
			StockOptionChicangView.ChicangModel bean = listmodel.get(i);
			if (code.equals(bean.getValue(3950))) {
				classifyFlag(bean.getValue(3955));
				if (( hasKaicangFlag && hasPingcangFlag)
						|| (hasKaicangFlag && hasCoveredFlag)
						|| (hasPingcangFlag && hasCoveredFlag)) {
					hasRiskFlag = true;
				} 
			} 
		}
		if (hasKaicangFlag || hasPingcangFlag || hasCoveredFlag) {
			flag = true;
		}
		return flag;
	}

	/**
	 * 判断持仓的标志
	 * @param typeName  持仓区分字段
	 */
	private void classifyFlag(String typeName) {
		// The first type name sets hasKaicangFlag, the second hasPingcangFlag and the third
		// hasCoveredFlag; any other text sets nothing.
		if (typeName.equals(chicangTypeNames[0])) {
			hasKaicangFlag = true;
		} else if (typeName.equals(chicangTypeNames[1])) {
			hasPingcangFlag = true;
		} else if (typeName.equals(chicangTypeNames[2])) {
			hasCoveredFlag = true;
		}
	}

	private void refreshCurrentList() {
		// Reloads the list that listState selects, skipping a list that onRemove has already
		// released.
		if (listState == LIST_CHICANG && chicangList != null) {
			chicangList.requestByRefresh();
		} else if (chedanList != null) {
			chedanList.requestByRefresh();
		}
	}

	@Override
	public void receiveData(DataMessage data, DataSource source) {}

	private boolean needsLogin() {
		TradeSession session = DataManager.getTradeSession();
		// True when there is no session or the session reports being logged in.
		return session == null || session.isLoggedIn();
	}

	public int getListState() {
		return listState;
	}

	@Override
	public void onPopWindowDismiss(int status) {
		// A non-zero status re-requests the curve and sets the request flag. The popup is always
		// unhooked and dropped, so the next tap on the name field creates a new one.
		if (status != 0) {
			if (curveComponent != null) {
				curveComponent.request();
			}
			DataManager.setRequestFlag(true);
		}
		if (popWindow != null) {
			popWindow.setDismissListener((StockOptionPopupWindow.DismissListener) null);
			popWindow = null;
		}
	}

	/**
	 * 为获得焦点的输入框弹出键盘，收起其它键盘
	 * @return 被收起键盘的输入类型，没有则为 -1
	 */
	private int handleInputFocus(View view) {
		// Shows the keyboard of the item whose view is passed and hides all the others; with null,
		// every keyboard is hidden. Returns the type of the last item whose keyboard was actually
		// showing, for example 2 after hiding the volume keyboard; onKey uses this to consume
		// BACK.
		int id = -1;
		if (inputHelpers == null || inputHelpers.size() <= 0) {
			return id;
		}
		for (int i = 0; i < inputHelpers.size(); i++) {
			FocusItem fi = inputHelpers.get(i);
			if (fi == null) {
				continue;
			}
			TradeWidget pointer = fi.widget;
			if (pointer == null) {
				continue;
			}
			if (fi.view == view) {
				showKeyboard(pointer, view);
			} else {
				// 隐藏处理
				if (hideKeyboard(pointer, view)) {
					id = fi.type;
				}
			}
		}
		return id;
	}

	// 禁止系统软键盘在获得焦点时弹出
	private void disableSoftInput(View view) {
		// Reflection picks the method name by platform level: level 15 uses
		// setSoftInputShownOnFocus and later levels setShowSoftInputOnFocus, while below 14 the
		// raw input type becomes TYPE_NULL. Failures are only logged, and the system keyboard then
		// stays enabled.
		if (view instanceof EditText) {
			try {
				if (Build.VERSION.SDK_INT == 15) {
					Method seetShowSoftInputOnFocus = view.getClass().getMethod(
							"setSoftInputShownOnFocus", boolean.class);
					seetShowSoftInputOnFocus.setAccessible(true);
					seetShowSoftInputOnFocus.invoke(view, false);
				} else if (Build.VERSION.SDK_INT > 15) {
					Method method = view.getClass().getMethod("setShowSoftInputOnFocus",boolean.class);
					method.setAccessible(true);
					method.invoke(view, false);
				}
				if (Build.VERSION.SDK_INT < 14) {
					((EditText) view).setRawInputType(InputType.TYPE_NULL);
				}
			} catch (Exception err) {
				Logger.log("AM_LOG", err.getMessage() + "");
			}

		}
	}

	/**
	 * 弹出自定义键盘或系统软键盘
	 */
	private void showKeyboard(TradeWidget priceHelper, View view) {
		// A widget that is already showing is left alone. A custom widget opens itself with the
		// scroll callback; otherwise the system keyboard is forced open for the given view.
		if (!priceHelper.isShowing()) {
			if (priceHelper.isCustomKeyboard()) {
				priceHelper.show(true, getContext(), stockActionListener);
			} else if (view != null) {
				InputMethodManager imm = (InputMethodManager) getContext().getSystemService("input_method");
				imm.showSoftInput(view,InputMethodManager.SHOW_FORCED);
			}
		}
	}

	private int getContainerMoveY() {
		// Four key heights minus the space from the list's top to the screen bottom. Example: key
		// height 50, screen 1920 and list top 1700 give 200 minus 220, or -20, so the keyboard
		// would not reach the list.
		LinearLayout layout = ((LinearLayout) findViewById(R.id.stock_option_list));
		Rect rect = new Rect();
		layout.getGlobalVisibleRect(rect);
		int height = getResources().getDisplayMetrics().heightPixels - rect.top;
		return getResources().getDimensionPixelSize(R.dimen.key_height) * 4 - height;
	}

	private boolean hideKeyboard(TradeWidget pricehelperWidget, View view) {
		// Returns true only when the widget was showing. For a widget that is not a custom
		// keyboard, the system keyboard is also asked to hide when a view is given.
		boolean ret = false;
		if (pricehelperWidget.isShowing()) {
			pricehelperWidget.hide();
			ret = true;
		}
		if (!pricehelperWidget.isCustomKeyboard()) {
			if (view != null) {
				InputMethodManager imm = (InputMethodManager) getContext().getSystemService("input_method");
				IBinder windowToken = view.getWindowToken();
				imm.hideSoftInputFromInputMethod(windowToken,InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return ret;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only key-down events are handled. BACK is consumed when a keyboard was hidden; other
		// keys return what the parent's onKeyDown returned.
		boolean ret = false;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			boolean handled = super.onKeyDown(keyCode, event);
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (handleInputFocus(null) != -1) {
					ret = true;
				}
			} else {
				ret = handled;
			}
		}
		return ret;
	}

	@Override
	public void onFocusChange(View v, boolean hasfoucs) {
		// Losing focus does nothing; only gaining focus swaps the keyboards.
		if (hasfoucs) {
			handleInputFocus(v);
		}
	}

	private void releaseInputHelpers() {
		// The list is set to null so the next onForeground builds fresh widgets through
		// setupInputHelpers.
		if (inputHelpers != null && inputHelpers.size() > 0) {
			for (int i = 0; i < inputHelpers.size(); i++) {
				FocusItem item = inputHelpers.get(i);
				if (item == null) {
					continue;
				}
				TradeWidget tw = item.widget;
				if (tw == null) {
					continue;
				}
				tw.hide();
				tw.release();
			}
			inputHelpers = null;
		}
	}

	class FocusItem {
		/**
		 * The field that owns the widget, compared by identity in handleInputFocus; type is 1 for
		 * price and 2 for volume.
		 */
		View view;
		TradeWidget widget;
		int type;

		private FocusItem() {}
	}

	/**
	 * 查询第二个委托类型的可下单数量
	 */
	public class ChicangQuoteReceiver implements DataReceiver {
		/** The page the tasks posted for this receiver fill in. */
		public final StockOptionTransaction transaction = StockOptionTransaction.this;

		private ChicangQuoteReceiver() {}

		private int getInstanceId() {
			int id = -1;
			try {
				id = InstanceRegistry.getInstanceId(this);
			} catch (RequestException e) {
				e.printStackTrace();
			}
			return id;
		}

		@Override
		public void receive(DataMessage message) {
			if (message instanceof CtrlData) {
				// Field 3886 can hold more than one line; when it does, the second line is taken
				// as the count. A non-empty count is posted to the handler as a PriceUpdateTask.
				String result = ((CtrlData) message).getCtrlContent(3886);
				if(result != null){
					String[] vs = result.split("\n");
					// 取换行后的数量
					if(vs.length > 1){
						result = vs[1];
					}
					if (result != null && !"".equals(result) && couldSaleNum != null) {
						handler.post(new PriceUpdateTask(this, result));
					}
				}
			}
		}

		public void unregister() {
			InstanceRegistry.remove(this);
		}

		@Override
		public void request() {
		}

		public void requestCount(String param) {
			// The query is sent only when buildCheckParams has a contract to build from.
			String requestParam = buildCheckParams(param);
			if (requestParam != null) {
				DataManager.sendRequestWithOptions(requestFrameId, queryFrameId, getInstanceId(), requestParam, true, false);
			}
		}
	}

	/**
	 * 查询第一个委托类型的可下单数量，之后再查询第二个
	 */
	public class ShijiaQuoteReceiver implements DataReceiver {

		/**
		 * Order-type codes of the running query. When the first reply arrives, a second entry
		 * triggers the follow-up query through chicangReceiver.
		 */
		String[] codes;

		/** The page the tasks posted for this receiver fill in. */
		public final StockOptionTransaction transaction = StockOptionTransaction.this;

		private ShijiaQuoteReceiver() {}
		
		private int getInstanceId() {
			int id = -1;
			try {
				id = InstanceRegistry.getInstanceId(this);
			} catch (RequestException e) {
				e.printStackTrace();
			}
			return id;
		}
		
		@Override
		public void receive(DataMessage message) {
			if (message instanceof CtrlData) {
				String result = ((CtrlData) message).getCtrlContent(3886);
				if(result != null){
					String[] vs = result.split("\n");
					if(vs.length > 1){
						result = vs[1];
					}
					if (result != null && !"".equals(result) && couldBuyNum != null) {
						handler.post(new PriceFillTask(this, result));
					}
				}
				// The follow-up is sent even when the first reply had no count, so the two counts
				// are asked one after the other rather than together.
				if(codes != null && codes.length > 1) {
					if (chicangReceiver == null) {
						chicangReceiver = new ChicangQuoteReceiver();
					}	
					chicangReceiver.requestCount(codes[1]);
				} else {
					isReloadPending = false;
				}
			}
		}
		
		public void unregister() {
			InstanceRegistry.remove(this);
		}

		@Override
		public void request() {}
		
		public void requestCounts(String[] codes) {
			// codes must hold at least one entry; only the first is queried here, and the second
			// waits for this reply.
			this.codes = codes;
			String params = buildCheckParams(codes[0]);
			if(params != null) {
				DataManager.sendRequestWithOptions(requestFrameId, queryFrameId, getInstanceId(), params, true, false);
			}
		}
	}

	public class ResultInfo {
		/**
		 * 0, 1 or 2, naming the field that failed validation in buildOrderParams.
		 */
		private int resultCode;
		private String resultMessage;

		ResultInfo() {}
	}

	public class RiskCheckReceiver implements DataReceiver {
		private View pendingView;

		/** The page the tasks posted for this receiver fill in. */
		public final StockOptionTransaction transaction = StockOptionTransaction.this;

		private RiskCheckReceiver() {}

		public void setPendingView(View v) {
			pendingView = v;
		}

		/** The order button whose order waits on the risk check. */
		public static View getPendingView(RiskCheckReceiver receiver) {
			return receiver.pendingView;
		}

		public void unregister() {
			InstanceRegistry.remove(this);
		}

		private int getInstanceId() {
			int id = -1;
			try {
				id = InstanceRegistry.getInstanceId(this);
			} catch (RequestException e) {
				e.printStackTrace();
			}
			return id;
		}

		@Override
		public void request() {
			// Sends only the contract code, on frame 22035, so stockInfo must be set.
			String src = "ctrlcount=1\nctrlid_0=3028\nctrlvalue_0=" + stockInfo.code;
			DataManager.sendTradeRequest(requestFrameId, 22035, getInstanceId(),src);
		}

		@Override
		public void receive(DataMessage message) {
			// A reply with content shows a confirmation through ConfirmDialogTask; an empty reply
			// submits the order of the remembered button at once.
			if (message instanceof PendingRequest) {
				PendingRequest pq = (PendingRequest) message;
				if (pq != null) {
					String title = pq.getCaption();
					String content = pq.getContent();
					if (content != null && !"".equals(content)) {
						StockOptionTransaction.this.post(new ConfirmDialogTask(this, title, content));
					} else {
						if (pendingView == buyButton) {
							submitBuy();
						} else if (pendingView == saleButton) {
							submitSale();
						}
					}
				}
			}
		}
	}

	public class CurveDataReceiver implements DataReceiver {
		/** The page the tasks posted for this receiver fill in. */
		public final StockOptionTransaction transaction = StockOptionTransaction.this;

		private String stockCode;

		public void setStockCode(String code) {
			this.stockCode = code;
		}

		private int getInstanceId() {
			int instanceId = -1;
			try {
				instanceId = InstanceRegistry.getInstanceId(this);
			} catch (RequestException e) {
				e.printStackTrace();
			}
			return instanceId;
		}

		@Override
		public void receive(DataMessage data) {
			// Other message types are ignored; quote replies reach the views through
			// QuoteUpdateTask on the handler.
			if ((data instanceof ResponseData)) {
				handler.post(new QuoteUpdateTask(this, data));
			}
		}

		public void unregister() {
			InstanceRegistry.remove(this);
		}

		@Override
		public void request() {
			// Without a stock code no request is sent.
			String param = buildStockCodeParam(this.stockCode);
			if (param != null) {
				DataManager.sendRequest(4003, detailFrameId, getInstanceId(), param);
			}

		}
	}

	// ---- what the extracted tasks and listeners of this page read and set ----

	public static int getRequestFrameId() {
		return requestFrameId;
	}

	public static int getPriceFrameId() {
		return priceFrameId;
	}

	public static String[] getOrderTypeLabels() {
		return limitOrderLabels;
	}

	public static String[] getOrderTypeLabelsFull() {
		return orderTypeLabelsFull;
	}

	public static String[] getPriceCodeKeys() {
		return priceCodes;
	}

	public static String[] getPriceCodeKeysFull() {
		return priceCodesFull;
	}

	public static int getInstanceIdOf(StockOptionTransaction tx) {
		// -1 when the registry cannot resolve the page.
		return tx.getInstanceId();
	}

	public static MessageHandler getHandlerOf(StockOptionTransaction tx) {
		// Null after onRemove.
		return tx.handler;
	}

	public static QqhySelection getStockInfoOf(StockOptionTransaction tx) {
		return tx.stockInfo;
	}

	public static void setQueryCondition(StockOptionTransaction tx, OptionQueryCondition condition) {
		// The stored condition is what the next tap on the name field passes to the popup; clear
		// resets it to null.
		tx.stockInfoHolder = condition;
	}

	public static View getAllView(StockOptionTransaction tx) {
		return tx.allView;
	}

	public static int getContainerMoveYOf(StockOptionTransaction tx) {
		return tx.getContainerMoveY();
	}

	/** How far the page scrolls up while a keyboard covers its lower part. */
	public static void setStepCount(StockOptionTransaction tx, int offset) {
		tx.containerOffset = offset;
	}

	public static int getScrollOffsetOf(StockOptionTransaction tx) {
		return tx.containerOffset;
	}

	public static StockOptionCurveComponent getStockCurveComponent(StockOptionTransaction tx) {
		return tx.curveComponent;
	}

	public static StockWDMMView getFiveWdmmView(StockOptionTransaction tx) {
		return tx.fiveWdmmView;
	}

	public static boolean isNeedSetDataOf(StockOptionTransaction tx) {
		return tx.isNeedSetData;
	}

	public static void setIsNeedSetData2(StockOptionTransaction tx, boolean needSetData) {
		// False stops applyPriceFromQuote from filling the price and limit prices until the next
		// MESSAGE_REFRESH sets it true again.
		tx.isNeedSetData = needSetData;
	}

	public static boolean isPendingRefreshOf(StockOptionTransaction tx) {
		return tx.isPendingRefresh;
	}

	public static void setIsPendingRefresh(StockOptionTransaction tx, boolean pending) {
		tx.isPendingRefresh = pending;
	}

	public static boolean isReloadPendingOf(StockOptionTransaction tx) {
		return tx.isReloadPending;
	}

	public static void setIsReloadPending(StockOptionTransaction tx, boolean pending) {
		tx.isReloadPending = pending;
	}

	public static boolean isKaicangFlagSet(StockOptionTransaction tx) {
		return tx.hasKaicangFlag;
	}

	public static boolean isPingcangFlagSet(StockOptionTransaction tx) {
		return tx.hasPingcangFlag;
	}

	public static boolean isCoveredFlagSet(StockOptionTransaction tx) {
		return tx.hasCoveredFlag;
	}

	public static boolean isRiskFlagSet(StockOptionTransaction tx) {
		return tx.hasRiskFlag;
	}

	public static boolean isShijiaModeOf(StockOptionTransaction tx) {
		return tx.isShijiaEnabled;
	}

	public static String[] getCodesA(StockOptionTransaction tx) {
		return tx.codesA;
	}

	public static void setCodesA(StockOptionTransaction tx, String[] labels) {
		// Must line up by index with codesB, since selectedIndex indexes both.
		tx.codesA = labels;
	}

	public static void setCodesB(StockOptionTransaction tx, String[] codes) {
		tx.codesB = codes;
	}

	public static int getSelectedIndex(StockOptionTransaction tx) {
		return tx.selectedIndex;
	}

	public static void setSelectedIndex(StockOptionTransaction tx, int index) {
		// Must stay within both codesA and codesB, because buildOrderParams and buildCheckParams
		// index codesB with it in shijia mode.
		tx.selectedIndex = index;
	}

	public static EditText getPriceEdit(StockOptionTransaction tx) {
		return tx.priceEdit;
	}

	public static EditText getVolumeEdit(StockOptionTransaction tx) {
		return tx.volumeEdit;
	}

	public static TextView getPriceSub(StockOptionTransaction tx) {
		return tx.priceSub;
	}

	public static TextView getPriceAdd(StockOptionTransaction tx) {
		return tx.priceAdd;
	}

	public static TextView getShijiaCheck(StockOptionTransaction tx) {
		return tx.shijiaCheck;
	}

	public static TextView getShijiaContent(StockOptionTransaction tx) {
		return tx.shijiaContent;
	}

	public static TextView getCouldBuyNum(StockOptionTransaction tx) {
		return tx.couldBuyNum;
	}

	public static TextView getCouldSaleNum(StockOptionTransaction tx) {
		return tx.couldSaleNum;
	}

	public static TextView getBdqName(StockOptionTransaction tx) {
		return tx.bdqName;
	}

	public static TextView getBdqZhangzhi(StockOptionTransaction tx) {
		return tx.bdqZhangzhi;
	}

	public static TextView getBdqZhangfu(StockOptionTransaction tx) {
		return tx.bdqZhangfu;
	}

	public static Button getBuyButton(StockOptionTransaction tx) {
		return tx.buyButton;
	}

	public static Button getSaleButton(StockOptionTransaction tx) {
		return tx.saleButton;
	}

	public static void submitBuyOf(StockOptionTransaction tx) {
		tx.submitBuy();
	}

	public static void submitSaleOf(StockOptionTransaction tx) {
		tx.submitSale();
	}

	public static void sendPriceSubscribeOf(StockOptionTransaction tx) {
		tx.sendPriceSubscribe();
	}

	public static void refreshCurrentListOf(StockOptionTransaction tx) {
		tx.refreshCurrentList();
	}

	public static void clearRealDataOf(StockOptionTransaction tx) {
		tx.clearRealData();
	}

	public static void showLoginPromptOf(StockOptionTransaction tx) {
		tx.showLoginPrompt();
	}
}
