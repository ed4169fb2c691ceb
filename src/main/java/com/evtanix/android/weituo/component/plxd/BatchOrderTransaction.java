/*
 * Builds the batch order form in code and runs it: a scroll view holds the stock code input, the
 * name line, a lookup button, the price kind button, the price, the amount per order, the number
 * of orders and the confirm button. A lookup goes through requestHandler (message 3 carrying the
 * code) as a 2020 request, and its CtrlData answer fills the name (ctrl 2103) and the latest price
 * (ctrl 2127). The confirm button checks the fields, sends them as four ctrls and opens a confirm
 * dialog whose buttons the listener classes handle. The field buy, set by parseRuntimeParam, picks
 * the frame and the page id each time a request goes out.
 */
package com.evtanix.android.weituo.component.plxd;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.component.WeiTuoPage;
import com.evtanix.android.weituo.component.HexinSpinnerExpandView;
import com.evtanix.optimize.BatchTransactionCheckListener;
import com.evtanix.optimize.BatchTransactionCloseListener;
import com.evtanix.optimize.BatchTransactionDialogDismissListener;
import com.evtanix.optimize.BatchTransactionDismissListener;
import com.evtanix.optimize.BatchTransactionKeyboardListener;
import com.evtanix.optimize.BatchTransactionSubmitListener;
import com.evtanix.optimize.ContractInfo;
import com.evtanix.optimize.CtrlData;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.DialogFactory;
import com.evtanix.optimize.ErrorMessage;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.KeyboardHelper;
import com.evtanix.optimize.KeyboardManager;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.SoftKeyboardHelper;
import com.evtanix.plat.android.R;

/**
 * The batch order page (批量下单) of another version of the app: a stock, a price, the amount of
 * each order and how many orders; the buy (2617) or the sell (2618) goes out after a confirm
 * dialog. Only what its extracted listeners use.
 */
public class BatchOrderTransaction extends WeiTuoPage {
    /**
     * The page ids sent with the buy and the sell frame; pageId picks one by buy.
     */
    public static final int BATCH_ORDER_BUY_PAGEID = 22200;
    public static final int BATCH_ORDER_SALE_PAGEID = 22201;
    /** requestHandler: obj is the code to look up. */
    private static final int MSG_QUERY_STOCK = 3;
    /** The answer's ctrls: the stock's name and latest price. */
    private static final int CTRL_NAME = 2103;
    private static final int CTRL_PRICE = 2127;
    /** The inputs' kinds, as the keyboard listener moves them: code, price, amount, count. */
    private static final int TYPE_CODE = 1;
    private static final int TYPE_PRICE = 2;
    private static final int TYPE_AMOUNT = 3;
    private static final int TYPE_COUNT = 4;

    /** The price kinds' list, shown in a popup while it is open. */
    public HexinSpinnerExpandView expandView;

    private ScrollView scrollView;
    private LinearLayout scrollLayout;
    private EditText codeInput;
    private TextView nameView;
    private EditText priceInput;
    private EditText amountInput;
    private EditText countInput;
    private Button priceKindButton;
    private Button checkButton;
    private Button submitButton;
    /**
     * The confirm dialog while it is open; afterClear sets it back to null.
     */
    private Dialog orderDialog;
    /**
     * True by default, which sends on frame 2617 with page 22200; false sends on 2618 with page
     * 22201.
     */
    private boolean buy = true;
    private ContractInfo stockInfo;
    private KeyboardManager keyboardManager;
    /**
     * Gets an input's TYPE_* tag and the input itself: onViewAction when the keyboard shows,
     * onViewLongAction when it hides.
     */
    private KeyboardHelper.KeyboardListener keyboardListener;

