/*
 * Runs a subscription form: it checks the entered code and amount, then sends newline-joined
 * key=value request strings through RequestCenter. Server replies arrive in receive. Error codes
 * 3116 to 3118 open confirm or message dialogs, and 3119 stores a risk text and fetches an HTML
 * page by name. A binary frame carries that page as Base64 inside JSON, and it is decoded and
 * saved to internal storage on a background thread. The shared flag showQueryMode ties receive,
 * refreshButtons and UpdateHandler together. When UpdateHandler gets HANDLER_UPDATE_WEBVIEW, it
 * shows either the saved page with an agree button or the form with a risk dialog, and back or
 * home actions restore the form.
 */
package com.evtanix.android.component.xinan;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.view.TitleBar;
import com.evtanix.android.weituo.component.BaseWebView;
import com.evtanix.android.weituo.component.yhlc.YhlcRg;
import com.evtanix.optimize.DelayedRequestHtml;
import com.evtanix.optimize.SubmitQueryClickListener;
import com.evtanix.optimize.AgreeClickListener;
import com.evtanix.optimize.ShowTradeDialogTask;
import com.evtanix.optimize.TradeCancelListener;
import com.evtanix.optimize.TradeOkListener;
import com.evtanix.optimize.SimpleOkListener;
import com.evtanix.optimize.RiskCancelListener;
import com.evtanix.optimize.RiskOkListener;
import com.evtanix.optimize.WebPageLoadedListener;
import com.evtanix.optimize.RiskDialogOkListener;
import com.evtanix.optimize.RiskDialogCancelListener;
import com.evtanix.optimize.SaveHtmlTask;
import com.evtanix.optimize.TitleStruct;
import com.evtanix.optimize.DialogFactory;
import com.evtanix.optimize.RequestBase;
import com.evtanix.optimize.RequestPacket;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.RequestCenter;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.CtrlData;
import com.evtanix.optimize.BinaryFrame;
import com.evtanix.optimize.ErrorMessage;
import com.evtanix.optimize.Base64Util;
import com.evtanix.optimize.ViewFactory;
import com.evtanix.plat.android.R;
import com.maa.android.agent.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.WebviewInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

public class YhlcRgXiNan extends YhlcRg implements TitleBar.OnBackActionOnTopListener {
    /**
     * The message code that makes UpdateHandler switch between the saved web page and the main
     * form, depending on showQueryMode.
     */
    public static final int HANDLER_UPDATE_WEBVIEW = 1;
    private TitleStruct titleStruct;

    private UpdateHandler updateHandler;
    public static final String SDCAR_PATH_3 = "file://";
    /**
     * Last HTML decoded in receive, read by helper classes through getNoticeHtml.
     */
    private String noticeHtml;
    /**
     * Used both as the local file name and in the server path; it changes only when requestHtml's
     * path check passes.
     */
    public String htmlFileName = "default.html";
    private Button actionButton;
    private TextView titleText;

    /**
     * True puts the title bar in query mode (query button, first title); false puts it in
     * agreement mode (agree button, second title). It is set by receive from the page content and
     * reset to true by back and home actions.
     */
    private boolean showQueryMode = true;

    /**
     * Static, so the value left by the latest 3119 reply is shared by every instance and read
     * later by showRiskDialog.
     */
    private static String riskMessage = "";

    public YhlcRgXiNan(Context context) {
        super(context);
    }

