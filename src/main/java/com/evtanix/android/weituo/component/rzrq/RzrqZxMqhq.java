/*
 * A trading form that takes a stock code, price, volume, return mode and water number, checks
 * them, and sends an order packet through RequestSender. User events (clicks, focus, keys, list
 * taps, IME actions) and data delivered to receive() are turned into Message objects with a what
 * code, and MessageHandler acts on them. That handler fills the form, loads stock info, applies
 * table rows or shows dialogs. An order runs buildOrderRequest; a pending request with id 3071
 * then opens a confirm dialog, whose OK button sends the confirm packet. Each of the three inputs
 * gets a TradeWidget keyboard, built in onForeground and released in onBackground.
 */
package com.evtanix.android.weituo.component.rzrq;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.ColumnDragableListView;
import com.evtanix.android.component.ColumnDragableTableWeiTuo;
import com.evtanix.android.component.DragableListViewItemExtWeiTuo;
import com.evtanix.android.component.StockSearchAutoCompleteTextView;
import com.evtanix.android.component.StockWDMMView;
import com.evtanix.optimize.ThemeUtils;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.ToastUtil;
import com.evtanix.optimize.SearchLogAdapter;
import com.evtanix.optimize.TradeWidget;
import com.evtanix.optimize.StockCodeWatcher;
import com.evtanix.optimize.PriceWatcher;
import com.evtanix.optimize.ViewFocusTask;
import com.evtanix.optimize.SlideOutListener;
import com.evtanix.optimize.ApplyTableTask;
import com.evtanix.optimize.ClearTask;
import com.evtanix.optimize.DialogOkListener;
import com.evtanix.optimize.ConfirmDismissListener;
import com.evtanix.optimize.DialogCancelListener;
import com.evtanix.optimize.AlertDismissListener;
import com.evtanix.optimize.ResultOkListener;
import com.evtanix.optimize.ResultDismissListener;
import com.evtanix.optimize.ShowReturnModeTask;
import com.evtanix.optimize.ShowWaterNumberTask;
import com.evtanix.optimize.SessionManager;
import com.evtanix.optimize.BrowserBackEvent;
import com.evtanix.optimize.RequestMessage;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.ContractInfo;
import com.evtanix.optimize.RequestException;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.CtrlData;
import com.evtanix.optimize.ResponseData;
import com.evtanix.optimize.PendingRequest;
import com.evtanix.optimize.ActivityHost;
import com.evtanix.optimize.BitmapDecoder;
import com.evtanix.plat.android.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RzrqZxMqhq extends ColumnDragableTableWeiTuo implements View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener, View.OnTouchListener, AdapterView.OnItemClickListener, StockSearchAutoCompleteTextView.SuggestListener, StockWDMMView.SelectChangeListener, ComponentLifecycle, DataReceiver, TradeWidget.Listener {
    /**
     * frameId is only exposed through getFrameId. requestId is the id passed with the order,
     * confirm and stock-info packets, while sendRefreshRequest passes its own literal id.
     */
    private static int frameId = 2604;
    private static int requestId = 20752;
    /**
     * positiveIntPattern rejects empty text and leading zeros, so checkVolume treats "" or "0100"
     * as not a number (state 0). digitsPattern accepts any run of digits, and checkPrice uses it
     * to accept whole prices such as "12".
     */
    private static final Pattern positiveIntPattern = Pattern.compile("[1-9]\\d*");
    private static final Pattern digitsPattern = Pattern.compile("[0-9]*");
    private static Pattern pricePattern = Pattern.compile("[0-9]\\d*\\.\\d{1,3}");
    /**
     * ORDER_TYPE and ORDER_TYPE_CODE share indexes. returnModeIndex picks both the label on
     * returnModeButton and the code sent as the fourth control value. The water number dialog
     * opens only when the selected code is 1.
     */
    private static final String[] ORDER_TYPE = {"按顺序还券", "按编号还券"};
    private static final int[] ORDER_TYPE_CODE = {0, 1};
    /**
     * waterNumbers is static, so every instance of this class shares it. setWaterNumbers fills it
     * from the table rows that match a stock code, or sets it to null when none match.
     */
    private static String[] waterNumbers = null;
    private Animation slideOutAnim;
    private TextView priceMinusView;
    private TextView priceAddView;
    private Button returnModeButton;
    private Button waterNumberButton;
    private TextView couldBuyView;
    /**
     * One ListRow per keyboard-backed input (code, price, volume). buildInputHelpers creates them,
     * and the list stays null until the first onForeground.
     */
    private ArrayList<RzrqZxMqhq.ListRow> inputHelpers;
    private String stockName;
    /**
     * Limit prices parsed from CtrlData by setCtrlStruct. checkPrice returns state 0 while either
     * one is null or empty, and the step buttons clamp to them; clear() sets both back to null.
     */
    private String lowerLimit;
    private String upperLimit;
    private String availableVolume;
    private Dialog confirmDialog;
    /**
     * Right margins in pixels for the code field's layout: marginNormal while the five-level panel
     * is hidden, marginExpanded while it is shown.
     */
    private int marginNormal;
    private int marginExpanded;
    /**
     * pendingCode and codeChanged are read and written only through the static accessors below.
     */
    private String pendingCode;
    /**
     * applyTableData replaces this array each time a table arrives, with one -1 entry per column
     * id.
     */
    private int[] columnIndexes;
    private RzrqZxMqhq.SingleChoiceListener returnModeListener;
    private RzrqZxMqhq.SingleChoiceListener waterNumberListener;
    private RzrqZxMqhq.MessageHandler messageHandler;
    private StockWDMMView fiveLevelView;
    private AutoCompleteTextView stockCodeInput;
    private EditText priceInput;
    private EditText volumeInput;
    private TextView lowerLimitView;
    private TextView upperLimitView;
    private Button buyButton;
    private Button confirmOkButton;
    private Button confirmCancelButton;
    private ActivityHost stockSearchAdapter;
    private String searchSource;
    private TextView stockNameView;
    private ListView searchLogList;
    private SearchLogAdapter searchLogAdapter;
    /**
     * Two-decimal format that priceFormatFor returns whenever the price step has fewer than three
     * decimals.
     */
    DecimalFormat priceFormat = new DecimalFormat("#0.00");
    /**
     * Guards initViews, so listeners, adapters and the handler are set up once even if it is
     * called again.
     */
    private boolean initialized = false;
    private int returnModeIndex = 0;
    private int waterNumberIndex = 0;
    private ContractInfo currentStock = null;
    /**
     * Set by onBackground and cleared by onForeground. While it is true, receive() drops CtrlData,
     * so the hidden form is not refilled.
     */
    private boolean inBackground = false;
    private boolean codeChanged = false;
    /**
     * The amount the minus and plus buttons change the price by. setAddAndSubButtonText derives it
     * from the decimals of each received price, and resetPriceStep puts it back to 0.01.
     */
    private double priceStep = 0.01;
    /**
     * Runtime config value read in initViews, and -1 until then. When it equals 10000, the step
     * buttons use the adapter backgrounds and show the step as text, and clear() resets the step.
     */
    private int pricePictureAdapter = -1;

    /**
     * Static accessors give code outside this class access to the form's private state when it
     * holds an instance. Each setter returns the value it stores.
     */
    public static AutoCompleteTextView getStockCodeInput(RzrqZxMqhq mqhq) {
        return mqhq.stockCodeInput;
    }

    public static String setSearchSource(RzrqZxMqhq mqhq, String source) {
        mqhq.searchSource = source;
        return source;
    }

    public static void loadStockFor(RzrqZxMqhq mqhq, String stockCode, int msgWhat) {
        mqhq.loadStock(stockCode, msgWhat);
    }

    public static boolean setCodeChanged(RzrqZxMqhq mqhq, boolean changed) {
        mqhq.codeChanged = changed;
        return changed;
    }

    public static int getFrameId() {
        return frameId;
    }

    public static String getPendingCode(RzrqZxMqhq mqhq) {
        return mqhq.pendingCode;
    }

    public static String setPendingCode(RzrqZxMqhq mqhq, String code) {
        mqhq.pendingCode = code;
        return code;
    }

    public static void saveSearchFor(RzrqZxMqhq mqhq, String stockCode) {
        mqhq.saveSearch(stockCode);
    }

    public static boolean isCodeChanged(RzrqZxMqhq mqhq) {
        return mqhq.codeChanged;
    }

    public static String[] getReturnModes() {
        return ORDER_TYPE;
    }

    public static EditText getPriceInput(RzrqZxMqhq mqhq) {
        return mqhq.priceInput;
    }

    public static void setWaterNumbersFor(RzrqZxMqhq mqhq, String stockCode) {
        mqhq.setWaterNumbers(stockCode);
    }

    public static String[] getWaterNumbers() {
        return waterNumbers;
    }

    public static EditText getVolumeInput(RzrqZxMqhq mqhq) {
        return mqhq.volumeInput;
    }

    public static int[] getColumnIndexes(RzrqZxMqhq mqhq) {
        return mqhq.columnIndexes;
    }

    public static Button getBuyButton(RzrqZxMqhq mqhq) {
        return mqhq.buyButton;
    }

    public static int getReturnModeIndex(RzrqZxMqhq mqhq) {
        return mqhq.returnModeIndex;
    }

    public static RzrqZxMqhq.SingleChoiceListener getReturnModeListener(RzrqZxMqhq mqhq) {
        return mqhq.returnModeListener;
    }

    public static int getWaterNumberIndex(RzrqZxMqhq mqhq) {
        return mqhq.waterNumberIndex;
    }

    public static RzrqZxMqhq.SingleChoiceListener getWaterNumberListener(RzrqZxMqhq mqhq) {
        return mqhq.waterNumberListener;
    }

    @Override
    public void onPageFinishInflate() {
    }

    public RzrqZxMqhq(Context context) {
        super(context);
    }

    public RzrqZxMqhq(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Child views can only be looked up after inflation completes, so setup runs here; the
     * constructors only call super.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.initViews();
    }

    private void initViews() {
        if(!this.initialized) {
            this.initialized = true;
            Resources resources = this.getContext().getResources();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            // Example: with scaledDensity 2.0, marginNormal is (int)(8.0 + 1.0) = 9 px and
            // marginExpanded is (int)(20.0 + 1.0) = 21 px. Adding 1 before truncating turns 8.25
            // into 9.
            this.marginNormal = (int)(metrics.scaledDensity * 4.0F + 1.0F);
            this.marginExpanded = (int)(metrics.scaledDensity * 10.0F + 1.0F);
            // Created with no Looper argument on the thread that runs onFinishInflate, so every
            // message it handles runs on that thread. receive() and the click paths route view
            // changes through it.
            this.messageHandler = new RzrqZxMqhq.MessageHandler();
            this.fiveLevelView = (StockWDMMView)this.findViewById(R.id.five_buy_sale);
            this.fiveLevelView.addStockWDMMSelectChangeListner(this);
            this.stockCodeInput = (AutoCompleteTextView)this.findViewById(R.id.auto_stockcode);
            this.stockCodeInput.setOnKeyListener(this);
            this.stockCodeInput.setOnFocusChangeListener(this);
            this.stockCodeInput.setOnItemClickListener(this);
            this.stockCodeInput.setOnClickListener(this);
            this.stockCodeInput.addTextChangedListener(new StockCodeWatcher(this));
            this.stockSearchAdapter = new ActivityHost(this.getContext(), (Cursor)null, true);
            this.stockSearchAdapter.setShowHistory(true);
            this.stockSearchAdapter.setListener(this);
            this.stockCodeInput.setAdapter(this.stockSearchAdapter);
            this.stockNameView = (TextView)this.findViewById(R.id.stockname);
            this.searchLogList = (ListView)this.findViewById(R.id.listView);
            this.searchLogList.setOnItemClickListener(this);
            this.searchLogList.setOnTouchListener(this);
            // The search log starts with up to ten entries from getSearchLogCursor. When it is
            // empty, the search area is hidden until refreshSearchLog finds entries.
            Cursor cursor = this.getSearchLogCursor();
            this.searchLogAdapter = new SearchLogAdapter(this.getContext(), cursor);
            this.searchLogList.setAdapter(this.searchLogAdapter);
            if(this.searchLogAdapter.getCount() <= 0) {
                LinearLayout searchLayout = (LinearLayout)this.findViewById(R.id.stock_search);
                searchLayout.setVisibility(View.GONE);
            }

            this.slideOutAnim = AnimationUtils.loadAnimation(this.getContext(), R.anim.push_left_out);
            this.priceMinusView = (TextView)this.findViewById(R.id.content_price_sub);
            this.priceAddView = (TextView)this.findViewById(R.id.content_price_add);
            this.priceMinusView.setOnClickListener(this);
            this.priceAddView.setOnClickListener(this);
            this.returnModeButton = (Button)this.findViewById(R.id.button_return_mode);
            this.returnModeButton.setOnClickListener(this);
            this.waterNumberButton = (Button)this.findViewById(R.id.button_water_number);
            this.waterNumberButton.setOnClickListener(this);
            this.couldBuyView = (TextView)this.findViewById(R.id.couldbuy);
            this.lowerLimitView = (TextView)this.findViewById(R.id.dietingprice);
            this.upperLimitView = (TextView)this.findViewById(R.id.zhangtingprice);
            this.volumeInput = (EditText)this.findViewById(R.id.stockvolume);
            this.volumeInput.setOnKeyListener(this);
            this.volumeInput.setOnFocusChangeListener(this);
            this.volumeInput.setOnClickListener(this);
            this.buyButton = (Button)this.findViewById(R.id.btn_buy);
            this.buyButton.setOnClickListener(this);
            this.priceInput = (EditText)this.findViewById(R.id.stockprice);
            this.priceInput.setOnKeyListener(this);
            this.priceInput.setOnFocusChangeListener(this);
            this.priceInput.setOnClickListener(this);
            this.priceInput.addTextChangedListener(new PriceWatcher(this));
            // simpleListAdapter, listview, header, toast and loading are inherited from the base
            // table. The header is made non-sortable and shares the base tableHandler.
            this.simpleListAdapter = new ColumnDragableTableWeiTuo.TableAdapter();
            this.listview = (ColumnDragableListView)this.findViewById(R.id.dragable_listview);
            this.listview.setAdapter(this.simpleListAdapter);
            this.listview.setOnItemClickListener(this);
            this.listview.setOnScrollListener(this);
            this.listview.setDragableListViewTouchListener(this);
            this.header = (DragableListViewItemExtWeiTuo)this.findViewById(R.id.dragable_listview_header);
            this.header.setSortable(false);
            this.header.setMhandler(this.tableHandler);
            this.toast = this.getResources().getString(R.string.list_notice);
            this.loading = this.getResources().getString(R.string.list_loading);
            // The second argument chooses what SingleChoiceListener updates: 1 for the return
            // mode, 2 for the water number. Both start with selection 0.
            this.returnModeListener = new RzrqZxMqhq.SingleChoiceListener(0, 1);
            this.waterNumberListener = new RzrqZxMqhq.SingleChoiceListener(0, 2);
            // Read once. The value 10000 switches the step buttons to adapter backgrounds that
            // show the step as text; any other value keeps the theme backgrounds without text.
            this.pricePictureAdapter = RequestSender.getRuntimeConfig().getInt("pt_jiaoyi_price_picture_adapter", 0);
            if(this.pricePictureAdapter == 10000) {
                this.applyAdapterBackground();
            } else {
                this.applyDefaultBackground();
            }

        }
    }

    /**
     * Resolves the themed minus and plus drawables; the buttons' text is left untouched.
     */
    private void applyDefaultBackground() {
        Context context = this.getContext();
        this.priceMinusView.setBackgroundResource(ThemeUtils.getDrawableRes(context, R.drawable.jiaoyi_sale_minus_bg));
        this.priceAddView.setBackgroundResource(ThemeUtils.getDrawableRes(context, R.drawable.jiaoyi_sale_plus_bg));
    }

    /**
     * clear() calls this only in the 10000 config mode, so once a form is emptied both buttons
     * show 0.01 again.
     */
    private void resetPriceStep() {
        if(this.priceStep != 0.01) {
            this.priceStep = 0.01;
        }
        this.priceMinusView.setText(String.valueOf(this.priceStep));
        this.priceAddView.setText(String.valueOf(this.priceStep));
    }

    /**
     * Also writes the current step as text, which is why setCtrlStruct calls this again after
     * deriving a new step from a received price.
     */
    private void applyAdapterBackground() {
        Context context = this.getContext();
        this.priceMinusView.setBackgroundResource(ThemeUtils.getDrawableRes(context, R.drawable.jiaoyi_sale_minus_bg_adapter));
        this.priceMinusView.setText(String.valueOf(this.priceStep));
        this.priceAddView.setBackgroundResource(ThemeUtils.getDrawableRes(context, R.drawable.jiaoyi_sale_plus_bg_adapter));
        this.priceAddView.setText(String.valueOf(this.priceStep));
    }

    /**
     * Up to ten search-log entries. Used at setup, in refreshSearchLog and after each saveSearch.
     */
    public Cursor getSearchLogCursor() {
        return RequestSender.getSearchLog(10);
    }

    public int OnNotifyProcess(String content) {
        return 0;
    }

    /**
     * Marks the view hidden first, so receive() stops forwarding CtrlData. It then restores the
     * stock panel without animation, hides and releases every keyboard, and empties both search
     * adapters.
     */
    @Override
    public void onBackground() {
        this.inBackground = true;
        this.toggleStockPanel(false);
        this.closeInputHelpers();
        this.clearCaches();
    }

    /**
     * Brings back the buy panel without animation, clears focus and builds new keyboards to
     * replace those released in onBackground.
     */
    @Override
    public void onForeground() {
        this.inBackground = false;
        this.showBuyPanel(false);
        this.clearFocus();
        this.buildInputHelpers();
    }

    /**
     * When the suggestion adapter exists, registers this view as its listener again.
     */
    @Override
    public void onRemove() {
        if(this.stockSearchAdapter != null) {
            this.stockSearchAdapter.setListener(this);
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

    /**
     * Only a ContractInfo value is used. The five-level panel is pointed at it and refreshed, then
     * message 3 clears the form, puts the code in the field and requests that stock's info.
     */
    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        if(param != null) {
            Object value = param.getValue();
            if(value instanceof ContractInfo) {
                this.currentStock = (ContractInfo)value;
                this.fiveLevelView.setStockInfo(this.currentStock);
                this.fiveLevelView.request();
                Message message = new Message();
                message.what = 3;
                message.obj = this.currentStock.code;
                this.messageHandler.sendMessage(message);
            }
        }
    }

    /**
     * No view is touched here; each data kind is posted to MessageHandler: CtrlData as 1 (dropped
     * while in background), PendingRequest as 2, ResponseData as 7. Any other type is ignored.
     */
    @Override
    public void receive(DataMessage data) {
        if(data instanceof CtrlData) {
            if(!this.inBackground) {
                CtrlData ctrlData = (CtrlData)data;
                Message message = new Message();
                message.what = 1;
                message.obj = ctrlData;
                this.messageHandler.sendMessage(message);
            }
        } else if(data instanceof PendingRequest) {
            Message message = new Message();
            message.what = 2;
            message.obj = data;
            this.messageHandler.sendMessage(message);
        } else if(data instanceof ResponseData) {
            Message message = new Message();
            message.what = 7;
            message.obj = data;
            this.messageHandler.sendMessage(message);
        }
    }

    /**
     * Without a logged-in user, only the login prompt is issued. Otherwise a remembered
     * currentStock is reloaded through message 3, and the table refresh is requested whether or
     * not there is one.
     */
    @Override
    public void request() {
        if(!SessionManager.getInstance().getUserInfo().isLoggedIn()) {
            this.requestLogin();
        } else {
            if(this.currentStock != null) {
                this.fiveLevelView.setStockInfo(this.currentStock);
                this.fiveLevelView.request();
                Message message = new Message();
                message.what = 3;
                message.obj = this.currentStock.code;
                this.messageHandler.sendMessage(message);
            }

            this.sendRefreshRequest();
        }
    }

    /**
     * Requests the table data with an empty packet, under its own request id rather than
     * requestId.
     */
    public void sendRefreshRequest() {
        RequestSender.request(3141, 20754, this.getInstanceId(), "");
    }

    /**
     * Nothing is sent when a check fails, because buildOrderRequest has then already posted the
     * error dialog and returned null.
     */
    private void sendTradeRequest() {
        String orderRequest = this.buildOrderRequest("36615", "2027");
        if(orderRequest != null) {
            RequestSender.requestNow(3141, requestId, this.getInstanceId(), orderRequest);
        }

    }

    /**
     * Checks code, then price, then volume, and stops at the first failure. A failure posts
     * message 4 with a ResultMessage whose errorType is 0, 1 or 2, and returns null. On success it
     * returns a five-control packet and disables the buy button; the confirm dialog's OK or cancel
     * enables it again.
     */
    private String buildOrderRequest(String returnModeId, String reqctrl) {
        String request = null;
        String code = this.stockCodeInput.getText().toString();
        String price = this.priceInput.getText().toString();
        String volume = this.volumeInput.getText().toString();
        RzrqZxMqhq.ResultMessage resultMsg = new RzrqZxMqhq.ResultMessage();
        Message resultMessage = new Message();
        resultMessage.what = 4;
        if(!this.isValidCode(code)) {
            resultMsg.errorType = 0;
            resultMsg.text = this.getResources().getString(R.string.stock_not_exist);
            resultMessage.obj = resultMsg;
            this.messageHandler.sendMessage(resultMessage);
        } else {
            // getMarketType returns 3 for every code. Prices therefore get up to three decimals,
            // and a malformed price gets the notice chosen for marketType 3.
            int marketType = this.getMarketType(code);
            int priceState = this.checkPrice(price, marketType);
            if(priceState != 3) {
                resultMsg.errorType = 1;
                if(priceState == 0) {
                    resultMsg.text = this.getResources().getString(R.string.sale_price_notice);
                } else if(priceState == 1) {
                    resultMsg.text = this.getResources().getString(R.string.transaction_price_notice1);
                } else if(priceState == 2) {
                    if(marketType == 3) {
                        resultMsg.text = this.getResources().getString(R.string.transaction_price_notice2);
                    } else {
                        resultMsg.text = this.getResources().getString(R.string.transaction_price_notice3);
                    }
                }

                resultMessage.obj = resultMsg;
                this.messageHandler.sendMessage(resultMessage);
            } else if(!this.isValidVolume(volume)) {
                resultMsg.errorType = 2;
                // isValidVolume has already ruled out state 3, so checkVolume can only give 0, 1
                // or 2 here. For example, "250" gives 2 and "1000100" gives 1.
                if(this.checkVolume(volume) == 1) {
                    resultMsg.text = this.getResources().getString(R.string.transaction_volume_notice);
                } else if(this.checkVolume(volume) == 2) {
                    resultMsg.text = this.getResources().getString(R.string.buy_volume_notice1);
                } else if(this.checkVolume(volume) == 0) {
                    resultMsg.text = this.getResources().getString(R.string.buy_volume_notice);
                }

                resultMessage.obj = resultMsg;
                this.messageHandler.sendMessage(resultMessage);
            } else {
                StringBuilder contract = new StringBuilder();
                // A water number is sent only when the list from setWaterNumbers reaches the
                // selected index; otherwise "0" is sent.
                String waterNumber = "0";
                if(waterNumbers != null && waterNumbers.length > this.waterNumberIndex) {
                    waterNumber = waterNumbers[this.waterNumberIndex];
                }

                // Control values in order: code, price, volume, the return-mode code from
                // ORDER_TYPE_CODE, and the water number. reqctrl is the caller's value, "2027" for
                // an order.
                contract.append("ctrlcount=5\nctrlid_0=2102\nctrlvalue_0=").append(code).append("\nctrlid_1=2127\nctrlvalue_1=").append(price).append("\nctrlid_2=36615\nctrlvalue_2=").append(volume).append("\nctrlid_3=36766\nctrlvalue_3=").append(RzrqZxMqhq.ORDER_TYPE_CODE[this.returnModeIndex]).append("\nctrlid_4=2135\nctrlvalue_4=").append(waterNumber).append("\nreqctrl=").append(reqctrl);
                request = contract.toString();
                // Blocks a second order while this one waits for the confirm dialog.
                this.buyButton.setClickable(false);
            }
        }

        return request;
    }

    /**
     * Only the length is checked: any six characters pass, while "60000" or a seven-character
     * entry fails.
     */
    private boolean isValidCode(String code) {
        return code != null && code.length() == 6;
    }

    // 0: price or limits missing, 1: out of range, 2: malformed, 3: valid
    private int checkPrice(String price, int marketType) {
        int state;
        if(price != null && price.length() > 0 && this.upperLimit != null && this.upperLimit.length() > 0 && this.lowerLimit != null && this.lowerLimit.length() > 0) {
            // Market type 2 allows up to two decimals and any other type up to three; a whole
            // number with no dot passes digitsPattern instead. Examples with type 3: "12.345"
            // passes, "12.3456" gives 2, "1500" matches digits but exceeds 1000 and gives 1, and
            // "0" gives 1.
            Pattern pricePattern = Pattern.compile(marketType == 2 ? "[0-9]\\d*\\.\\d{1,2}" : "[0-9]\\d*\\.\\d{1,3}");
            Matcher intMatcher = digitsPattern.matcher(price);
            Matcher decimalMatcher = pricePattern.matcher(price);
            if(!intMatcher.matches() && !decimalMatcher.matches()) {
                state = 2;
            } else {
                try {
                    // Allowed range is above 0 and up to 1000, so "1000" passes and "1000.001"
                    // gives state 1.
                    if(Float.parseFloat(price) <= 0.0F || Float.parseFloat(price) > 1000.0F) {
                        return 1;
                    }
                } catch (Exception e) {
                    // an unparsable price is treated as valid
                }

                state = 3;
            }
        } else {
            state = 0;
        }

        return state;
    }

    /**
     * Valid only when checkVolume reports 3: a positive multiple of 100 no larger than 1000000.
     */
    private boolean isValidVolume(String volume) {
        return volume != null && this.checkVolume(volume) == 3;
    }

    // 0: not a number, 1: too large, 2: not a multiple of 100, 3: valid
    private int checkVolume(String volume) {
        // Text that matches positiveIntPattern can still overflow int, as "99999999999" does.
        // parseInt then throws, the trace is printed and the result falls through to 0.
        if(this.isDigital(volume)) {
            try {
                int e = Integer.parseInt(volume);
                if(e > 1000000) {
                    return 1;
                }

                // The upper limit is checked before the lot size, so "1000050" reports 1 rather
                // than 2.
                if(e % 100 != 0) {
                    return 2;
                }

                return 3;
            } catch (NumberFormatException numberException) {
                numberException.printStackTrace();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        return 0;
    }

    public boolean isDigital(String text) {
        return RzrqZxMqhq.positiveIntPattern.matcher(text).matches();
    }

    /**
     * Posts message 5 for the login toast, then dispatches RequestMessage(0, 2602) with its
     * animation turned off.
     */
    private void requestLogin() {
        Message message = new Message();
        message.what = 5;
        this.messageHandler.sendMessage(message);
        RequestMessage loginRequest = new RequestMessage(0, 2602);
        loginRequest.setShowAnimation(false);
        RequestSender.dispatchAction(loginRequest);
    }

    /**
     * Hides and releases every keyboard but keeps the rows; onForeground later refills the list
     * with new helpers.
     */
    private void closeInputHelpers() {
        if(this.inputHelpers != null && this.inputHelpers.size() > 0) {
            for(int index = 0; index < this.inputHelpers.size(); ++index) {
                RzrqZxMqhq.ListRow listRow = this.inputHelpers.get(index);
                if(listRow != null) {
                    TradeWidget helper = listRow.helper;
                    if(helper != null) {
                        helper.hide();
                        helper.release();
                    }
                }
            }
        }

    }

    /**
     * Empties the suggestion adapter and the search-log adapter, then tells the log list its data
     * changed.
     */
    private void clearCaches() {
        if(this.stockSearchAdapter != null) {
            this.stockSearchAdapter.clear();
        }

        if(this.searchLogAdapter != null) {
            this.searchLogAdapter.clearData();
            this.searchLogAdapter.notifyDataSetChanged();
        }

    }

    /**
     * One handler serves every clickable view. Views found by id are matched by id; the inputs,
     * the step buttons and the dialog buttons are matched by reference.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        RzrqZxMqhq.ResultMessage resultMsg = new RzrqZxMqhq.ResultMessage();
        Message message = new Message();
        if(viewId == R.id.btnFh) {
            RelativeLayout contentBuyStock = (RelativeLayout)this.findViewById(R.id.content_buy_stock);
            // When the buy panel is showing, this leaves the page. Otherwise it
            // returns from the search view to an empty form.
            if(contentBuyStock.getVisibility() == View.VISIBLE) {
                this.closeInputHelpers();
                RequestSender.dispatchEvent(new BrowserBackEvent(1));
            } else {
                // Returning to the form closes the keyboards, restores the stock panel with
                // animation and empties every field, the code included.
                this.bindInputView((View)null);
                this.toggleStockPanel(true);
                this.clear(true);
                this.clearFocus();
            }
        } else if(viewId == R.id.btn_buy) {
            // Keyboards close before the order is built. The code is stored on the session user
            // before sending, and the volume field is emptied whether or not the checks pass.
            this.bindInputView((View)null);
            String stockCode = this.stockCodeInput.getText().toString();
            if(stockCode != null && !"".equals(stockCode)) {
                SessionManager.getInstance().getUserInfo().setStockCode(stockCode);
                this.sendTradeRequest();
                this.volumeInput.setText((CharSequence)null);
            } else {
                resultMsg.errorType = 0;
                resultMsg.text = this.getResources().getString(R.string.stock_input_first);
                message.what = 4;
                message.obj = resultMsg;
                this.messageHandler.sendMessage(message);
            }
        } else if(view == this.stockCodeInput) {
            this.hideStockPanel();
            this.bindInputView(view);
            this.hideBuyPanel();
        } else if(view == this.priceInput || view == this.volumeInput) {
            this.bindInputView(view);
        } else if(view == this.confirmOkButton) {
            this.buyButton.setClickable(true);
            RequestSender.requestNow(3141, requestId, this.getInstanceId(), "reqctrl=2028");
            this.clearStockData();
            this.clear(true);
            this.currentStock = null;
            if(this.confirmDialog != null) {
                this.confirmDialog.dismiss();
            }
        } else if(view == this.confirmCancelButton) {
            if(this.confirmDialog != null) {
                this.confirmDialog.dismiss();
            }

            this.buyButton.setClickable(true);
            if(this.stockCodeInput.getText().toString().length() < 6) {
                resultMsg.errorType = 0;
                message.what = 4;
                resultMsg.text = this.getResources().getString(R.string.stock_not_exist);
                message.obj = resultMsg;
                this.messageHandler.sendMessage(message);
            } else {
                message.what = 3;
                message.obj = this.stockCodeInput.getText().toString();
                this.messageHandler.sendMessage(message);
            }
        } else {
            double price;
            String priceText;
            // Subtracts the step and clamps to lowerLimit. Example: step 0.01 and lower limit
            // "9.50": "9.51" becomes 9.50, and "9.50" gives 9.49, which is clamped back to 9.50.
            // The caret then moves to the end of the text.
            if(view == this.priceMinusView) {
                priceText = this.priceInput.getText().toString();
                if(priceText != null && !"".equals(priceText)) {
                    this.priceInput.requestFocus();
                    price = Double.parseDouble(priceText) - this.priceStep;
                    if(this.lowerLimit != null) {
                        double lower = Double.parseDouble(this.lowerLimit);
                        if(price <= lower) {
                            price = lower;
                        }
                    }

                    // priceFormatFor uses the step's decimal count: step 0.01 formats 9.49 as
                    // "9.49", and step 0.001 uses the pattern "#0.000".
                    this.priceInput.setText(this.priceFormatFor(this.priceStep + "").format(price));
                    Editable editable = this.priceInput.getText();
                    if(editable != null) {
                        String text = editable.toString();
                        if(text != null) {
                            Selection.setSelection(editable, text.length());
                        }
                    }
                }
            } else if(view == this.priceAddView) {
                // Adds the step and clamps to upperLimit. Example: step 0.01 and upper limit
                // "10.50": "10.49" becomes 10.50, and "10.50" gives 10.51, which is clamped to
                // 10.50.
                priceText = this.priceInput.getText().toString();
                if(priceText != null && !"".equals(priceText)) {
                    this.priceInput.requestFocus();
                    price = Double.parseDouble(priceText);
                    double raised = price + this.priceStep;
                    if(this.upperLimit != null) {
                        double upper = Double.parseDouble(this.upperLimit);
                        if(raised >= upper) {
                            raised = upper;
                        }
                    }

                    this.priceInput.setText(this.priceFormatFor(this.priceStep + "").format(raised));
                    Editable editable = this.priceInput.getText();
                    if(editable != null) {
                        String text = editable.toString();
                        if(text != null) {
                            Selection.setSelection(editable, text.length());
                        }
                    }
                }
            } else if(viewId == R.id.button_return_mode) {
                this.bindInputView((View)null);
                this.showSingleChoiceDialog(viewId);
            } else if(viewId == R.id.button_water_number && 1 == ORDER_TYPE_CODE[this.returnModeIndex] && waterNumbers != null && waterNumbers.length > 0) {
                this.bindInputView((View)null);
                this.showSingleChoiceDialog(viewId);
            }
        }

    }

    /**
     * Counts the characters after the first dot: "0.01" gives 2 and reuses priceFormat, while
     * "0.001" gives 3 and builds "#0.000". Text with no dot counts all of its characters.
     */
    private DecimalFormat priceFormatFor(String price) {
        int decimals = price.substring(price.indexOf(".") + 1).length();
        Object format;
        if(decimals < 3) {
            format = priceFormat;
        } else {
            StringBuffer pattern = new StringBuffer("#0.");

            for(int i = 0; i < decimals; ++i) {
                pattern.append("0");
            }

            format = new DecimalFormat(pattern.toString());
        }

        return (DecimalFormat)format;
    }

    /**
     * Gaining focus shows that field's keyboard. For the code field, the caret also goes to the
     * end and both the stock panel and the buy panel are hidden, which brings the search log into
     * view.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if(hasFocus) {
            this.bindInputView(view);
            if(view == this.stockCodeInput) {
                Editable editable = this.stockCodeInput.getText();
                if(editable != null) {
                    String text = editable.toString();
                    if(text != null) {
                        Selection.setSelection(editable, text.length());
                    }
                }

                this.hideStockPanel();
                this.hideBuyPanel();
            }
        }

    }

    /**
     * Rows from the search log and the suggestion list are saved to history before loading. Table
     * rows give the code from column 2102 and are not saved. Every branch ends in loadStock with
     * message 6.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        String item;
        if(adapterView == this.searchLogList) {
            if(this.searchLogAdapter == null) {
                return;
            }
            item = this.searchLogAdapter.getCode(position);
            this.saveSearch(item);
        } else if(adapterView == this.listview) {
            item = this.model.getValueById(position, 2102);
        } else {
            if(this.searchLogAdapter == null) {
                return;
            }
            item = this.stockSearchAdapter.getCode(position);
            this.saveSearch(item);
        }

        this.loadStock(item, 6);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        // Scrolling the search log hides the keyboards. Returning false lets the list scroll as
        // usual.
        if(view == this.searchLogList && MotionEvent.ACTION_MOVE == action) {
            this.bindInputView((View)null);
        }

        return false;
    }

    /**
     * Only key-down is handled. For Back, a price or volume keyboard (index 1 or 2) that was just
     * hidden consumes the key. If none was shown, or only the code keyboard, Back restores the
     * stock panel and counts as handled only if that panel was hidden.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean handled = false;

        if(event.getAction() == KeyEvent.ACTION_DOWN) {
            handled = super.onKeyDown(keyCode, event);
            if(keyCode == KeyEvent.KEYCODE_BACK) {
                int hiddenIndex = this.bindInputView((View)null);
                if(hiddenIndex != -1 && hiddenIndex != 0) {
                    handled = true;
                } else {
                    handled = this.toggleStockPanel(false);
                }
            }
        }

        return handled;
    }

    /**
     * Acts only when the five-level panel is GONE, the state hideStockPanel leaves it in, and
     * returns whether it restored the panels.
     */
    private boolean toggleStockPanel(boolean animate) {
        if(this.fiveLevelView.getVisibility() == View.GONE) {
            this.showStockPanel();
            this.showBuyPanel(animate);
            return true;
        } else {
            return false;
        }
    }

    // Shows the keyboard of the given view and hides the others; returns the index of the last one hidden, or -1
    private int bindInputView(View target) {
        int hiddenIndex = -1;
        if(this.inputHelpers != null && this.inputHelpers.size() > 0) {
            for(int i = 0; i < this.inputHelpers.size(); ++i) {
                RzrqZxMqhq.ListRow row = this.inputHelpers.get(i);
                if(row != null) {
                    TradeWidget helper = row.helper;
                    if(helper != null) {
                        // A null target matches no row, so every keyboard is hidden; that is how
                        // the many bindInputView(null) calls close the keyboards.
                        if(row.view == target) {
                            this.post(new ViewFocusTask(this, target));
                            this.activateHelper(helper);
                            // On API levels below 14, the target's raw input type is set to 0,
                            // which is TYPE_NULL.
                            if(Build.VERSION.SDK_INT < 14) {
                                if(target instanceof AutoCompleteTextView) {
                                    ((AutoCompleteTextView)target).setRawInputType(0);
                                } else if(target instanceof EditText) {
                                    ((EditText)target).setRawInputType(0);
                                }
                            }
                        } else if(this.deactivateHelper(helper)) {
                            // Only rows whose keyboard was actually showing count, and a later row
                            // overwrites an earlier one. With price and volume both showing, the
                            // result is 2.
                            hiddenIndex = row.index;
                        }
                    }
                }
            }
        }

        return hiddenIndex;
    }

    private void activateHelper(TradeWidget helper) {
        if(!helper.isShowing()) {
            helper.show(true, this.getContext());
        }

    }

    /**
     * Returns true only when the keyboard was showing and had to be hidden.
     */
    private boolean deactivateHelper(TradeWidget helper) {
        if(helper.isShowing()) {
            helper.hide();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Hiding the name and five-level panel narrows the code row's right margin to marginNormal;
     * showStockPanel widens it back to marginExpanded.
     */
    private void hideStockPanel() {
        this.fiveLevelView.setVisibility(View.GONE);
        this.stockNameView.setVisibility(View.GONE);
        RelativeLayout layout = (RelativeLayout)this.findViewById(R.id.content_stock);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)layout.getLayoutParams();
        layoutParams.rightMargin = this.marginNormal;
        layout.setLayoutParams(layoutParams);
    }

    private void showStockPanel() {
        this.fiveLevelView.setVisibility(View.VISIBLE);
        this.stockNameView.setVisibility(View.VISIBLE);
        RelativeLayout layout = (RelativeLayout)this.findViewById(R.id.content_stock);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)layout.getLayoutParams();
        layoutParams.rightMargin = this.marginExpanded;
        layout.setLayoutParams(layoutParams);
    }

    /**
     * INVISIBLE rather than GONE keeps the layout space, and it is the state showBuyPanel checks
     * for before restoring these layouts.
     */
    private void hideBuyPanel() {
        RelativeLayout buyLayout = (RelativeLayout)this.findViewById(R.id.content_buy_stock);
        buyLayout.setVisibility(View.INVISIBLE);
        RelativeLayout listLayout = (RelativeLayout)this.findViewById(R.id.stock_list);
        listLayout.setVisibility(View.INVISIBLE);
        this.refreshSearchLog();
    }

    /**
     * Reuses the adapter when it exists. The search area is made visible when there are entries,
     * but this method never hides it when there are none.
     */
    private void refreshSearchLog() {
        Cursor cursor = this.getSearchLogCursor();
        if(this.searchLogAdapter != null) {
            this.searchLogAdapter.updateCursor(cursor);
        } else {
            this.searchLogAdapter = new SearchLogAdapter(this.getContext(), cursor);
            this.searchLogAdapter.notifyDataSetChanged();
        }

        if(this.searchLogAdapter.getCount() > 0) {
            LinearLayout searchLayout = (LinearLayout)this.findViewById(R.id.stock_search);
            searchLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The animate flag is passed to SlideOutListener along with the search layout; the slide-out
     * starts only while that layout is visible.
     */
    private void showBuyPanel(boolean animate) {
        RelativeLayout buyLayout = (RelativeLayout)this.findViewById(R.id.content_buy_stock);
        // INVISIBLE is the state hideBuyPanel leaves these layouts in.
        if(buyLayout.getVisibility() == View.INVISIBLE) {
            buyLayout.setVisibility(View.VISIBLE);
            RelativeLayout listLayout = (RelativeLayout)this.findViewById(R.id.stock_list);
            listLayout.setVisibility(View.VISIBLE);
        }

        LinearLayout searchLayout = (LinearLayout)this.findViewById(R.id.stock_search);
        if(searchLayout.getVisibility() == View.VISIBLE) {
            this.slideOutAnim.setAnimationListener(new SlideOutListener(this, searchLayout, animate));
            searchLayout.startAnimation(this.slideOutAnim);
        }
    }

    /**
     * Rebuilds three rows with indexes 0 (code), 1 (price) and 2 (volume), which onKey relies on.
     * Only the code keyboard gets this view as its TradeWidget.Listener.
     */
    private void buildInputHelpers() {
        if(this.inputHelpers == null) {
            this.inputHelpers = new ArrayList<>();
        }

        this.inputHelpers.clear();
        TradeWidget helper = new TradeWidget(this.getContext(), 0);
        helper.attachView(this.stockCodeInput);
        helper.setListener((TradeWidget.Listener)this);
        RzrqZxMqhq.ListRow row = new RzrqZxMqhq.ListRow();
        row.view = this.stockCodeInput;
        row.helper = helper;
        row.index = 0;
        this.inputHelpers.add(row);
        helper = new TradeWidget(this.getContext(), 1);
        helper.attachView(this.priceInput);
        row = new RzrqZxMqhq.ListRow();
        row.view = this.priceInput;
        row.helper = helper;
        row.index = 1;
        this.inputHelpers.add(row);
        helper = new TradeWidget(this.getContext(), 2);
        helper.attachView(this.volumeInput);
        row = new RzrqZxMqhq.ListRow();
        row.view = this.volumeInput;
        row.index = 2;
        row.helper = helper;
        this.inputHelpers.add(row);
    }

    /**
     * Acts only when the code field's IME action id is 7. With suggestions present, the first one
     * is saved and loaded as message 6. With none, text that BitmapDecoder.isStockCode accepts is
     * loaded as message 8, which keeps the typed code. A failure reading the suggestion is
     * swallowed.
     */
    @Override
    public void onImeAction(int imeActionCode) {
        if(this.stockCodeInput != null && this.stockCodeInput.getImeActionId() == 7) {
            if(this.stockSearchAdapter.getCount() > 0) {
                try {
                    String stockCode = this.stockSearchAdapter.getCode(0);
                    this.saveSearch(stockCode);
                    this.loadStock(stockCode, 6);
                } catch (Exception e) {
                    // ignored: no usable suggestion
                }
            } else {
                String stockCode = this.stockCodeInput.getText().toString();
                if(BitmapDecoder.isStockCode(stockCode)) {
                    this.loadStock(stockCode, 8);
                }
            }
        }

    }

    /**
     * clearCode false keeps the typed code, as message 8 needs. Labels, limits, price, volume,
     * focus and the session's stock info are reset on every call, so checkPrice reports 0 until
     * new CtrlData arrives.
     */
    public void clear(boolean clearCode) {
        if(this.pricePictureAdapter == 10000) {
            this.resetPriceStep();
        }

        this.stockNameView.setText("股票名称");
        this.lowerLimitView.setText("跌停价");
        this.upperLimitView.setText("涨停价");
        this.lowerLimit = null;
        this.upperLimit = null;
        this.couldBuyView.setText("可买数量");
        if(clearCode) {
            this.stockCodeInput.setText((CharSequence)null);
        }

        this.priceInput.setText((CharSequence)null);
        this.volumeInput.setText((CharSequence)null);
        this.clearFocus();
        SessionManager.getInstance().getUserInfo().setStockInfo((ContractInfo)null);
    }

    private void clearStockData() {
        this.fiveLevelView.clearData();
    }

    /**
     * Closes the keyboards and points the five-level panel at a ContractInfo built from the code
     * alone, then posts msgWhat (6 or 8 in this class). With a null code, only the panel request
     * is made.
     */
    private void loadStock(String stockCode, int msgWhat) {
        this.bindInputView((View)null);
        ContractInfo contractInfo = new ContractInfo(null, stockCode);
        this.fiveLevelView.setStockInfo(contractInfo);
        this.fiveLevelView.request();
        if(stockCode != null) {
            Message message = new Message();
            message.what = msgWhat;
            message.obj = stockCode;
            this.messageHandler.sendMessage(message);
        }
    }

    /**
     * Saves the code to the log, refreshes the log list and records the search with searchSource,
     * which stays null until setSearchSource is called. searchLogAdapter is created in initViews,
     * so this runs only after inflation.
     */
    private void saveSearch(String stockCode) {
        if(stockCode != null) {
            RequestSender.saveSearchLog(stockCode);
            this.searchLogAdapter.updateCursor(this.getSearchLogCursor());
            RequestSender.getSearchRecorder().record(stockCode, this.searchSource);
        }
    }

    /**
     * Callback from the five-level panel's select listener. Empty text and "--" are ignored; any
     * other price fills the field with the caret at its end.
     */
    @Override
    public void notifySelectPrice(String price) {
        if(price != null && !"".equals(price)) {
            if(!"--".equals(price)) {
                this.priceInput.setText(price);
                this.priceInput.requestFocus();
                Editable editable = this.priceInput.getText();
                if(editable != null) {
                    String text = editable.toString();
                    if(text != null) {
                        Selection.setSelection(editable, text.length());
                    }
                }

            }
        }
    }

    /**
     * The query reads the code from the field, not from this argument; the argument only has to be
     * non-null.
     */
    private void refreshStockIfNeeded(String stockCode) {
        if(this.stockCodeInput != null && stockCode != null) {
            this.requestStockInfo();
        }
    }

    private void requestStockInfo() {
        String stockPacket = this.buildStockQuery("2026");
        if(stockPacket != null) {
            RequestSender.requestNow(3141, requestId, this.getInstanceId(), stockPacket);
        }
    }

    /**
     * One-control query carrying the field's code, with reqtype 262144 and the caller's reqctrl
     * ("2026" from requestStockInfo). It never returns null.
     */
    private String buildStockQuery(String reqctrl) {
        String stockCode = this.stockCodeInput.getText().toString();
        StringBuilder builder = new StringBuilder();
        builder.append("reqtype=262144\nctrlcount=1\nctrlid_0=2102\nctrlvalue_0=").append(stockCode).append("\nreqctrl=").append(reqctrl);
        return builder.toString();
    }

    /**
     * Returns -1 when the registry throws RequestException, after printing the trace.
     */
    private int getInstanceId() {
        int instanceId = -1;

        try {
            instanceId = InstanceRegistry.getId(this);
        } catch (RequestException exception) {
            exception.printStackTrace();
        }

        return instanceId;
    }

    /**
     * Each control's content is text whose second line holds the value: "label\n10.50" yields
     * "10.50". A one-line content gives "" for the name and null for the limits and the price.
     */
    private void setCtrlStruct(CtrlData ctrlData) {
        if(ctrlData != null) {
            this.stockName = ctrlData.getCtrlContent(2103);
            if(this.stockName != null) {
                String[] split = this.stockName.split("\n");
                this.stockName = split.length > 1 ? split[1] : "";

                if(this.stockNameView != null) {
                    this.stockNameView.setText(this.stockName);
                }
            }

            int marketType = 3;
            if(this.stockCodeInput != null) {
                marketType = this.getMarketType(this.stockCodeInput.getText().toString());
            }

            this.lowerLimit = ctrlData.getCtrlContent(36617);
            if(this.lowerLimit != null) {
                String[] split = this.lowerLimit.split("\n");
                this.lowerLimit = split.length > 1 ? this.formatPrice(split[1], marketType) : null;

                if(this.lowerLimitView != null) {
                    // The label shows the fixed prefix followed by the limit, or the prefix alone
                    // when the limit is null.
                    this.lowerLimitView.setText("跌停" + (this.lowerLimit != null ? this.lowerLimit : ""));
                }
            }

            this.upperLimit = ctrlData.getCtrlContent(36616);
            if(this.upperLimit != null) {
                String[] split = this.upperLimit.split("\n");
                this.upperLimit = split.length > 1 ? this.formatPrice(split[1], marketType) : null;

                if(this.upperLimitView != null) {
                    this.upperLimitView.setText("涨停" + (this.upperLimit != null ? this.upperLimit : ""));
                }
            }

            // Falls back to "0" when the second line is missing or empty. "x\n" splits into one
            // part, because String.split drops trailing empty strings.
            this.availableVolume = ctrlData.getCtrlContent(3016);
            if(this.availableVolume != null) {
                String[] split = this.availableVolume.split("\n");
                if(split.length > 0) {
                    this.availableVolume = split.length > 1 && !"".equals(split[1]) ? split[1] : "0";
                }

                if(this.couldBuyView != null) {
                    this.couldBuyView.setText("可买" + this.availableVolume + "股");
                }
            }

            String price = ctrlData.getCtrlContent(2127);
            if(price != null) {
                String[] split = price.split("\n");
                price = split.length > 1 ? this.formatPrice(split[1], marketType) : null;

                if(this.priceInput != null) {
                    this.priceInput.setText(price);
                }
            }

            // A received price also sets the step: "10.50" gives 0.01 and "10.505" gives 0.001.
            // Focus then moves to the volume field.
            if(price != null) {
                this.setAddAndSubButtonText(price);
            }
            if(this.pricePictureAdapter == 10000) {
                this.applyAdapterBackground();
            }

            this.volumeInput.requestFocus();
        }
    }

    /**
     * Divides 1 by ten once for each character after the dot: "3.456" gives three divisions and a
     * step of 0.001. Only priceStep changes; the button text comes from applyAdapterBackground or
     * resetPriceStep.
     */
    private void setAddAndSubButtonText(String price) {
        int precision = price.substring(price.indexOf(".") + 1).length();
        double step = 1.0D;

        for(int i = 0; i < precision; ++i) {
            step /= 10.0D;
        }

        this.priceStep = step;
    }

    /**
     * decimals 3 returns the price unchanged. For other values, "12.3456" with 2 becomes "12.34",
     * "12" becomes "12.00", and ".5" becomes "0.00".
     */
    private String formatPrice(String price, int decimals) {
        if(price != null && decimals != 3) {
            int dotIndex = price.indexOf(".");
            StringBuffer buffer = new StringBuffer();
            int i;
            if(dotIndex > 0) {
                buffer.append(price.substring(0, dotIndex + decimals + 1));
            } else if(dotIndex < 0) {
                buffer.append(price).append(".");

                for(i = 0; i < decimals; ++i) {
                    buffer.append("0");
                }
            } else {
                buffer.append("0.");

                for(i = 0; i < decimals; ++i) {
                    buffer.append("0");
                }
            }

            price = buffer.toString();
        }

        return price;
    }

    /**
     * Returns 3 for every code, so checkPrice uses the three-decimal pattern and formatPrice
     * leaves prices as received.
     */
    private int getMarketType(String stockCode) {
        return 3;
    }

    /**
     * Makes two passes over the table. The first counts rows whose column 2102 equals stockCode to
     * size the static array; the second fills it in row order and resets the selection to 0.
     * Example: rows coded A, B, A give two numbers for A. With no rows or a null code, the
     * previous array is kept.
     */
    private void setWaterNumbers(String stockCode) {
        int index = 0;
        if(this.model != null && this.model.rowCount > 0 && stockCode != null) {
            int count = 0;

            int row;
            for(row = 0; row < this.model.rowCount; ++row) {
                String code = this.model.getValueById(row, 2102);
                if(stockCode.equals(code)) {
                    ++count;
                }
            }

            if(count > 0) {
                waterNumbers = new String[count];
                this.waterNumberIndex = 0;

                for(row = 0; row < this.model.rowCount; ++row) {
                    String code = this.model.getValueById(row, 2102);
                    if(stockCode.equals(code)) {
                        waterNumbers[index] = this.model.getValueById(row, 2135);
                        ++index;
                    }
                }

                // The button shows the first matching number, since the index was just reset.
                this.waterNumberButton.setText(waterNumbers[this.waterNumberIndex]);
            } else {
                waterNumbers = null;
            }
        }

    }

    /**
     * Copies the response into row-major text and color arrays for a new TableModel. It installs
     * that model on the adapter and as model, then posts ApplyTableTask on tableHandler. An empty
     * table also posts ClearTask, and nothing happens when there are no column ids.
     */
    private void applyTableData(ResponseData response) {
        int rowCount = response.getRowCount();
        int columnCount = response.getColumnCount();
        String[] headers = response.getHeaders();
        int[] columnKeys = response.getColumnIds();
        if(columnKeys != null) {
            this.columnIndexes = new int[columnKeys.length];

            for(int idx = 0; idx < columnKeys.length; ++idx) {
                this.columnIndexes[idx] = -1;
            }

            int length = columnKeys.length;
            // Sized by the column-id count. A column whose values or colors are missing leaves
            // null text and color 0 in its cells.
            int[][] valueInts = new int[rowCount][length];
            String[][] stringValues = new String[rowCount][length];

            for(int col = 0; col < length && col < length; ++col) {
                int columnId = columnKeys[col];
                String[] columnValues = response.getValues(columnId);
                int[] valueType = response.getColors(columnId);
                if(columnValues != null && valueType != null) {
                    for(int row = 0; row < rowCount; ++row) {
                        stringValues[row][col] = columnValues[row];
                        valueInts[row][col] = valueType[row];
                    }
                }
            }

            TableModel tableModel = new TableModel();
            tableModel.columnIds = columnKeys;
            tableModel.rowCount = rowCount;
            tableModel.columnCount = columnCount;
            tableModel.values = stringValues;
            tableModel.colors = valueInts;
            tableModel.headers = headers;
            simpleListAdapter.setModel(tableModel);
            this.model = tableModel;
            this.tableHandler.post(new ApplyTableTask(this, tableModel, headers));
            if(rowCount == 0 || columnCount == 0) {
                this.post(new ClearTask(this));
            }
        }

    }

    /**
     * Shows content under the revise-notice title with a single button wired to DialogOkListener.
     */
    public void showMsgDialog(int type, String content) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
        String title = this.getResources().getString(R.string.revise_notice);
        builder.setTitle(title).setMessage(content).setPositiveButton("确定", new DialogOkListener(this)).create().show();
    }

    /**
     * Needs both a caption and content. Id 3071 builds the confirm dialog and wires its OK and
     * cancel buttons to onClick, which matches them by reference, so the fields are replaced
     * before the dialog is shown. Other ids stop the five-level real-time data and show a plain
     * alert.
     */
    private void handleTradeResult(PendingRequest request) {
        int functionId = request.getId();
        String caption = request.getCaption();
        String content = request.getContent();
        if(caption != null && content != null) {
            Resources resources = this.getResources();
            if(functionId == 3071) {
                this.confirmDialog = new Dialog(this.getContext(), R.style.WeituoConfirmDialog);
                this.confirmDialog.setContentView(R.layout.component_weituo_confirm_new);
                this.confirmCancelButton = (Button)this.confirmDialog.findViewById(R.id.dialog_button_cancle);
                if(this.confirmCancelButton instanceof Button) {
                    this.confirmCancelButton.setOnClickListener(this);
                }

                this.confirmOkButton = (Button)this.confirmDialog.findViewById(R.id.dialog_button_ok);
                if(this.confirmOkButton instanceof Button) {
                    this.confirmOkButton.setText("买券还券");
                    this.confirmOkButton.setBackgroundResource(R.drawable.button_buy_confirm);
                    this.confirmOkButton.setOnClickListener(this);
                }

                TextView textView = (TextView)this.confirmDialog.findViewById(R.id.weituo_confirm_type);
                if(textView != null) {
                    textView.setText("买券还券");
                }

                TextView view = (TextView)this.confirmDialog.findViewById(R.id.weituo_confirm_text);
                if(view != null) {
                    view.setText(content);
                }

                this.confirmDialog.setOnDismissListener(new ConfirmDismissListener(this));
                this.confirmDialog.show();
            } else {
                this.fiveLevelView.requestStopRealTimeData();
                AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
                builder.setTitle(caption).setMessage(content).setNegativeButton(resources.getString(R.string.label_ok_key), new DialogCancelListener(this));
                AlertDialog alertDialog = builder.create();
                alertDialog.setOnDismissListener(new AlertDismissListener(this));
                alertDialog.show();
            }

        }
    }

    /**
     * errorType (0 code, 1 price, 2 volume) is passed to ResultOkListener, and dismissal is
     * handled by ResultDismissListener.
     */
    private void showResultDialog(RzrqZxMqhq.ResultMessage resultMsg) {
        if(resultMsg != null) {
            int errorCode = resultMsg.errorType;
            String errorMsg = resultMsg.text;
            AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
            AlertDialog dialog = builder.setTitle(this.getResources().getString(R.string.system_info)).setMessage(errorMsg).setNegativeButton(this.getResources().getString(R.string.label_ok_key), new ResultOkListener(this, errorCode)).create();
            dialog.setOnDismissListener(new ResultDismissListener(this));
            dialog.show();
        }

    }

    /**
     * Hides every keyboard and returns false in every case.
     */
    @Override
    public boolean hideSoftKeyboard() {
        this.bindInputView((View)null);
        return false;
    }

    /**
     * Posts the dialog task instead of showing it at once. The water number task is posted only
     * while waterNumbers is non-null.
     */
    public void showSingleChoiceDialog(int viewId) {
        if(viewId == R.id.button_return_mode) {
            this.post(new ShowReturnModeTask(this));
        } else if(viewId == R.id.button_water_number && waterNumbers != null) {
            this.post(new ShowWaterNumberTask(this));
        }

    }

    /**
     * Pairs an input view with its keyboard. index is the value bindInputView returns when this
     * row's keyboard is hidden.
     */
    class ListRow {
        View view;
        TradeWidget helper;
        int index;

        private ListRow() {
        }
    }

    /**
     * Carries a failed check to showResultDialog through message 4; errorType is 0 for the code, 1
     * for the price and 2 for the volume.
     */
    public class ResultMessage {
        private int errorType;
        private String text;

        ResultMessage() {
        }
    }

    /**
     * A negative which, as DialogInterface uses for its buttons, is ignored and leaves the dialog
     * open. A list choice stores the index for type 1 or 2, updates that button's label and
     * dismisses the dialog.
     */
    public class SingleChoiceListener implements DialogInterface.OnClickListener {
        private int selected;
        private int type;

        public SingleChoiceListener(int selected, int type) {
            this.selected = selected;
            this.type = type;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if(which >= 0) {
                this.selected = which;
                switch(this.type) {
                    case 1:
                        RzrqZxMqhq.this.returnModeIndex = this.selected;
                        RzrqZxMqhq.this.returnModeButton.setText(RzrqZxMqhq.ORDER_TYPE[RzrqZxMqhq.this.returnModeIndex]);
                        break;
                    case 2:
                        RzrqZxMqhq.this.waterNumberIndex = this.selected;
                        RzrqZxMqhq.this.waterNumberButton.setText(RzrqZxMqhq.waterNumbers[RzrqZxMqhq.this.waterNumberIndex]);
                        break;
                    default:
                        break;
                }

                dialog.dismiss();
            }

        }
    }

    /**
     * Switch over the what codes used in this class: 1 fills the form from CtrlData, 2 handles a
     * pending request, 3 reloads a code, 4 shows an error dialog, 5 shows the login toast, 6 loads
     * a chosen stock, 7 applies a table, and 8 loads a typed code while keeping it.
     */
    class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case 1:
                    RzrqZxMqhq.this.setCtrlStruct((CtrlData)msg.obj);
                    break;
                case 2:
                    // Id 3071 goes to the confirm dialog; any other id shows its content in the
                    // message dialog. Each return ends the outer switch the same way a break
                    // would.
                    PendingRequest request = (PendingRequest)msg.obj;
                    switch(request.getId()) {
                        case 3071:
                            RzrqZxMqhq.this.handleTradeResult(request);
                            return;
                        default:
                            RzrqZxMqhq.this.showMsgDialog(0, request.getContent());
                            return;
                    }
                // Clears the form including the code, then puts the new code in the field and
                // requests its info.
                case 3:
                    RzrqZxMqhq.this.clear(true);
                    if(RzrqZxMqhq.getStockCodeInput(RzrqZxMqhq.this) != null) {
                        RzrqZxMqhq.getStockCodeInput(RzrqZxMqhq.this).setText((String)msg.obj);
                    }

                    RzrqZxMqhq.this.refreshStockIfNeeded((String)msg.obj);
                    break;
                case 4:
                    ResultMessage resultMsg = (ResultMessage)msg.obj;
                    RzrqZxMqhq.this.showResultDialog(resultMsg);
                    break;
                case 5:
                    ToastUtil.makeText(RzrqZxMqhq.this.getContext(), RzrqZxMqhq.this.getContext().getResources().getString(R.string.login_first), 4000, 1).show();
                    break;
                // Restores the stock panel with animation, clears the form and refills the code,
                // requests its info, and rebuilds the water number list from the current table.
                case 6:
                    RzrqZxMqhq.this.toggleStockPanel(true);
                    RzrqZxMqhq.this.clear(true);
                    RzrqZxMqhq.this.clearFocus();
                    if(RzrqZxMqhq.getStockCodeInput(RzrqZxMqhq.this) != null) {
                        RzrqZxMqhq.getStockCodeInput(RzrqZxMqhq.this).setText((String)msg.obj);
                    }

                    RzrqZxMqhq.this.clearFocus();
                    RzrqZxMqhq.this.refreshStockIfNeeded((String)msg.obj);
                    RzrqZxMqhq.setWaterNumbersFor(RzrqZxMqhq.this, (String)msg.obj);
                    break;
                case 7:
                    if(msg.obj instanceof ResponseData) {
                        RzrqZxMqhq.this.applyTableData((ResponseData)msg.obj);
                    }
                    break;
                // Restores the panel without animation and keeps the typed code; the water number
                // list is not rebuilt on this path.
                case 8:
                    RzrqZxMqhq.this.toggleStockPanel(false);
                    RzrqZxMqhq.this.clear(false);
                    RzrqZxMqhq.this.refreshStockIfNeeded((String)msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Adds nothing to the base column model; applyTableData sets its fields directly.
     */
    public class TableModel extends ColumnDragableTableWeiTuo.ColumnTableModel {
        public TableModel() {
            super();
        }
    }
}
