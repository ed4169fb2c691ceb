/*
 * Lets the user pick an item from a stock list, fetches that item's contract rows and a live
 * quote, shows the money an exercise needs, and sends an exercise request for the typed amount. A
 * pick in notifySelectStock stores stockCode, starts the quote request through
 * StockDetailSubscriber and posts UI_REQUEST_DETAIL so the contract request goes out from the
 * handler. Replies reach receive, which hands them to UiHandler; updateOptionItems then picks the
 * row whose code matches stockCode as selectedItem, and pushed messages become dialogs. stockCode,
 * selectedItem, needsRefresh and autoFillEnabled are shared by these paths. initViews, run from
 * onFinishInflate, must come first because every view field and the handler are null until then.
 */
package com.evtanix.android.weituo.component.ggqq;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.optimize.ThemeUtils;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.ComponentContainerListener;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.TitleStruct;
import com.evtanix.optimize.DialogFactory;
import com.evtanix.optimize.StockItem;
import com.evtanix.optimize.AmountTextWatcher;
import com.evtanix.optimize.OkClickListener;
import com.evtanix.optimize.DismissClickListener;
import com.evtanix.optimize.ConfirmOkListener;
import com.evtanix.optimize.ConfirmCancelListener;
import com.evtanix.optimize.RefreshClickListener;
import com.evtanix.optimize.UpdateVolumeRunnable;
import com.evtanix.optimize.UpdatePriceRunnable;
import com.evtanix.optimize.UpdateYkRunnable;
import com.evtanix.optimize.UpdateYkRateFallbackRunnable;
import com.evtanix.optimize.UpdateYkRateRunnable;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.RequestException;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.ResponseData;
import com.evtanix.optimize.PendingRequest;
import com.evtanix.optimize.StringUtils;
import com.evtanix.optimize.ViewFactory;
import com.evtanix.plat.android.R;

import java.text.DecimalFormat;

/**
 * A layout that is also the click listener for the exercise, minus and plus controls, the pick
 * listener of its stock list, and the receiver of replies to requests sent under its own instance
 * id.
 */
