/*
 * A trade form whose fields the server fills in. A 6-character code typed into the search box
 * starts a code lookup and a params request. Three client objects, each a separate DataReceiver
 * with its own registered id, send these requests; their answers come back through runnables that
 * call the page's static setters and accessors. Between onForeground and onBackground, a
 * main-looper Handler repeats refresh every 5 seconds; refresh does nothing while dialogShown is
 * set. onRemove stops the loop, releases the keyboard and unregisters the page and its clients, so
 * it must come after onFinishInflate has created them.
 */
package com.evtanix.android.weituo.component.gznhg;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evtanix.android.component.WeiTuoPage;
import com.evtanix.optimize.ApplyFieldsRunnable;
import com.evtanix.optimize.BorrowAmountRunnable;
import com.evtanix.optimize.CancelDialogClickListener;
import com.evtanix.optimize.CancelTimerClickListener;
import com.evtanix.optimize.ConfirmRequestClickListener;
import com.evtanix.optimize.CtrlData;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.DialogFactory;
import com.evtanix.optimize.DismissAndFocusClickListener;
import com.evtanix.optimize.ErrorMessage;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.KeyboardManager;
import com.evtanix.optimize.RepoTradeDialogDismissListener;
import com.evtanix.optimize.PageViewActionListener;
import com.evtanix.optimize.PageRefreshClickListener;
import com.evtanix.optimize.PageReloadClickListener;
import com.evtanix.optimize.PageRetryClickListener;
import com.evtanix.optimize.RequestException;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.ResponseData;
import com.evtanix.optimize.SearchTextWatcher;
import com.evtanix.optimize.SetTextAndSaveRunnable;
import com.evtanix.optimize.ShowQueryResultRunnable;
import com.evtanix.optimize.SoftKeyboardHelper;
import com.evtanix.optimize.ThemeUtils;
import com.evtanix.plat.android.R;

import java.text.DecimalFormat;

/**
 * The treasury reverse repo (国债逆回购) trade page of another version of the app: the code search,
 * the rate and amounts of the chosen code, the lendable amount, the order and its dialogs. Only
 * what its extracted listeners use.
 */
public class GuoZhaiJiaoYiPage extends WeiTuoPage {
    /** messageHandler: the timed refresh of the quote. */
    private static final int MSG_REFRESH = 2;

    /**
     * Milliseconds between timed refreshes. onForeground queues the first one, and each run of
     * handleRefreshMessage queues the next.
     */
    private static final long REFRESH_DELAY = 5000;

    private EditText searchEditText;
    private TextView firstValueView;
    private TextView secondValueView;
    private TextView thirdValueView;
    private TextView countView;
    private TextView amountView;
    private Button refreshButton;
    private Button reloadButton;

    /**
     * Filled by answer runnables through the static setters. unit is the step that keyboard fills
     * round down to, and count is the count those fills divide.
     */
    private float rate;
    private int unit;
    private int count;
    /**
     * The raw values from the answers; reload sets them back to null.
     */
    private String firstValue;
    private String secondValue;
    private String thirdValue;
    /**
     * The code last accepted by onSearchTextChanged. The params and lookup requests append it, and
     * refresh skips the params request while it is null or empty.
     */
    private String code;
    /**
     * While true, refresh and reload send nothing. The timer keeps running, so requests resume on
     * the first tick after this is cleared.
     */
    private boolean dialogShown;

    private ParamsClient paramsClient;
    private AvailableAmountClient amountClient;
    private CodeQueryClient codeQueryClient;
    /**
     * Non-null only between onForeground and onBackground; handleRefreshMessage stops queuing new
     * refreshes once it is null.
     */
    private Runnable refreshTask;
    private KeyboardManager keyboardManager;

