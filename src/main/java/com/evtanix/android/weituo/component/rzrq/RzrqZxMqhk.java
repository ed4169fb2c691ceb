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

import com.evtanix.optimize.MqhkActionDialogClickListener;
import com.evtanix.optimize.MqhkBeforeTextWatcher;
import com.evtanix.optimize.MqhkDialogCloseClickListener;
import com.evtanix.optimize.MqhkDialogDismissClickListener;
import com.evtanix.optimize.MqhkDismissListener;
import com.evtanix.optimize.MqhkFocusSwitchClickListener;
import com.evtanix.optimize.MqhkHideSoftInputRunnable;
import com.evtanix.optimize.MqhkPriceTextWatcher;
import com.evtanix.optimize.MqhkRequestClickListener;
import com.evtanix.optimize.MqhkStatDismissListener;
import com.evtanix.optimize.ShowMqhkPriceModeDialogTask;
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
 * A screen of another version of the margin account: selling securities to repay the financing
 * (卖券还款). A stock code brings the stock's name and price, a price brings how many shares the
 * account can sell, and the order goes once confirmed. Only what its extracted listeners and
 * tasks use; it builds its own views, as no layout holds it and nothing in the app opens it.
 */
public class RzrqZxMqhk extends LinearLayout implements ComponentLifecycle, DataReceiver,
        View.OnClickListener {
    /** The margin trading frame and its requests: the stock, the order, the count. */
    private static final int FRAME_ID = 2604;
    private static final int PAGE_STOCK = 20760;
    private static final int PAGE_ORDER = 20759;
    private static final int PAGE_COUNT = 20761;
    /** The handler's messages. */
    private static final int MSG_STOCK = 1;
    private static final int MSG_QUERY = 3;
    private static final int MSG_RESULT = 4;
    /** The ids of the stock answer's values: name, price. */
    private static final int CTRL_NAME = 2103;
    private static final int CTRL_PRICE = 2127;
    private static final int CTRL_AVAILABLE = 3016;
    /** The kinds of market order of the Shanghai market ("0") and of the Shenzhen market ("1"). */
    private static final String[] MARKET0_PRICE_TYPES = {"最优五档即时成交剩余撤销", "最优五档即时成交剩余转限价"};
    private static final String[] MARKET1_PRICE_TYPES = {"对手方最优价格", "本方最优价格", "即时成交剩余撤销",
            "最优五档即时成交剩余撤销", "全额成交或撤销"};

    private EditText stockCodeView;
    private TextView stockNameView;
    private EditText priceView;
    private EditText amountView;
    private Button priceTypeButton;
    private TextView availableCountView;
    private Button confirmButton;
    private String stockName;
    private String availableCount;
    /** The market of the stock ("0" Shanghai, "1" Shenzhen), null before a stock. */
    private String marketType;
    /** The kind of market order chosen, -1 for a limit price. */
    private int selectedPriceType = -1;
    /** The code's text before the last edit, so that the same code set again asks nothing. */
    private String beforeText;
    private CountRequest countRequest;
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
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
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
    };

    public RzrqZxMqhk(Context context) {
        super(context);
        initViews();
    }

    public RzrqZxMqhk(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        Context context = getContext();
        stockCodeView = new EditText(context);
        stockCodeView.setHint("股票代码");
        stockCodeView.setSingleLine(true);
        stockCodeView.setInputType(InputType.TYPE_CLASS_NUMBER);
        stockCodeView.setFilters(new InputFilter[] {new InputFilter.LengthFilter(6)});
        stockCodeView.addTextChangedListener(new MqhkBeforeTextWatcher(this));
        stockCodeView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 6 && !s.toString().equals(beforeText)) {
                    handler.obtainMessage(MSG_QUERY, s.toString()).sendToTarget();
                } else if (stockName != null) {
                    clearStock();
                }
            }
        });
        stockNameView = new TextView(context);
        addRow(stockCodeView, stockNameView);
        priceView = new EditText(context);
        priceView.setHint("卖出价格");
        priceView.setSingleLine(true);
        priceView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        priceView.addTextChangedListener(new MqhkPriceTextWatcher(this));
        priceTypeButton = new Button(context);
        priceTypeButton.setText("限价");
        priceTypeButton.setOnClickListener(this);
        addRow(priceView, priceTypeButton);
        amountView = new EditText(context);
        amountView.setHint("卖出数量");
        amountView.setSingleLine(true);
        amountView.setInputType(InputType.TYPE_CLASS_NUMBER);
        availableCountView = new TextView(context);
        availableCountView.setVisibility(View.INVISIBLE);
        addRow(amountView, availableCountView);
        confirmButton = new Button(context);
        confirmButton.setText("卖券还款");
        confirmButton.setOnClickListener(this);
        addView(confirmButton, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private void addRow(View left, View right) {
        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.addView(left, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        row.addView(right, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onClick(View view) {
        if (view == priceTypeButton) {
            post(new ShowMqhkPriceModeDialogTask(this));
        } else if (view == confirmButton) {
            post(new MqhkHideSoftInputRunnable(this, view));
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
            showMsgDialog(0, getResources().getString(R.string.stock_not_exist), false);
        } else if (selectedPriceType < 0 && priceView.getText().length() == 0) {
            showMsgDialog(1, getResources().getString(R.string.sale_price_notice), false);
        } else if (amountView.getText().length() == 0 || !amountView.getText().toString().matches("[1-9]\\d*")) {
            showMsgDialog(2, getResources().getString(R.string.transaction_volume_notice), false);
        } else {
            String price = selectedPriceType >= 0 ? priceTypeButton.getText().toString() : priceView.getText().toString();
            Dialog dialog = newDialog("卖券还款", "股票：" + stockName + "（" + code + "）\n价格：" + price
                    + "\n数量：" + amountView.getText() + "股\n确认卖券还款？");
            Button ok = (Button) dialog.findViewById(R.id.dialog_button_ok);
            Button cancel = (Button) dialog.findViewById(R.id.dialog_button_cancle);
            ok.setOnClickListener(new MqhkActionDialogClickListener(this, 0, dialog));
            cancel.setOnClickListener(new MqhkDialogCloseClickListener(this, dialog));
            dialog.show();
        }
    }

    private Dialog newDialog(String title, String text) {
        Dialog dialog = new Dialog(getContext(), R.style.WeituoConfirmDialog);
        dialog.setContentView(R.layout.component_weituo_confirm_new);
        ((TextView) dialog.findViewById(R.id.weituo_confirm_type)).setText(title);
        ((TextView) dialog.findViewById(R.id.weituo_confirm_text)).setText(text);
        dialog.setOnDismissListener(new MqhkDismissListener(this));
        return dialog;
    }

    /**
     * A notice: type 1 and 2 (a price or an amount to enter) put the focus there, another only
     * closes, asking for the page again and clearing the order when refresh is true (the order's
     * answer).
     */
    public void showMsgDialog(int type, String text, boolean refresh) {
        Dialog dialog = newDialog(getResources().getString(R.string.revise_notice), text);
        Button ok = (Button) dialog.findViewById(R.id.dialog_button_ok);
        Button cancel = (Button) dialog.findViewById(R.id.dialog_button_cancle);
        switch (type) {
            case 1:
            case 2:
                ok.setOnClickListener(new MqhkFocusSwitchClickListener(this, type, dialog));
                cancel.setVisibility(View.GONE);
                break;
            default:
                ok.setOnClickListener(new MqhkRequestClickListener(this, dialog, refresh));
                cancel.setVisibility(View.GONE);
                break;
        }
        dialog.show();
    }

    /** The stock's name and price; a code the server does not know is told. */
    private void queryStock(String code) {
        marketType = code.startsWith("6") || code.startsWith("9") || code.startsWith("5") ? "0" : "1";
        RequestSender.sendRequest(FRAME_ID, PAGE_STOCK, getInstanceId(),
                "reqtype=262144\nctrlcount=1\nctrlid_0=2102\nctrlvalue_0=" + code + "\nreqctrl=2026");
    }

    private void applyStock(CtrlData data) {
        String name = ctrlValue(data, CTRL_NAME);
        if (name == null || name.length() == 0) {
            showMsgDialog(0, getResources().getString(R.string.no_security_return), false);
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

    private void clearStock() {
        stockName = null;
        marketType = null;
        selectedPriceType = -1;
        stockNameView.setText("");
        priceView.setText("");
        priceView.setEnabled(true);
        priceTypeButton.setText("限价");
        availableCountView.setVisibility(View.INVISIBLE);
    }

    /** The stock again, if there is one. */
    @Override
    public void request() {
        if (!SessionManager.getInstance().getUserInfo().isLoggedIn()) {
            Dialog dialog = newDialog(getResources().getString(R.string.revise_notice),
                    getResources().getString(R.string.login_first));
            dialog.findViewById(R.id.dialog_button_cancle).setVisibility(View.GONE);
            dialog.findViewById(R.id.dialog_button_ok).setOnClickListener(new MqhkDialogDismissClickListener(this, dialog));
            dialog.setOnDismissListener(new MqhkStatDismissListener(this));
            dialog.show();
            return;
        }
        if (stockCodeView.getText().length() == 6) {
            queryStock(stockCodeView.getText().toString());
        }
    }

    @Override
    public void receive(DataMessage data) {
        if (data instanceof CtrlData) {
            handler.obtainMessage(MSG_STOCK, data).sendToTarget();
        } else if (data instanceof ErrorMessage) {
            handler.obtainMessage(MSG_RESULT, data).sendToTarget();
        }
    }

    private int getInstanceId() {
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
        post(new MqhkHideSoftInputRunnable(this, this));
    }

    @Override
    public void onRemove() {
        InstanceRegistry.unregister(this);
        if (countRequest != null) {
            InstanceRegistry.unregister(countRequest);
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
    }

    /** Sends the order confirmed; the server's answer is told. */
    public static void doReturn(RzrqZxMqhk page) {
        String price = page.selectedPriceType >= 0 ? "" : page.priceView.getText().toString();
        String request = "ctrlcount=4\nctrlid_0=2102\nctrlvalue_0=" + page.stockCodeView.getText()
                + "\nctrlid_1=2127\nctrlvalue_1=" + price
                + "\nctrlid_2=36615\nctrlvalue_2=" + page.amountView.getText()
                + "\nctrlid_3=2109\nctrlvalue_3=" + page.selectedPriceType + "\nreqctrl=2027";
        RequestSender.sendRequest(FRAME_ID, PAGE_ORDER, page.getInstanceId(), request);
    }

    /** After the order's answer: the order is cleared for the next. */
    public static void afterRequest(RzrqZxMqhk page) {
        page.stockCodeView.setText("");
        page.amountView.setText("");
        page.beforeText = null;
        page.clearStock();
    }

    public static void setBeforeText(RzrqZxMqhk page, String text) {
        page.beforeText = text;
    }

    public static EditText getPriceView(RzrqZxMqhk page) {
        return page.priceView;
    }

    public static EditText getAmountView(RzrqZxMqhk page) {
        return page.amountView;
    }



    public static TextView getAvailableCountView(RzrqZxMqhk page) {
        return page.availableCountView;
    }

    public static Button getConfirmButton(RzrqZxMqhk page) {
        return page.confirmButton;
    }




    public static CountRequest getCountRequest(RzrqZxMqhk page) {
        return page.countRequest;
    }

    public static void setCountRequest(RzrqZxMqhk page, CountRequest request) {
        page.countRequest = request;
    }

    public static String getMarketType(RzrqZxMqhk page) {
        return page.marketType;
    }

    public static String[] getMarket0PriceTypes(RzrqZxMqhk page) {
        return MARKET0_PRICE_TYPES;
    }

    public static String[] getMarket1PriceTypes(RzrqZxMqhk page) {
        return MARKET1_PRICE_TYPES;
    }

    public static int getSelectedPriceType(RzrqZxMqhk page) {
        return page.selectedPriceType;
    }

    public static DialogInterface.OnClickListener getPriceTypeListener(RzrqZxMqhk page) {
        return page.priceTypeListener;
    }


    /**
     * Asks how many shares the account can sell at the price typed (under its own id); the answer
     * shows under the amount.
     */
    public class CountRequest implements DataReceiver {
        private final RzrqZxMqhk panel = RzrqZxMqhk.this;
        private int code = -1;

        public CountRequest() {
            try {
                code = InstanceRegistry.register(this);
            } catch (RequestException e) {
                code = -1;
            }
        }

        @Override
        public void request() {
            String price = panel.priceView.getText().toString();
            String stockCode = panel.stockCodeView.getText().toString();
            if (stockCode.length() < 6 || price.length() == 0) {
                return;
            }
            RequestSender.sendRequest(FRAME_ID, PAGE_COUNT, code, "ctrlcount=2\nctrlid_0=2102\nctrlvalue_0=" + stockCode
                    + "\nctrlid_1=2127\nctrlvalue_1=" + price + "\nreqctrl=2026", true, false);
        }

        @Override
        public void receive(DataMessage data) {
            if (data instanceof CtrlData) {
                String count = ctrlValue((CtrlData) data, CTRL_AVAILABLE);
                panel.availableCount = count == null || count.length() == 0 ? "0" : count;
                panel.post(new Runnable() {
                    @Override
                    public void run() {
                        panel.availableCountView.setText("可卖" + panel.availableCount + "股");
                        panel.availableCountView.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }
}
