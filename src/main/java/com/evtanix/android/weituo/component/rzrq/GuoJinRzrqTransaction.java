/*
 * Builds a margin order form in code: a code row, a price row with an order-kind button, an amount
 * row, and a row holding the order's money and the submit button. Six digits in the code send a
 * stock query, and its answer fills the name and price. The code's first digit also sets
 * priceMode, which picks the list of market-order kinds. submit checks the form, sends the order
 * and turns loading on; every server notice then comes through receive to showServerNotice, whose
 * dialogs accept terms, confirm the order or close with a refresh. CountTask asks, under its own
 * registry id, how many shares can be traded at the typed price, which is why onRemove unregisters
 * both it and the page.
 */
package com.evtanix.android.weituo.component.rzrq;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.optimize.BuyableCountRunnable;
import com.evtanix.optimize.ClickableResetDismissListener;
import com.evtanix.optimize.CollapseAnimationListener;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.CtrlData;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.ErrorMessage;
import com.evtanix.optimize.FlagResetClickListener;
import com.evtanix.optimize.FocusOnClickListener;
import com.evtanix.optimize.HideKeyboardRunnable;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.OrderTypeDialogRunnable;
import com.evtanix.optimize.PendingRequest;
import com.evtanix.optimize.RzrqPriceInputWatcher;
import com.evtanix.optimize.QueryRightConfirmListener;
import com.evtanix.optimize.RefreshTaskRunnable;
import com.evtanix.optimize.RequestException;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.RequestOnDismissListener;
import com.evtanix.optimize.ResetDismissListener;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.SellableCountRunnable;
import com.evtanix.optimize.StockRequestAltRunnable;
import com.evtanix.optimize.StockRequestRunnable;
import com.evtanix.optimize.TransactionClickListener;
import com.evtanix.plat.android.R;

import java.text.DecimalFormat;

/**
 * A screen of another version of the margin account: buying or selling on the credit account (the
 * runtime param "sell" makes it a sale). A stock code brings the stock's price, a price brings how
 * many shares can be bought or sold, and the order goes once the server's notice is confirmed.
 * Only what its extracted listeners and tasks use; it builds its own views, as no layout holds it
 * and nothing in the app opens it.
 */
