package com.evtanix.android.weituo.component.rzrq;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.ColumnDragableTableWeiTuo;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.CtrlData;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.ErrorMessage;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.RequestException;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.SessionManager;
import com.evtanix.plat.android.R;

/**
 * The base of another version's margin account orders: a stock code brings the stock's name and
 * price, a price brings how many shares the account can trade, and the order goes once confirmed.
 * A subclass gives its pages, its texts, the listeners and tasks of its dialogs and what it shows
 * below the order; the base is a table page so that one of them can list the account's contracts.
 */
public abstract class RzrqZxOrderPanel extends ColumnDragableTableWeiTuo implements ComponentLifecycle,
        DataReceiver, View.OnClickListener {
    /** The margin trading frame the orders are on. */
    protected static final int FRAME_ID = 2604;
    /** The handler's messages; a subclass may add its own in {@link #handleOrderMessage}. */
    private static final int MSG_STOCK = 1;
    private static final int MSG_QUERY = 3;
    private static final int MSG_RESULT = 4;
    /** The ids of the stock answer's values: name, price, and of the count's answer. */
    private static final int CTRL_NAME = 2103;
    private static final int CTRL_PRICE = 2127;
    protected static final int CTRL_AVAILABLE = 3016;
    /** The kinds of market order of the Shanghai market ("0") and of the Shenzhen market ("1"), also GuoJinRzrqTransaction's. */
    static final String[] MARKET0_PRICE_TYPES = {"最优五档即时成交剩余撤销", "最优五档即时成交剩余转限价"};
    static final String[] MARKET1_PRICE_TYPES = {"对手方最优价格", "本方最优价格", "即时成交剩余撤销",
            "最优五档即时成交剩余撤销", "全额成交或撤销"};

    protected EditText stockCodeView;
    private TextView stockNameView;
    protected EditText priceView;
    protected EditText amountView;
    private Button priceTypeButton;
    protected TextView availableCountView;
    protected Button confirmButton;
    private String stockName;
    protected String availableCount;
    /** The market of the stock ("0" Shanghai, "1" Shenzhen), null before a stock. */
    private String marketType;
    /** The kind of market order chosen, -1 for a limit price. */
    private int selectedPriceType = -1;
    private final DialogInterface.OnClickListener priceTypeListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // A kind picked makes a market order, which takes no price; cancel goes back to a limit price.
            selectedPriceType = which >= 0 ? which : -1;
            String[] types = "0".equals(marketType) ? MARKET0_PRICE_TYPES : MARKET1_PRICE_TYPES;
            priceTypeButton.setText(selectedPriceType >= 0 ? types[selectedPriceType] : "限价");
            priceView.setEnabled(selectedPriceType < 0);
            dialog.dismiss();
        }
    };
    /** The order's thread (it hides the table's handler of the same name). */
    protected final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            handleOrderMessage(msg);
        }
    };

    protected RzrqZxOrderPanel(Context context) {
        super(context);
        initViews();
    }

    protected RzrqZxOrderPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /** The pages of the stock's query and of the order. */
    protected abstract int getStockPage();

    protected abstract int getOrderPage();

    /** The order's name (the button, the confirmation) and its side (买入 or 卖出) for the hints. */
    protected abstract String getOrderName();

    protected abstract String getSideName();

    /** Adds the subclass's views under the amount row, the confirm button among them. */
    protected abstract void addLowerViews(Context context);

    /** Tells that the order has no stock yet, or the code's stock is not known. */
    protected abstract void showNoStock();

    /** Tells that the code's stock has no name in the answer. */
    protected abstract void showNoSecurity();

    /** The notice asking for a price. */
    protected abstract String getPriceNotice();

    protected abstract TextWatcher newPriceWatcher();

    protected abstract Runnable newPriceModeDialogTask();

    protected abstract Runnable newHideSoftInputTask(View view);

    protected abstract View.OnClickListener newActionClickListener(Dialog dialog);

    protected abstract View.OnClickListener newCancelClickListener(Dialog dialog);

    protected abstract DialogInterface.OnDismissListener newDismissListener();

    protected abstract View.OnClickListener newFocusSwitchClickListener(int type, Dialog dialog);

    protected abstract View.OnClickListener newRequestClickListener(Dialog dialog, boolean refresh);

    protected abstract View.OnClickListener newDismissClickListener(Dialog dialog);

    protected abstract DialogInterface.OnDismissListener newStatDismissListener();

    /** Whether a full code typed is asked for (not when it is the same code set again). */
    protected boolean isNewCode(String code) {
        return true;
    }

    protected void handleOrderMessage(Message msg) {
        switch (msg.what) {
            case MSG_STOCK:
                applyStock((CtrlData) msg.obj);
                break;
            case MSG_QUERY:
                queryStock((String) msg.obj);
                break;
            case MSG_RESULT:
                showMsgDialog(0, ((ErrorMessage) msg.obj).getContent(), true);
                break;
            default:
                break;
        }
    }

    private void initViews() {
        setOrientation(VERTICAL);
        Context context = getContext();
        stockCodeView = new EditText(context);
        stockCodeView.setHint("股票代码");
        stockCodeView.setSingleLine(true);
        stockCodeView.setInputType(InputType.TYPE_CLASS_NUMBER);
        stockCodeView.setFilters(new InputFilter[] {new InputFilter.LengthFilter(6)});
        stockCodeView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 6 && isNewCode(s.toString())) {
                    handler.obtainMessage(MSG_QUERY, s.toString()).sendToTarget();
                } else if (s.length() != 6 && stockName != null) {
                    clearStock();
                }
            }
        });
        stockNameView = new TextView(context);
        addRow(stockCodeView, stockNameView);
        priceView = new EditText(context);
        priceView.setHint(getSideName() + "价格");
        priceView.setSingleLine(true);
        priceView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        priceView.addTextChangedListener(newPriceWatcher());
        priceTypeButton = new Button(context);
        priceTypeButton.setText("限价");
        priceTypeButton.setOnClickListener(this);
        addRow(priceView, priceTypeButton);
        amountView = new EditText(context);
        amountView.setHint(getSideName() + "数量");
        amountView.setSingleLine(true);
        amountView.setInputType(InputType.TYPE_CLASS_NUMBER);
        availableCountView = new TextView(context);
        availableCountView.setVisibility(View.INVISIBLE);
        addRow(amountView, availableCountView);
        confirmButton = new Button(context);
        confirmButton.setText(getOrderName());
        confirmButton.setOnClickListener(this);
        addLowerViews(context);
    }

    protected void addRow(View left, View right) {
        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.addView(left, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        row.addView(right, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onClick(View view) {
        if (view == priceTypeButton) {
            post(newPriceModeDialogTask());
        } else if (view == confirmButton) {
            post(newHideSoftInputTask(view));
            checkAndConfirm();
        }
    }

    /**
     * The order is checked (a stock, then a price unless at market, then an amount); the first
     * fault is shown, else the order is shown to confirm. The button waits until the dialog closes.
     */
    private void checkAndConfirm() {
        confirmButton.setClickable(false);
        String code = stockCodeView.getText().toString();
        if (code.length() < 6 || stockName == null) {
            showNoStock();
        } else if (selectedPriceType < 0 && priceView.getText().length() == 0) {
            showMsgDialog(1, getPriceNotice(), false);
        } else if (amountView.getText().length() == 0 || !amountView.getText().toString().matches("[1-9]\\d*")) {
            showMsgDialog(2, getResources().getString(R.string.transaction_volume_notice), false);
        } else {
            String price = selectedPriceType >= 0 ? priceTypeButton.getText().toString() : priceView.getText().toString();
            Dialog dialog = newDialog(getOrderName(), "股票：" + stockName + "（" + code + "）\n价格：" + price
                    + "\n数量：" + amountView.getText() + "股\n确认" + getOrderName() + "？");
            Button ok = (Button) dialog.findViewById(R.id.dialog_button_ok);
            Button cancel = (Button) dialog.findViewById(R.id.dialog_button_cancle);
            ok.setOnClickListener(newActionClickListener(dialog));
            cancel.setOnClickListener(newCancelClickListener(dialog));
            dialog.show();
        }
    }

    private Dialog newDialog(String title, String text) {
        Dialog dialog = new Dialog(getContext(), R.style.WeituoConfirmDialog);
        dialog.setContentView(R.layout.component_weituo_confirm_new);
        ((TextView) dialog.findViewById(R.id.weituo_confirm_type)).setText(title);
        ((TextView) dialog.findViewById(R.id.weituo_confirm_text)).setText(text);
        dialog.setOnDismissListener(newDismissListener());
        return dialog;
    }

    /**
     * A notice: type 1 and 2 (a price or an amount to enter) put the focus there, another goes to
     * {@link #setNoticeButtons}: by default it only closes, asking for the page again when refresh
     * is true.
     */
    public void showMsgDialog(int type, String text, boolean refresh) {
        Dialog dialog = newDialog(getResources().getString(R.string.revise_notice), text);
        Button ok = (Button) dialog.findViewById(R.id.dialog_button_ok);
        Button cancel = (Button) dialog.findViewById(R.id.dialog_button_cancle);
        if (type == 1 || type == 2) {
            ok.setOnClickListener(newFocusSwitchClickListener(type, dialog));
            cancel.setVisibility(View.GONE);
        } else {
            setNoticeButtons(type, dialog, ok, cancel, refresh);
        }
        dialog.show();
    }

    /** The buttons of a notice of another type than 1 and 2. */
    protected void setNoticeButtons(int type, Dialog dialog, Button ok, Button cancel, boolean refresh) {
        ok.setOnClickListener(newRequestClickListener(dialog, refresh));
        cancel.setVisibility(View.GONE);
    }

    /** The stock's name and price; a code the server does not know is told. */
    private void queryStock(String code) {
        marketType = code.startsWith("6") || code.startsWith("9") || code.startsWith("5") ? "0" : "1";
        RequestSender.sendRequest(FRAME_ID, getStockPage(), getInstanceId(),
                "reqtype=262144\nctrlcount=1\nctrlid_0=2102\nctrlvalue_0=" + code + "\nreqctrl=2026");
    }

    private void applyStock(CtrlData data) {
        String name = ctrlValue(data, CTRL_NAME);
        if (name == null || name.length() == 0) {
            showNoSecurity();
            return;
        }
        stockName = name;
        stockNameView.setText(name);
        String price = ctrlValue(data, CTRL_PRICE);
        if (price != null && price.length() > 0) {
            priceView.setText(price);
        }
    }

    /** A value of the answer: the last of its lines. */
    static String ctrlValue(CtrlData data, int id) {
        String content = data.getCtrlContent(id);
        if (content == null) {
            return null;
        }
        String[] lines = content.split("\n");
        return lines[lines.length - 1].trim();
    }

    protected void clearStock() {
        stockName = null;
        marketType = null;
        selectedPriceType = -1;
        stockNameView.setText("");
        priceView.setText("");
        priceView.setEnabled(true);
        priceTypeButton.setText("限价");
        availableCountView.setVisibility(View.INVISIBLE);
    }

    /** What the subclass asks for besides the stock, once logged in. */
    protected void requestMore() {
    }

    /** Once logged in, what the subclass asks for, and the stock again if there is one. */
    @Override
    public void request() {
        if (!SessionManager.getInstance().getUserInfo().isLoggedIn()) {
            Dialog dialog = newDialog(getResources().getString(R.string.revise_notice),
                    getResources().getString(R.string.login_first));
            dialog.findViewById(R.id.dialog_button_cancle).setVisibility(View.GONE);
            dialog.findViewById(R.id.dialog_button_ok).setOnClickListener(newDismissClickListener(dialog));
            dialog.setOnDismissListener(newStatDismissListener());
            dialog.show();
            return;
        }
        requestMore();
        if (stockCodeView.getText().length() == 6) {
            queryStock(stockCodeView.getText().toString());
        }
    }

    /** Another answer than the stock's or the order's, such as a table. */
    protected void receiveMore(DataMessage data) {
    }

    @Override
    public void receive(DataMessage data) {
        if (data instanceof CtrlData) {
            handler.obtainMessage(MSG_STOCK, data).sendToTarget();
        } else if (data instanceof ErrorMessage) {
            handler.obtainMessage(MSG_RESULT, data).sendToTarget();
        } else {
            receiveMore(data);
        }
    }

    protected int getInstanceId() {
        try {
            return InstanceRegistry.getId(this);
        } catch (RequestException e) {
            return -1;
        }
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void onForeground() {
        request();
    }

    @Override
    public void onBackground() {
        post(newHideSoftInputTask(this));
    }

    /** Unregisters the panel; a subclass unregisters its count request too. */
    @Override
    public void onRemove() {
        InstanceRegistry.unregister(this);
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
    }

    /** Sends the order confirmed; the server's answer is told. */
    public static void doReturn(RzrqZxOrderPanel page) {
        String price = page.selectedPriceType >= 0 ? "" : page.priceView.getText().toString();
        String request = "ctrlcount=4\nctrlid_0=2102\nctrlvalue_0=" + page.stockCodeView.getText()
                + "\nctrlid_1=2127\nctrlvalue_1=" + price
                + "\nctrlid_2=36615\nctrlvalue_2=" + page.amountView.getText()
                + "\nctrlid_3=2109\nctrlvalue_3=" + page.selectedPriceType + "\nreqctrl=2027";
        RequestSender.sendRequest(FRAME_ID, page.getOrderPage(), page.getInstanceId(), request);
    }

    public static EditText getPriceView(RzrqZxOrderPanel page) {
        return page.priceView;
    }

    public static EditText getAmountView(RzrqZxOrderPanel page) {
        return page.amountView;
    }

    public static TextView getAvailableCountView(RzrqZxOrderPanel page) {
        return page.availableCountView;
    }

    public static Button getConfirmButton(RzrqZxOrderPanel page) {
        return page.confirmButton;
    }

    public static String getMarketType(RzrqZxOrderPanel page) {
        return page.marketType;
    }

    public static String[] getMarket0PriceTypes(RzrqZxOrderPanel page) {
        return MARKET0_PRICE_TYPES;
    }

    public static String[] getMarket1PriceTypes(RzrqZxOrderPanel page) {
        return MARKET1_PRICE_TYPES;
    }

    public static int getSelectedPriceType(RzrqZxOrderPanel page) {
        return page.selectedPriceType;
    }

    public static DialogInterface.OnClickListener getPriceTypeListener(RzrqZxOrderPanel page) {
        return page.priceTypeListener;
    }
}
