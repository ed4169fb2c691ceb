/*
 * Runs the sell-to-repay order on the base panel's flow, with only the confirm button under the
 * amount row and no table. It supplies its pages and resource texts, and gives each dialog button
 * and task to a listener class holding the panel. A code watcher and beforeText let the same code
 * set again skip a second stock query, and afterRequest resets the form once an order's answer is
 * in. The sellable count comes from a CountRequest registered under its own id, which sends the
 * count page directly and writes its answer on the view's thread.
 */
package com.evtanix.android.weituo.component.rzrq;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;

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
import com.evtanix.optimize.CtrlData;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.RequestException;
import com.evtanix.optimize.RequestSender;
import com.evtanix.plat.android.R;


/**
 * A screen of another version of the margin account: selling securities to repay the financing
 * (卖券还款). A stock code brings the stock's name and price, a price brings how many shares the
 * account can sell, and the order goes once confirmed. Only what its extracted listeners and
 * tasks use; its views come from the base (it shows no table), as no layout holds it and nothing
 * in the app opens it.
 */
public class RzrqZxMqhk extends RzrqZxOrderPanel {
    /** Its requests: the stock, the order, the count. */
    private static final int PAGE_STOCK = 20760;
    private static final int PAGE_ORDER = 20759;
    /**
     * Used only by CountRequest, which sends it under its own id rather than the panel's.
     */
    private static final int PAGE_COUNT = 20761;

    /** The code's text before the last edit, so that the same code set again asks nothing. */
    private String beforeText;
    /**
     * Set through setCountRequest; null until then, which onRemove checks.
     */
    private CountRequest countRequest;

    public RzrqZxMqhk(Context context) {
        super(context);
    }

    public RzrqZxMqhk(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getStockPage() {
        return PAGE_STOCK;
    }

    @Override
    protected int getOrderPage() {
        return PAGE_ORDER;
    }

    @Override
    protected String getOrderName() {
        return "卖券还款";
    }

    @Override
    protected String getSideName() {
        return "卖出";
    }

    @Override
    protected void addLowerViews(Context context) {
        // Added after the base's own code watcher, which initViews registers before it calls this
        // method.
        stockCodeView.addTextChangedListener(new MqhkBeforeTextWatcher(this));
        // With no table, the confirm button takes a full-width row of its own.
        addView(confirmButton, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected boolean isNewCode(String code) {
        // While beforeText is null, every full code counts as new because equals(null) is false;
        // for example, after afterRequest, typing the same code asks for it again.
        return !code.equals(beforeText);
    }

    @Override
    protected void showNoStock() {
        // Type 0 takes the base buttons with refresh false, so ok only closes and cancel is
        // hidden.
        showMsgDialog(0, getResources().getString(R.string.stock_not_exist), false);
    }

    @Override
    protected void showNoSecurity() {
        // Same notice type as showNoStock; only the text differs.
        showMsgDialog(0, getResources().getString(R.string.no_security_return), false);
    }

    @Override
    protected String getPriceNotice() {
        return getResources().getString(R.string.sale_price_notice);
    }

    @Override
    protected TextWatcher newPriceWatcher() {
        return new MqhkPriceTextWatcher(this);
    }

    @Override
    protected Runnable newPriceModeDialogTask() {
        return new ShowMqhkPriceModeDialogTask(this);
    }

    @Override
    protected Runnable newHideSoftInputTask(View view) {
        return new MqhkHideSoftInputRunnable(this, view);
    }

    @Override
    protected View.OnClickListener newActionClickListener(Dialog dialog) {
        return new MqhkActionDialogClickListener(this, 0, dialog);
    }

    @Override
    protected View.OnClickListener newCancelClickListener(Dialog dialog) {
        return new MqhkDialogCloseClickListener(this, dialog);
    }

    @Override
    protected DialogInterface.OnDismissListener newDismissListener() {
        return new MqhkDismissListener(this);
    }

    @Override
    protected View.OnClickListener newFocusSwitchClickListener(int type, Dialog dialog) {
        return new MqhkFocusSwitchClickListener(this, type, dialog);
    }

    @Override
    protected View.OnClickListener newRequestClickListener(Dialog dialog, boolean refresh) {
        return new MqhkRequestClickListener(this, dialog, refresh);
    }

    @Override
    protected View.OnClickListener newDismissClickListener(Dialog dialog) {
        return new MqhkDialogDismissClickListener(this, dialog);
    }

    @Override
    protected DialogInterface.OnDismissListener newStatDismissListener() {
        return new MqhkStatDismissListener(this);
    }

    @Override
    public void onRemove() {
        super.onRemove();
        // The base has already unregistered the panel; the count request, if one was set, is
        // registered on its own and is removed here too.
        if (countRequest != null) {
            InstanceRegistry.unregister(countRequest);
        }
    }

    /** After the order's answer: the order is cleared for the next. */
    public static void afterRequest(RzrqZxMqhk page) {
        // Emptying the code also runs the base watcher, which clears the stock if a name was set;
        // clearStock below runs either way.
        page.stockCodeView.setText("");
        page.amountView.setText("");
        // With beforeText null, the next code counts as new even when it matches the one just
        // ordered.
        page.beforeText = null;
        page.clearStock();
    }

    public static void setBeforeText(RzrqZxMqhk page, String text) {
        page.beforeText = text;
    }

    public static CountRequest getCountRequest(RzrqZxMqhk page) {
        return page.countRequest;
    }

    public static void setCountRequest(RzrqZxMqhk page, CountRequest request) {
        page.countRequest = request;
    }

    /**
     * Asks how many shares the account can sell at the price typed (under its own id); the answer
     * shows under the amount.
     */
    public class CountRequest implements DataReceiver {
        /**
         * The outer panel, kept private because only this class reads it.
         */
        private final RzrqZxMqhk panel = RzrqZxMqhk.this;
        /**
         * The id requests go out under; it is -1 until registration succeeds and stays -1 when
         * registration throws.
         */
        private int code = -1;

        public CountRequest() {
            try {
                // Registered apart from the panel, so count answers reach receive here instead of
                // the panel's receive, which treats any CtrlData as the stock's answer.
                code = InstanceRegistry.register(this);
            } catch (RequestException e) {
                code = -1;
            }
        }

        @Override
        public void request() {
            String price = panel.priceView.getText().toString();
            String stockCode = panel.stockCodeView.getText().toString();
            // No full code or no price means no request; the code field holds at most six digits.
            if (stockCode.length() < 6 || price.length() == 0) {
                return;
            }
            // Sent directly under this request's id, with the code as control 2102 and the price
            // as 2127.
            RequestSender.sendRequest(FRAME_ID, PAGE_COUNT, code, "ctrlcount=2\nctrlid_0=2102\nctrlvalue_0=" + stockCode
                    + "\nctrlid_1=2127\nctrlvalue_1=" + price + "\nreqctrl=2026", true, false);
        }

        @Override
        public void receive(DataMessage data) {
            if (data instanceof CtrlData) {
                String count = ctrlValue((CtrlData) data, CTRL_AVAILABLE);
                // A missing or empty count becomes 0.
                panel.availableCount = count == null || count.length() == 0 ? "0" : count;
                // The view update is posted to the view's thread, since the answer may arrive on
                // another thread.
                panel.post(new Runnable() {
                    @Override
                    public void run() {
                        // For example, a count of 500 shows as 可卖500股.
                        panel.availableCountView.setText("可卖" + panel.availableCount + "股");
                        panel.availableCountView.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }
}