    public YhlcRgXiNan(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public TitleStruct getTitleStruct() {
        // Null until initViews has run, since refreshButtons creates it there.
        return this.titleStruct;
    }

    /**
     * 类型0的参数以"|"分隔, 取第一段; 未处理的参数交给父类
     *
     * @param runtimeParam
     */
    @Override
    public void parseRuntimeParam(RuntimeParam runtimeParam) {
        if (runtimeParam != null && runtimeParam.getType() == 0) {
            String param = (String) runtimeParam.getValue();
            if (param != null) {
                String[] array = param.split("\\|");
                // Only values with at least four segments are taken here, e.g. "A|B|C|D" sets
                // presetCode to "A"; shorter values and other types fall through to the parent
                // class.
                if (array.length >= 4) {
                    presetCode = array[0];
                    return;
                }
            }
        } else if (runtimeParam != null && runtimeParam.getType() == 6) {
            String fileName = (String) runtimeParam.getValue();
            // Type 6 carries a file name; the HTML request is scheduled one second later, and the
            // parent class never sees this parameter.
            postDelayed(new DelayedRequestHtml(this, fileName), 1000L);
            return;
        }
        super.parseRuntimeParam(runtimeParam);
    }


    @Override
    protected void initViews() {
        super.initViews();
        // The handler, button and title view must exist before refreshButtons runs, because it
        // reads all three.
        this.updateHandler = new UpdateHandler();
        actionButton = ViewFactory.createRightButton(getContext(), R.string.wt_menu_chaxun);
        titleText = ViewFactory.createTitleView(getContext(), "\u94f6\u884c\u7406\u8d22\u8ba4\u8d2d");
        refreshButtons();
    }

    /**
     * Builds the TitleStruct only once, so the same button and title view stay attached; later
     * calls only swap text and click listener for the current mode.
     */
    private void refreshButtons(){
        if (titleStruct == null){
            titleStruct = new TitleStruct();
            this.titleStruct.setRightView(actionButton);
            titleStruct.setTitleView(titleText);
        }
        if (showQueryMode){
            actionButton.setText(R.string.wt_menu_chaxun);
            actionButton.setOnClickListener(new SubmitQueryClickListener(this));
            titleText.setText("\u94f6\u884c\u7406\u8d22\u8ba4\u8d2d");
        }else {
            actionButton.setText(R.string.mzsm_agree);
            actionButton.setOnClickListener(new AgreeClickListener(this));
            titleText.setText("\u7535\u5b50\u5408\u540c");
        }
    }

    /**
     * 网页显示时隐藏网页并回到主界面, 返回是否已处理
     */
    @Override
    public boolean onBackAction() {
        boolean isOnWebView = false;
        // Returns true only when the web page was showing, so a false return leaves the back
        // action to the caller.
        if (webView.isShown()) {
            mainLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            isOnWebView = true;
            isWebViewShown = false;
            showQueryMode = true;
            refreshButtons();
        }
        return isOnWebView;
    }

    @Override
    public void receive(final DataMessage resultMessage) {
        if (resultMessage instanceof ErrorMessage) {
            final ErrorMessage error = (ErrorMessage) resultMessage;
            String message = error.getContent();
            String title = error.getCaption();
            int errorCode = error.getId();
            // These three codes need both caption and content; if either is null, the message
            // falls through to the parent class. Otherwise the dialog is built through post on the
            // view's queue.
            if (errorCode == 3116 || errorCode == 3117 || errorCode == 3118) {
                if (message != null && title != null) {
                    post(new ShowTradeDialogTask(this, errorCode, title, message));
                    return;
                }
            } else if (errorCode == 3119 && message != null && message.contains("|")) {
                String[] array = message.split("\\|");
                if (array != null && array.length >= 2) {
                    riskMessage = array[0];
                    requestHtml(array[1]);
                }
                return;
            }
        } else if (resultMessage instanceof BinaryFrame) {
            BinaryFrame binaryFrame = (BinaryFrame) resultMessage;
            byte[] data = binaryFrame.getData();
            byte[] unEncode = null;
            try {
                // The frame bytes are GBK JSON whose extend_return.data field holds Base64 HTML,
                // which is decoded as UTF-8.
                String frameData = new String(data, "GBK");
                String noticeHtmlEncode = parseHtmlFromJson(frameData);
                unEncode =  Base64Util.decode(noticeHtmlEncode, 0);
                noticeHtml = new String(unEncode, "utf-8");

                // Drops anything after the closing tag: 7 is the length of "</html>", so
                // "<html>x</html>zz" becomes "<html>x</html>".
                int endHtmlIndex = noticeHtml.indexOf("</html>");
                if (endHtmlIndex >= 0) {
                    noticeHtml = noticeHtml.substring(0, endHtmlIndex+7);
                }
                // Content holding this marker text keeps query mode, so UpdateHandler shows the
                // risk dialog; any other content switches to agreement mode and the web page.
                if (noticeHtml.contains("\u98ce\u9669\u516c\u544a")) {
                    showQueryMode = true;
                }else {
                    showQueryMode = false;
                }
                // Saved on a separate thread. Any exception above is only printed, and the frame
                // is still passed on to the parent.
                saveHTMLInInternalStorage();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        super.receive(resultMessage);

    }

    /**
     * For 3116, it shows the first '|' segment of content with cancel and sign buttons and hands
     * the full segment array to the ok listener; content without '|' shows nothing. For 3117, it
     * shows a single-button message. Any other code shows the risk confirm dialog.
     */
    public void showTradeDialog(int errorCode, String title, String content) {
        if (3116 == errorCode) {
            if (content.contains("|")) {
                String[] array = content.split("\\|");
                if (array == null || array.length < 2) {
                    return;
                }
                Dialog dialog = DialogFactory.createConfirmDialog(getContext(), title, array[0], "\u53d6\u6d88", "\u7b7e\u7f72");
                Button cancel = (Button) dialog.findViewById(R.id.cancel_btn);
                cancel.setOnClickListener(new TradeCancelListener(this, dialog));
                Button ok = (Button) dialog.findViewById(R.id.ok_btn);
                ok.setOnClickListener(new TradeOkListener(this, array, dialog));
                if (dialog != null) {
                    dialog.show();
                }
            }
        } else if (3117 == errorCode) {
            Dialog dialog = DialogFactory.createMessageDialog(getContext(), title, content, "\u786e\u5b9a");
            Button ok = (Button) dialog.findViewById(R.id.ok_btn);
            ok.setOnClickListener(new SimpleOkListener(this, dialog));
            if (dialog != null) {
                dialog.show();
            }
        } else {
            Dialog dialog = DialogFactory.createConfirmDialog(getContext(), title, content, "\u53d6\u6d88", "\u98ce\u9669\u6d4b\u8bc4");
            Button canelButton = (Button) dialog.findViewById(R.id.cancel_btn);
            canelButton.setOnClickListener(new RiskCancelListener(this, dialog));
            Button okButton = (Button) dialog.findViewById(R.id.ok_btn);
            okButton.setOnClickListener(new RiskOkListener(this, dialog));
            if (dialog != null) {
                dialog.show();
            }
        }
    }

    @Override
    public void request() {
        super.request();
    }

    @Override
    public void requestData() {
        // Sends a fixed packet with a type-12 runtime parameter of 3106; no form values are read.
        RequestBase requestBase = new RequestPacket(1, 3086);
        requestBase.setRuntimeParam(new RuntimeParam(12, Integer.valueOf(3106)));
        RequestCenter.executeAction(requestBase);
    }

    public void submitAgreement() {
        // Same path as the subscribe button, but with "qsdzht" as the action value.
        submitWithAction("qsdzht");
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        boolean update = false;
        // Home is consumed only while the web page is shown, and it restores the form the same way
        // onBackAction does; otherwise the parent decides.
        if (item.getItemId() == android.R.id.home && isWebViewShown) {
            isWebViewShown = false;
            update = true;
            mainLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            showQueryMode = true;
            refreshButtons();
        } else {
            update = super.onMenuItemSelected(item);
        }
        return update;
    }

    private void handleDataMessage(CtrlData result) {
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btn_rengou) {
            hideSoftKeyboard();
            // Sends the subscribe request with an empty action value.
            submitWithAction("");
        } else {
            super.onClick(v);
        }
    }

    /**
     * Validation runs in order: amount parse, then checkAmount. Only the first six characters of
     * the code are sent, e.g. "1234567" sends "123456", and a code shorter than six sends no
     * request.
     */
    private boolean submitWithAction(String action) {
        boolean submit = false;
        String stockCode = codeEdit.getText().toString();
        String amount = amountEdit.getText().toString();
        Double amountDouble = parseMoney(amount);

        if (amountDouble.doubleValue() != -1 && checkAmount(stockCode, amountDouble)) {
            int index = stockCode.length();
            if (index >= 6) {
                String remark = remarkEdit.getText().toString();
                StringBuilder buf = buildSubscribeRequest(stockCode.substring(0, 6), amount, remark, action);
                RequestCenter.request(3081, 3001, getInstanceId(), buf.toString());
            }
            submit = true;
        }
        return submit;
    }

    /**
     * Runs the same checks as submitWithAction but builds the query request (reqctrl 2026) instead
     * of the subscribe one.
     */
    public boolean submitSubscribe() {
        boolean submit = false;
        String stockCode = codeEdit.getText().toString();
        String amount = amountEdit.getText().toString();
        Double amountDouble = parseMoney(amount);

        if (amountDouble.doubleValue() != -1 && checkAmount(stockCode, amountDouble)) {
            int index = stockCode.length();
            if (index >= 6) {
                String remark = remarkEdit.getText().toString();
                StringBuilder buf = buildQueryRequest(stockCode.substring(0, 6), amount, remark);
                RequestCenter.request(3081, 3001, getInstanceId(), buf.toString());
            }
            submit = true;
        }
        return submit;
    }

    private Double parseMoney(String amount) {
        // -1.0 is the failure value: text like "1,000" shows a toast and returns -1.0, which
        // callers test for. A typed "-1" is treated the same way.
        Double amountDouble = -1.0;
        try {
            amountDouble = Double.parseDouble(amount);
        } catch (NumberFormatException e) {
            Toast.makeText(getContext(),
                    getResources().getString(R.string.money_formate_error), Toast.LENGTH_LONG).show();
        }
        return amountDouble;
    }

    /**
     * Checks in order and stops at the first failure with one toast: empty code, missing or zero
     * amount, above maxAmount, below minAmount. Bounds apply only when limitMode is 0 and the
     * bound is not -1; e.g. maxAmount 50000, limitMode 0 and amount 60000 fail the third check.
     */
    private boolean checkAmount(String stockCode, Double amountDouble) {
        boolean check = false;
        if (stockCode == null || stockCode.equals("")) {
            Toast.makeText(getContext(),
                    getResources().getString(R.string.kfsjj_text_input_code), Toast.LENGTH_LONG).show();
        } else if (amountDouble.doubleValue() == -1 || amountDouble == 0) {
            Toast.makeText(getContext(),
                    getResources().getString(R.string.kfsjj_text_rengou_money), Toast.LENGTH_LONG).show();
        } else if (maxAmount != -1 && amountDouble > maxAmount && limitMode == 0) {
            Toast.makeText(getContext(),
                    getResources().getString(R.string.yhlc_money_larger_then_limit), Toast.LENGTH_LONG).show();
        } else if (minAmount != -1 && amountDouble < minAmount && limitMode == 0) {
            Toast.makeText(getContext(),
                    getResources().getString(R.string.yhlc_money_smaller_then_limit), Toast.LENGTH_LONG).show();
        } else {
            check = true;
        }
        return check;
    }

    protected StringBuilder buildSubscribeRequest(String stockCode, String amount, String remark, String action) {
        // Newline-joined key=value lines; ctrlcount must equal the five id/value pairs, and the
        // last pair has no trailing newline.
        StringBuilder buf = new StringBuilder();
        buf.append("reqctrl=2027").append("\n");
        buf.append("ctrlcount=5").append("\n");
        buf.append("ctrlid_0=36676").append("\n"); // 请求参数
        buf.append("ctrlvalue_0=").append(stockCode).append("\n");
        buf.append("ctrlid_1=36686").append("\n");
        buf.append("ctrlvalue_1=").append(remark).append("\n");
        buf.append("ctrlid_2=36677").append("\n");
        buf.append("ctrlvalue_2=").append(amount).append("\n");
        buf.append("ctrlid_3=36752").append("\n");
        buf.append("ctrlvalue_3=").append(extraValue).append("\n");
        buf.append("ctrlid_4=32657").append("\n");
        // The caller's action goes in this slot; buildQueryRequest sends "1" here instead.
        buf.append("ctrlvalue_4=").append(action);
        return buf;
    }


    protected StringBuilder buildQueryRequest(String stockCode, String amount, String remark) {
        StringBuilder buf = new StringBuilder();
        // Same layout as buildSubscribeRequest, except reqctrl 2026 and a fixed last value.
        buf.append("reqctrl=2026").append("\n");
        buf.append("ctrlcount=5").append("\n");
        buf.append("ctrlid_0=36676").append("\n"); // 请求参数
        buf.append("ctrlvalue_0=").append(stockCode).append("\n");
        buf.append("ctrlid_1=36686").append("\n");
        buf.append("ctrlvalue_1=").append(remark).append("\n");
        buf.append("ctrlid_2=36677").append("\n");
        buf.append("ctrlvalue_2=").append(amount).append("\n");
        buf.append("ctrlid_3=36752").append("\n");
        buf.append("ctrlvalue_3=").append(extraValue).append("\n");
        buf.append("ctrlid_4=32657").append("\n");
        buf.append("ctrlvalue_4=").append("1");
        return buf;
    }

    /**
     * Built in initViews with the no-argument Handler constructor, so it runs on the looper of the
     * thread that built the views; outside code reaches it through getUpdateHandler.
     */
    @Instrumented
    public class UpdateHandler extends Handler {

        private UpdateHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_UPDATE_WEBVIEW:
                    // Agreement mode opens the saved page in the inline web view; query mode
                    // returns to the form and opens the risk dialog.
                    if (!showQueryMode){
                        showWebPage();
                    }else {
                        showMainView();
                        showRiskDialog();
                    }
                    break;

                case 4:
                    if (msg.obj instanceof CtrlData) {
                        handleDataMessage((CtrlData) msg.obj);
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

        private void showRiskDialog() {
            // Needs a riskMessage with at least three '%' segments, e.g. "a%b%c"; otherwise no
            // dialog is shown. The segments go to the page-loaded listener.
            if (riskMessage == null || riskMessage.length() == 0){
                return;
            }
            String[] array = riskMessage.split("%");
            if (array == null || array.length < 3) {
                return;
            }
            Dialog dialog = DialogFactory.createWebDialog(getContext(), "风险告知", SDCAR_PATH_3 + getContext().getFilesDir()
                    + "/" + htmlFileName, "取消", "确认");
            BaseWebView webview = (BaseWebView) dialog.findViewById(R.id.view_browser);
            WebSettings websettings = webview.getSettings();
            // JavaScript and zoom are enabled for the risk page, and its text is enlarged.
            websettings.setJavaScriptEnabled(true);
            websettings.setSupportZoom(true);
            websettings.setBuiltInZoomControls(true);
            websettings.setTextSize(WebSettings.TextSize.LARGER);
            webview.setOnWebViewLoadPageFinishedListner(new WebPageLoadedListener(this, array));
            View ok = dialog.findViewById(R.id.ok_btn);
            ok.setOnClickListener(new RiskDialogOkListener(this, dialog));
            View cancel = dialog.findViewById(R.id.cancel_btn);
            cancel.setOnClickListener(new RiskDialogCancelListener(this, dialog));
            if (dialog != null) {
                dialog.show();
            }
        }

        private void showMainView() {
            // Leaves showQueryMode untouched, so the title bar stays in whatever mode receive
            // chose.
            webView.clearView();
            mainLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            isWebViewShown = false;
            refreshButtons();
        }

        private void showWebPage() {
            String url = SDCAR_PATH_3 + getContext().getFilesDir() + "/" + htmlFileName;
            webView.clearView();
            mainLayout.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            isWebViewShown = true;
            WebView wb = webView;
            // A WebView is loaded through WebviewInstrumentation.loadUrl; anything else calls
            // loadUrl directly.
            if (!(wb instanceof WebView)) {
                wb.loadUrl(url);
            } else {
                WebviewInstrumentation.loadUrl(wb, url);
            }
            refreshButtons();
        }

    }

    /**
     * Names that would resolve outside the files directory are dropped, so a rejected name keeps
     * the previous file. htmlFileName is set before the request is sent, as the answer may come
     * first. The same name is used in the server path and as the local file name.
     */
    public void requestHtml(String fileName) {
        if (!isInsideFilesDir(fileName)) {
            return;
        }
        htmlFileName = fileName;
        RequestCenter.requestWithFlag(3081, 2050, getInstanceId(), 1245184, "wt_url=param*html/fxpc/" + fileName + "|cmd*ajax_html|&cmd=cmd_generic_dt&");
    }

    /**
     * Canonical paths resolve "..", and the separator suffix rejects the base itself and sibling
     * folders that share its prefix. So "a.html" passes, while ".", "../a.html" and
     * "../files2/a.html" (beside a base ending in "files") fail.
     */
    private boolean isInsideFilesDir(String fileName) {
        if (fileName == null || fileName.length() == 0) {
            return false;
        }
        try {
            File base = getContext().getFilesDir().getCanonicalFile();
            File target = new File(base, fileName).getCanonicalFile();
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            // An I/O error while resolving the path counts as outside.
            return false;
        }
    }

    /**
     * Returns null for null or empty input, malformed JSON, or a missing extend_return object; a
     * missing data key gives optString's empty string. Expected shape:
     * {"extend_return":{"data":"<Base64>"}}.
     */
    private String parseHtmlFromJson(String jsonString) {
        String noticeHtmlEncode = null;
        if (jsonString != null && !"".equals(jsonString)) {
            try {
                JSONObject jsonObj = new JSONObject(jsonString);
                if (jsonObj != null) {
                    JSONObject returnObj = jsonObj.optJSONObject("extend_return");
                    noticeHtmlEncode = returnObj != null ? returnObj.optString("data") : null;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return noticeHtmlEncode;
    }

    /**
     * These static accessors let helper classes read page state.
     */
    public static String getNoticeHtml(YhlcRgXiNan page) {
        return page.noticeHtml;
    }

    public static UpdateHandler getUpdateHandler(YhlcRgXiNan page) {
        return page.updateHandler;
    }

    public void saveHTMLInInternalStorage() {
        // Each call starts its own thread for SaveHtmlTask.
        new Thread(new SaveHtmlTask(this)).start();


    }

    @Override
    public void onForeground() {
        super.onForeground();
        // The back listener is registered only while the page is in the foreground; the null
        // checks skip it when no UI manager or title bar exists.
        if (RequestCenter.getUiManager() != null && RequestCenter.getUiManager().getTitleBar() != null) {
            RequestCenter.getUiManager().getTitleBar().setOnBackActionOnTopListener(this);
        }
    }

    @Override
    public void onBackground() {
        if (RequestCenter.getUiManager() != null && RequestCenter.getUiManager().getTitleBar() != null) {
            // Removed before the parent's background work, mirroring onForeground.
            RequestCenter.getUiManager().getTitleBar().removeOnBackActionOnTopListener();
        }
        super.onBackground();

    }
}