public class StockOptionXQ extends RelativeLayout implements View.OnClickListener,
        StockOptionQueryStockList.OnStockSelectListener, ComponentLifecycle, ComponentContainerListener, DataReceiver {

    /**
     * Frame id used for both the contract-detail request and the exercise request.
     */
    private static final int FRAME_ID_LIST = 3606;
    /**
     * Quote header and request ids, used only by StockDetailSubscriber.request.
     */
    private static final int HEAD_ID_QUOTE = 4004;
    private static final int REQUEST_ID_SUB = 4004;
    private static final int REQUEST_OPTION_ID = 22001;
    private static final int REQUEST_ID_BUY = 22025;

    /**
     * Message codes for UiHandler; each value is distinct, and the order of the numbers has no
     * meaning.
     */
    private static final int UI_PUSH = 1;
    private static final int UI_REQUEST_DATA = 2;
    private static final int UI_REQUEST_DETAIL = 3;

    private static final int UI_UPDATE_BUY_COULD_VOLUME = 5;
    private static final int UI_RESET = 6;

    private static final int UI_UPDATE_ITEMS_BUY_TEXT = 4;

    /**
     * Field ids looked up in the contract-detail reply; each has its own case in
     * updateOptionItems, and the 3950 column is compared with stockCode to choose selectedItem.
     */
    private static final int[] fieldIds = new int[]{3954, 2103, 2102, 3958, 3952, 3950};

    private Button buyButton;
    private TextView amountSubView;
    private EditText amountEdit;
    private TextView amountAddView;

    private TextView hyInfoView;
    private TextView stockInfoView;
    private TextView priceView;
    private TextView ykView;
    private TextView ykRateView;
    private TextView couldBuyVolumeView;
    private TextView couldBuyPriceView;
    private TextView positionTitleView;

    private OptionItem[] optionItems;
    private OptionItem selectedItem;

    private View refreshButton = null;

    private StockOptionQueryStockList stockList;

    private String stockCode;
    private String stockName;

    private String selectedPrice;
    private StockDetailSubscriber quoteSubscriber;

    /**
     * How much one tap of the minus or plus control changes the amount.
     */
    private int step = 1;

    private UiHandler uiHandler;

    /**
     * Four-decimal formats handed out through the static getters, so 1.5 shows as "1.5000".
     */
    private DecimalFormat priceFormat = new DecimalFormat("0.0000");
    private DecimalFormat rateFormat = new DecimalFormat("0.0000");

    /**
     * needsRefresh is set true in initViews and on each pick, so the amount is re-set once the
     * picked stock's contract has arrived and the money shown uses its strike.
     */
    private boolean needsRefresh;
    /**
     * When true, a pick writes the item's available volume into the amount field; UI_RESET clears
     * it so the next pick keeps what was typed, and that pick turns it back on.
     */
    private boolean autoFillEnabled;

    // static accessors used from outside the class
    public static OptionItem getSelectedItem(StockOptionXQ xq) {
        return xq.selectedItem;
    }

    public static TextView getCouldBuyPriceView(StockOptionXQ xq) {
        return xq.couldBuyPriceView;
    }

    /** The shares of the underlying that one contract stands for. */
    public static final int CONTRACT_UNIT = 10000;

    /**
     * The amount typed: for the contract chosen, shows the money that exercising that many
     * contracts takes (contracts x contract unit x strike price); hidden while no contract is
     * chosen or the amount is no number.
     */
    public static void onAmountTextChanged(StockOptionXQ xq, String amount) {
        TextView money = xq.couldBuyPriceView;
        OptionItem item = xq.selectedItem;
        // The pattern rejects empty text and anything longer than 9 digits, so the product below
        // stays far inside long range (999999999 x 10000 is about 1e13).
        if (item == null || item.getStrikePrice() == null || !amount.matches("[0-9]{1,9}")) {
            money.setVisibility(View.INVISIBLE);
            return;
        }
        try {
            // Example: amount "3" with strike "2.5" gives 3 x 10000 x 2.5 = 75000.0, shown as
            // "75000.00"; a strike that is not a number throws and hides the money view.
            double need = Long.parseLong(amount) * CONTRACT_UNIT * Double.parseDouble(item.getStrikePrice());
            // Locale.US keeps a dot as the decimal mark whatever the device locale is.
            money.setText(xq.getResources().getString(R.string.ggqq_xq_money,
                    String.format(java.util.Locale.US, "%.2f", need)));
            money.setVisibility(View.VISIBLE);
        } catch (NumberFormatException e) {
            money.setVisibility(View.INVISIBLE);
        }
    }

    public static DecimalFormat getRateFormat(StockOptionXQ xq) {
        return xq.rateFormat;
    }

    public static UiHandler getUiHandler(StockOptionXQ xq) {
        return xq.uiHandler;
    }

    /**
     * Returns -1 when the registry cannot hand out an id.
     */
    public static int instanceIdOf(StockOptionXQ xq) {
        return xq.getInstanceId();
    }

    public static TextView getStockInfoView(StockOptionXQ xq) {
        return xq.stockInfoView;
    }

    public static TextView getPriceView(StockOptionXQ xq) {
        return xq.priceView;
    }

    public static DecimalFormat getPriceFormat(StockOptionXQ xq) {
        return xq.priceFormat;
    }

    public static TextView getYkView(StockOptionXQ xq) {
        return xq.ykView;
    }

    public static TextView getYkRateView(StockOptionXQ xq) {
        return xq.ykRateView;
    }

    public StockOptionXQ(Context context) {
        super(context);
    }

    public StockOptionXQ(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StockOptionXQ(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        // Runs before the superclass call; the children are already inflated here, so findViewById
        // finds them.
        initViews();
        super.onFinishInflate();
    }

    private void initViews() {
        // Created with no looper argument, so it runs messages on the looper of the thread doing
        // the inflation.
        uiHandler = new UiHandler();
        buyButton = (Button) findViewById(R.id.wt_qq_xq_buy_xqbtn);
        buyButton.setOnClickListener(this);
        amountSubView = (TextView) findViewById(R.id.content_amount_sub);
        amountSubView.setOnClickListener(this);
        amountAddView = (TextView) findViewById(R.id.content_amount_add);
        amountAddView.setOnClickListener(this);
        hyInfoView = (TextView) findViewById(R.id.hyinfo);
        stockInfoView = (TextView) findViewById(R.id.stockinfo);
        priceView = (TextView) findViewById(R.id.price_value);
        ykView = (TextView) findViewById(R.id.yk_value);
        ykRateView = (TextView) findViewById(R.id.yk_rate_value);
        couldBuyVolumeView = (TextView) findViewById(R.id.wt_qq_xq_buy_couldbuy_volumn);
        couldBuyPriceView = (TextView) findViewById(R.id.wt_qq_xq_buy_couldbuy_price);
        positionTitleView = (TextView) findViewById(R.id.wt_qq_xq_chicang_title);

        amountEdit = ((EditText) findViewById(R.id.xq_amount_et));
        // The watcher is given this page, so it can reach the page's state through the static
        // accessors.
        amountEdit.addTextChangedListener(new AmountTextWatcher(this));

        stockList = (StockOptionQueryStockList) findViewById(R.id.weituo_stock_list);
        stockList.addItemClickStockSelectListner(this);

        quoteSubscriber = new StockDetailSubscriber();

        // Both flags start set, so the first pick fills in the amount and the first matching
        // contract reply re-runs the text watchers.
        needsRefresh = true;
        autoFillEnabled = true;
    }

    public void initTheme() {
        int color = ThemeUtils.getColor(getContext(), R.color.weituo_firstpage_font_dark_color);
        positionTitleView.setTextColor(color);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wt_qq_xq_buy_xqbtn:
                // Three checks in turn: a pick has filled the contract name, an amount is present,
                // and a contract row has matched the pick; each failure shows its own alert and
                // sends nothing.
                String stockInfo = hyInfoView.getText().toString();
                if (stockInfo != null && !"".equals(stockInfo)) {
                    String stockCount = amountEdit.getText().toString();
                    if (stockCount != null && !"".equals(stockCount)) {
                        if (selectedItem != null) {
                            String buyState = "";
                            // The exercise kind comes from which of two markers the contract type
                            // text contains; if it has neither, buyState stays empty and is still
                            // sent.
                            if (selectedItem.getType().contains("认沽")) {
                                buyState = "renguxq";
                            } else if (selectedItem.getType().contains("认购")) {
                                buyState = "rengouxq";
                            }
                            //买入行权请求拼装
                            StringBuffer requestBuffer = new StringBuffer();
                            // Body is ctrlcount=7 followed by seven ctrlid/ctrlvalue pairs
                            // separated by newlines: the stock code, contract code, typed amount,
                            // exercise kind, two fixed values and the stock name.
                            requestBuffer.append("ctrlcount=" + 7 + "\nctrlid_0=" + 3028
                                    + "\nctrlvalue_0=" + stockCode + "\nctrlid_1=" + 3015
                                    + "\nctrlvalue_1=" + selectedItem.getContractCode() + "\nctrlid_2=" + 3886
                                    + "\nctrlvalue_2=" + amountEdit.getText().toString() + "\nctrlid_3=" + 3029
                                    + "\nctrlvalue_3=" + buyState
                                    + "\nctrlid_4=" + 3031 + "\nctrlvalue_4=" + "zx" + "\nctrlid_5=" + 3030
                                    + "\nctrlvalue_5=" + "xjgfd" + "\nctrlid_6=" + 3033 + "\nctrlvalue_6=" + stockName);
                            // Any reply or push comes back through receive under this page's
                            // instance id.
                            RequestSender.sendCtrlRequest(FRAME_ID_LIST, REQUEST_ID_BUY, getInstanceId(), requestBuffer.toString());
                        } else {
                            showAlertDialog("提示", "数据异常请刷新后再进行行权！");
                        }
                    } else {
                        showAlertDialog("提示", "行权数量不能为空");
                    }
                } else {
                    showAlertDialog("提示", "请先选择行权合约");
                }
                break;
            case R.id.content_amount_sub:
                String snum = amountEdit.getText().toString();
                if (snum != null && !"".equals(snum)) {
                    amountEdit.requestFocus();
                    int currentCount = Integer.parseInt(snum);
                    // Example: 5 becomes 4, but 1 - 1 = 0 fails the check and the amount stays 1,
                    // so minus never takes a positive amount below 1.
                    int result = currentCount - step;
                    if (result <= 0) {
                        result = currentCount;
                    }
                    // After setText the cursor is moved to the end so further typing appends to
                    // the number.
                    amountEdit.setText(result + "");

                    Editable spanText = amountEdit.getText();
                    if (spanText != null) {
                        String text = spanText.toString();
                        if (text != null) {
                            Selection.setSelection(spanText, text.length());
                        }
                    }
                }
                break;
            case R.id.content_amount_add:
                String addnum = amountEdit.getText().toString();
                if (addnum != null && !"".equals(addnum)) {
                    amountEdit.requestFocus();
                    int currentCount = Integer.parseInt(addnum);
                    // Plus has no upper limit; the amount just grows by step on each tap.
                    int result = currentCount + step;
                    amountEdit.setText(result + "");
                    Editable spanText = amountEdit.getText();
                    if (spanText != null) {
                        String text = spanText.toString();
                        if (text != null) {
                            Selection.setSelection(spanText, text.length());
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void receive(DataMessage dataMessage) {
        Message msg;
        // Both kinds of message are posted to uiHandler so their handling runs on the handler's
        // thread; any other message type is dropped.
        if (dataMessage instanceof PendingRequest) {
            PendingRequest pendingRequest = (PendingRequest) dataMessage;
            msg = Message.obtain();
            msg.what = UI_PUSH;
            msg.obj = pendingRequest;
            uiHandler.sendMessage(msg);
        } else if (dataMessage instanceof ResponseData) {
            ResponseData responseData = (ResponseData) dataMessage;
            msg = Message.obtain();
            msg.what = UI_REQUEST_DATA;
            msg.obj = responseData;
            uiHandler.sendMessage(msg);
        }

    }

    @Override
    public void request() {

    }

    private void requestOptionDetail() {
        StringBuffer buffer = new StringBuffer();
        // One-control request carrying only the current stockCode.
        buffer.append("ctrlcount=" + 1 + "\n" + "ctrlid_0=" + 34308 + "\nctrlvalue_0=" + stockCode);
        RequestSender.sendCtrlRequest(FRAME_ID_LIST, REQUEST_OPTION_ID, getInstanceId(), buffer.toString());
    }

    private void refreshStockList() {
        if (stockList != null) {
            stockList.requestDatas();
        }
    }

    /**
     * Falls back to -1 if the registry throws; callers still send their request with that id.
     */
    private int getInstanceId() {
        int iid = -1;
        try {
            iid = InstanceRegistry.obtainInstanceId(this);
        } catch (RequestException e) {
            e.printStackTrace();
        }
        return iid;
    }

    private void updateOptionItems(ResponseData data) {
        int rows = data.getRowCount();
        // A new array is built for every reply, so the rows of an earlier reply are dropped.
        optionItems = new OptionItem[rows];
        for (int i = 0; i < rows; i++) {
            optionItems[i] = new OptionItem();
        }
        for (int i = 0; i < fieldIds.length; i++) {
            int fieldId = fieldIds[i];
            // Columns are found through mapFieldId; a column that comes back null is skipped,
            // which leaves that field null on every item.
            int colId = data.mapFieldId(fieldId);
            String[] vals = data.getData(colId);
            if (vals == null) {
                continue;
            }
            // vals is read at indexes 0 to rows-1, one entry for each item created above.
            for (int j = 0; j < rows; j++) {
                switch (fieldId) {
                    case 3954:
                        optionItems[j].setContractCode(vals[j]);
                        break;
                    case 2103:
                        optionItems[j].setExpiryDate(vals[j]);
                        break;
                    case 2102:
                        optionItems[j].setMaxVolume(vals[j]);
                        break;
                    case 3958:
                        optionItems[j].setStrikePrice(vals[j]);
                        break;
                    case 3952:
                        optionItems[j].setType(vals[j]);
                        break;
                    case 3950:
                        // selectedItem is only replaced on a match, so with no matching row it
                        // keeps its current value, which notifySelectStock clears on each pick.
                        if (stockCode != null && stockCode.equals(vals[j])) {
                            selectedItem = optionItems[j];
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        // Only asks the handler to re-run the amount watchers when some contract is selected; the
        // handler does this only once per pick, through needsRefresh.
        if(selectedItem != null){
            uiHandler.sendEmptyMessage(UI_UPDATE_ITEMS_BUY_TEXT);
        }
    }

    private void onPushData(PendingRequest request) {
        if (3016 == request.getMessageId()) {// 3016 asks for confirmation
            showConfirmDialog(request);
        } else {
            // Any other message id gets a one-button dialog.
            showMessageDialog(request);
        }
    }

    /**
     * Clears the shown item, quote and amount; setting stockCode to empty makes the quote
     * subscriber ignore late quote data.
     */
    private void clearInputs() {

        hyInfoView.setText("");
        stockInfoView.setText("");
        couldBuyVolumeView.setText("--");
        amountEdit.setText("");
        priceView.setText("");
        ykView.setText("");
        ykRateView.setText("");
        couldBuyPriceView.setVisibility(View.INVISIBLE);
        stockCode = "";
        clearFocus();
    }

    private void showMessageDialog(PendingRequest request) {
        String content = request.getContent();
        String title = request.getTitle();
        int id = request.getMessageId();
        // A message without both a title and a content is dropped without showing anything.
        if (content == null || "".equals(content) || title == null || "".equals(title)) {
            return;
        }
        String okBtnText = getResources().getString(R.string.button_ok);
        title = title == null ? "" : title.toString();
        content = content == null ? "" : content.toString();
        Dialog dialog = DialogFactory.createOneButtonDialog(getContext(), title,
                content, okBtnText);
        Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
        // The OK listener gets the message id, so its handling can depend on which message was
        // acknowledged.
        okBtn.setOnClickListener(new OkClickListener(this, id, dialog));
        dialog.show();
    }

    private void showAlertDialog(String title, String content) {

        // Nothing is shown for empty content; an empty title is replaced with a default one.
        if (content == null || "".equals(content)) {
            return;
        }
        if (title == null || "".equals(title)) {
            title = "提示：";
        }
        Dialog dialog = DialogFactory.createOneButtonDialog(getContext(), title,
                content, "确定");
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new DismissClickListener(this, dialog));
        dialog.show();
    }

    private void showConfirmDialog(PendingRequest request) {
        // Nothing is shown when the request or its content is null.
        if(request != null){
            String content = request.getContent();
            if(content != null) {
                String okBtnText = getResources().getString(R.string.button_ok);
                String cancelBtnText = getResources().getString(R.string.button_cancel);
                Dialog mDialog = DialogFactory.createTwoButtonDialog(getContext(),
                        "行权", content, cancelBtnText, okBtnText);
                Button okBtn = (Button) mDialog.findViewById(R.id.ok_btn);
                Button cancelBtn = (Button) mDialog.findViewById(R.id.cancel_btn);
                okBtn.setOnClickListener(new ConfirmOkListener(this, mDialog));
                cancelBtn.setOnClickListener(new ConfirmCancelListener(this, mDialog));
                mDialog.show();
            }
        }
    }

    @Override
    public void onPageFinishInflate() {

    }

    /**
     * Always returns 0.
     */
    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onForeground() {
        // Re-applies theme colours, then sets up the stock list with mode 2 and reloads it each
        // time the page comes to the foreground.
        initTheme();
        if (stockList != null) {
            stockList.initTheme();
            stockList.setDatas(2);
            stockList.requestDatas();
        }
    }

    @Override
    public void onRemove() {
        // Releases this page's instance id, detaches from the list and releases the subscriber's
        // id; both fields are null afterwards.
        InstanceRegistry.releaseInstance(this);
        if (stockList != null) {
            stockList.onRemove();
            stockList.removeItemClickStockSelectListner(this);
            stockList = null;
        }
        if (quoteSubscriber != null) {
            quoteSubscriber.unregister();
            quoteSubscriber = null;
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
    public void parseRuntimeParam(RuntimeParam arg0) {

    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct mTitleStruct = new TitleStruct();
        // A new refresh button is made on every call and replaces the one held in refreshButton.
        refreshButton = ViewFactory.createTitleButton(getContext(),
                R.drawable.hk_refresh_img);
        refreshButton.setOnClickListener(new RefreshClickListener(this));
        mTitleStruct.setActionView(refreshButton);
        String title = getContext().getResources().getString(R.string.ggqq_xq_title);
        mTitleStruct.setTitle(title);
        return mTitleStruct;
    }

    /**
     * Runs UI work in posting order on one looper: reply parsing, push dialogs, the detail
     * request, clearing and resetting, and re-running the amount watchers; getUiHandler lets
     * outside runnables post here too.
     */
    public class UiHandler extends Handler {

        private UiHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UI_REQUEST_DATA:
                    updateOptionItems((ResponseData) msg.obj);
                    break;
                case UI_PUSH:
                    onPushData((PendingRequest) msg.obj);
                    break;
                case UI_REQUEST_DETAIL:
                    requestOptionDetail();
                    break;
                case UI_UPDATE_BUY_COULD_VOLUME:
                    // Clears everything, including the amount, then reloads the stock list.
                    clearInputs();
                    refreshStockList();
                    break;
                case UI_RESET:
                    // Same clearing as clearInputs except the amount is kept, and auto-fill is
                    // turned off so the next pick keeps this amount instead of overwriting it.
                    autoFillEnabled = false;
                    hyInfoView.setText("");
                    stockInfoView.setText("");
                    couldBuyVolumeView.setText("--");
                    priceView.setText("");
                    ykView.setText("");
                    ykRateView.setText("");
                    couldBuyPriceView.setVisibility(View.INVISIBLE);
                    stockCode = "";
                    clearFocus();
                    if (stockList != null) {
                        stockList.requestDatas();
                    }
                    break;
                case UI_UPDATE_ITEMS_BUY_TEXT:
                    // needsRefresh is cleared first, so further contract replies for the same pick
                    // do not touch the amount again.
                    if(needsRefresh) {
                        needsRefresh = false;
                        // set the same text again so the text watcher runs once more
                        String s = amountEdit.getText().toString();
                        // Two setText calls: the watchers see empty text and then the restored
                        // amount, now with selectedItem set.
                        amountEdit.setText("");
                        amountEdit.setText(s);
                    }
                    break;
            }
        }
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem arg0) {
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

    @Override
    public void notifySelectStock(StockItem item) {
        // A null pick is ignored.
        if (item != null) {
            hyInfoView.setText(item.stockName);
            stockName = item.stockName;
            // The old contract is cleared so an exercise cannot go out against it until a reply
            // row matches the new stockCode.
            selectedItem = null;
            needsRefresh = true;
            selectedPrice = item.availableVolume;
            if (autoFillEnabled) {
                amountEdit.setText(selectedPrice);
            } else {
                // With auto-fill off, the typed amount is set again so the watchers run for the
                // new pick, and auto-fill is turned back on for the pick after this one.
                String s = amountEdit.getText().toString();
                amountEdit.setText("");
                amountEdit.setText(s);
                autoFillEnabled = true;
            }
            // selectedPrice holds the available volume of this pick on both paths.
            couldBuyVolumeView.setText(selectedPrice);
            // stockCode must be set before the quote request, because
            // StockDetailSubscriber.request reads it.
            stockCode = item.stockCode;
            quoteSubscriber.request();
            // The contract-detail request is posted rather than called, so it is sent from the
            // handler after this method returns.
            uiHandler.sendEmptyMessage(UI_REQUEST_DETAIL);
        }
    }

    /**
     * A separate receiver with its own instance id, so quote replies come here and not to the
     * page's receive.
     */
    public class StockDetailSubscriber implements DataReceiver {

        private StockDetailSubscriber() {
        }

        /** The page whose quote views this subscriber fills in. */
        public StockOptionXQ getPage() {
            return StockOptionXQ.this;
        }

        @Override
        public void request() {
            StringBuffer buffer = new StringBuffer();
            // The body is a CRLF followed by stockcode= and the page's current stockCode.
            buffer.append("\r\n" + "stockcode=" + StockOptionXQ.this.stockCode);
            RequestSender.sendRequest(HEAD_ID_QUOTE, REQUEST_ID_SUB, getSubscriberInstanceId(),
                    buffer.toString(), true, false);
        }

        @Override
        public void receive(DataMessage dataMessage) {
            // Quote data that arrives after a clear or reset, when stockCode is empty, is ignored.
            if (stockCode == null || "".equals(stockCode)) {
                return;
            }
            if (!(dataMessage instanceof ResponseData)) {
                return;
            }
            ResponseData data = (ResponseData) dataMessage;
            // These ids are passed straight to getData, not mapped through mapFieldId as in
            // updateOptionItems; only the first entry of each column is used.
            int[] fieldIds = new int[]{55, 4, 10, 6, 34818};
            int rows = data.getRowCount();
            if (rows > 0) {
                String[] volumes = data.getData(fieldIds[0]);
                String[] leftVolumes = data.getData(fieldIds[1]);
                String[] prices = data.getData(fieldIds[2]);
                int[] priceColors = data.getDataColors(fieldIds[2]);
                String[] preCloses = data.getData(fieldIds[3]);
                String[] ykRateVals = data.getData(fieldIds[4]);

                // The default text colour is used unless the reply carries a colour for the price.
                int color = ThemeUtils.getColor(getContext(),
                        R.color.text_dark_color);
                if (priceColors != null && priceColors.length > 0) {
                    color = StringUtils.colorFor(priceColors[0], getContext());
                }

                if (volumes != null && volumes.length > 0 && leftVolumes != null && leftVolumes.length > 0) {
                    uiHandler.post(new UpdateVolumeRunnable(this, leftVolumes, volumes));
                }

                if (prices != null && prices.length > 0) {
                    uiHandler.post(new UpdatePriceRunnable(this, prices, color));
                }

                if (preCloses != null && prices != null && prices.length > 0
                        && preCloses.length > 0) {
                    try {
                        // Example: price "1.25" and previous close "1.20" give about 0.05; if
                        // either string is not a number, the fallback runnable gets the raw prices
                        // and colours instead.
                        float res = Float.parseFloat(prices[0]) - Float.parseFloat(preCloses[0]);
                        uiHandler.post(new UpdateYkRunnable(this, res, color));
                    } catch (NumberFormatException e) {
                        uiHandler.post(new UpdateYkRateFallbackRunnable(this, prices, priceColors));
                    }
                }

                if (ykRateVals != null && ykRateVals.length > 0) {
                    uiHandler.post(new UpdateYkRateRunnable(this, ykRateVals, color));
                }
            }
        }

        /**
         * Releases the id obtained in getSubscriberInstanceId; called from onRemove.
         */
        public void unregister() {
            InstanceRegistry.releaseInstance(this);
        }

        /**
         * Returns -1 if the registry throws, as the page's own getInstanceId does.
         */
        private int getSubscriberInstanceId() {
            int instanceId = -1;
            try {
                instanceId = InstanceRegistry.obtainInstanceId(this);
            } catch (RequestException e) {
                e.printStackTrace();
            }
            return instanceId;
        }

    }

    /**
     * Plain holder for one contract row filled by updateOptionItems; expiry date and max volume
     * can be set but have no getters.
     */
    public static class OptionItem {

        private String contractCode;
        private String strikePrice;
        private String type;
        private String maxVolume;
        private String expiryDate;

        public String getContractCode() {
            return contractCode;
        }

        public void setContractCode(String contractCode) {
            this.contractCode = contractCode;
        }

        public void setExpiryDate(String expiryDate) {
            this.expiryDate = expiryDate;
        }

        public void setMaxVolume(String maxVolume) {
            this.maxVolume = maxVolume;
        }

        public String getStrikePrice() {
            return strikePrice;
        }

        public void setStrikePrice(String strikePrice) {
            this.strikePrice = strikePrice;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

    }

}
