package com.evtanix.android.weituo.component.rzrq;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtanix.android.weituo.component.HexinSpinnerExpandView;
import com.evtanix.android.weituo.component.PriceKeyboard;
import com.evtanix.optimize.BuyableCountUpdater;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.CtrlData;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.DbpplAmountWatcher;
import com.evtanix.optimize.DbpplDialogCloseListener;
import com.evtanix.optimize.DbpplDismissClickListener;
import com.evtanix.optimize.DbpplImeListener;
import com.evtanix.optimize.DbpplKeyboardListener;
import com.evtanix.optimize.DbpplPopupDismissListener;
import com.evtanix.optimize.DbpplPriceTypeListener;
import com.evtanix.optimize.DbpplPriceWatcher;
import com.evtanix.optimize.DbpplSpinnerListener;
import com.evtanix.optimize.DbpplStockQueryTask;
import com.evtanix.optimize.DbpplStockRefreshTask;
import com.evtanix.optimize.ErrorMessage;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.KeyboardEventHelper;
import com.evtanix.optimize.KeyboardHelper;
import com.evtanix.optimize.RequestException;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.SellableCountUpdater;
import com.evtanix.optimize.TradeWidget;
import com.evtanix.plat.android.R;

import java.text.DecimalFormat;

/**
 * A screen of another version of the margin account: buying or selling collateral (担保品买卖; the
 * runtime param "sell" makes it a sale) with a shareholder account chosen from a list. The price
 * is typed on a keyboard of the page's own ({@link PriceKeyboard}), which also switches to a market
 * price; a price brings how many shares can be bought or sold, and the order goes once confirmed.
 * Only what its extracted listeners and tasks use; it builds its own views, as no layout holds it
 * and nothing in the app opens it.
 */