public class GuoJinRzrqTransaction extends LinearLayout implements ComponentLifecycle, DataReceiver,
        View.OnClickListener {
    /** The margin trading frame and its requests: the stock, the order, the counts to buy and to sell. */
    private static final int FRAME_ID = 2604;
    private static final int PAGE_STOCK = 20762;
    private static final int PAGE_ORDER = 20763;
    private static final int PAGE_BUY_COUNT = 20764;
    private static final int PAGE_SELL_COUNT = 20765;
    /** The server's notice asking to accept the terms of the credit account's orders. */
    private static final int NOTICE_QUERY_RIGHT = 1983;
    /**
     * Controls read out of the server's answers: applyStock reads the name and the price, and
     * CountTask reads the count available.
     */
    private static final int CTRL_NAME = 2103;
    private static final int CTRL_PRICE = 2127;
    private static final int CTRL_AVAILABLE = 3016;
    /** The kinds of market order of the Shanghai market ("0") and of the Shenzhen market ("1"). */
    private static final String[] MARKET_PRICE_ITEMS = RzrqZxOrderPanel.MARKET0_PRICE_TYPES;
    /**
     * checkListener picks this list for any priceMode but "0", including null before any stock is
     * queried.
     */
    private static final String[] LIMIT_PRICE_ITEMS = RzrqZxOrderPanel.MARKET1_PRICE_TYPES;

    /**
     * Stays false until parseRuntimeParam receives "sell", so the page starts as a purchase.
     */
    private boolean sell;
    private EditText codeEdit;
    private TextView nameView;
    private LinearLayout codeTipLayout;
    private EditText priceEdit;
    private Button orderTypeButton;
    private EditText amountEdit;
    private TextView availableView;
    private TextView hintView;
    private Button submitButton;
    private CheckBox queryRightBox;
    /**
     * Written by CountTask's answer, as "0" when the answer lacks the count; null until the first
     * answer arrives.
     */
    private String availableCount;
    /** The market of the stock ("0" Shanghai, "1" Shenzhen), null before a stock. */
    private String priceMode;
    /** The kind of market order chosen, -1 for a limit price. */
    private int checkedIndex = -1;
    /**
     * Null until setCountTask supplies one; onRemove unregisters it only when it is set.
     */
    private CountTask countTask;
    private final Refresher refresher = new Refresher();
    /**
     * Listener of the order-kind dialog, called with an item's index or with a dialog button,
     * whose DialogInterface constants are negative. Example: picking the second item sets
     * checkedIndex to 1 and disables the price; a button press gives -1, the label 限价 and an
     * enabled price field.
     */
    private final DialogInterface.OnClickListener checkListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // A kind picked makes a market order, which takes no price; cancel goes back to a limit price.
            checkedIndex = which >= 0 ? which : -1;
            String[] items = "0".equals(priceMode) ? MARKET_PRICE_ITEMS : LIMIT_PRICE_ITEMS;
            orderTypeButton.setText(checkedIndex >= 0 ? items[checkedIndex] : "限价");
            // A market order sends an empty price (see submit), so the field is locked while a
            // kind is chosen.
            priceEdit.setEnabled(checkedIndex < 0);
            dialog.dismiss();
        }
    };

    /**
     * Both constructors build every view at once, so all view fields are set after construction;
     * priceMode, availableCount and countTask are the ones left unset.
     */
    public GuoJinRzrqTransaction(Context context) {
        super(context);
        initViews();
    }

    public GuoJinRzrqTransaction(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Rows from top to bottom: code and name, the tip, price and order kind, amount and available
     * count, money and submit. queryRightBox is built here but is only ever placed inside a
     * dialog, in showServerNotice.
     */
    private void initViews() {
        setOrientation(VERTICAL);
        Context context = getContext();
        codeEdit = new EditText(context);
        codeEdit.setHint("股票代码");
        codeEdit.setSingleLine(true);
        codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Capped at six digits, so a length of six in the watcher below means a whole code.
        codeEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(6)});
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit that leaves six digits queries again, e.g. changing 600000 to 600001.
                // Fewer digits send nothing and keep the last stock's name and price on screen.
                if (s.length() == 6) {
                    queryStock(s.toString());
                }
            }
        });
        nameView = new TextView(context);
        addRow(codeEdit, nameView);
        // A tip under the code, folded away once a stock is there.
        codeTipLayout = new LinearLayout(context);
        TextView tip = new TextView(context);
        tip.setText("请输入6位股票代码");
        codeTipLayout.addView(tip);
        addView(codeTipLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        priceEdit = new EditText(context);
        priceEdit.setHint("价格");
        priceEdit.setSingleLine(true);
        priceEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        priceEdit.addTextChangedListener(new RzrqPriceInputWatcher(this));
        orderTypeButton = new Button(context);
        orderTypeButton.setText("限价");
        orderTypeButton.setOnClickListener(this);
        addRow(priceEdit, orderTypeButton);
        amountEdit = new EditText(context);
        amountEdit.setHint("数量");
        amountEdit.setSingleLine(true);
        amountEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        amountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The money is recomputed on each amount edit; price edits go to
                // RzrqPriceInputWatcher instead.
                showTotal();
            }
        });
        availableView = new TextView(context);
        // INVISIBLE keeps the view's half of the row, so the row does not reflow when the count
        // appears.
        availableView.setVisibility(View.INVISIBLE);
        addRow(amountEdit, availableView);
        hintView = new TextView(context);
        hintView.setVisibility(View.INVISIBLE);
        submitButton = new Button(context);
        submitButton.setOnClickListener(new TransactionClickListener(this));
        addRow(hintView, submitButton);
        queryRightBox = new CheckBox(context);
        queryRightBox.setText("不再提示");
        // sell is still false here, so the button reads 买入 until parseRuntimeParam says otherwise.
        applyDirection();
    }

    /**
     * Each side gets width 0 and weight 1, so the two views split the row into equal halves
     * whatever their content.
     */
    private void addRow(View left, View right) {
        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.addView(left, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        row.addView(right, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private void applyDirection() {
        submitButton.setText(sell ? "卖出" : "买入");
    }

    /** The order's amount of money, under the amount, once both a price and an amount are there. */
    private void showTotal() {
        String price = priceEdit.getText().toString();
        String amount = amountEdit.getText().toString();
        // Either field empty hides the money rather than showing zero.
        if (price.length() == 0 || amount.length() == 0) {
            hintView.setVisibility(View.INVISIBLE);
            return;
        }
        try {
            // Example: price 10.5 and amount 200 give 2100.0, shown as 约￥2100.00. A price such as
            // "." or an amount beyond the range of long throws NumberFormatException, which hides
            // the hint.
            hintView.setText("约￥" + new DecimalFormat("#0.00").format(Double.parseDouble(price) * Long.parseLong(amount)));
            hintView.setVisibility(View.VISIBLE);
        } catch (NumberFormatException e) {
            hintView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the order-kind button is handled here; the submit button has its own
        // TransactionClickListener.
        if (view == orderTypeButton) {
            post(new OrderTypeDialogRunnable(this));
        }
    }

    /**
     * Checks the order (a stock, a price unless at market, an amount) and sends it; a fault is told
     * with OK putting the focus where it is. The server answers with a notice to confirm.
     */
    public void submit() {
        // The keyboard is put away whether or not the checks below pass.
        post(new HideKeyboardRunnable(this, submitButton));
        // Checks run in order and stop at the first fault. A short code gets no OK action, while
        // the price and amount faults pass FocusOnClickListener with 1 and 2 respectively.
        if (codeEdit.getText().length() < 6) {
            showNotice(getResources().getString(R.string.stock_not_exist), null);
        } else if (checkedIndex < 0 && priceEdit.getText().length() == 0) {
            showNotice("请输入委托价格", new FocusOnClickListener(this, 1));
        } else if (!amountEdit.getText().toString().matches("[1-9]\\d*")) {
            showNotice(getResources().getString(R.string.transaction_volume_notice), new FocusOnClickListener(this, 2));
        } else {
            // Nothing here makes the button clickable again, and loading stays on until receive
            // gets an ErrorMessage.
            submitButton.setClickable(false);
            RequestSender.setLoading(true);
            String price = checkedIndex >= 0 ? "" : priceEdit.getText().toString();
            // Example: buying 600000 at 10.5 for 100 shares at a limit sends ctrlvalue_1=10.5,
            // ctrlvalue_2=100, ctrlvalue_3=-1 and ctrlvalue_4=B. A market kind sends an empty
            // price and its own index instead of -1.
            String request = "ctrlcount=5\nctrlid_0=2102\nctrlvalue_0=" + codeEdit.getText()
                    + "\nctrlid_1=2127\nctrlvalue_1=" + price
                    + "\nctrlid_2=36615\nctrlvalue_2=" + amountEdit.getText()
                    + "\nctrlid_3=2109\nctrlvalue_3=" + checkedIndex
                    + "\nctrlid_4=2110\nctrlvalue_4=" + (sell ? "S" : "B") + "\nreqctrl=2027";
            RequestSender.sendRequest(FRAME_ID, PAGE_ORDER, getAccountId(this), request);
        }
    }

    /**
     * A null listener leaves OK only closing the dialog.
     */
    private void showNotice(String text, DialogInterface.OnClickListener ok) {
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle(getResources().getString(R.string.revise_notice)).setMessage(text)
                .setPositiveButton(getResources().getString(R.string.label_ok_key), ok).create();
        dialog.show();
    }

    private void queryStock(String code) {
        // The market is set when the query goes out, before any answer: codes starting with 6, 9
        // or 5 give "0", and any other code gives "1". Example: 600000 gives "0", 000001 gives
        // "1".
        priceMode = code.startsWith("6") || code.startsWith("9") || code.startsWith("5") ? "0" : "1";
        RequestSender.sendRequest(FRAME_ID, PAGE_STOCK, getAccountId(this),
                "reqtype=262144\nctrlcount=1\nctrlid_0=2102\nctrlvalue_0=" + code + "\nreqctrl=2026");
    }

    /** The stock's name and price; the tip folds away, leaving the focus on the amount once a price is there. */
    private void applyStock(CtrlData data) {
        // Either value may be null when the answer lacks it, and an empty price keeps what the
        // user typed.
        String name = RzrqZxOrderPanel.ctrlValue(data, CTRL_NAME);
        String price = RzrqZxOrderPanel.ctrlValue(data, CTRL_PRICE);
        nameView.setText(name == null ? "" : name);
        if (price != null && price.length() > 0) {
            priceEdit.setText(price);
        }
        // The fade starts only while the tip is visible. What happens at its end is left to
        // CollapseAnimationListener, which gets the page, the tip and whether the price field
        // holds text.
        if (codeTipLayout.getVisibility() == View.VISIBLE) {
            Animation fade = new AlphaAnimation(1, 0);
            fade.setDuration(200);
            fade.setAnimationListener(new CollapseAnimationListener(this, codeTipLayout, priceEdit.getText().length() > 0));
            codeTipLayout.startAnimation(fade);
        }
    }

    @Override
    public void receive(final DataMessage data) {
        // post moves the handling onto the UI thread, where views and dialogs may be changed. Any
        // message other than CtrlData or ErrorMessage is dropped.
        post(new Runnable() {
            @Override
            public void run() {
                if (data instanceof CtrlData) {
                    applyStock((CtrlData) data);
                } else if (data instanceof ErrorMessage) {
                    // Loading ends on every notice, before its dialog is shown.
                    RequestSender.setLoading(false);
                    showServerNotice((ErrorMessage) data);
                }
            }
        });
    }

    /**
     * The server's notices: the terms to accept (OK sends the answer, the box not to ask again),
     * the order to confirm (OK sends it), or the result, after which the page is asked again.
     */
    private void showServerNotice(ErrorMessage notice) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setTitle(notice.getTitle()).setMessage(notice.getContent());
        AlertDialog dialog;
        // The terms notice is matched by id first, so this branch wins even when the notice is
        // also a PendingRequest.
        if (notice.getId() == NOTICE_QUERY_RIGHT) {
            // One checkbox serves every terms dialog. A view can have only one parent, so it is
            // detached from the previous dialog before setView, which would otherwise throw.
            if (queryRightBox.getParent() != null) {
                ((ViewGroup) queryRightBox.getParent()).removeView(queryRightBox);
            }
            dialog = builder.setView(queryRightBox)
                    .setPositiveButton(getResources().getString(R.string.label_ok_key), new QueryRightConfirmListener(this))
                    .create();
            dialog.setOnDismissListener(new RequestOnDismissListener(this));
        } else if (notice instanceof PendingRequest) {
            // The id is copied into a final local for the anonymous listener; OK sends an empty
            // body to the page named by the notice's own id.
            final int noticeId = notice.getId();
            dialog = builder.setPositiveButton(getResources().getString(R.string.label_ok_key),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            RequestSender.setLoading(true);
                            RequestSender.sendData(FRAME_ID, noticeId, getAccountId(GuoJinRzrqTransaction.this), "");
                        }
                    })
                    .setNegativeButton("取消", new FlagResetClickListener(this)).create();
            dialog.setOnDismissListener(new ResetDismissListener(this));
        } else {
            dialog = builder.setPositiveButton(getResources().getString(R.string.label_ok_key), null).create();
            dialog.setOnDismissListener(new ClickableResetDismissListener(this));
            // The refresh is posted at once, without waiting for OK.
            post(new RefreshTaskRunnable(this));
        }
        dialog.show();
    }

    @Override
    public void request() {
        // Only a six-digit code is asked for again; otherwise nothing is sent.
        refresher.sendRefreshRequest();
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void onForeground() {
        // Posted rather than run inline, so the refresh runs after the current UI work.
        post(new RefreshTaskRunnable(this));
    }

    @Override
    public void onBackground() {
        post(new HideKeyboardRunnable(this, this));
    }

    @Override
    public void onRemove() {
        // The page and its count task each hold their own registry id, so both are released; a
        // page that never got a task releases only its own.
        InstanceRegistry.unregister(this);
        if (countTask != null) {
            InstanceRegistry.unregister(countTask);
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

    /** "sell" makes the page a sale; anything else a purchase. */
    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // A null param or any other value makes a purchase, and the button text is reset to match.
        sell = param != null && "sell".equals(param.getValue());
        applyDirection();
    }

    /** The page's id for the server's answers. */
    public static int getAccountId(GuoJinRzrqTransaction page) {
        // When the registry throws, -1 is returned and goes out as the request's id instead of the
        // error.
        try {
            return InstanceRegistry.getId(page);
        } catch (RequestException e) {
            return -1;
        }
    }

    /** The page of the count asked for: to buy or to sell. */
    public static int getStockAccount(GuoJinRzrqTransaction page) {
        // A sale asks PAGE_SELL_COUNT and a purchase asks PAGE_BUY_COUNT.
        return page.sell ? PAGE_SELL_COUNT : PAGE_BUY_COUNT;
    }

    public static TextView getAvailableView(GuoJinRzrqTransaction page) {
        return page.availableView;
    }

    public static String getAvailableCount(GuoJinRzrqTransaction page) {
        return page.availableCount;
    }

    public static Button getSubmitButton(GuoJinRzrqTransaction page) {
        return page.submitButton;
    }

    public static EditText getAmountEdit(GuoJinRzrqTransaction page) {
        return page.amountEdit;
    }

    public static EditText getPriceEdit(GuoJinRzrqTransaction page) {
        return page.priceEdit;
    }

    public static EditText getCodeEdit(GuoJinRzrqTransaction page) {
        return page.codeEdit;
    }

    /** The order's amount of money. */
    public static TextView getHintView(GuoJinRzrqTransaction page) {
        return page.hintView;
    }

    public static String getPriceMode(GuoJinRzrqTransaction page) {
        return page.priceMode;
    }

    /**
     * Both list getters ignore page, since the lists are static.
     */
    public static String[] getMarketPriceItems(GuoJinRzrqTransaction page) {
        return MARKET_PRICE_ITEMS;
    }

    public static String[] getLimitPriceItems(GuoJinRzrqTransaction page) {
        return LIMIT_PRICE_ITEMS;
    }

    public static int getCheckedIndex(GuoJinRzrqTransaction page) {
        return page.checkedIndex;
    }

    public static DialogInterface.OnClickListener getCheckListener(GuoJinRzrqTransaction page) {
        return page.checkListener;
    }

    public static CountTask getCountTask(GuoJinRzrqTransaction page) {
        return page.countTask;
    }

    public static void setCountTask(GuoJinRzrqTransaction page, CountTask task) {
        page.countTask = task;
    }

    public static CheckBox getQueryRightBox(GuoJinRzrqTransaction page) {
        return page.queryRightBox;
    }

    public static Refresher getRefresher(GuoJinRzrqTransaction page) {
        return page.refresher;
    }

    /** Asks for the stock again, for its price of now. */
    public class Refresher {
        /**
         * Reads the code at call time, so a refresh follows whatever code is in the field now.
         */
        public void sendRefreshRequest() {
            if (codeEdit.getText().length() == 6) {
                queryStock(codeEdit.getText().toString());
            }
        }
    }

    /**
     * Asks how many shares can be bought or sold at the price typed (under its own id,
     * {@link #code}); the answer shows under the amount.
     */
    public class CountTask implements DataReceiver {
        /**
         * Gives the posted runnables a way back to the page that owns this task.
         */
        public final GuoJinRzrqTransaction transaction = GuoJinRzrqTransaction.this;
        public int code = -1;

        /**
         * The task registers itself on construction so that its answers reach its own receive
         * rather than the page's; -1 marks a failed registration.
         */
        public CountTask() {
            try {
                code = InstanceRegistry.register(this);
            } catch (RequestException e) {
                code = -1;
            }
        }

        @Override
        public void request() {
            String stockCode = codeEdit.getText().toString();
            String price = priceEdit.getText().toString();
            // Without a whole code and a price there is nothing to count, so nothing is posted.
            if (stockCode.length() < 6 || price.length() == 0) {
                return;
            }
            String query = "ctrlcount=2\nctrlid_0=2102\nctrlvalue_0=" + stockCode
                    + "\nctrlid_1=2127\nctrlvalue_1=" + price + "\nreqctrl=2026";
            // Sale and purchase use different runnables carrying the same query string.
            post(sell ? new StockRequestAltRunnable(this, query) : new StockRequestRunnable(this, query));
        }

        @Override
        public void receive(DataMessage data) {
            if (data instanceof CtrlData) {
                String count = RzrqZxOrderPanel.ctrlValue((CtrlData) data, CTRL_AVAILABLE);
                // An absent or empty count is stored as "0", so the runnables never read null or
                // an empty string.
                availableCount = count == null || count.length() == 0 ? "0" : count;
                post(sell ? new SellableCountRunnable(this) : new BuyableCountRunnable(this));
            }
        }
    }
}
