package com.evtanix.android.weituo.component.yhlc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evtanix.optimize.ComponentContainerListener;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.CtrlData;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.DialogFactory;
import com.evtanix.optimize.ErrorMessage;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.Logger;
import com.evtanix.optimize.RequestCenter;
import com.evtanix.optimize.RequestException;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.TitleStruct;
import com.evtanix.plat.android.R;

/**
 * Bank wealth subscription: a form (mainLayout) of the product code, amount and remark with the
 * subscribe button, and a web view that takes its place when a page of the server is shown. The
 * server's answer to a product's query (ctrls) gives the product's amount limits and the extra
 * value that later requests carry; its messages are shown in a dialog.
 */
public class YhlcRg extends LinearLayout implements ComponentLifecycle, ComponentContainerListener, DataReceiver,
        View.OnClickListener {
    /** The frame and page of the subscription's requests. */
    public static final int FRAME_ID = 3081;
    public static final int PAGE_ID = 3001;
    /**
     * The query's answer: the product code (36676), the lowest and highest amount (36678, 36679;
     * -1 for none), how the limits apply (36680: 0 on the whole amount) and the extra value (36752).
     */
    public static final int CTRL_CODE = 36676;
    public static final int CTRL_MIN = 36678;
    public static final int CTRL_MAX = 36679;
    public static final int CTRL_LIMIT_MODE = 36680;
    public static final int CTRL_EXTRA = 36752;

    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    protected View mainLayout;
    protected WebView webView;
    /** Whether the web view shows in place of the form. */
    protected boolean isWebViewShown;
    protected EditText codeEdit;
    protected EditText amountEdit;
    protected EditText remarkEdit;
    /** The product code the page was opened with ("code|..." param), or null. */
    protected String presetCode;
    /** The product's amount limits, -1 for none, and how they apply (0: to the amount typed). */
    protected double maxAmount = -1;
    protected double minAmount = -1;
    protected int limitMode;
    /** What the product's requests carry beside code, remark and amount. */
    protected String extraValue = "";

    public YhlcRg(Context context) {
        super(context);
    }

    public YhlcRg(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    protected void initViews() {
        mainLayout = findViewById(R.id.yhlc_rg_main);
        webView = (WebView) findViewById(R.id.webview);
        codeEdit = (EditText) findViewById(R.id.product_code_et);
        amountEdit = (EditText) findViewById(R.id.yhlc_rg_amount_et);
        remarkEdit = (EditText) findViewById(R.id.yhlc_rg_remark_et);
        findViewById(R.id.btn_rengou).setOnClickListener(this);
        webView.setVisibility(View.GONE);
    }

    /** The subscribe button: sends the code and amount typed (reqctrl 2027). */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_rengou) {
            hideSoftKeyboard();
            RequestCenter.request(FRAME_ID, PAGE_ID, getInstanceId(), "reqctrl=2027\nctrlcount=2\nctrlid_0=" + CTRL_CODE
                    + "\nctrlvalue_0=" + codeEdit.getText() + "\nctrlid_1=36677\nctrlvalue_1=" + amountEdit.getText());
        }
    }

    protected void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    protected int getInstanceId() {
        try {
            return InstanceRegistry.getId(this);
        } catch (RequestException e) {
            Logger.error("YhlcRg", e.getMessage());
            return -1;
        }
    }

    /** A type 0 param "code|...": the product to subscribe, put in the form when shown. */
    @Override
    public void parseRuntimeParam(RuntimeParam runtimeParam) {
        if (runtimeParam != null && runtimeParam.getType() == 0 && runtimeParam.getValue() instanceof String) {
            presetCode = ((String) runtimeParam.getValue()).split("\\|")[0];
        }
    }

    /** Shown: the product the page was opened with goes in the form, and the page's data is asked for. */
    @Override
    public void request() {
        if (presetCode != null && presetCode.length() > 0) {
            codeEdit.setText(presetCode);
        }
        requestData();
    }

    /** Asks for the limits of the product in the form, when there is one. */
    public void requestData() {
        String code = codeEdit.getText().toString();
        if (code.length() == 0) {
            return;
        }
        RequestCenter.request(FRAME_ID, PAGE_ID, getInstanceId(), "reqctrl=2026\nctrlcount=1\nctrlid_0=" + CTRL_CODE
                + "\nctrlvalue_0=" + code);
    }

    /** A product's limits (ctrls) are kept; a message is shown in a dialog. */
    @Override
    public void receive(DataMessage message) {
        if (message instanceof CtrlData) {
            CtrlData data = (CtrlData) message;
            minAmount = parseLimit(data.getCtrlValue(CTRL_MIN));
            maxAmount = parseLimit(data.getCtrlValue(CTRL_MAX));
            String mode = data.getCtrlValue(CTRL_LIMIT_MODE);
            limitMode = mode == null ? 0 : Integer.parseInt(mode.trim());
            String extra = data.getCtrlValue(CTRL_EXTRA);
            extraValue = extra == null ? "" : extra;
        } else if (message instanceof ErrorMessage) {
            final ErrorMessage error = (ErrorMessage) message;
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    String title = error.getCaption() != null ? error.getCaption() : getResources().getString(R.string.notice);
                    final android.app.Dialog dialog = DialogFactory.createDialog(getContext(), title, error.getContent(),
                            getResources().getString(R.string.button_ok));
                    dialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            });
        }
    }

    private static double parseLimit(String value) {
        try {
            return value == null ? -1 : Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    @Override
    public TitleStruct getTitleStruct() {
        return null;
    }

    @Override
    public boolean getBottomVisiable() {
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
    public void onPageFinishInflate() {
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onBackground() {
        hideSoftKeyboard();
    }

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
}