    /**
     * Bound to the main looper, so a StatusInfo sent from any thread can touch the views. Only obj
     * is read, not what: code 0 (the stock does not exist) empties the name line before the toast,
     * and any other code only shows its message.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj instanceof StatusInfo) {
                StatusInfo info = (StatusInfo) msg.obj;
                if (info.code == 0) {
                    nameView.setText("");
                }
                Toast.makeText(getContext(), info.message, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Only message 3 is acted on. Its obj is written straight after ctrlvalue_0=, so a code such
     * as 600000 becomes ctrlvalue_0=600000 under reqctrl=2020; the answer comes back through
     * receive.
     */
    private final Handler requestHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_QUERY_STOCK) {
                RequestSender.request(frameId(), pageId(), instanceId,
                        "reqctrl=2020\nctrlcount=1\nctrlid_0=2102\nctrlvalue_0=" + msg.obj);
            }
        }
    };

    public BatchOrderTransaction(Context context) {
        super(context);
    }

    public BatchOrderTransaction(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The static accessors give the listener classes the page's views, handlers and ids. Some
     * pairs return the same object: getCodeView and getCodeInput, getDialogButton and
     * getSubmitButton, the two scroll view and the two scroll layout getters, and both instance id
     * getters.
     */
    public static Button getCheckButton(BatchOrderTransaction t) {
        return t.checkButton;
    }

    public static TextView getCodeView(BatchOrderTransaction t) {
        return t.codeInput;
    }

    public static EditText getCodeInput(BatchOrderTransaction t) {
        return t.codeInput;
    }

    public static Handler getUiHandler(BatchOrderTransaction t) {
        return t.uiHandler;
    }

    public static Handler getRequestHandler(BatchOrderTransaction t) {
        return t.requestHandler;
    }

    public static Dialog getOrderDialog(BatchOrderTransaction t) {
        return t.orderDialog;
    }

    public static Button getDialogButton(BatchOrderTransaction t) {
        return t.submitButton;
    }

    public static Button getSubmitButton(BatchOrderTransaction t) {
        return t.submitButton;
    }

    public static ScrollView getScrollView(BatchOrderTransaction t) {
        return t.scrollView;
    }

    public static ScrollView getScrollViewOnHide(BatchOrderTransaction t) {
        return t.scrollView;
    }

    public static LinearLayout getScrollLayout(BatchOrderTransaction t) {
        return t.scrollLayout;
    }

    public static LinearLayout getScrollLayoutOnHide(BatchOrderTransaction t) {
        return t.scrollLayout;
    }

    /**
     * The pixel height of one form row, read from a dimension resource.
     */
    public static int getComponentHeight(BatchOrderTransaction t) {
        return t.getResources().getDimensionPixelSize(R.dimen.weituo_buysale_component_height);
    }

    public static boolean isBuy(BatchOrderTransaction t) {
        return t.buy;
    }

    public static int getBuyInstanceId(BatchOrderTransaction t) {
        return t.instanceId;
    }

    public static int getSaleInstanceId(BatchOrderTransaction t) {
        return t.instanceId;
    }

    public static void setStockInfo(BatchOrderTransaction t, ContractInfo stock) {
        t.stockInfo = stock;
    }

    /** Before the form is cleared: the keyboard goes down so no input keeps it. */
    public static void beforeClear(BatchOrderTransaction t) {
        if (t.keyboardManager != null) {
            t.keyboardManager.hide();
        }
    }

    /** After the form was cleared: the code input takes the focus for the next order. */
    public static void afterClear(BatchOrderTransaction t) {
        // codeInput is created in onFinishInflate, so this needs the form to be built already.
        t.orderDialog = null;
        t.codeInput.requestFocus();
    }

    /** Empties the form; with all, the stock too (else only the amounts). */
    public void clear(boolean all) {
        // With all false the code, name and price stay, so the same stock can be ordered again
        // with new amounts.
        if (all) {
            codeInput.setText("");
            nameView.setText("");
            priceInput.setText("");
        }
        amountInput.setText("");
        countInput.setText("");
    }

    /**
     * Read on every send, so a request goes out on whichever side buy names at that moment.
     */
    private int frameId() {
        return buy ? 2617 : 2618;
    }

    private int pageId() {
        return buy ? BATCH_ORDER_BUY_PAGEID : BATCH_ORDER_SALE_PAGEID;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOrientation(VERTICAL);
        Context context = getContext();
        scrollView = new ScrollView(context);
        scrollLayout = new LinearLayout(context);
        scrollLayout.setOrientation(VERTICAL);
        scrollView.addView(scrollLayout);
        // Each input carries its TYPE_* value as its tag; the keyboard callbacks below pass that
        // tag to keyboardListener.
        codeInput = input(context, "股票代码", TYPE_CODE);
        nameView = new TextView(context);
        priceInput = input(context, "价格", TYPE_PRICE);
        // Only the price accepts a decimal point; the other three inputs stay plain digits from
        // input().
        priceInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        amountInput = input(context, "每笔数量", TYPE_AMOUNT);
        countInput = input(context, "笔数", TYPE_COUNT);
        priceKindButton = new Button(context);
        priceKindButton.setText("限价");
        priceKindButton.setOnClickListener(this::showPriceKinds);
        checkButton = new Button(context);
        checkButton.setText("查询");
        // The button turns unclickable before the lookup listener runs; the null tells the
        // listener that no error dialog is involved.
        checkButton.setOnClickListener(v -> {
            checkButton.setClickable(false);
            new BatchTransactionCheckListener(this, null).onClick(v);
        });
        submitButton = new Button(context);
        submitButton.setText(R.string.button_ok);
        submitButton.setOnClickListener(v -> showOrderDialog());
        scrollLayout.addView(codeInput);
        scrollLayout.addView(nameView);
        scrollLayout.addView(checkButton);
        scrollLayout.addView(priceKindButton);
        scrollLayout.addView(priceInput);
        scrollLayout.addView(amountInput);
        scrollLayout.addView(countInput);
        scrollLayout.addView(submitButton);
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        keyboardListener = new BatchTransactionKeyboardListener(this);
        keyboardManager = new KeyboardManager(context);
        // All four inputs use the number keyboard of the manager.
        for (EditText edit : new EditText[] {codeInput, priceInput, amountInput, countInput}) {
            keyboardManager.register(new KeyboardManager.InputEntry(edit, InputType.TYPE_CLASS_NUMBER));
        }
        // The keyboard over an input moves the form up by one input; going down moves it back.
        keyboardManager.setKeyboardListener(new SoftKeyboardHelper.KeyboardListener() {
            @Override
            public void onShow(KeyboardManager manager, View parent) {
                // Only views tagged by input() have an Integer tag; any other focused view is
                // skipped.
                View focused = manager.getFocusedView();
                if (focused != null && focused.getTag() instanceof Integer) {
                    keyboardListener.onViewAction((Integer) focused.getTag(), focused);
                }
            }

            @Override
            public void onHide(KeyboardManager manager, View parent) {
                View focused = manager.getFocusedView();
                if (focused != null && focused.getTag() instanceof Integer) {
                    keyboardListener.onViewLongAction((Integer) focused.getTag(), focused);
                }
            }
        });
    }

    /**
     * For example, input(context, "价格", TYPE_PRICE) gives a digit-only input tagged 2.
     */
    private static EditText input(Context context, String hint, int type) {
        EditText edit = new EditText(context);
        edit.setHint(hint);
        edit.setInputType(InputType.TYPE_CLASS_NUMBER);
        edit.setTag(type);
        return edit;
    }

    /** The price kinds in a popup under the button; closing it lets go of the list. */
    private void showPriceKinds(View anchor) {
        // Index 0 is limit price and index 1 is market price. Picking market disables the price
        // input without emptying it, so showOrderDialog still sends whatever text it holds.
        final String[] kinds = {"限价", "市价"};
        expandView = new HexinSpinnerExpandView(getContext(), null);
        // The popup takes the focus (true), so a tap outside it closes it.
        final PopupWindow popup = new PopupWindow(expandView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        expandView.setAdapter(getContext(), kinds, 0, (parent, itemView, position, id, flag) -> {
            priceKindButton.setText(kinds[position]);
            priceInput.setEnabled(position == 0);
            popup.dismiss();
        });
        popup.setOnDismissListener(new BatchTransactionDismissListener(this));
        popup.showAsDropDown(anchor);
    }

    /** Sends the order's fields, then asks to confirm; confirming sends the order. */
    private void showOrderDialog() {
        String code = codeInput.getText().toString();
        String amount = amountInput.getText().toString();
        String count = countInput.getText().toString();
        // The price is not checked and may be sent empty. A code of five characters such as 60000,
        // or an empty amount or count, gives the toast and sends nothing.
        if (code.length() < 6 || amount.length() == 0 || count.length() == 0) {
            Toast.makeText(getContext(), "请输入完整的委托信息", Toast.LENGTH_SHORT).show();
            return;
        }
        // Set before the request goes out, so a second tap cannot send the same order again.
        submitButton.setClickable(false);
        // The fields go out before the user confirms: 2102 is the code, 2127 the price, 2126 the
        // amount per order and 36700 the number of orders, one per line.
        RequestSender.request(frameId(), pageId(), instanceId, "ctrlcount=4\nctrlid_0=2102\nctrlvalue_0=" + code
                + "\nctrlid_1=2127\nctrlvalue_1=" + priceInput.getText() + "\nctrlid_2=2126\nctrlvalue_2=" + amount
                + "\nctrlid_3=36700\nctrlvalue_3=" + count);
        Context context = getContext();
        // For a buy of 3 orders of 100 shares of code 600000 with name N, this gives "买入 N 600000"
        // and, on the next line, "3笔 × 100".
        String message = (buy ? "买入 " : "卖出 ") + nameView.getText() + " " + code + "\n" + count + "笔 × " + amount;
        orderDialog = DialogFactory.createDialog(context, "委托确认", message, context.getString(R.string.button_cancel),
                context.getString(R.string.button_ok));
        // Both listeners get the dialog so they can close it themselves.
        orderDialog.findViewById(R.id.cancel_btn).setOnClickListener(new BatchTransactionCloseListener(this, orderDialog));
        orderDialog.findViewById(R.id.ok_btn).setOnClickListener(new BatchTransactionSubmitListener(this, orderDialog));
        orderDialog.setOnDismissListener(new BatchTransactionDialogDismissListener(this));
        orderDialog.show();
    }

    @Override
    public void receive(DataMessage message) {
        // Answers may arrive off the main thread, so the views change inside post.
        if (message instanceof CtrlData) {
            final CtrlData data = (CtrlData) message;
            post(() -> {
                String name = data.getValue(CTRL_NAME);
                String price = data.getValue(CTRL_PRICE);
                if (name != null) {
                    nameView.setText(name);
                }
                // The latest price fills the input only when it is empty, so a price the user
                // typed is kept.
                if (price != null && priceInput.getText().length() == 0) {
                    priceInput.setText(price);
                }
            });
        } else if (message instanceof ErrorMessage) {
            final ErrorMessage error = (ErrorMessage) message;
            post(() -> {
                Context context = getContext();
                Dialog dialog = DialogFactory.createDialog(context, error.getCaption(), error.getContent(),
                        context.getString(R.string.button_ok));
                // OK looks the typed code up again (a short code tells it does not exist).
                dialog.findViewById(R.id.ok_btn).setOnClickListener(new BatchTransactionCheckListener(this, dialog));
                dialog.show();
            });
        }
    }

    @Override
    public void request() {
    }

    @Override
    public void onBackground() {
        if (keyboardManager != null) {
            keyboardManager.hide();
        }
    }

    @Override
    public void onRemove() {
        // The keyboard is released before the page leaves the registry, so no further answer
        // reaches receive.
        if (keyboardManager != null) {
            keyboardManager.release();
        }
        InstanceRegistry.remove(this);
    }

    /** A type 5 param tells buy (2617) or sell (2618). */
    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // An Integer of 2618 means sell and any other Integer means buy. A param of another type,
        // or a non-Integer value, leaves buy as it was.
        if (param != null && param.getType() == 5 && param.getValue() instanceof Integer) {
            buy = (Integer) param.getValue() != 2618;
        }
    }

    /** A status of the form for the page's thread: a code (0: the stock does not exist) and its message. */
    public class StatusInfo {
        /**
         * Set through the static setters and read by uiHandler.
         */
        private int code;
        private String message;

        public static void setCode(StatusInfo info, int code) {
            info.code = code;
        }

        public static void setMessage(StatusInfo info, String message) {
            info.message = message;
        }
    }
}