public class DbpplTransaction extends LinearLayout implements ComponentLifecycle, DataReceiver,
        TradeWidget.Listener, View.OnClickListener, View.OnFocusChangeListener {
    /** The margin trading frame and its requests: the order, the counts to buy and to sell. */
    private static final int FRAME_ID = 2604;
    private static final int PAGE_ORDER = 20766;
    private static final int PAGE_BUY_COUNT = 20767;
    private static final int PAGE_SELL_COUNT = 20768;
    private static final int CTRL_AVAILABLE = 3016;
    /** The kind of the price input, as the keyboard listener is told it. */
    private static final int COMPONENT_PRICE = 1;
    private static final String[] ACCOUNT_NAMES = {"上海股东账号", "深圳股东账号"};

    private boolean sell;
    private EditText codeEdit;
    private TextView accountView;
    private EditText priceEdit;
    private TextView priceTypeView;
    private EditText amountEdit;
    private TextView countView;
    private TextView totalView;
    private Button orderButton;
    private PriceKeyboard priceKeyboard;
    private PopupWindow popupWindow;
    private HexinSpinnerExpandView expandView;
    private int selectedIndex;
    private boolean marketPrice;
    private final DecimalFormat format = new DecimalFormat("#0.00");
    private final DbpplTransactionHolder requestClient = new DbpplTransactionHolder();
    private final PriceController priceController = new PriceController();
    private final KeyboardHelper.KeyboardListener keyboardListener = new DbpplKeyboardListener(this);

    public DbpplTransaction(Context context) {
        super(context);
        initViews();
    }

    public DbpplTransaction(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        Context context = getContext();
        codeEdit = new EditText(context);
        codeEdit.setHint("股票代码");
        codeEdit.setSingleLine(true);
        codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(6)});
        accountView = new TextView(context);
        accountView.setText(ACCOUNT_NAMES[0]);
        accountView.setOnClickListener(this);
        addRow(codeEdit, accountView);
        priceEdit = new EditText(context);
        priceEdit.setHint("价格");
        priceEdit.setSingleLine(true);
        // The price takes the page's own keyboard, not the system's.
        priceEdit.setShowSoftInputOnFocus(false);
        priceEdit.addTextChangedListener(new DbpplAmountWatcher(this));
        priceEdit.setOnFocusChangeListener(this);
        KeyboardEventHelper.bind(priceEdit, new DbpplImeListener(this));
        priceTypeView = new TextView(context);
        priceTypeView.setText("限");
        addRow(priceEdit, priceTypeView);
        amountEdit = new EditText(context);
        amountEdit.setHint("数量");
        amountEdit.setSingleLine(true);
        amountEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        amountEdit.addTextChangedListener(new DbpplPriceWatcher(this));
        countView = new TextView(context);
        countView.setVisibility(View.INVISIBLE);
        addRow(amountEdit, countView);
        totalView = new TextView(context);
        totalView.setVisibility(View.INVISIBLE);
        orderButton = new Button(context);
        orderButton.setOnClickListener(this);
        addRow(totalView, orderButton);
        priceKeyboard = new PriceKeyboard(context);
        priceKeyboard.setOnPriceTypeListener(new DbpplPriceTypeListener(this));
        addView(priceKeyboard, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        applyDirection();
    }

    private void addRow(View left, View right) {
        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.addView(left, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        row.addView(right, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private void applyDirection() {
        orderButton.setText(sell ? "担保品卖出" : "担保品买入");
    }

    /** The page's keyboard comes up as the price gets the focus and goes down as it loses it. */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            keyboardListener.onViewAction(COMPONENT_PRICE, view);
        } else {
            keyboardListener.onViewLongAction(COMPONENT_PRICE, view);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == accountView) {
            showAccounts();
        } else if (view == orderButton) {
            checkAndConfirm();
        }
    }

    /** The shareholder accounts in a list under the account; a row chosen closes it. */
    private void showAccounts() {
        expandView = new HexinSpinnerExpandView(getContext(), null);
        expandView.setAdapter(getContext(), ACCOUNT_NAMES, 0, new DbpplSpinnerListener(this));
        popupWindow = new PopupWindow(expandView, accountView.getWidth(), LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xffffffff));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new DbpplPopupDismissListener(this));
        popupWindow.showAsDropDown(accountView);
    }

    /** The order is checked (a code, a price unless at market, an amount), then shown to confirm. */
    private void checkAndConfirm() {
        hideSoftKeyboard();
        priceKeyboard.dismiss();
        String fault = null;
        if (codeEdit.getText().length() < 6) {
            fault = getResources().getString(R.string.stock_not_exist);
        } else if (!marketPrice && priceEdit.getText().length() == 0) {
            fault = "请输入委托价格";
        } else if (!amountEdit.getText().toString().matches("[1-9]\\d*")) {
            fault = getResources().getString(R.string.transaction_volume_notice);
        }
        String text = fault != null ? fault
                : ACCOUNT_NAMES[selectedIndex] + "\n股票代码：" + codeEdit.getText() + "\n委托价格："
                        + (marketPrice ? "市价" : priceEdit.getText().toString()) + "\n委托数量：" + amountEdit.getText()
                        + "\n确认" + orderButton.getText() + "？";
        showDialog(text, fault == null);
    }

    /** A dialog of the text; with confirm, OK sends the order, else it only closes. */
    private void showDialog(String text, boolean confirm) {
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(VERTICAL);
        TextView message = new TextView(getContext());
        message.setText(text);
        message.setPadding(24, 24, 24, 24);
        content.addView(message);
        LinearLayout buttons = new LinearLayout(getContext());
        Button ok = new Button(getContext());
        ok.setText(getResources().getString(R.string.button_ok));
        buttons.addView(ok, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button cancel = null;
        if (confirm) {
            cancel = new Button(getContext());
            cancel.setText(getResources().getString(R.string.button_cancel));
            buttons.addView(cancel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        content.addView(buttons);
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle(getResources().getString(R.string.revise_notice)).setView(content).create();
        if (confirm) {
            ok.setOnClickListener(new DbpplDismissClickListener(this, dialog));
            cancel.setOnClickListener(new DbpplDialogCloseListener(this, dialog));
        } else {
            ok.setOnClickListener(new DbpplDialogCloseListener(this, dialog));
        }
        dialog.show();
    }

    /** The keyboard's action key on the price: the amount is next. */
    public void handleOnImeActionEvent() {
        priceKeyboard.dismiss();
        amountEdit.requestFocus();
    }

    @Override
    public void onImeAction(int actionId) {
        handleOnImeActionEvent();
    }

    /** Hides the system's keyboard. */
    @Override
    public boolean hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm != null && imm.hideSoftInputFromWindow(getWindowToken(), 0);
    }

    /** The server's answer to the order is told; a counted answer goes to the request client. */
    @Override
    public void receive(final DataMessage data) {
        if (data instanceof ErrorMessage) {
            post(new Runnable() {
                @Override
                public void run() {
                    showDialog(((ErrorMessage) data).getContent(), false);
                }
            });
        }
    }

    @Override
    public void request() {
        requestClient.refresh();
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
        hideSoftKeyboard();
        priceKeyboard.dismiss();
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onRemove() {
        InstanceRegistry.unregister(this);
        InstanceRegistry.unregister(requestClient);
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

    /** "sell" makes the page a sale; anything else a purchase. */
    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        sell = param != null && "sell".equals(param.getValue());
        applyDirection();
    }

    private int getInstanceId() {
        try {
            return InstanceRegistry.getId(this);
        } catch (RequestException e) {
            return -1;
        }
    }

    /** Sends the order confirmed: the account, the code, the price (none at market) and the amount. */
    public static void confirm(DbpplTransaction page) {
        String request = "ctrlcount=5\nctrlid_0=2102\nctrlvalue_0=" + page.codeEdit.getText()
                + "\nctrlid_1=2127\nctrlvalue_1=" + (page.marketPrice ? "" : page.priceEdit.getText().toString())
                + "\nctrlid_2=36615\nctrlvalue_2=" + page.amountEdit.getText()
                + "\nctrlid_3=2106\nctrlvalue_3=" + page.selectedIndex
                + "\nctrlid_4=2110\nctrlvalue_4=" + (page.sell ? "S" : "B") + "\nreqctrl=2027";
        RequestSender.sendRequest(FRAME_ID, PAGE_ORDER, page.getInstanceId(), request);
    }

    /** The price shows the page's keyboard. */
    public static void showInputPanel(DbpplTransaction page) {
        page.hideSoftKeyboard();
        page.priceKeyboard.show(page.priceEdit);
    }

    public static void hideInputPanel(DbpplTransaction page) {
        page.priceKeyboard.dismiss();
    }

    /** The input that takes the page's keyboard: the price. */
    public static View getInputView(DbpplTransaction page) {
        return page.priceEdit;
    }

    public static TradeWidget.Listener getSoftKeyboard(DbpplTransaction page) {
        return page;
    }

    public static PriceController getPriceController(DbpplTransaction page) {
        return page.priceController;
    }

    public static boolean isMarketPrice(DbpplTransaction page) {
        return page.marketPrice;
    }

    public static void setMarketPrice(DbpplTransaction page, boolean marketPrice) {
        page.marketPrice = marketPrice;
    }

    public static TextView getPriceTypeView(DbpplTransaction page) {
        return page.priceTypeView;
    }

    public static TextView getTotalView(DbpplTransaction page) {
        return page.totalView;
    }

    public static TextView getCountView(DbpplTransaction page) {
        return page.countView;
    }

    public static EditText getAmountEdit(DbpplTransaction page) {
        return page.amountEdit;
    }

    public static EditText getPriceEdit(DbpplTransaction page) {
        return page.priceEdit;
    }

    public static DecimalFormat getFormat(DbpplTransaction page) {
        return page.format;
    }

    public static DbpplTransactionHolder getRequestClient(DbpplTransaction page) {
        return page.requestClient;
    }

    public static HexinSpinnerExpandView getExpandView(DbpplTransaction page) {
        return page.expandView;
    }

    public static void setExpandView(DbpplTransaction page, HexinSpinnerExpandView view) {
        page.expandView = view;
    }

    public static PopupWindow getPopupWindow(DbpplTransaction page) {
        return page.popupWindow;
    }

    /** The shareholder account chosen; the count is asked for again under it. */
    public static void setSelectedIndex(DbpplTransaction page, int index) {
        page.selectedIndex = index;
        page.accountView.setText(ACCOUNT_NAMES[index]);
        page.requestClient.request();
    }

    /** The page of the count asked for: to buy or to sell. */
    public static int getAccount(DbpplTransaction page) {
        return page.sell ? PAGE_SELL_COUNT : PAGE_BUY_COUNT;
    }

    /** What the price does as its keyboard closes: a market price clears it, and the amount is next. */
    public class PriceController {
        public void onDismiss() {
            if (marketPrice) {
                priceEdit.setText("");
            }
            if (priceEdit.hasFocus()) {
                amountEdit.requestFocus();
            }
        }
    }

    /**
     * Asks how many shares can be bought or sold at the price typed under the account chosen
     * (under its own id, {@link #accountId}); the answer shows under the amount.
     */
    public class DbpplTransactionHolder implements DataReceiver {
        public final DbpplTransaction transaction = DbpplTransaction.this;
        public int accountId = -1;

        DbpplTransactionHolder() {
            try {
                accountId = InstanceRegistry.register(this);
            } catch (RequestException e) {
                accountId = -1;
            }
        }

        private String query() {
            String code = codeEdit.getText().toString();
            if (code.length() < 6) {
                return null;
            }
            return "ctrlcount=3\nctrlid_0=2102\nctrlvalue_0=" + code + "\nctrlid_1=2127\nctrlvalue_1="
                    + (marketPrice ? "" : priceEdit.getText().toString()) + "\nctrlid_2=2106\nctrlvalue_2="
                    + selectedIndex + "\nreqctrl=2026";
        }

        /** The count at the price just typed. */
        @Override
        public void request() {
            String query = query();
            if (query != null) {
                post(new DbpplStockQueryTask(this, query));
            }
        }

        /** The count again, as the page comes back. */
        void refresh() {
            String query = query();
            if (query != null) {
                post(new DbpplStockRefreshTask(this, query));
            }
        }

        @Override
        public void receive(DataMessage data) {
            if (data instanceof CtrlData) {
                String count = RzrqZxOrderPanel.ctrlValue((CtrlData) data, CTRL_AVAILABLE);
                if (count == null || count.length() == 0) {
                    count = "0";
                }
                post(sell ? new SellableCountUpdater(this, count) : new BuyableCountUpdater(this, count));
            }
        }
    }
}
