/*
 * Implements a buy-or-sell order form as a RelativeLayout, with the mode taken from the integer
 * `direction` passed in through parseRuntimeParam. initViews wires the views once the layout has
 * inflated. onAttachedToWindow then applies theme colours, builds the custom keyboard and asks for
 * the market-order strategy lists. A stock can be picked from the autocomplete, the search list or
 * an IME action; queryStock loads the five-level quote and posts a message to MessageHandler,
 * which clears the form and sends a detail request. Replies come back through receive, are posted
 * to the handler and are parsed by setCtrlStruct into limits, latest price, available volume and
 * strategy type. On submit, buildOrderRequest validates the inputs and writes a newline-separated
 * key=value request, and the reply dialogs re-enable the submit button.
 */
package com.evtanix.android.component.qs.wanlian.fjjj;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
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
import com.evtanix.optimize.ActivityHost;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.ContractInfo;
import com.evtanix.optimize.CtrlData;
import com.evtanix.optimize.DataManager;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.DialogFactory;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.KeyboardHelper;
import com.evtanix.optimize.KeyboardManager;
import com.evtanix.optimize.Logger;
import com.evtanix.optimize.MessageUtils;
import com.evtanix.optimize.NetworkClientTask;
import com.evtanix.optimize.NetworkTaskReceiver;
import com.evtanix.optimize.PendingRequest;
import com.evtanix.optimize.RequestException;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.ResponseData;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.SearchLogAdapter;
import com.evtanix.optimize.SessionManager;
import com.evtanix.optimize.StockTableAdapter;
import com.evtanix.optimize.StringUtils;
import com.evtanix.optimize.TableAdapter;
import com.evtanix.optimize.ThemeUtils;
import com.evtanix.optimize.ThreadPool;
import com.evtanix.optimize.ToastUtil;
import com.evtanix.optimize.TransactionKeyboardHandler;
import com.evtanix.plat.android.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FjjjTransaction extends RelativeLayout implements View.OnClickListener, View.OnFocusChangeListener,
		View.OnTouchListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener,
		StockSearchAutoCompleteTextView.ImeActionHandler, StockWDMMView.PriceSelectListener,
		FjjjRelativeWithCCList.ControllableView, DataReceiver, NetworkTaskReceiver, ComponentLifecycle {

	/**
	 * Shared two-decimal format that getPriceFormat returns for steps with fewer than three
	 * decimals; 12.3 formats as "12.30".
	 */
	private static final DecimalFormat priceFormat = new DecimalFormat("#0.00");
	/**
	 * Used with matches(), so the whole string must be a positive integer without a leading zero:
	 * "200" passes, while "0", "0200" and "" fail.
	 */
	private static final Pattern positiveIntPattern = Pattern.compile("[1-9]\\d*");
	/**
	 * Also matches the empty string and any run of digits, so an integer price such as "12" passes
	 * the format part of checkPriceStatus.
	 */
	private static final Pattern digitsPattern = Pattern.compile("[0-9]*");
	private static Pattern pricePattern = Pattern.compile("[0-9]\\d*\\.\\d{1,3}");
	/**
	 * Starts at 2604; showInfoDialog sets it to 2682 whenever a dialog is shown in mode 3933.
	 */
	private static int requestCode = 2604;
	/**
	 * 内容的5档
	 */
	private StockWDMMView fiveLevelView;
	/**
	 * 输入股票代码的框
	 */
	public AutoCompleteTextView stockCodeInputView;
	/**
	 * 市价委托容器
	 */
	private RelativeLayout shijiaWeituoLayout;
	/**
	 * Backs the code autocomplete. Filtering is switched on when the text drops below six
	 * characters or the quote panel hides, and switched off when the quote panel shows.
	 * releaseResources(true) sets it to null, which onItemClick checks for.
	 */
	private ActivityHost stockSearchAdapter;
	private SearchLogAdapter searchLogAdapter;
	
	/**
	 * Created only when direction is not 3932; in that case the search list shows this table
	 * instead of the search log.
	 */
	private StockTableAdapter listAdapter;
	/**
	 * Passed with every saved code to the search history manager in addSearchHistory.
	 */
	private String accountCode;
	/**
	 * 选择市价委托的checkbox
	 */
	public CheckBox shijiaCheckBox;
	/**
	 * 请求service反馈过来的委托策略数据
	 */
	private HashMap<String, String> strategyMap;
	/**
	 * 市价委托的热点，点击后显示委托策略
	 */
	private Button strategyButton;
	/**
	 * 股票名称
	 */
	protected TextView stockNameView;
	/**
	 * The two title views switch between limit titles and the interest/full-price titles,
	 * depending on which controls a CtrlData reply carries.
	 */
	private TextView downLimitTitleView;
	private TextView upLimitTitleView;
	/**
	 * Formatted down-limit text, or null until a reply carries control 36617; isPriceLegal skips
	 * its range check while either limit is null.
	 */
	private String downLimitPrice;
	private TextView downLimitPriceView;
	private String upLimitPrice;
	/**
	 * 呼出键盘的框距离右边的宽度的比例所对应的宽度，点击结束后改变
	 */
	private int leftMargin;
	/**
	 * 呼出键盘前输入框距离右边的宽度的比例所对应的宽度
	 */
	private int rightMargin;
	/**
	 * Shows the up limit, or the full price from control 36656 when that control is present.
	 */
	private TextView upLimitPriceView;
	/**
	 * 利息的值
	 */
	private String interestValue;
	/**
	 * 全价的值
	 */
	private String fullPrice;
	/**
	 * 可委托数量
	 */
	public EditText volumeInput;
	/**
	 * Every non-empty change to this field, including setText from code, schedules a new
	 * available-volume query through PriceChangeClient.
	 */
	public EditText priceInput;
	/**
	 * 交易按钮
	 */
	public Button submitButton;
	/**
	 * 可买的文字标签
	 */
	private TextView couldBuyView;
	/**
	 * 可买数量的文本
	 */
	private TextView couldBuyVolumeView;
	/**
	 * 减和加按钮
	 */
	private TextView priceSubButton;
	/**
	 * The decrement and increment buttons change the price by priceStep; onClick handles both.
	 */
	private TextView priceAddButton;
	/**
	 * One animation object is reused; showBuyPanel replaces its listener on every call, so only
	 * the latest flag decides whether price gets focus.
	 */
	private Animation slideOutAnimation;
	/**
	 * Replaced with a new ContractInfo by each queryStock call and handed to the quote view.
	 */
	public ContractInfo stockInfo = null;
	/**
	 * Created last in initViews. receive checks it for null, but buildOrderRequest and onClick
	 * post to it directly, so they rely on initViews having run.
	 */
	public MessageHandler messageHandler;
	/**
	 * True from onBackground until the next attach; while it is set, receive drops CtrlData so the
	 * hidden form is not refilled.
	 */
	private boolean isInBackground = false;
	/**
	 * 委托策略选择对话框的监听
	 */
	private ChoiceListener choiceListener;
	/**
	 * Strategy lists per type key "1", "2", "4" and "5", filled by loadStrategyMap. The Names
	 * vectors hold the even items of the raw list (the codes sent with an order), and the Values
	 * vectors hold the odd items (the labels shown).
	 */
	private Vector<String> type1Names = new Vector<String>();
	private Vector<String> type2Names = new Vector<String>();
	private Vector<String> type1Values = new Vector<String>();
	private Vector<String> type2Values = new Vector<String>();
	/**
	 * Array snapshots of the Values vectors for the choice dialog. Index i here pairs with
	 * Names.elementAt(i). They stay null while the type has no entries.
	 */
	private String[] type1ValueArray = null;
	private String[] type2ValueArray = null;
	private Vector<String> type4Names = new Vector<String>();
	private Vector<String> type5Names = new Vector<String>();
	private Vector<String> type4Values = new Vector<String>();
	private Vector<String> type5Values = new Vector<String>();
	private String[] type4ValueArray = null;
	private String[] type5ValueArray = null;
	/**
	 * Type key read from control 36646; it selects which of the four lists the strategy button and
	 * dialog use. Any other value leaves the button unchanged.
	 */
	private String spinnerType;
	public View hostView = null;
	/**
	 * Set by parseRuntimeParam. 3932 selects the buy labels and the 2682/1804 request pair, and
	 * 3933 the sell labels and 2604/1805. Any other value takes the sell path in submitOrder and
	 * isVolumeValid.
	 */
	private int direction;
	/**
	 * Set to null by onBackground and rebuilt by setupKeyboard on the next attach, so every use
	 * checks it for null.
	 */
	protected KeyboardManager keyboardController;
	/**
	 * 返回的可买股数
	 */
	private String availableVolume;
	/**
	 * 可买股数的单位
	 */
	private String volumeUnit;
	
	/**
	 * One instance serves the single-choice items and both buttons of the strategy dialog. An item
	 * tap arrives with its index (0 or more), and the cancel button arrives as BUTTON_NEGATIVE.
	 * The OK button matches neither branch, so it only closes the dialog.
	 */
	public class ChoiceListener implements DialogInterface.OnClickListener {

		/**
		 * Written here, but the shared spinnerIndex is what the dialog and the button read.
		 */
		private int selectedIndex;
		public ChoiceListener(int _selectedIndex) {
			selectedIndex = _selectedIndex;
		}
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// An item tap applies at once: the index goes to spinnerIndex, so the next dialog
			// opens with this item checked.
			if (which >= 0) {
				selectedIndex = which;
				spinnerIndex = selectedIndex;
				if (spinnerType != null) {
					// Each branch reads the same index from the label array (shown text) and from
					// the Names vector (the code sent as ctrlvalue_3 of a market order).
					if (spinnerType.equals("2")) {
						selectedStrategyName = type2ValueArray[spinnerIndex];
						strategyButton.setText(type2ValueArray[spinnerIndex]);
						strategyCode = type2Names.elementAt(spinnerIndex);
					}else if (spinnerType.equals("1")) {
						selectedStrategyName = type1ValueArray[spinnerIndex];
						strategyButton.setText(type1ValueArray[spinnerIndex]);
						strategyCode = type1Names.elementAt(spinnerIndex);
					}else if (spinnerType.equals("5")) {
						selectedStrategyName = type5ValueArray[spinnerIndex];
						strategyButton.setText(type5ValueArray[spinnerIndex]);
						strategyCode = type5Names.elementAt(spinnerIndex);
					}else if (spinnerType.equals("4")) {
						selectedStrategyName = type4ValueArray[spinnerIndex];
						strategyButton.setText(type4ValueArray[spinnerIndex]);
						strategyCode = type4Names.elementAt(spinnerIndex);
					}
				}
				// Dismissing right after the tap means no OK press is needed for the choice to
				// take effect.
				dialog.dismiss();
			} else if (which == DialogInterface.BUTTON_NEGATIVE) {
				// 取消时恢复之前选中的委托策略
				selectedIndex = spinnerIndex;
				// On cancel, the label, name and code are set again from spinnerIndex, which holds
				// the index of the last item tapped.
				if (spinnerType != null) {
					if (spinnerType.equals("2")) {
						selectedStrategyName = type2ValueArray[spinnerIndex];
						strategyButton.setText(type2ValueArray[spinnerIndex]);
						strategyCode = type2Names.elementAt(spinnerIndex);
					}else if (spinnerType.equals("1")) {
						selectedStrategyName = type1ValueArray[spinnerIndex];
						strategyButton.setText(type1ValueArray[spinnerIndex]);
						strategyCode = type1Names.elementAt(spinnerIndex);
					}else if (spinnerType.equals("5")) {
						selectedStrategyName = type5ValueArray[spinnerIndex];
						strategyButton.setText(type5ValueArray[spinnerIndex]);
						strategyCode = type5Names.elementAt(spinnerIndex);
					}else if (spinnerType.equals("4")) {
						selectedStrategyName = type4ValueArray[spinnerIndex];
						strategyButton.setText(type4ValueArray[spinnerIndex]);
						strategyCode = type4Names.elementAt(spinnerIndex);
					}
				}
			}
		}
	}
	/**
	 * 更改委托策略对话框选中的index
	 */
	private int spinnerIndex = 0;
	/**
	 * 价格的增加或减少的步长
	 */
	private double priceStep = 0.01;
	/**
	 * Inserted as item 6 of the confirmation text when the market-order box is checked.
	 */
	protected String selectedStrategyName;
	/**
	 * Inflation constructor; no views are looked up here, because the children exist only once
	 * onFinishInflate runs.
	 */
	public FjjjTransaction(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	private InfoRequestClient infoRequestClient;
	/**
	 * 股票搜索记录列表
	 */
	private ListView searchListView;
	/**
	 * 根据价格查询可买数量的client
	 */
	private PriceChangeClient priceChangeClient;
	
	/**
	 * Code sent with a market order. ChoiceListener and updateSpinnerSelection set it together
	 * with the label; it is null until one of them runs.
	 */
	private String strategyCode;
	/**
	 * direction is read here, so its value at inflation time decides whether the search list shows
	 * the search log or the stock table.
	 */
	private void initViews() {
		
		Resources resources = this.getContext().getResources();
		leftMargin = (int) resources.getDimension(R.dimen.weituo_transaction_input_margin_left);
		rightMargin = (int) resources.getDimension(R.dimen.weituo_transaction_input_margin_right);
		// The resource holds code prefixes separated by ":"; if it is null, the built-in list is
		// used. getStockPrecision gives two price decimals to codes that start with any prefix and
		// three to the rest.
		String stockCodeString = resources.getString(R.string.stock_codes);
		if (stockCodeString == null) {
			stockCodePrefixes = new String[] { "00", "01", "02", "09", "104", "105", "106", "107", "110", "113", "12",
					"13", "19", "200", "203", "40", "43", "3", "6" };
		} else {
			stockCodePrefixes = stockCodeString.split(":");
		}
		fiveLevelView = (StockWDMMView) this.findViewById(R.id.five_buy_sale);
		// Registers this view so that a price picked in the quote view arrives in
		// notifySelectPrice.
		fiveLevelView.addStockWDMMSelectChangeListner(this);
		stockCodeInputView = (AutoCompleteTextView) this.findViewById(R.id.auto_stockcode);
		slideOutAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.push_left_out);

		priceSubButton = (TextView) this.findViewById(R.id.content_price_sub);
		priceAddButton = (TextView) this.findViewById(R.id.content_price_add);
		priceSubButton.setOnClickListener(this);
		priceAddButton.setOnClickListener(this);
		stockNameView = (TextView) this.findViewById(R.id.stockname);
		couldBuyView = (TextView) this.findViewById(R.id.couldbuy);
		couldBuyVolumeView = (TextView) this.findViewById(R.id.couldbuy_volumn);
		downLimitTitleView = (TextView) this.findViewById(R.id.dieting_title);
		upLimitTitleView = (TextView) this.findViewById(R.id.zhangting_title);
		downLimitPriceView = (TextView) this.findViewById(R.id.dietingprice);
		upLimitPriceView = (TextView) this.findViewById(R.id.zhangtingprice);
		volumeInput = (EditText) this.findViewById(R.id.stockvolume);
		volumeInput.setOnFocusChangeListener(this);
		volumeInput.setOnClickListener(this);
		volumeInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		submitButton = (Button) this.findViewById(R.id.btn_transaction);
		submitButton.setOnClickListener(this);
		priceInput = (EditText) this.findViewById(R.id.stockprice);
		priceSubButton = (TextView) this.findViewById(R.id.content_price_sub);
		priceAddButton = (TextView) this.findViewById(R.id.content_price_add);
		// Filtering starts off; the text watcher below turns it on once the code text is shorter
		// than six characters.
		stockSearchAdapter = new ActivityHost(getContext(), null, true);
		stockSearchAdapter.setFilterEnabled(false);
		stockSearchAdapter.setListener(this);
		stockCodeInputView.setAdapter(stockSearchAdapter);
		stockCodeInputView.setOnFocusChangeListener(this);
		stockCodeInputView.setOnItemClickListener(this);
		stockCodeInputView.setOnClickListener(this);
		stockCodeInputView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// A null or short text (under 6 characters) re-enables suggestions. Below 3
				// characters, the search list is scrolled back to its first row. The watcher never
				// turns filtering off; showQuotePanel does.
				if (s == null || s.length() < 6) {
					stockSearchAdapter.setFilterEnabled(true);
				}
				if (s != null && s.length() < 3) {
					searchListView.setSelection(0);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		contentPriceLayout = (RelativeLayout) this.findViewById(R.id.content_price);
		shijiaWeituoLayout = (RelativeLayout) this.findViewById(R.id.content_shijia_weituo);
		shijiaCheckBox = (CheckBox) this.findViewById(R.id.checkbox_shijia_weituo);

		shijiaCheckBox.setOnCheckedChangeListener(this);
		strategyButton = (Button) this.findViewById(R.id.spinner_shijia_weituo);
		strategyButton.setOnClickListener(this);

		// The strategy map is cached in the session. If it is cached, it is parsed now; otherwise
		// an empty map is kept for receiveData to fill.
		strategyMap = SessionManager.getInstance().getDataManager().getStrategyMap();
		if (strategyMap != null) {
			loadStrategyMap();
		} else {
			strategyMap = new HashMap<String, String>();
		}
		// Its request only goes out when the session still has no strategy map, so the lists are
		// fetched once per session.
		infoRequestClient = new InfoRequestClient();
		infoRequestClient.setReceiver(this);
		searchListView = (ListView) this.findViewById(R.id.listView);
		searchListView.setOnItemClickListener(this);
		searchListView.setOnTouchListener(this);
		// In buy mode (3932) the list shows past searches, and the whole search panel is hidden
		// when there are none.
		Cursor cursor = this.getSearchLogCursor();
		searchLogAdapter = new SearchLogAdapter(this.getContext(), cursor);
		if (direction == 3932) {
			searchListView.setAdapter(searchLogAdapter);
			if (searchLogAdapter.getCount() <= 0) {
				((LinearLayout) this.findViewById(R.id.stock_search)).setVisibility(GONE);
			}
		} else {
			listAdapter = new StockTableAdapter(getContext());
			searchListView.setAdapter(listAdapter);
		}
		// The initial index passed here is only stored inside the listener; the dialog opens at
		// spinnerIndex, which starts at 0.
		choiceListener = new ChoiceListener(1);
		priceInput = (EditText) this.findViewById(R.id.stockprice);
		priceInput.setOnFocusChangeListener(this);
		priceInput.setOnClickListener(this);
		priceInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// 价格变化后重新查询可买数量
				if (s != null && s.length() > 0) {
					if (priceChangeClient == null) {
						priceChangeClient = new PriceChangeClient();
					}
					priceChangeClient.request();
				}
			}
		});

		// The default Handler constructor binds to the Looper of the thread running initViews, so
		// handleMessage does its UI work on that thread.
		messageHandler = new MessageHandler();
	}

	/**
	 * 获取本页面的instanceId
	 */
	public int getInstanceId() {
		// Returns -1 when the registry throws; requests built afterwards then carry -1 as their
		// instance id.
		int instanceId = -1;
		try {
			instanceId = InstanceRegistry.getInstanceId(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}

		return instanceId;
	}

	/**
	 * Space needed for four key rows minus the space below the parent's visible bottom. With
	 * key_height 100px, screen 1920px and parent bottom 1500px: 400 - 420 = -20, and a value of 0
	 * or less means the keyboard already fits.
	 */
	private int getContainerMoveY() {
		Rect globleRect = new Rect();
		View parent = (View) this.getParent();
		parent.getGlobalVisibleRect(globleRect);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int screenHeight = dm.heightPixels;
		int bottomHeight = screenHeight - globleRect.bottom;
		return getResources().getDimensionPixelSize(R.dimen.key_height) * 4 - bottomHeight;
	}

	/**
	 * 查询个股的五档线
	 * 
	 * @param code
	 */
	private void queryStock(String code, int messageType) {
		// The keyboard is hidden first; then the quote view gets a fresh ContractInfo and
		// requests. The message type (3, 6 or 8) tells MessageHandler how to clear the form and
		// which panels to show.
		hideSoftKeyboard();
		stockInfo = new ContractInfo(null, code);
		fiveLevelView.setStockInfo(stockInfo);
		fiveLevelView.request();
		if (code != null) {
			Message msg = new Message();
			msg.what = messageType;
			msg.obj = code;
			messageHandler.sendMessage(msg);
		}
	}

	/**
	 * Acts only when the code field's IME action id is 7; the action argument is not read.
	 */
	public void handleOnImeActionEvent(int action, View view) {
		if (stockCodeInputView != null && stockCodeInputView.getImeActionId() == 7) {
			int count = stockSearchAdapter.getCount();
			String stockCode = stockCodeInputView.getText().toString();

			// When there are suggestions and the text is non-empty, the first suggestion is used
			// if the typed text appears in its pinyin code, stock code or name. For example, typed
			// "6000" against a first row with code "600000" becomes "600000". Otherwise the typed
			// text is kept. Any exception here drops the action.
			if (count > 0 && stockCode != null && !"".equals(stockCode)) {
				try {
					String zhCode = stockSearchAdapter.getStockCode(0);
					String pyCode = stockSearchAdapter.getPinyinCode(0);
					String stockName = stockSearchAdapter.getStockName(0);
					if (pyCode.indexOf(stockCode) != -1 || zhCode.indexOf(stockCode) != -1
							|| stockName.indexOf(stockCode) != -1) {
						stockCode = zhCode;
					}
					addSearchHistory(stockCode);
					queryStock(stockCode, 6);
				} catch (Exception e) {
				}

			} else {
				// Without suggestions, only text that passes StringUtils.isValidStockCode is
				// queried, using type 8, which keeps the stock name.
				stockCode = stockCodeInputView.getText().toString();
				if (StringUtils.isValidStockCode(stockCode)) {
					queryStock(stockCode, 8);
				}
			}
		}
	}

	/**
	 * 按快捷键计算委托数量
	 * 
	 * @param keyCode
	 * @param target
	 * @param percentArray
	 */
	private void adjustVolume(int keyCode, View target, int[] percentArray) {
		// Quick keys -60003, -60002 and -60001 set a quarter, a third and a half of the available
		// volume, each rounded down to a multiple of 100. With 1234 available: 1234/4 = 308 gives
		// 300, 411 gives 400, and 617 gives 600.
		if (target instanceof EditText) {
			EditText currentEditText = (EditText) target;
			int availableVol;
			try {
				availableVol = Integer.parseInt(availableVolume);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				availableVol = 0;
			}

			// For -60000, buy mode rounds the whole amount (1234 gives 1200), while mode 3933
			// keeps it unrounded (1234). In any other mode it falls through to default, as unknown
			// keys do, and the result is 0. An unparseable availableVolume also gives 0.
			switch (keyCode) {
			case -60003:
				availableVol = availableVol / 4 / 100 * 100;
				break;
			case -60002:
				availableVol = availableVol / 3 / 100 * 100;
				break;
			case -60001:
				availableVol = availableVol / 2 / 100 * 100;
				break;
			case -60000:
				if (direction == 3932) {
					availableVol = availableVol / 100 * 100;
					break;
				}
				if (direction == 3933) {
					break;
				}
			default:
				availableVol = 0;
				break;
			}

			currentEditText.setText(String.valueOf(availableVol));
		}
	}

	public Cursor getSearchLogCursor() {
		return RequestSender.querySearchLog(1);
	}

	/**
	 * Saves the code to the log, reloads the log cursor so the search list shows it, and records
	 * it for accountCode.
	 */
	private void addSearchHistory(String stockCode) {
		if (stockCode != null) {
			RequestSender.saveSearchLog(stockCode);
			searchLogAdapter.updateCursor(getSearchLogCursor());
			RequestSender.getSearchHistoryManager().addRecord(stockCode, accountCode);
		}
	}

	/**
	 * Only the volume field is affected. With a code entered, special codes get keyboard type 4
	 * and other codes type 3; with no code, type 3.
	 */
	private void refreshVolumeStatus(View view) {
		if (view == volumeInput) {
			KeyboardManager.InputItem target = null;
			if (keyboardController != null) {
				target = keyboardController.findInputItem(view);
			}
			if (target != null && target.getView() != null) {
				// By operator precedence this is (code non-empty) OR (target view is not
				// volumeInput); the target was found for volumeInput, so normally only the first
				// part decides.
				if (stockCodeInputView != null && stockCodeInputView.getText() != null
						&& !"".equals(stockCodeInputView.getText().toString()) || target.getView() != volumeInput) {
					String stockCode = stockCodeInputView.getText().toString();
					if (!StringUtils.isSpecialCode(stockCode)) {
						target.setInputType(3);
					} else {
						target.setInputType(4);
					}
				} else {
					target.setInputType(3);
				}
			}
		}
	}

	/**
	 * Switches to search mode. content_stock gets leftMargin as its right margin, and
	 * showQuotePanel puts back rightMargin, so the two must be called as a pair.
	 */
	private void hideQuotePanel() {
		fiveLevelView.setVisibility(View.GONE);
		stockNameView.setVisibility(View.GONE);
		RelativeLayout contentStock = (RelativeLayout) this.findViewById(R.id.content_stock);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentStock.getLayoutParams();
		params.rightMargin = leftMargin;
		contentStock.setLayoutParams(params);
		stockSearchAdapter.setFilterEnabled(true);
	}

	/**
	 * Rebuilt only when missing or no longer alive. onBackground nulls it, so each return builds a
	 * new one. The targets use keyboard types 0, 2 and 4; their focus changes and keys go to
	 * handleFocusChange and handleKeyEvent.
	 */
	protected void setupKeyboard() {
		if (keyboardController == null || !keyboardController.isAvailable()) {
			keyboardController = new KeyboardManager(this.getContext());
			KeyboardManager.InputItem codeTarget = new KeyboardManager.InputItem(stockCodeInputView, 0);
			keyboardController.addInputItem(codeTarget);
			KeyboardManager.InputItem priceTarget = new KeyboardManager.InputItem(priceInput, 2);
			keyboardController.addInputItem(priceTarget);
			KeyboardManager.InputItem volumeTarget = new KeyboardManager.InputItem(volumeInput, 4);
			keyboardController.addInputItem(volumeTarget);
			keyboardController.setKeyboardListener(keyboardListener);
			// Whenever the keyboard switches to a non-empty set of views, the quote and buy panels
			// come back and price gets focus once the search panel has slid out.
			KeyboardManager.SwitchListener switchKeyboardListener = new KeyboardManager.SwitchListener() {
				@Override
				public void switchKeyboard(List<View> views) {
					if (views != null) {
						if (!views.isEmpty()) {
							showQuotePanel();
							showBuyPanel(true);
						}
					}

				}
			};
			keyboardController.setSwitchListener(switchKeyboardListener);
			// Key events go to TransactionKeyboardHandler, and the controller is registered with
			// RequestSender each time it is rebuilt.
			keyboardController.setOnKeyEventListener(new TransactionKeyboardHandler(this));
			RequestSender.registerKeyboard(keyboardController);
		}
	}

	/**
	 * The panel is restored only when it is INVISIBLE, the state hideBuyPanel leaves it in.
	 * viewsController must have been set through setViewsController before this runs.
	 */
	private void showBuyPanel(final boolean flag) {
		RelativeLayout contentStock = (RelativeLayout) this.findViewById(R.id.content_buy_stock);
		if (contentStock.getVisibility() == View.INVISIBLE) {
			contentStock.setVisibility(View.VISIBLE);
			viewsController.showViews();
			submitButton.setVisibility(View.VISIBLE);
			shijiaCheckBox.setVisibility(View.VISIBLE);
			if (shijiaCheckBox.isChecked()) {
				shijiaWeituoLayout.setVisibility(View.VISIBLE);
			}
		}
		final LinearLayout searchLayout = (LinearLayout) this.findViewById(R.id.stock_search);
		// The search panel becomes INVISIBLE only when the slide-out ends, and the focus request
		// waits for that end so the price field is on screen when focused.
		if (searchLayout.getVisibility() == View.VISIBLE) {
			slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					searchLayout.setVisibility(View.INVISIBLE);
					if (flag) {
						priceInput.requestFocus();
					}
				}
			});
			searchLayout.startAnimation(slideOutAnimation);
		}
	}

	/**
	 * A GONE quote view marks search mode; the return value is true only when this call switched
	 * the panels back.
	 */
	private boolean tryShowBuyPanel(boolean flag) {
		boolean result = false;
		if (fiveLevelView.getVisibility() == View.GONE) {
			showQuotePanel();
			showBuyPanel(flag);
			result = true;
		}
		return result;
	}

	/**
	 * Handles ACTION_DOWN only. For Back with a controller, the result is whether the keyboard was
	 * hidden; if the code field had focus, it is replaced by whether the panels were restored.
	 */
	public boolean handleKeyEvent(View view, int keyCode, KeyEvent event) {
		boolean result = false;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			result = super.onKeyDown(keyCode, event);
			if (keyCode == KeyEvent.KEYCODE_BACK && keyboardController != null) {
				result = keyboardController.hideKeyboard();
				if (keyboardController.getFocusedView() == stockCodeInputView) {
					result = tryShowBuyPanel(false);
				}
			}
		}
		return result;
	}

	/**
	 * Any EditText gaining focus refreshes the volume keyboard type. The code field also puts the
	 * caret at the end and enters search mode by hiding the quote and buy panels.
	 */
	public void handleFocusChange(View view, boolean hasFocus) {
		if (hasFocus && view instanceof EditText) {
			refreshVolumeStatus(view);
			if (view == stockCodeInputView) {
				Editable content = stockCodeInputView.getText();
				if (content != null) {
					String text = content.toString();
					if (text != null)
						Selection.setSelection(content, text.length());
				}
				hideQuotePanel();
				hideBuyPanel();
			}
		}
	}

	/**
	 * Suggestions are turned off while the quote is visible, so the drop-down does not cover the
	 * form.
	 */
	private void showQuotePanel() {
		stockSearchAdapter.setFilterEnabled(false);
		fiveLevelView.setVisibility(View.VISIBLE);
		stockNameView.setVisibility(View.VISIBLE);
		RelativeLayout contentStock = (RelativeLayout) this.findViewById(R.id.content_stock);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentStock.getLayoutParams();
		params.rightMargin = rightMargin;
		contentStock.setLayoutParams(params);
	}

	/**
	 * INVISIBLE rather than GONE keeps the layout space; showBuyPanel tests for exactly INVISIBLE.
	 * In mode 3933 it also sends request 2605/1808 with empty data.
	 */
	private void hideBuyPanel() {
		RelativeLayout contentStock = (RelativeLayout) this.findViewById(R.id.content_buy_stock);
		contentStock.setVisibility(View.INVISIBLE);
		viewsController.hideViews();
		submitButton.setVisibility(View.INVISIBLE);
		shijiaCheckBox.setVisibility(View.INVISIBLE);
		if (shijiaCheckBox.isChecked()) {
			shijiaWeituoLayout.setVisibility(View.INVISIBLE);
		}
		if (direction != 3932 && direction == 3933) {
			RequestSender.request(2605, 1808, getInstanceId(), "");
		}
	}

	/**
	 * The colours come from ThemeUtils, and the buy or sell backgrounds are chosen by direction;
	 * other directions keep their current backgrounds.
	 */
	private void applyTheme() {
		setBackgroundColor(ThemeUtils.getColor(getContext(), R.color.global_bg));
		int textLightColor = ThemeUtils.getColor(getContext(), R.color.text_light_color);
		int textDarkColor = ThemeUtils.getColor(getContext(), R.color.text_dark_color);
		int newGreen = ThemeUtils.getColor(getContext(), R.color.new_green);
		int newRed = ThemeUtils.getColor(getContext(), R.color.new_red);
		int newYellow = ThemeUtils.getColor(getContext(), R.color.new_yellow);
		// Setting a background drawable can replace a view's padding, so the left padding read
		// here is put back afterwards, with the other sides set to 0.
		int oldPadding = stockCodeInputView.getPaddingLeft();
		stockCodeInputView.setHintTextColor(textLightColor);
		stockCodeInputView.setTextColor(textDarkColor);
		stockCodeInputView.setDropDownBackgroundResource(ThemeUtils.getDrawableId(getContext(),
				R.drawable.jiaoyi_login_pulldown_listview_bg));
		int newPadding = stockCodeInputView.getPaddingLeft();

		volumeInput.setHintTextColor(textLightColor);
		volumeInput.setTextColor(textDarkColor);
		if (direction == 3932) {
			stockCodeInputView.setBackgroundResource(ThemeUtils.getDrawableId(getContext(),
					R.drawable.jiaoyi_input_buy_bg));
			priceSubButton.setBackgroundResource(ThemeUtils.getDrawableId(getContext(),
					R.drawable.jiaoyi_buy_minus_bg));
			priceAddButton.setBackgroundResource(ThemeUtils.getDrawableId(getContext(),
					R.drawable.jiaoyi_buy_plus_bg));
			volumeInput.setBackgroundResource(ThemeUtils.getDrawableId(getContext(),
					R.drawable.jiaoyi_input_buy_bg));
			submitButton.setBackgroundResource(ThemeUtils.getDrawableId(getContext(),
					R.drawable.jiaoyi_btn_buy_bg));
			submitButton.setText("买入");
			priceInput.setBackgroundResource(ThemeUtils.getDrawableId(getContext(),
					R.drawable.jiaoyi_input_buy_bg));
			strategyButton.setBackgroundResource(ThemeUtils.getDrawableId(getContext(),
					R.drawable.jiaoyi_input_buy_bg));
		} else if (direction == 3933) {
			stockCodeInputView.setBackgroundResource(ThemeUtils.getDrawableId(getContext(),
					R.drawable.jiaoyi_input_sale_bg));
			priceSubButton.setBackgroundResource(ThemeUtils.getDrawableId(getContext(),
					R.drawable.jiaoyi_sale_minus_bg));
			priceAddButton.setBackgroundResource(ThemeUtils.getDrawableId(getContext(),
					R.drawable.jiaoyi_sale_plus_bg));
			volumeInput.setBackgroundResource(ThemeUtils.getDrawableId(getContext(),
					R.drawable.jiaoyi_input_sale_bg));
			submitButton.setBackgroundResource(ThemeUtils.getDrawableId(getContext(),
					R.drawable.jiaoyi_btn_sale_bg));
			submitButton.setText("卖出");
			priceInput.setBackgroundResource(ThemeUtils.getDrawableId(getContext(),
					R.drawable.jiaoyi_input_sale_bg));
			strategyButton.setBackgroundResource(ThemeUtils.getDrawableId(getContext(),
					R.drawable.jiaoyi_input_sale_bg));
		}
		volumeInput.setPadding(newPadding, 0, 0, 0);

		priceInput.setHintTextColor(textLightColor);
		priceInput.setTextColor(textDarkColor);
		stockCodeInputView.setPadding(oldPadding, 0, 0, 0);
		stockNameView.setTextColor(textDarkColor);
		couldBuyView.setTextColor(newYellow);
		downLimitTitleView.setTextColor(textDarkColor);
		upLimitTitleView.setTextColor(textDarkColor);
		downLimitPriceView.setTextColor(newGreen);
		upLimitPriceView.setTextColor(newRed);
		
		((LinearLayout) this.findViewById(R.id.stock_search)).setBackgroundColor(ThemeUtils.getColor(
				getContext(), R.color.global_bg));
		TextView tip = (TextView) this.findViewById(R.id.tip);
		tip.setTextColor(textDarkColor);
		tip.setBackgroundResource(ThemeUtils.getDrawableId(getContext(),
				R.drawable.jiaoyi_fenlei_title_bar_bg));
	}

	/**
	 * Resets the form after a stock change. The "不支持市价委托" text is what onClick compares against to
	 * block market orders without a strategy. With flag true the code is cleared and the name goes
	 * back to the "股票名称" placeholder, which the strategy button and the checkbox test for.
	 */
	public void clear(boolean flag) {
		downLimitTitleView.setText("跌停价");
		upLimitTitleView.setText("涨停价");
		downLimitPriceView.setText("");
		upLimitPriceView.setText("");
		downLimitPrice = null;
		upLimitPrice = null;
		strategyButton.setText("不支持市价委托");
		couldBuyView.setVisibility(View.INVISIBLE);
		couldBuyVolumeView.setVisibility(View.INVISIBLE);
		if (flag) {
			this.stockCodeInputView.setText(null);
			this.stockNameView.setText("股票名称");
		} 
		
		// Clearing the price sends no volume query, because the price watcher ignores empty text.
		this.priceInput.setText(null);
		this.volumeInput.setText(null);
		this.clearFocus();
		DataManager dataManager = RequestSender.getCurrentDataManager();
		if (dataManager != null) {
			dataManager.setContractInfo((ContractInfo) null);
		}
	}

	/**
	 * Message 11 carries a String, so handleTradeStatus takes its else branch: submit is enabled
	 * and volume gets focus. Then the buy or sell detail request is sent according to direction.
	 */
	private void onStockSelected(String stockCode) {
		if (stockCodeInputView != null && stockCode != null) {
			MessageUtils.sendMessage(messageHandler, 11, stockCode);
			if (direction == 3932) {
				System.out.println("买入股票:" + stockCode);
				requestBuyDetail();
			} else if (direction == 3933) {
				System.out.println("买出股票:" + stockCode);
				requestSaleDetail();
			}
		}
	}

	private void requestBuyDetail() {
		String stockCode = buildQueryString("4491");
		if (stockCode != null) {
			RequestSender.request(2682, 1804, getInstanceId(), stockCode);
		}
	}

	private void requestSaleDetail() {
		String stockCode = buildQueryString("4514");
		if (stockCode != null) {
			RequestSender.request(2604, 1805, getInstanceId(), stockCode);
		}
	}

	/**
	 * Builds newline-separated key=value lines with the code in control 2102. For code "600000"
	 * and "4491": reqtype=262144, ctrlcount=1, ctrlid_0=2102, ctrlvalue_0=600000, reqctrl=4491.
	 */
	private String buildQueryString(String reqCtrl) {
		String inputString = stockCodeInputView.getText().toString();
		StringBuilder sb = new StringBuilder();
		sb.append("reqtype=262144").append("\n").append("ctrlcount=1").append("\n").append("ctrlid_0=2102").append("\n").append(
				"ctrlvalue_0=").append(inputString).append("\n").append("reqctrl=").append(reqCtrl);
		return sb.toString();
	}

	/**
	 * Precision 3 or a null price returns the input unchanged. Otherwise the decimals are cut or
	 * padded to precision: "12.3456" with 2 gives "12.34", "12.3" gives "12.30", and "12" gives
	 * "12.00". A leading point, as in ".5", gives "0.00".
	 */
	private String formatPrice(String oldPrice, int precision) {
		if (oldPrice != null && precision != 3) {
			int pointIndex = oldPrice.indexOf(".");
			StringBuffer newPrice = new StringBuffer();
			StringBuffer secondStringBuffer = new StringBuffer();
			if (pointIndex > 0) {
				secondStringBuffer.append(oldPrice.substring(0, pointIndex));
				String decimal = oldPrice.substring(pointIndex);
				int decimalLength = decimal.length();
				// decimal includes the point, so precision 2 needs at least 3 characters here;
				// "12.3" gives ".3", of length 2, and takes the padding branch with 1 zero.
				if (decimalLength >= precision + 1) {
					String subDecimal = StringUtils.substring(decimal, 0, precision + 1);
					if (subDecimal != null)
						secondStringBuffer.append(subDecimal);
					else
						Logger.log("AM_TRADE", "Transaction_displayPrice: strdecimal is null", true);
				} else {
					int index = precision + 1 - decimalLength;
					if (index > 0) {
						secondStringBuffer.append(decimal);
						for (int i = 0; i < index; i++) {
							secondStringBuffer.append("0");
						}
					}
				}
				newPrice.append(secondStringBuffer);
			} else if (pointIndex < 0) {
				newPrice.append(oldPrice).append(".");
				for (int i = 0; i < precision; i++) {
					newPrice.append("0");
				}
			} else {
				newPrice.append("0.");
				for (int i = 0; i < precision; i++) {
					newPrice.append("0");
				}
			}
			oldPrice = newPrice.toString();
		}
		return oldPrice;
	}

	/**
	 * Defaults to 3 decimals; a non-empty code that starts with any known prefix gets 2. With the
	 * built-in list, "600000" matches "6" and gets 2, while "500001" matches nothing and gets 3.
	 */
	private int getStockPrecision(String stockCode) {
		int precision = 3;
		if (stockCode != null && stockCode.length() != 0 && stockCodePrefixes != null && stockCodePrefixes.length != 0) {
			int length = stockCodePrefixes.length;
			for (int i = 0; i < length; i++) {
				if (stockCode.startsWith(stockCodePrefixes[i])) {
					precision = 2;
					break;
				}
			}
		}

		return precision;
	}

	/**
	 * Moves the strategy choice to the first entry of the active type. If that type has no
	 * entries, the button text and code are left as they were.
	 */
	private void updateSpinnerSelection() {
		if (spinnerType != null) {
			if (spinnerType.equals("2")) {
				spinnerIndex = 0;
				if (type2ValueArray != null) {
					selectedStrategyName = type2ValueArray[spinnerIndex];
					strategyButton.setText(selectedStrategyName);
					strategyCode = type2Names.elementAt(spinnerIndex);
				}
			} else if (spinnerType.equals("1")) {
				spinnerIndex = 0;
				if (type1ValueArray != null) {
					selectedStrategyName = type1ValueArray[spinnerIndex];
					strategyButton.setText(selectedStrategyName);
					strategyCode = type1Names.elementAt(spinnerIndex);
				}
			} else if (spinnerType.equals("5")) {
				spinnerIndex = 0;
				if (type5ValueArray != null) {
					selectedStrategyName = type5ValueArray[spinnerIndex];
					strategyButton.setText(selectedStrategyName);
					strategyCode = type5Names.elementAt(spinnerIndex);
				}
			} else if (spinnerType.equals("4")) {
				spinnerIndex = 0;
				if (type4ValueArray != null) {
					selectedStrategyName = type4ValueArray[spinnerIndex];
					strategyButton.setText(selectedStrategyName);
					strategyCode = type4Names.elementAt(spinnerIndex);
				}
			}
		}
	}

	/**
	 * Each control's content is split on newlines, with the value at index 1 and, for the volume,
	 * the unit at index 2. A missing control leaves its view untouched.
	 */
	private void setCtrlStruct(CtrlData ctrlData) {
		if (ctrlData != null) {
			stockName = ctrlData.getCtrlContent(2103);
			if (stockName != null) {
				String name[] = stockName.split("\n");
				stockName = name.length > 1 ? name[1] : "";
				if (stockNameView != null)
					stockNameView.setText(stockName);
			}
			int precision = 3;
			if (stockCodeInputView != null) {
				precision = getStockPrecision(stockCodeInputView.getText().toString());
			}
			// Order matters: the down limit sets title 跌停, and interest (36657) then overwrites it
			// with 利息; likewise the up limit is overwritten by the full price (36656).
			// isInterestMode ends with the value set by the last of these four controls present,
			// and when it is true, checkPriceStatus skips its range check.
			downLimitPrice = ctrlData.getCtrlContent(36617);
			if (downLimitPrice != null) {
				String down[] = downLimitPrice.split("\n");
				downLimitPrice = down.length > 1 ? formatPrice(down[1], precision) : null;
				if (downLimitPriceView != null) {
					isInterestMode = false;
					downLimitTitleView.setText("跌停");
					downLimitPriceView.setText(downLimitPrice);
				}
			}
			interestValue = ctrlData.getCtrlContent(36657);
			if (interestValue != null) {
				String str[] = interestValue.split("\n");
				interestValue = str.length > 1 ? str[1] : "";
				if (downLimitPriceView != null) {
					isInterestMode = true;
					int textColor = ThemeUtils.getColor(getContext(), R.color.new_red);
					downLimitPriceView.setTextColor(textColor);
					downLimitTitleView.setText("利息");
					downLimitPriceView.setText(interestValue);
				}
			}
			upLimitPrice = ctrlData.getCtrlContent(36616);
			if (upLimitPrice != null) {
				String up[] = upLimitPrice.split("\n");
				upLimitPrice = up.length > 1 ? formatPrice(up[1], precision) : null;
				if (upLimitPriceView != null) {
					isInterestMode = false;
					upLimitTitleView.setText("涨停");
					upLimitPriceView.setText(upLimitPrice);
				}
			}
			fullPrice = ctrlData.getCtrlContent(36656);
			if (fullPrice != null) {
				String price[] = fullPrice.split("\n");
				fullPrice = price.length > 1 ? price[1] : "";
				if (upLimitPriceView != null) {
					isInterestMode = true;
					upLimitTitleView.setText("全价");
					upLimitPriceView.setText(fullPrice);
				}
			}

			// Available volume comes from control 36614 in buy mode and from 36620 otherwise. With
			// only two parts, the unit defaults to 股.
			int key = direction == 3932 ? 36614 : 36620;
			availableVolume = ctrlData.getCtrlContent(key);
			if (availableVolume != null) {
				String str[] = availableVolume.split("\n");
				if (str.length > 2) {
					availableVolume = str[1];
					volumeUnit = str[2];
				} else {
					availableVolume = str.length > 1 ? str[1] : "";
					volumeUnit = "股";
				}
				if (couldBuyView != null) {
					couldBuyView.setText(direction == 3932 ? "可买" : "可卖" + availableVolume + volumeUnit);
					couldBuyView.setVisibility(View.VISIBLE);
				}
			}

			// Setting the latest price fires the price watcher and so the volume query. The
			// strategy type (36646) and the price step are read only when control 2127 is present.
			String newPrice = ctrlData.getCtrlContent(2127);
			if (newPrice != null) {
				String newPrice2[] = newPrice.split("\n");
				if (newPrice2.length > 1) {
					newPrice = formatPrice(newPrice2[1], precision);
					if (priceInput != null) {
						priceInput.setText(newPrice);
					}

				}
				String spinnertypeStr = ctrlData.getCtrlContent(36646);
				if (spinnertypeStr != null) {
					String[] spinnerStr = spinnertypeStr.split("\n");
					if (spinnerStr != null && spinnerStr.length > 1) {
						spinnerType = spinnerStr[1];
						updateSpinnerSelection();
					}
				}
				setAddAndSubButtonText(newPrice);
			}
		}
	}

	/**
	 * Sets the +/- step from the number of digits after the point in the latest price, as 10 to
	 * the minus that count. "12.345" gives 3 digits and a step of 0.001, and "12.30" gives 0.01.
	 * With no point, the digit count follows the precision of the code in the input field.
	 */
	private void setAddAndSubButtonText(String newPrice) {
		int index = newPrice.indexOf(".");
		String end = newPrice.substring(index + 1);
		int length = end.length();
		if (index < 0) {
			length = getStockPrecision(stockCodeInputView.getText().toString());
		}
		double times = 1;
		for (int i = 0; i < length; i++) {
			times = times / 10;
		}
		priceStep = times;
	}

	/**
	 * Gets its input from priceStep + "". A step of 0.01 gives "0.01", which has 2 digits and uses
	 * priceFormat; 0.001 gives 3 digits and "#0.000".
	 */
	private DecimalFormat getPriceFormat(String news) {
		int index = news.indexOf(".");
		String end = news.substring(index + 1);
		int length = end.length();
		DecimalFormat decimalFormat = null;
		if (length < 3) {
			decimalFormat = priceFormat;
		} else {
			StringBuffer result = new StringBuffer("#0.");
			for (int i = 0; i < length; i++) {
				result.append("0");
			}
			decimalFormat = new DecimalFormat(result.toString());
		}
		return decimalFormat;
	}

	/**
	 * Only a true argument releases anything: both adapters are emptied, the autocomplete adapter
	 * is detached, and both fields become null. onBackground passes false.
	 */
	private void releaseResources(boolean b) {
		if (b) {
			if (stockSearchAdapter != null) {
				stockSearchAdapter.clearData();
				stockSearchAdapter.notifyDataSetChanged();
				stockSearchAdapter = null;
				stockCodeInputView.setAdapter(stockSearchAdapter);
			}
		}
		if (b) {
			if (searchLogAdapter != null) {
				searchLogAdapter.release();
				searchLogAdapter.notifyDataSetChanged();
				searchLogAdapter = null;
			}
		}
	}

	/**
	 * 解析委托策略数据，格式为 代码|名称|代码|名称...
	 */
	private void loadStrategyMap() {
		if (strategyMap != null) {
			for (Map.Entry<String, String> entry : strategyMap.entrySet()) {
				String key = entry.getKey();
				if ("1".equals(key)) {
					String[] items = entry.getValue().split("\\|");
					for (int i = 0; i < items.length; i++) {
						if (i % 2 == 0) {
							type1Names.add(items[i]);
						} else {
							type1Values.add(items[i]);
						}
					}
					continue;
				}
				if ("2".equals(key)) {
					String[] items = entry.getValue().split("\\|");
					for (int i = 0; i < items.length; i++) {
						if (i % 2 == 0) {
							type2Names.add(items[i]);
						} else {
							type2Values.add(items[i]);
						}
					}
					continue;
				}
				if ("4".equals(key)) {
					String[] items = entry.getValue().split("\\|");
					for (int i = 0; i < items.length; i++) {
						if (i % 2 == 0) {
							type4Names.add(items[i]);
						} else {
							type4Values.add(items[i]);
						}
					}
					continue;
				}
				if ("5".equals(key)) {
					String[] items = entry.getValue().split("\\|");
					for (int i = 0; i < items.length; i++) {
						if (i % 2 == 0) {
							type5Names.add(items[i]);
						} else {
							type5Values.add(items[i]);
						}
					}
				}
			}
			if (type1Values != null && type1Values.size() > 0) {
				type1ValueArray = new String[type1Values.size()];
				type1Values.toArray(type1ValueArray);
			}
			if (type2Values != null && type2Values.size() > 0) {
				type2ValueArray = new String[type2Values.size()];
				type2Values.toArray(type2ValueArray);
			}
			if (type4Values != null && type4Values.size() > 0) {
				type4ValueArray = new String[type4Values.size()];
				type4Values.toArray(type4ValueArray);
			}
			if (type5Values != null && type5Values.size() > 0) {
				type5ValueArray = new String[type5Values.size()];
				type5Values.toArray(type5ValueArray);
			}
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		this.initViews();
	}

	public View getView() {
		return this;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		this.applyTheme();
		setupKeyboard();
		isInBackground = false;
		this.request();
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		if (param.getValueType() == 5) {
			direction = (Integer) param.getValue();
		}
	}

	@Override
	public void onClickItem(TableAdapter.TableData data, int row) {
		String code = data.getValueAt(row, 2102);
		queryStock(code, 3);
	}

	@Override
	public void onBackground() {
		isInBackground = true;
		tryShowBuyPanel(false);
		hideSoftKeyboard();
		keyboardController = null;
		releaseResources(false);
		DataManager dataCache = SessionManager.getInstance().getDataManager();
		if (shijiaCheckBox.isChecked()) {
			dataCache.setShijiaWeituoChecked(true);
		} else {
			dataCache.setShijiaWeituoChecked(false);
		}
		fiveLevelView.requestStopRealTimeData();
	}

	@Override
	public void onPageFinishInflate() {
	}

	@Override
	public void onForeground() {
	}

	@Override
	public void onRemove() {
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

	public void addNetWorkClientTask(NetworkClientTask clientTask) {
		clientTask.setReceiver(this);
	}

	@Override
	public void receiveData(DataMessage data, NetworkClientTask receiver) {
		if (data != null && data instanceof PendingRequest) {
			String json = ((PendingRequest) data).getContent();
			if (json != null && !"".equals(json)) {
				String[] strategys = json.split(";");
				for (int i = 0; i < strategys.length; i++) {
					String[] strategy = strategys[i].split("\\$1#");
					if (strategy.length == 2) {
						strategyMap.put(strategy[0], strategy[1]);
					}
				}
				SessionManager.getInstance().getDataManager().setStrategyMap(strategyMap);
				loadStrategyMap();
			}
		}
	}

	@Override
	public boolean hideSoftKeyboard() {
		return keyboardController != null ? keyboardController.hideKeyboard() : false;
	}

	@Override
	public void notifySelectPrice(String price) {
		if (price != null && !"".equals(price) && !"--".equals(price)) {
			priceInput.setText(price);
			priceInput.requestFocus();
			Editable content = priceInput.getText();
			if (content != null) {
				String text = content.toString();
				if (text != null)
					Selection.setSelection(content, text.length());
			}
		}
	}

	/**
	 * stockCode和代码本身
	 */
	private String stockCode;
	/**
	 * submitOrder saves the volume here before clearing the field, so the danger dialog's continue
	 * button can restore it and resubmit.
	 */
	private String lastVolume;
	private String stockCodePrefixes[] = null;

	@Override
	public void receive(DataMessage data) {
		if (data instanceof CtrlData) {
			if (!isInBackground) {
				CtrlData ctrlData = (CtrlData) data;
				Message message = new Message();
				message.what = 1;
				message.obj = ctrlData;
				if (messageHandler != null) {
					messageHandler.sendMessage(message);
				}
			}
		} else if (data instanceof PendingRequest) {
			PendingRequest pendingRequest = (PendingRequest) data;
			int pageId = pendingRequest.getId();
			Message message = new Message();
			switch (pageId) {
			case 3031:
				break;
			case 3047:
				message.what = 9;
				message.obj = pendingRequest;
				if (messageHandler != null) {
					messageHandler.sendMessage(message);
				}
				break;
			default:
				message.what = 2;
				message.obj = pendingRequest;
				if (messageHandler != null) {
					messageHandler.sendMessage(message);
				}
				break;
			}
		} else if (data instanceof ResponseData) {
			ResponseData responseData = (ResponseData) data;
			Message message = new Message();
			message.what = 7;
			message.obj = responseData;
			if (messageHandler != null) {
				messageHandler.sendMessage(message);
			}
		}
	}

	/**
	 * Message codes: 1 parses CtrlData, 2 and 9 show order and danger dialogs, 4 and 10 show
	 * prompts, 5 shows a login toast, 3, 6 and 8 load a chosen stock, and 11 updates the trade
	 * status.
	 */
	public class MessageHandler extends Handler {
		protected MessageHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				setCtrlStruct((CtrlData) msg.obj);
				break;
			case 2:
				showOrderDialog((PendingRequest) msg.obj);
				break;
			case 3:
				// clear(true) wipes the code field, so the chosen code is written back after it.
				clear(true);
				if (stockCodeInputView != null)
					stockCodeInputView.setText((String) msg.obj);
				onStockSelected((String) msg.obj);
				break;
			case 4:
				showInfoDialog((PromptInfo) msg.obj);
				break;
			case 5:
				ToastUtil
						.makeText(getContext(), getContext().getResources().getString(R.string.login_first), 4000, 1).show();
				break;
			case 6:
				// Type 6 restores the panels with price focus once the slide ends, then loads the
				// code.
				tryShowBuyPanel(true);
				clear(true);
				clearFocus();
				if (stockCodeInputView != null)
					stockCodeInputView.setText((String) msg.obj);
				clearFocus();
				onStockSelected((String) msg.obj);
				break;
			case 8:
				// Type 8 keeps the typed code and the shown name, because clear(false) leaves
				// both.
				tryShowBuyPanel(false);
				clear(false);
				onStockSelected((String) msg.obj);
				break;
			case 9:
				showDangerDialog((PendingRequest) msg.obj);
				break;
			case 10:
				showPromptDialog((PromptInfo) msg.obj);
				break;
			case 11:
				handleTradeStatus(msg.obj);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Ids 3016 and 3020 are the confirmation step; other ids show a plain result. A result dialog
	 * is skipped only when the id is 0 and config "ptwt_shijia" (default 10000) is 0.
	 */
	protected void showOrderDialog(PendingRequest pendingRequest) {
		if (pendingRequest != null) {
			int pageId = pendingRequest.getId();
			String title = pendingRequest.getTitle();
			String reuslt = pendingRequest.getContent();
			if (title != null && reuslt != null) {
				reuslt = reuslt.trim();
				if (pageId != 3016 && pageId != 3020) {
					fiveLevelView.requestStopRealTimeData();
					String okButtonString = getResources().getString(R.string.button_ok);
					int isShowTip = RequestSender.getConfig().getInt("ptwt_shijia", 10000);
					if (pageId != 0 || isShowTip != 0) {
						final Dialog resultDialog = DialogFactory.createAlertDialog(getContext(), title, reuslt,
								okButtonString);
						Button resultOk = (Button) resultDialog.findViewById(R.id.ok_btn);
						resultOk.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								resultDialog.dismiss();
							}
						});
						// Closing a result clears the code and re-enables the submit button that
						// buildOrderRequest disabled.
						resultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								stockCodeInputView.setText(null);
								submitButton.setClickable(true);
							}
						});
						resultDialog.show();
					}
				} else {
					String okButtonString = direction == 3932 ? "确认买入" : "确认卖出";
					String cancelButtonString = getResources().getString(R.string.button_cancel);
					getResources().getString(R.string.wt_buy_title);
					String title1 = direction == 3932 ? getResources().getString(
							R.string.wt_buy_title) : getResources().getString(R.string.wt_sale_title);
					String result1 = shijiaCheckBox.isChecked() ? reuslt.replace("\n您",
							"\n6.委托策略：" + selectedStrategyName + "\n\n您") : reuslt;
					final Dialog dialog = DialogFactory.createConfirmDialog(getContext(), title1, result1,
							cancelButtonString, okButtonString);
					Button ok = (Button) dialog.findViewById(R.id.ok_btn);
					ok.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							// Confirming sends reqctrl=2028 on the same request pair used by the
							// order, chosen by direction.
							RequestSender.request(direction == 3932 ? 2682 : 2604, direction == 3932 ? 1804 : 1805, getInstanceId(), "reqctrl=2028");
						}
					});
					Button cancel = (Button) dialog.findViewById(R.id.cancel_btn);
					cancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							submitButton.setClickable(true);
						}
					});
					dialog.show();
				}
			}
		}
	}

	/**
	 * 提交交易委托
	 */
	private void submitOrder() {

		// The code is stored as the buy or sell code in the current DataManager before the request
		// is built. Any direction other than 3932 takes the sell path.
		stockCode = this.stockCodeInputView.getText().toString();
		stockNameView.getText().toString();
		if (direction == 3932) {
			DataManager dataManager = RequestSender.getCurrentDataManager();
			if (dataManager != null) {
				dataManager.setBuyStockCode(stockCode);
			}

			submitBuyRequest();
		} else {
			DataManager dataManager = RequestSender.getCurrentDataManager();
			if (dataManager != null) {
				dataManager.setSaleStockCode(stockCode);
			}
			submitSaleRequest();
		}
		// The volume is cleared after the request attempt whether or not validation passed;
		// lastVolume keeps the entered value.
		lastVolume = this.volumeInput.getText().toString();
		this.volumeInput.setText(null);
	}

	/**
	 * PromptInfo code 1 focuses price, 2 focuses volume, and 0 only closes the dialog. Every
	 * dismissal re-enables submit.
	 */
	private void showInfoDialog(PromptInfo promptInfo) {
		if (promptInfo != null) {
			final int code = promptInfo.code;
			String message = promptInfo.message;
			String title = getResources().getString(R.string.system_info);
			String okButtonString = getResources().getString(R.string.button_ok);
			final Dialog dialog = DialogFactory.createAlertDialog(getContext(), title, message, okButtonString);
			Button ok = (Button) dialog.findViewById(R.id.ok_btn);
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (code == 1) {
						priceInput.requestFocus();
					} else if (code == 2) {
						volumeInput.requestFocus();
					}
					dialog.dismiss();
				}
			});
			if (direction == 3933) {
				requestCode = 2682;
			}
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					FjjjTransaction.this.submitButton.setClickable(true);
				}
			});
			dialog.show();
		}
	}

	/**
	 * 买入请求
	 */
	protected void submitBuyRequest() {
		// 36615 is the volume control id and 4507 the reqctrl; a null result means a prompt has
		// already been posted.
		String requestCtrlString = buildOrderRequest("36615", "4507", true);
		if (requestCtrlString != null) {
			RequestSender.request(2682, 1804, getInstanceId(), requestCtrlString);
		}
	}

	/**
	 * 卖出请求
	 */
	protected void submitSaleRequest() {
		String requestCtrlString = buildOrderRequest("36621", "4530", false);
		if (requestCtrlString != null) {
			RequestSender.request(2604, 1805, getInstanceId(), requestCtrlString);
		}
	}

	/**
	 * 创建交易委托请求
	 * 
	 * @param stockNum
	 *            委托数量的ctrlId
	 * @param reqctrl
	 *            买入或者卖出的requestId
	 * @param isBuy
	 *            买入或者卖出
	 */
	protected String buildOrderRequest(String stockNum, String reqctrl, boolean isBuy) {
		String stockCode = stockCodeInputView.getText().toString();
		String stockPrice = priceInput.getText().toString();
		String stockVolume = volumeInput.getText().toString();
		PromptInfo promptInfo = new PromptInfo();
		Message message = new Message();
		message.what = 4;
		if (!isStockCodeValid(stockCode)) {
			promptInfo.code = 0;
			promptInfo.message = getResources().getString(R.string.stock_not_exist);
			message.obj = promptInfo;
			messageHandler.sendMessage(message);
			return null;
		}
		int precision = getStockPrecision(stockCode);
		int priceTipCode = checkPriceStatus(stockPrice, precision);
		if (priceTipCode != 3) {
			promptInfo.code = 1;
			if (priceTipCode == 0) {
				if (isBuy) {
					promptInfo.message = getResources().getString(R.string.buy_price_notice);
				} else {
					promptInfo.message = getResources().getString(R.string.sale_price_notice);
				}
			} else if (priceTipCode == 1) {
				promptInfo.message = getResources().getString(R.string.transaction_price_notice1);
			} else if (priceTipCode == 2) {
				if (precision == 3) {
					promptInfo.message = getResources().getString(R.string.transaction_price_notice2);
				} else {
					promptInfo.message = getResources().getString(R.string.transaction_price_notice3);
				}
			}
			message.obj = promptInfo;
			messageHandler.sendMessage(message);
			return null;
		}
		if (!isVolumeValid(stockVolume)) {
			promptInfo.code = 2;
			if (isBuy) {
				// The volume status methods return only 0 or 3, so on this failing path only the 0
				// branches set a message.
				if (getBuyVolumeStatus(stockVolume) == 1) {
					promptInfo.message = getResources().getString(R.string.transaction_volume_notice);
				} else if (getBuyVolumeStatus(stockVolume) == 2) {
					promptInfo.message = getResources().getString(R.string.buy_volume_notice1);
				} else if (getBuyVolumeStatus(stockVolume) == 0) {
					promptInfo.message = getResources().getString(R.string.buy_volume_notice);
				}
			} else {
				if (getSaleVolumeStatus(stockVolume) == 1) {
					promptInfo.message = getResources().getString(R.string.transaction_volume_notice);
				} else if (getSaleVolumeStatus(stockVolume) == 0) {
					promptInfo.message = getResources().getString(R.string.sale_volume_notice);
				}
			}
			message.obj = promptInfo;
			messageHandler.sendMessage(message);
			return null;
		}
		StringBuilder sbRequestCtrlString = new StringBuilder();
		// A limit order sends 3 controls; a market order adds control 36647 with strategyCode. For
		// buy "600000", "10.50", "200", the limit form is: ctrlcount=3, ctrlid_0=2102/600000,
		// ctrlid_1=2127/10.50, ctrlid_2=36615/200, reqctrl=4507.
		if (shijiaCheckBox.isChecked()) {
			sbRequestCtrlString.append("ctrlcount=4")
			.append("\n").append("ctrlid_0=2102").append("\n")
			.append("ctrlvalue_0=").append(stockCode)
			.append("\n").append("ctrlid_1=2127").append("\n")
			.append("ctrlvalue_1=").append(stockPrice)
			.append("\n").append("ctrlid_2=")
			.append(stockNum).append("\n").append("ctrlvalue_2=").append(stockVolume)
			.append("\n").append("reqctrl=").append(reqctrl).append("\nctrlid_3=36647").append("\nctrlvalue_3=").append(strategyCode);
		} else {
			sbRequestCtrlString.append("ctrlcount=3")
			.append("\n").append("ctrlid_0=2102").append("\n")
			.append("ctrlvalue_0=").append(stockCode)
			.append("\n").append("ctrlid_1=2127").append("\n")
			.append("ctrlvalue_1=").append(stockPrice)
			.append("\n").append("ctrlid_2=")
			.append(stockNum).append("\n").append("ctrlvalue_2=").append(stockVolume)
			.append("\n").append("reqctrl=").append(reqctrl);
		}
		// Submit stays unclickable until a result, confirm or info dialog is dismissed.
		submitButton.setClickable(false);
		return sbRequestCtrlString.toString();
	}

	/**
	 * Only the length is checked: any 6-character text passes, and "60000" fails.
	 */
	private boolean isStockCodeValid(String stockCode) {
		if (stockCode != null) {
			int length = stockCode.length();
			return length == 6;
		}
		return false;
	}

	private boolean isInterestMode;

	/**
	 * 校验价格：0 未输入或格式错误，1 超出范围，2 格式错误，3 正常
	 */
	private int checkPriceStatus(String stockPrice, int precision) {
		// Precision 2 allows 1-2 decimals, otherwise 1-3. With precision 2: "10.5" gives 3,
		// "10.555" gives 2, "0" and "1000.01" give 1 (range (0, 1000]), and "" gives 0. In
		// interest mode no range is checked, and a format mismatch gives 0.
		int priceTipCode = 0;
		if (stockPrice != null && stockPrice.length() > 0) {
			priceTipCode = 3;
			// The decimal digits are limited by precision: 2 for precision 2, else 3.
			Pattern pricePattern = Pattern.compile(precision == 2 ? "[0-9]\\d*\\.\\d{1,2}" : "[0-9]\\d*\\.\\d{1,3}");
			Matcher priceMatcher = digitsPattern.matcher(stockPrice);
			Matcher priceMatcher1 = pricePattern.matcher(stockPrice);
			if (!isInterestMode) {
				if (priceMatcher.matches() || priceMatcher1.matches()) {
					try {
						if (Float.parseFloat(stockPrice) <= 0 || Float.parseFloat(stockPrice) > 1000) {
							priceTipCode = 1;
						}
					} catch (Exception e) {
					}
				} else {
					priceTipCode = 2;
				}
			} else {
				if (!(priceMatcher.matches() || priceMatcher1.matches())) {
					priceTipCode = 0;
				}
			}
		}
		return priceTipCode;
	}

	/**
	 * A null volume is invalid; otherwise buy mode uses the buy check and every other mode the
	 * sell check, and both accept any positive integer.
	 */
	private boolean isVolumeValid(String stockVolume) {
		if (stockVolume != null) {
			if (direction == 3932) {
				return getBuyVolumeStatus(stockVolume) == 3;
			} else {
				return getSaleVolumeStatus(stockVolume) == 3;
			}
		}
		return false;
	}

	private int getSaleVolumeStatus(String stockVolume) {
		return isDigital(stockVolume) ? 3 : 0;
	}

	private int getBuyVolumeStatus(String stockVolume) {
		return isDigital(stockVolume) ? 3 : 0;
	}

	/**
	 * Matches the whole string: "200" passes, while "0", "02", "1.5" and "" fail. No lot size is
	 * checked.
	 */
	public boolean isDigital(String str) {
		Matcher matcher = positiveIntPattern.matcher(str);
		return matcher.matches();
	}

	/**
	 * Continue puts back the saved volume and runs submitOrder again, so every check repeats
	 * before the request is resent.
	 */
	private void showDangerDialog(PendingRequest pendingRequest) {
		if (pendingRequest != null) {
			String message = pendingRequest.getContent();
			if (message != null) {
				String title = getResources().getString(R.string.danger_prompt);
				String okButtonString = getResources().getString(R.string.continue_buy);
				String cancelButtonString = getResources().getString(R.string.button_cancel);
				final Dialog dialog = DialogFactory.createConfirmDialog(getContext(), title, message,
						cancelButtonString, okButtonString);
				Button ok = (Button) dialog.findViewById(R.id.ok_btn);
				ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						volumeInput.setText(lastVolume);
						submitOrder();
					}
				});
				Button cancel = (Button) dialog.findViewById(R.id.cancel_btn);
				cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();

			}
		}
	}

	/**
	 * Used for message 10, the out-of-limit price prompt; OK applies the same focus rule as
	 * showInfoDialog.
	 */
	private void showPromptDialog(PromptInfo promptInfo) {
		if (promptInfo != null) {
			final int code = promptInfo.code;
			String message = promptInfo.message;
			String title = getResources().getString(R.string.system_info);
			String okButtonString = getResources().getString(R.string.button_ok);
			String cancelButtonString = getResources().getString(R.string.button_cancel);
			final Dialog dialog = DialogFactory.createConfirmDialog(getContext(), title, message, cancelButtonString,
					okButtonString);
			Button ok = (Button) dialog.findViewById(R.id.ok_btn);
			Button cancel = (Button) dialog.findViewById(R.id.cancel_btn);
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (code == 1) {
						priceInput.requestFocus();
					} else if (code == 2) {
						volumeInput.requestFocus();
					}
					dialog.dismiss();
				}
			});

			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	}

	/**
	 * Only a PendingRequest with id 3124 disables submit and shows its content as a tip. Anything
	 * else, including the code String from onStockSelected, enables submit and focuses volume.
	 */
	private void handleTradeStatus(Object obj) {
		if (obj instanceof PendingRequest && ((PendingRequest) obj).getId() == 3124) {
			submitButton.setEnabled(false);
			MessageUtils.showTip(getContext(), ((PendingRequest) obj).getContent());
		} else {
			submitButton.setEnabled(true);
			volumeInput.requestFocus();
		}
	}

	class InfoRequestClient extends NetworkClientTask {
		public InfoRequestClient() {
		}

		@Override
		public void request() {
			if (SessionManager.getInstance().getDataManager().getStrategyMap() == null) {
				RequestSender.request(2604, 20501, instanceId, "");
			}
		}
	}

	/**
	 * Queries how much can be bought at the entered price, and updates couldBuyVolumeView on the
	 * view's thread through post.
	 */
	public class PriceChangeClient implements DataReceiver {
		private ScheduledFuture<?> scheduledTask = null;
		/**
		 * 发送请求前的延迟时间
		 */
		private long intervalMillis = 20L;

		private TimeUnit timeUnit = TimeUnit.MILLISECONDS;

		/**
		 * Looks up the registry id of this client object, not of the panel.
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

		@Override
		public void receive(DataMessage data) {
			Logger.debug("KOP", "PriceChangeRequestClient receive()");
			if (data instanceof CtrlData) {
				CtrlData ctrlData = (CtrlData) data;

				// Always reads control 36614. The unit defaults to 股 when the content has only two
				// lines.
				availableVolume = ctrlData.getCtrlContent(36614);
				if (availableVolume != null) {
					String str[] = availableVolume.split("\n");
					if (str.length > 2) {
						availableVolume = str[1];
						volumeUnit = str[2];
					} else {
						availableVolume = str.length > 1 ? str[1] : "";
						volumeUnit = "股";
					}
					if (couldBuyView != null) {
						post(new Runnable() {
							
							@Override
							public void run() {
								couldBuyVolumeView.setText(availableVolume + volumeUnit);
								couldBuyVolumeView.setVisibility(View.VISIBLE);
							}
						});
					}
				}

			}
		}

		@Override
		public void request() {
			String requestData = null;
			if (direction == 3932) {
				requestData = buildPriceQuery("4492");
			}
			if (requestData != null) {
				final String query = requestData;
				Runnable requestCommand = new Runnable() {
					@Override
					public void run() {
						RequestSender.request(2682, 1804, getInstanceId(), query);
					}
				};
				ThreadPool.cancel(scheduledTask, true);
				scheduledTask = ThreadPool.getScheduler().schedule(requestCommand, intervalMillis,
						timeUnit);
			}
		}

		/**
		 * Same line format as buildQueryString, with the price in control 2127: "10.50" with
		 * "4492" gives ctrlvalue_0=10.50 and reqctrl=4492.
		 */
		private String buildPriceQuery(String reqCtrl) {
			StringBuilder sb = new StringBuilder();
			String price = priceInput.getText().toString();
			sb.append("reqtype=262144").append("\n").append(
					"ctrlcount=1").append("\n").append("ctrlid_0=2127")
					.append("\n").append("ctrlvalue_0=").append(price).append("\n").append("reqctrl=").append(
							reqCtrl);
			return sb.toString();
		}

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String code;
		if (parent == searchListView) {
			if (direction == 3932) {
				if (searchLogAdapter == null) {
					return;
				}
				code = searchLogAdapter.getStockCode(position);
				addSearchHistory(code);
			} else {
				if (listAdapter == null) {
					return;
				}
				code = listAdapter.getCode(position);
			}
		} else {
			if (stockSearchAdapter == null) {
				return;
			}
			code = stockSearchAdapter.getStockCode(position);
			addSearchHistory(code);
		}
		queryStock(code, 6);
	}

	/**
	 * Returns true when either limit is unknown, the price is empty, or either limit is not above
	 * 0. Otherwise the price must lie in [down, up] inclusive: with 9.00 and 11.00, "11.00" passes
	 * and "11.01" fails. Price or limit text that BigDecimal cannot parse also passes here.
	 */
	public Boolean isPriceLegal() {
		if (downLimitPrice == null || upLimitPrice == null) {
			return true;
		}
		String newPrice = priceInput.getText().toString();
		if (newPrice == null || "".equals(newPrice)) {
			return true;
		}
		BigDecimal price, downLimit, upLimit;
		try {
			price = new BigDecimal(newPrice);
			downLimit = new BigDecimal(downLimitPrice);
			upLimit = new BigDecimal(upLimitPrice);
		} catch (NumberFormatException e) {
			// Text that does not parse is left to the format check of the order.
			return true;
		}
		// A limit of 0 or less is treated as no limit, and the price passes.
		BigDecimal limit = new BigDecimal(0);
		if (downLimit.compareTo(limit) > 0 && upLimit.compareTo(limit) > 0) {
			if (price.compareTo(downLimit) >= 0 && price.compareTo(upLimit) <= 0)
				return true;
			else
				return false;
		} else
			return true;
	}

	/**
	 * Hidden while the market-order box is checked, with the strategy area shown in its place.
	 */
	private RelativeLayout contentPriceLayout;

	@Override
	public void onClick(View v) {
		PromptInfo promptInfo = new PromptInfo();
		Message message = new Message();
		if (v == submitButton) {
			hideSoftKeyboard();
			String inputString = stockCodeInputView.getText().toString();
			if (inputString == null || "".equals(inputString)) {
				promptInfo.code = 0;
				promptInfo.message = getResources().getString(R.string.stock_input_first);
				message.what = 4;
				message.obj = promptInfo;
				messageHandler.sendMessage(message);
			} else if (shijiaWeituoLayout.getVisibility() != View.INVISIBLE
					&& strategyButton.getText().toString().equals("不支持市价委托")) {
				promptInfo.code = 0;
				promptInfo.message = getResources().getString(R.string.shijia_input_first);
				message.what = 4;
				message.obj = promptInfo;
				messageHandler.sendMessage(message);
			} else if (RequestSender.getConfig().getInt("is_price_legal", 0) == 10000
					&& !isPriceLegal()) {
				promptInfo.code = 0;
				promptInfo.message = getResources().getString(R.string.price_is_illegal);
				message.what = 10;
				message.obj = promptInfo;
				messageHandler.sendMessage(message);
			} else {
				submitOrder();
			}
		} else if (v == priceSubButton) {
			String priceString = priceInput.getText().toString();
			if (priceString == null || "".equals(priceString)) {

			} else {
				priceInput.requestFocus();
				// A result of 0 or less keeps the old price: with step 0.01, "0.01" stays 0.01,
				// while "10.50" becomes "10.49". The digit count of the step decides the format.
				double price = Double.parseDouble(priceString);
				price = price - priceStep;
				if (price <= 0) {
					price = Double.parseDouble(priceString);
				}
				priceInput.setText(getPriceFormat(priceStep + "").format(price));
				Editable editable = priceInput.getText();
				if (editable != null) {
					String str = editable.toString();
					if (str != null) {
						Selection.setSelection(editable, str.length());
					}
				}
			}
		} else if (v == priceAddButton) {
			String priceString = priceInput.getText().toString();
			if (priceString == null || "".equals(priceString)) {
			} else {
				priceInput.requestFocus();
				double price = Double.parseDouble(priceString);
				// No upper bound is applied; checkPriceStatus rejects prices above 1000 at submit.
				price = price + priceStep;
				priceInput.setText(getPriceFormat(priceStep + "").format(price));
				Editable editable = priceInput.getText();
				if (editable != null) {
					String str = editable.toString();
					if (str != null) {
						Selection.setSelection(editable, str.length());
					}
				}
			}
		} else if (v.getId() == R.id.spinner_shijia_weituo) {
			// The dialog opens only once a stock is loaded (name not the placeholder or empty),
			// and only when the strategy area is hidden or the button shows a real strategy.
			if (!stockNameView.getText().equals("股票名称") && !stockNameView.getText().equals("")) {
				if (shijiaWeituoLayout.getVisibility() == View.INVISIBLE
						|| !strategyButton.getText().toString().equals("不支持市价委托")) {
					showShiJiaDialog();
				}
			}
		}
	}

	/**
	 * Posted to the view's queue. The dialog lists the labels of the active type with spinnerIndex
	 * checked, and no dialog opens when that type has no labels.
	 */
	public void showShiJiaDialog() {
		post(new Runnable() {
			@Override
			public void run() {
				String[] items = null;
				if ("2".equals(spinnerType)) {
					items = type2ValueArray;
				} else if ("1".equals(spinnerType)) {
					items = type1ValueArray;
				} else if ("5".equals(spinnerType)) {
					items = type5ValueArray;
				} else if ("4".equals(spinnerType)) {
					items = type4ValueArray;
				}
				if (items != null) {
					new AlertDialog.Builder(getContext()).setTitle("请选择委托策略")
							.setSingleChoiceItems(items, spinnerIndex, choiceListener)
							.setPositiveButton(R.string.button_ok, choiceListener)
							.setNegativeButton(R.string.button_cancel, choiceListener).show();
				}
			}
		});
	}

	private String stockName;

	/**
	 * code chooses the field focused after OK: 1 price, 2 volume, 0 none.
	 */
	public class PromptInfo {

		private int code;

		private String message;

	}

	@Override
	public void request() {
		infoRequestClient.request();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			if (!stockNameView.getText().equals("股票名称") && !stockNameView.getText().equals("")) {
				updateSpinnerSelection();
			}
			hideSoftKeyboard();
			contentPriceLayout.setVisibility(View.INVISIBLE);
			shijiaWeituoLayout.setVisibility(View.VISIBLE);
		} else {
			contentPriceLayout.setVisibility(View.VISIBLE);
			shijiaWeituoLayout.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void setViewsController(FjjjRelativeWithCCList.ViewsController viewsController) {
		this.viewsController = viewsController;
	}

	private FjjjRelativeWithCCList.ViewsController viewsController;

	private KeyboardHelper.KeyboardListener keyboardListener = new KeyboardHelper.KeyboardListener() {
		// Every keyboard state change goes to handleOnImeActionEvent, which decides by the code
		// field's IME action id rather than by state.
		@Override
		public void onKeyboardStateChanged(int keyboard, int state) {
			handleOnImeActionEvent(state, stockCodeInputView);
		}
	};

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		if (v == this.searchListView && MotionEvent.ACTION_MOVE == action) {
			this.hideSoftKeyboard();
		}
		return false;
	}

	
	/**
	 * Empties the five-level quote only; the form fields keep their values.
	 */
	public void clearStockData () {
		this.fiveLevelView.clearData();
	}

}
