/*
 * Walks the user through up to three web pages, steps 0, 1 and 2 matching the indices of stepUrls,
 * before submitting a request. parseRuntimeParam reads an accountType:accountNo:riskLevel string,
 * the same layout handleClick in HkStockPermissionOpen builds. It picks the start step (0 when the
 * risk level is empty or contains 低, otherwise 1) and loads that page. The confirm button is
 * enabled only while the checkbox is ticked and the current page has finished loading without an
 * error. Each press advances one step and loads the next page, and at step 2 sends the final
 * request. The back key steps backwards, and replies arriving through receive are shown in dialogs
 * via a Handler.
 */
package com.evtanix.android.weituo.component.hkstock;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.optimize.ComponentContainerListener;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.DialogFactory;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.KeyEventHandler;
import com.evtanix.optimize.MessageDialogOkListener;
import com.evtanix.optimize.PendingRequest;
import com.evtanix.optimize.RequestException;
import com.evtanix.optimize.RequestMessage;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.RetMsgDialogOkListener;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.TitleStruct;
import com.evtanix.optimize.ViewFactory;
import com.evtanix.plat.android.R;
import com.maa.android.agent.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.WebviewInstrumentation;

@Instrumented
public class HkStockPermissionOpenAgreement extends LinearLayout implements View.OnClickListener,
        ComponentLifecycle, ComponentContainerListener, DataReceiver, KeyEventHandler, CompoundButton.OnCheckedChangeListener{
    private WebView webView;
    /**
     * agreed mirrors the checkbox and pageLoaded is set by onPageFinished; the button needs both,
     * and either may become true first because each callback checks the other.
     */
    private boolean agreed;
    private boolean pageLoaded;
    private String agreementTitle,notMatchTitle,riskShowTitle;
    private CheckBox tipCheckBox;
    private String accountType;
    private String accountNo;
    private String riskLevel;
    private Button sureButton;
    private TextView titleView;
    /**
     * Index equals step: 0 holds the not-match page, 1 the risk-show page and 2 the agreement
     * page, all read from string resources.
     */
    private String[] stepUrls;
    /**
     * Takes only the values 0, 1 and 2, and is changed only by parseRuntimeParam, doNextStep and
     * onKeyDown.
     */
    private int step;
    /**
     * Stays true until a non-empty risk level arrives; onKeyDown uses it to decide whether back at
     * step 1 returns to step 0.
     */
    private boolean riskInfoMissing;
    private ResultHandler handler;
    /**
     * Set by onReceivedError; while true, onPageFinished leaves pageLoaded false so the button
     * stays disabled. Only the back-key paths clear it.
     */
    private boolean loadFailed;

    public HkStockPermissionOpenAgreement(Context context) {
        super(context);
    }

    public HkStockPermissionOpenAgreement(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onPageFinishInflate() {
        initViews();
    }

    private void initViews() {
        sureButton = (Button) findViewById(R.id.btnSure);
        sureButton.setOnClickListener(this);
        // Starts disabled and is enabled again only by onCheckedChanged or onPageFinished.
        sureButton.setEnabled(false);
        tipCheckBox = (CheckBox) findViewById(R.id.cbTextTip);
        tipCheckBox.setOnCheckedChangeListener(this);
        agreed = false;
        webView = (WebView) findViewById(R.id.wvShow);
        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        // Pages are served from the cache when present and fetched from the network otherwise.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setJavaScriptEnabled(true);

        webView.setWebChromeClient(new ChromeClient());
        webView.setWebViewClient(new PageClient());
        handler = new ResultHandler();
        notMatchTitle = getResources().getString(R.string.ggt_permission_open_risk_level_not_match_title);
        riskShowTitle = getResources().getString(R.string.ggt_permission_open_risk_show_titile);
        agreementTitle = getResources().getString(R.string.ggt_permission_open_weituo_agreement_title);
        stepUrls = new String[3];
        stepUrls[0] = getResources().getString(R.string.ggt_permission_open_risk_level_not_match);
        stepUrls[1] = getResources().getString(R.string.ggt_permission_open_risk_show);
        stepUrls[2] = getResources().getString(R.string.ggt_permission_open_weituo_agreement);
        riskInfoMissing = true;
        pageLoaded = false;
        loadFailed = false;
    }

    public int OnNotifyProcess(String text) {
        return 0;
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onRemove() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (webView != null) {
            // Child views are removed before destroy; after destroy the WebView must not be used.
            webView.removeAllViews();
            webView.destroy();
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
    public void parseRuntimeParam(RuntimeParam data) {
        if (data != null) {
            if (data.getValueType() == 26) {
                String content = (String) data.getValue();
                String reg = ":";
                // 保留末尾的空风险等级
                String columns[] = content.split(reg, -1);
                // For "A:123:" the limit of -1 yields ["A", "123", ""], so columns[2] exists; a
                // plain split would drop the empty last field and leave two entries.
                accountType = columns[0];
                accountNo = columns[1];
                riskLevel = columns[2];
                // A risk level containing 低 starts at step 0, any other non-empty level such as
                // "R" starts at step 1, and an empty one starts at step 0 with riskInfoMissing
                // true.
                if (!riskLevel.equals("")) {
                    riskInfoMissing = false;
                    if (riskLevel.contains("低")) {
                        step = 0;
                    } else {
                        step = 1;
                    }
                } else {
                    riskInfoMissing = true;
                    step = 0;
                }
                WebView v = webView;
                String url = stepUrls[step];
                // v is declared as WebView, so for any non-null view the instanceof test is true
                // and the instrumented loadUrl call is the path taken; the same holds at every
                // load below.
                if (!(v instanceof WebView)) {
                    v.loadUrl(url);
                } else {
                    WebviewInstrumentation.loadUrl(v, url);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnSure) {
            doNextStep();
        }
    }

    public void doNextStep() {
        // Each forward step changes the title, loads the next page, disables the button and clears
        // pageLoaded, so the user must wait for the new page with the box ticked before pressing
        // again. titleView is the view created in getTitleStruct.
        if (step == 0) {
            step = 1;
            titleView.setText(riskShowTitle);
            WebView v = webView;
            String url = stepUrls[step];
            if (!(v instanceof WebView)) {
                v.loadUrl(url);
            } else {
                WebviewInstrumentation.loadUrl(v, url);
            }
            sureButton.setEnabled(false);
            pageLoaded = false;
        } else if (step == 1) {
            step = 2;
            titleView.setText(agreementTitle);
            WebView v = webView;
            String url = stepUrls[step];
            if (!(v instanceof WebView)) {
                v.loadUrl(url);
            } else {
                WebviewInstrumentation.loadUrl(v, url);
            }
            sureButton.setEnabled(false);
            pageLoaded = false;
        } else if (step == 2) {
            // Sends three control fields separated by CRLF; with accountNo "123" and type "A", the
            // values are ctrlvalue_0=123, ctrlvalue_1=A and ctrlvalue_2=0. step stays 2, so each
            // further press sends the request again.
            RequestSender.sendRequest(2601,
                    21626, getInstanceId(),
                    String.format("ctrlcount=3\r\n" +
                                    "ctrlid_0=36833\r\n" +
                                    "ctrlvalue_0=%s\r\n" +
                                    "ctrlid_1=36834\r\n" +
                                    "ctrlvalue_1=%s\r\n" +
                                    "ctrlid_2=36835\r\n" +
                                    "ctrlvalue_2=%s", accountNo, accountType, Integer.valueOf(0)));
        }
    }

    @Override
    public void receive(DataMessage msg) {
        if (msg instanceof PendingRequest) {
            // Id 3004 becomes what 2 and 3005 becomes what 4. Both reach the two-argument
            // showRetMsgDialog, which uses RetMsgDialogOkListener only when the flag is true.
            if (((PendingRequest) msg).getId() == 3004) {
                Message msgh = Message.obtain();
                msgh.what = 2;
                msgh.obj = ((PendingRequest) msg).getContent();
                handler.sendMessage(msgh);
            } else if (((PendingRequest) msg).getId() == 3005) {
                Message msgh = Message.obtain();
                msgh.what = 4;
                msgh.obj = ((PendingRequest) msg).getContent();
                handler.sendMessage(msgh);
            }
        }
    }

    @Override
    public void request() {
    }

    /**
     * Returns 0 when InstanceRegistry throws, after printing the stack trace, so the step-2
     * request then carries instance id 0.
     */
    public int getInstanceId() {
        int instanceid = 0;
        try {
            instanceid = InstanceRegistry.getInstanceId(this);
        } catch (RequestException e) {
            e.printStackTrace();
        }

        return instanceid;
    }

    public void showRetMsgDialog(String msg,boolean toBack){
        Dialog dialog = DialogFactory.createDialog(getContext(), "提示",msg, "确定");
        View buttonOk = dialog.findViewById(R.id.ok_btn);
        if (toBack) {
            buttonOk.setOnClickListener(new RetMsgDialogOkListener(this, dialog));
        } else {
            buttonOk.setOnClickListener(new MessageDialogOkListener(this, dialog));
        }
        dialog.show();
    }

    public void showRetMsgDialog(String msg){
        Dialog dialog = DialogFactory.createDialog(getContext(), "提示",msg, "确定");
        View buttonOk = dialog.findViewById(R.id.ok_btn);
        buttonOk.setOnClickListener(new MessageDialogOkListener(this, dialog));
        dialog.show();
    }

    public void doForBackEvent() {
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        titleView = ViewFactory
                .createTitleView(getContext(), notMatchTitle);
        if (step == 1) {
            titleView = ViewFactory.createTitleView(getContext(), riskShowTitle);
        }
        titleStruct.setMiddleView(titleView);
        return titleStruct;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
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
    public boolean onKeyDown(int keyCode) {
        // Back is consumed at steps 1 and 2; at step 0 or for other keys, false leaves the event
        // to the caller. At step 1 with a known risk level it sends page message 3320, and only
        // when the risk level was empty does it reload step 0. From step 2 it returns to step 1.
        // Each reload disables the button and resets pageLoaded and loadFailed.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if(step != 0) {
                if (step == 1) {
                    if (!riskInfoMissing) {
                        RequestMessage msg = new RequestMessage(0, 3320);
                        RequestSender.sendMessage(msg);
                        return true;
                    } else {
                        step = 0;
                        titleView.setText(notMatchTitle);
                        sureButton.setEnabled(false);
                        pageLoaded = false;
                        loadFailed = false;
                        WebView v = webView;
                        String url = stepUrls[step];
                        if (!(v instanceof WebView)) {
                            v.loadUrl(url);
                        } else {
                            WebviewInstrumentation.loadUrl(v, url);
                        }
                        return true;
                    }
                } else if (step == 2) {
                    step = 1;
                    titleView.setText(riskShowTitle);
                    sureButton.setEnabled(false);
                    pageLoaded = false;
                    loadFailed = false;
                    WebView v = webView;
                    String url = stepUrls[step];
                    if (!(v instanceof WebView)) {
                        v.loadUrl(url);
                    } else {
                        WebviewInstrumentation.loadUrl(v, url);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    class ChromeClient extends WebChromeClient {
        private ChromeClient() {}

        @Override
        public void onProgressChanged(WebView view, int newProgress)
        {
            super.onProgressChanged(view, newProgress);
            // The label shows progress, e.g. "加载中40%", and returns to 确定 at 100; the enabled state
            // is handled separately.
            sureButton.setText("加载中" + newProgress + "%");
            if (newProgress > 99) {
                sureButton.setText("确定");
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result)
        {
            // Confirms every JavaScript alert at once and returns true, so no alert dialog appears
            // and the page script continues.
            result.confirm();
            return true;
        }
    }

    class PageClient extends  WebViewClient {
        private PageClient() {}

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // onPageFinished can follow onReceivedError for the same load, so checking loadFailed
            // keeps a failed page from enabling the button.
            if (!loadFailed) {
                pageLoaded = true;
                if (agreed) {
                    sureButton.setEnabled(true);
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            loadFailed = true;
            Toast.makeText(getContext(), "页面加载失败，请检查网络", Toast.LENGTH_LONG).show();
        }
    }

    class ResultHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // what 2 and 4 come from receive; what 3 calls doForBackEvent, whose body is empty.
            switch (msg.what) {
                case 2:
                    showRetMsgDialog((String) msg.obj,true);
                    break;
                case 4:
                    showRetMsgDialog((String) msg.obj,false);
                    break;
                case 3:
                    doForBackEvent();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
        // Unticking disables the button at once; ticking enables it only if the current page has
        // already finished loading.
        if (btn.equals(tipCheckBox)) {
            agreed = isChecked;
            if (isChecked && pageLoaded) {
                sureButton.setEnabled(true);
            } else {
                sureButton.setEnabled(false);
            }
        }
    }
}