    /**
     * Bound to the main looper, so the timed refresh and the views it touches run on the UI
     * thread.
     */
    private final Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_REFRESH) {
                handleRefreshMessage(GuoZhaiJiaoYiPage.this);
            }
        }
    };

    public GuoZhaiJiaoYiPage(Context context) {
        super(context);
    }

    public GuoZhaiJiaoYiPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The static accessors below let helper classes that hold the page read and write its private
     * state.
     */
    public static void setRate(GuoZhaiJiaoYiPage page, float rate) {
        page.rate = rate;
    }

    public static void setUnit(GuoZhaiJiaoYiPage page, int unit) {
        page.unit = unit;
    }

    public static void setCount(GuoZhaiJiaoYiPage page, int count) {
        page.count = count;
    }

    public static void setFirstValue(GuoZhaiJiaoYiPage page, String value) {
        page.firstValue = value;
    }

    public static String getFirstValue(GuoZhaiJiaoYiPage page) {
        return page.firstValue;
    }

    public static void setSecondValue(GuoZhaiJiaoYiPage page, String value) {
        page.secondValue = value;
    }

    public static String getSecondValue(GuoZhaiJiaoYiPage page) {
        return page.secondValue;
    }

    public static void setThirdValue(GuoZhaiJiaoYiPage page, String value) {
        page.thirdValue = value;
    }

    public static String getThirdValue(GuoZhaiJiaoYiPage page) {
        return page.thirdValue;
    }

    public static TextView getFirstValueView(GuoZhaiJiaoYiPage page) {
        return page.firstValueView;
    }

    public static TextView getSecondValueView(GuoZhaiJiaoYiPage page) {
        return page.secondValueView;
    }

    public static TextView getThirdValueView(GuoZhaiJiaoYiPage page) {
        return page.thirdValueView;
    }

    public static TextView getCountView(GuoZhaiJiaoYiPage page) {
        return page.countView;
    }

    public static TextView getAmountView(GuoZhaiJiaoYiPage page) {
        return page.amountView;
    }

    public static EditText getSearchEditText(GuoZhaiJiaoYiPage page) {
        return page.searchEditText;
    }

    public static Runnable getRefreshTask(GuoZhaiJiaoYiPage page) {
        return page.refreshTask;
    }

    public static Handler getMessageHandler(GuoZhaiJiaoYiPage page) {
        return page.messageHandler;
    }

    public static int getInstanceId(GuoZhaiJiaoYiPage page) {
        return page.instanceId;
    }

    /** How far the page scrolls for the keyboard over an input: one button's height. */
    public static int getButtonHeight(GuoZhaiJiaoYiPage page) {
        // 0 before onFinishInflate has created the button, and also before layout has measured it.
        return page.refreshButton == null ? 0 : page.refreshButton.getHeight();
    }

    public static void setDialogShown(GuoZhaiJiaoYiPage page, boolean shown) {
        page.dialogShown = shown;
    }

    /** A value as shown: "--" for a missing or non-numeric one, else with two decimals. */
    public static String formatValue(GuoZhaiJiaoYiPage page, String value) {
        // Null and empty both show the same "--" that reload puts in the views.
        if (value == null || value.length() == 0) {
            return "--";
        }
        try {
            // For example, "2.5" becomes "2.50" and "3.456" becomes "3.46". DecimalFormat rounds
            // half-even by default. Text that cannot be parsed is returned as given.
            return new DecimalFormat("0.00").format(Double.parseDouble(value));
        } catch (NumberFormatException e) {
            return value;
        }
    }

    /** An amount with two decimals; large ones in 万 (ten thousands) when inUnits is set. */
    public static String formatAmount(GuoZhaiJiaoYiPage page, double amount, boolean inUnits) {
        DecimalFormat format = new DecimalFormat("0.00");
        // Math.abs lets negatives switch to units as well. For example, 123456 with inUnits shows
        // "12.35万", -20000 shows "-2.00万" and 9999.5 shows "9999.50".
        if (inUnits && Math.abs(amount) >= 10000) {
            return format.format(amount / 10000) + "万";
        }
        return format.format(amount);
    }

    /** Shows text in the view with the characters start..end in the colour. */
    public static void setColoredText(GuoZhaiJiaoYiPage page, TextView view, String text, int colorRes, int start,
            int end) {
        SpannableString span = new SpannableString(text);
        // start and end are character indexes into text, with end exclusive, and setSpan throws if
        // they fall outside the text. The EXCLUSIVE_EXCLUSIVE flag keeps the colour from spreading
        // to characters inserted at either edge.
        span.setSpan(new ForegroundColorSpan(ThemeUtils.getColor(page.getContext(), colorRes)), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(span);
    }

    /** The timed refresh: asks for the code's data again and queues the next refresh. */
    public static void handleRefreshMessage(GuoZhaiJiaoYiPage page) {
        // Dropping any pending tick first keeps at most one refresh queued, even if another tick
        // was already waiting.
        page.messageHandler.removeMessages(MSG_REFRESH);
        // With no task (the page is in the background), no next tick is queued, so the loop ends
        // here.
        if (page.refreshTask != null) {
            page.refreshTask.run();
            page.messageHandler.sendEmptyMessageDelayed(MSG_REFRESH, REFRESH_DELAY);
        }
    }

    /**
     * A queued request ({@link com.evtanix.optimize.PageMessageHandler}'s what 1): asks at once
     * for the chosen code's data and the lendable amount.
     */
    public static void handleRequestMessage(GuoZhaiJiaoYiPage page) {
        // The lendable amount is asked for even when no code has been chosen.
        if (page.code != null && page.code.length() > 0) {
            page.paramsClient.request();
        }
        page.amountClient.request();
    }

    /**
     * A key of the page's soft keyboard on a count input: -60000 fills in the whole lendable
     * count, -60001, -60002 and -60003 a half, a third and a quarter of it, in whole units.
     */
    public static void handleKey(GuoZhaiJiaoYiPage page, int primaryCode, View view, int[] keyCodes) {
        // Only key presses on an EditText are handled; any other primaryCode falls to default and
        // changes nothing.
        if (!(view instanceof EditText)) {
            return;
        }
        int parts;
        switch (primaryCode) {
            case -60000:
                parts = 1;
                break;
            case -60001:
                parts = 2;
                break;
            case -60002:
                parts = 3;
                break;
            case -60003:
                parts = 4;
                break;
            default:
                return;
        }
        // Integer division rounds down to whole units. For example, with count 1050 and unit 10,
        // key -60001 gives 1050/2 = 525, then 525/10 = 52, then 52*10 = 520. A unit of 0 or less
        // uses a step of 1.
        int step = page.unit > 0 ? page.unit : 1;
        ((EditText) view).setText(String.valueOf(page.count / parts / step * step));
    }

    /** The order was confirmed: the form is cleared for the next one. */
    public static void onConfirmed(GuoZhaiJiaoYiPage page) {
        // Keyboard fills give 0 until an answer sets count again.
        page.count = 0;
        page.countView.setText("");
        page.searchEditText.setText("");
    }

    /** Asks again for the chosen code's data and the lendable amount. */
    public static void refresh(GuoZhaiJiaoYiPage page) {
        // A pending tip dialog (id 3006) blocks every request from refresh.
        if (page.dialogShown) {
            return;
        }
        if (page.code != null && page.code.length() > 0) {
            page.paramsClient.request();
        }
        page.amountClient.request();
    }

    /** Starts over: clears the values and asks for everything again. */
    public static void reload(GuoZhaiJiaoYiPage page) {
        // The stored values and the views are cleared together, so a value from the old answer
        // cannot reappear before the new one arrives.
        page.firstValue = null;
        page.secondValue = null;
        page.thirdValue = null;
        page.firstValueView.setText("--");
        page.secondValueView.setText("--");
        page.thirdValueView.setText("--");
        refresh(page);
    }

    /** A code was typed or chosen: a full code (6 characters) is looked up. */
    public static void onSearchTextChanged(GuoZhaiJiaoYiPage page, String text) {
        // Only a 6-character code that differs from the current one is accepted. For example,
        // "20400" is ignored, and retyping "204001" after it was accepted sends nothing.
        if (text == null || text.length() != 6 || text.equals(page.code)) {
            return;
        }
        // code is set before the requests because both requests read it when they build their
        // parameters.
        page.code = text;
        page.codeQueryClient.request();
        page.paramsClient.request();
    }

    /** The order confirm dialog; ok sends the order, cancel just closes. */
    public static void showConfirmDialog(GuoZhaiJiaoYiPage page, String title, String content, int id) {
        Context context = page.getContext();
        Dialog dialog = DialogFactory.createDialog(context, title, content,
                context.getString(R.string.button_cancel), context.getString(R.string.button_ok));
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new CancelDialogClickListener(page, dialog));
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new ConfirmRequestClickListener(page, dialog));
        // The id tells the shared dismiss listener which dialog closed: 0 for the confirm dialog,
        // and the caller's id for tips.
        dialog.setOnDismissListener(new RepoTradeDialogDismissListener(page, 0));
        dialog.show();
    }

    /** A message dialog; closing it refreshes the page (id 3006 also ends the dialog-shown state). */
    public static void showTipDialog(GuoZhaiJiaoYiPage page, String unused, String content, String title, int id) {
        Context context = page.getContext();
        // Setting the flag before the dialog shows pauses refreshes while the tip is open.
        if (id == 3006) {
            page.dialogShown = true;
        }
        Dialog dialog = DialogFactory.createDialog(context, title, content, context.getString(R.string.button_ok));
        dialog.findViewById(R.id.ok_btn).setOnClickListener(
                new DismissAndFocusClickListener(page, dialog, page.searchEditText));
        dialog.setOnDismissListener(new RepoTradeDialogDismissListener(page, id));
        dialog.show();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOrientation(VERTICAL);
        Context context = getContext();
        // Views are built in code and added in array order, so their order in views is their
        // top-to-bottom order in the vertical layout.
        searchEditText = new EditText(context);
        searchEditText.addTextChangedListener(new SearchTextWatcher(this));
        firstValueView = new TextView(context);
        secondValueView = new TextView(context);
        thirdValueView = new TextView(context);
        countView = new TextView(context);
        amountView = new TextView(context);
        refreshButton = new Button(context);
        refreshButton.setOnClickListener(new PageRefreshClickListener(this));
        reloadButton = new Button(context);
        reloadButton.setOnClickListener(new PageReloadClickListener(this));
        amountView.setOnClickListener(new CancelTimerClickListener(this));
        countView.setOnClickListener(new PageRetryClickListener(this));
        View[] views = {searchEditText, firstValueView, secondValueView, thirdValueView, countView, amountView,
                refreshButton, reloadButton};
        for (View view : views) {
            addView(view);
        }
        // The keyboard over the code input scrolls the page up by a button; going down scrolls back.
        final KeyboardManager.ViewActionListener actionListener = new PageViewActionListener(this);
        keyboardManager = new KeyboardManager(context);
        // The code input is the only field registered with the page's keyboard.
        keyboardManager.register(new KeyboardManager.InputEntry(searchEditText, 7));
        keyboardManager.setKeyboardListener(new SoftKeyboardHelper.KeyboardListener() {
            @Override
            public void onShow(KeyboardManager manager, View parent) {
                actionListener.onViewAction(4, manager.getFocusedView());
            }

            @Override
            public void onHide(KeyboardManager manager, View parent) {
                actionListener.onViewLongAction(4, manager.getFocusedView());
            }
        });
        // The clients are created last. Each one registers on its own when it asks for its id, so
        // its answers reach it and not the page.
        paramsClient = new ParamsClient(this, "%s张");
        amountClient = new AvailableAmountClient(this);
        codeQueryClient = new CodeQueryClient(this);
    }

    @Override
    public void receive(DataMessage message) {
        // Messages to the page itself: the order's answers.
        if (message instanceof ErrorMessage) {
            // The page itself handles only errors, such as answers to the order; the data answers
            // go to the clients.
            post(new ShowQueryResultRunnable(this, (ErrorMessage) message));
        }
    }

    @Override
    public void request() {
    }

    @Override
    public void onForeground() {
        // The page registers before any request goes out, so the answers can be routed back to it.
        registerInstance();
        // A new task on each foreground restarts the refresh loop that onBackground cut off.
        refreshTask = new Runnable() {
            @Override
            public void run() {
                refresh(GuoZhaiJiaoYiPage.this);
            }
        };
        amountClient.request();
        messageHandler.sendEmptyMessageDelayed(MSG_REFRESH, REFRESH_DELAY);
    }

    @Override
    public void onBackground() {
        if (keyboardManager != null) {
            keyboardManager.hide();
        }
        refreshTask = null;
        // Removing the pending tick, together with clearing the task, stops the loop even if a
        // tick is already queued.
        messageHandler.removeMessages(MSG_REFRESH);
    }

    @Override
    public void onRemove() {
        // Removal first does everything that going to the background does.
        onBackground();
        if (keyboardManager != null) {
            keyboardManager.release();
        }
        // All three clients and the page are unregistered, so later answers are not routed to a
        // removed page.
        InstanceRegistry.remove(paramsClient);
        InstanceRegistry.remove(amountClient);
        InstanceRegistry.remove(codeQueryClient);
        InstanceRegistry.remove(this);
    }

    /**
     * Looks up the receiver's registered id each time a request is sent; if the lookup throws, it
     * prints the error and returns -1.
     */
    private static int idOf(DataReceiver receiver) {
        try {
            return InstanceRegistry.getInstanceId(receiver);
        } catch (RequestException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /** Asks for the chosen code's rate, unit, amounts and count (ctrl 3036..3041). */
    public static class ParamsClient implements DataReceiver {
        public final GuoZhaiJiaoYiPage page;
        /**
         * The count format given at construction ("%s张"); the client only stores it.
         */
        public final String countFormat;

        ParamsClient(GuoZhaiJiaoYiPage page, String countFormat) {
            this.page = page;
            this.countFormat = countFormat;
        }

        @Override
        public void receive(DataMessage message) {
            if (message instanceof CtrlData) {
                // The fields are applied in a runnable on the page's thread.
                page.post(new ApplyFieldsRunnable(this, (CtrlData) message));
            }
        }

        @Override
        public void request() {
            // The parameters are newline-separated key=value pairs, with the current code appended
            // last; for code "204001" the last pair reads ctrlvalue_0=204001.
            RequestSender.request(2618, 1822, idOf(this),
                    "reqctrl=4624\nctrlcount=1\nctrlid_0=2102\nctrlvalue_0=" + page.code);
        }
    }

    /** Asks for the lendable amount (column 2121 of the answer). */
    public static class AvailableAmountClient implements DataReceiver {
        public final GuoZhaiJiaoYiPage page;

        AvailableAmountClient(GuoZhaiJiaoYiPage page) {
            this.page = page;
        }

        @Override
        public void receive(DataMessage message) {
            if (message instanceof ResponseData) {
                String[] values = ((ResponseData) message).getData(2121);
                // Only an answer with at least one value is passed on, and the whole array goes
                // with it.
                if (values != null && values.length > 0) {
                    page.post(new BorrowAmountRunnable(this, values));
                }
            }
        }

        @Override
        public void request() {
            RequestSender.request(2618, 1823, idOf(this), "reqctrl=4625");
        }
    }

    /** Looks the typed code up; the answer's code and name (columns 2102, 2103) fill the field. */
    public static class CodeQueryClient implements DataReceiver {
        public final GuoZhaiJiaoYiPage page;

        CodeQueryClient(GuoZhaiJiaoYiPage page) {
            this.page = page;
        }

        @Override
        public void receive(DataMessage message) {
            if (message instanceof ResponseData) {
                ResponseData data = (ResponseData) message;
                String[] codes = data.getData(2102);
                String[] names = data.getData(2103);
                if (codes != null && codes.length > 0 && names != null && names.length > 0
                        && !codes[0].equals(page.code)) {
                    page.post(new SetTextAndSaveRunnable(this, new String[] {names[0], codes[0]}));
                }
            }
        }

        @Override
        public void request() {
            // Same form as the params request, but with its own page and reqctrl.
            RequestSender.request(2618, 1824, idOf(this),
                    "reqctrl=4623\nctrlcount=1\nctrlid_0=2102\nctrlvalue_0=" + page.code);
        }
    }
}
