/*
 * Hosts a login and registration web page inside a Browser view and bridges it to native code. The
 * page calls back by navigating to URLs containing "client.html?action=", which
 * BrowserWebViewClient parses into web requests, SMS, dial, mail or close actions, while other
 * navigations go through browser.loadCustomerUrl or are dropped. A login request is wrapped in
 * LoginRequest, whose callbacks save the user name, switch page, reset session data and finish the
 * activity. Dialog work is not done directly but sent as numbered messages to handler, and binary
 * frames from receive are posted there too. onFinishInflate must run first, since it wires both
 * clients and sets browser, which every later step uses.
 */
package com.evtanix.android.component;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evtanix.optimize.AuthCallbackTask;
import com.evtanix.optimize.BinaryFrame;
import com.evtanix.optimize.BinaryFrameTask;
import com.evtanix.optimize.DataManager;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.JsAlertOkListener;
import com.evtanix.optimize.JsConfirmCancelListener;
import com.evtanix.optimize.JsConfirmOkListener;
import com.evtanix.optimize.LoginHandler;
import com.evtanix.optimize.Logger;
import com.evtanix.optimize.ModuleMessenger;
import com.evtanix.optimize.PageFinishedTask;
import com.evtanix.optimize.PreferenceUtil;
import com.evtanix.optimize.RequestException;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.RequestTask;
import com.evtanix.optimize.SessionManager;
import com.evtanix.optimize.StringUtils;
import com.evtanix.optimize.UrlUtils;
import com.evtanix.plat.android.LoginAndRegisterActivity;
import com.evtanix.plat.android.R;
import com.maa.android.agent.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.WebviewInstrumentation;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;

/**
 * 登陆界面生成类.
 * 实现登陆与注册页面的跳转，以及注册和登陆请求的发送与数据接受
 * 更新个人帐户信息
 *
 */
@Instrumented
public class NewLogin extends LinearLayout implements View.OnClickListener, DataReceiver{
   
    public static boolean isFromMoniJump = false;
    private Button closeButton;
    private Button systemButton;
 
    /**
     * Set by requestWithWeb before each web request and read later by LoginRequest.request, so it
     * holds the id of the most recent request, or -1 if registration threw.
     */
    private int instanceId;
    /**
     * Starts true; onPageStarted clears it when it asks for a wait dialog, and
     * cancelProgressbarIfIdle and onProgressChanged only send a cancel while it is false.
     */
    private boolean isIdle = true;
    private ProgressDialog progressDialog =null;

    private LoginAndRegisterActivity activity;

    private RelativeLayout loginLayout;
    
    /**
     * Receives the numbered messages built in this class (13 from showProgressDialog, 14 from
     * notifyAuthSuccess, 15 from cancelProgressbar, 21 from the close button) plus posted tasks,
     * so that work runs on the handler's thread.
     */
    public Handler handler = new LoginHandler(this);

    /**
     * Null until onFinishInflate assigns it, and every client callback and click handler
     * dereferences it.
     */
    private Browser browser;

    /**
     * WebView页面装载类.
     */
    @Instrumented
    public class BrowserWebViewClient extends WebViewClient {

        /**
         * Set by onLoadResource when a resource URL has refresh type 1, then consumed and cleared
         * by the next onPageFinished, so jsCallbackName is called once per detection.
         */
        private boolean callbackName = false;
        private String jsCallbackName;
        
        
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Cancels whatever dialog onPageStarted requested, without checking isIdle.
            cancelProgressbar();
            // With a callback name "done" this loads "javascript:done(1)".
            if (callbackName) {
                WebviewInstrumentation.loadUrl(browser, "javascript:" + jsCallbackName + "(1)");
                callbackName = false;
            }
            post(new PageFinishedTask(this, url));
            // Code 10002 here and 10001 in onPageStarted are counted against the same url at
            // finish and start.
            browser.countUrl(url, 10002);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            browser.countUrl(url, 10001);
            // The dialog is requested only for a visible view, and isIdle is cleared only then, so
            // hidden loads never arm cancellation.
            if (view.isShown()) {
                String title = getContext().getResources().getString(R.string.waiting_dialog_title);
                String notice = getContext().getResources().getString(R.string.waiting_dialog_notice);
                showProgressDialog(browser, title, notice);
                isIdle = false;
            }
        }

        /**显示等待框.*/
        public void showProgressDialog(DialogInterface.OnCancelListener cancelListener, String waitString, String msgString) {
            // The cancel listener travels as msg.obj and msgString under the key
            // "progressDialigBody", with code 13 for the handler to act on.
            Message msg = new Message();
            msg.obj = cancelListener;
            Bundle bundle = new Bundle();
            bundle.putString("progressDialigBody", msgString);
            msg.setData(bundle);
            msg.what = 13;
            handler.sendMessage(msg);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Always returns true, so WebView never follows a link by itself: bridge URLs are
            // handled here, and other URLs are loaded through browser.loadCustomerUrl or dropped.
            String action = null;
            if (url != null && url.indexOf("client.html?action=") >= 0) {
                // The check is made on view.getUrl(), the page currently shown, not on the url
                // being requested; bridge actions from other pages are consumed with no effect.
                if (!isTrustedUrl(view.getUrl())) {
                    return true;
                }
                // ".../client.html?action=request^buffer=x^frameid=3^pageid=5" gives
                // "action=request^buffer=x^frameid=3^pageid=5", which is then split on "^" into
                // key=value pieces.
                action = url.substring(url.indexOf("action="));
                if (action.startsWith("action=request")) {
                  //解析Buffer
                    String buffer = null;
                    String frameid = null;
                    String pageid = null;
                    String[] keylist = StringUtils.split(action, "^");
                    for (int i = 0; i < keylist.length; i++) {
                        String arg = keylist[i];
                        // Pieces are matched by prefix, and extractParamValue drops the key length
                        // plus one for the '=' to get the value.
                        if (arg.startsWith("buffer")) {
                            buffer = extractParamValue("buffer", arg);
                        } else if (arg.startsWith("frameid")) {
                            frameid = extractParamValue("frameid", arg);
                        } else if (arg.startsWith("pageid")) {
                            pageid = extractParamValue("pageid", arg);
                        }
                    }
                    int iframeid = 0;
                    int ipageid = 0;
                    // A missing or non-numeric frameid throws before pageid is parsed, leaving
                    // both at 0; a bad pageid alone leaves only ipageid at 0.
                    try {
                        iframeid = Integer.parseInt(frameid);
                        ipageid = Integer.parseInt(pageid);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    Logger.info("sendlog", "shouldOverrideUrlLoading frameId=" + iframeid + ",pageId=" + ipageid);
                    // The page sends line breaks as the four characters backslash, r, backslash,
                    // n; they become a real CRLF before requestWithWeb URL-decodes the buffer.
                    if (buffer != null && buffer.indexOf("\\r\\n") >= 0) {
                        buffer = StringUtils.replace(buffer, "\\r\\n", "\r\n");
                    }
                    // Without a buffer piece no request is sent.
                    if (buffer != null) {
                        requestWithWeb(iframeid, ipageid, buffer);
                    }
                } else if (action.startsWith("action=sms")) {
                    try {
                        String category = null;
                        String number = null;
                        String content = null;
                        String[] keylist = StringUtils.split(action, "^");
                        for (String arg : keylist) {
                            if (arg.startsWith("receiver")) {
                                number = extractParamValue("receiver", arg);
                            } else if (arg.startsWith("content")) {
                                content = extractParamValue("content", arg);
                            } else if (arg.startsWith("type")) {
                                category = extractParamValue("type", arg);
                            }
                        }
                        String target = null;

                        // Only three fixed carrier names, compared ignoring case, pick an event
                        // target; any other or missing type leaves target null, so no event is
                        // sent, though the SMS composer may still open.
                        if (category != null && !"".equals(category)) {
                            if ("ChinaMobile".equalsIgnoreCase(category)) {
                                target = "smsregister.yidong";
                            } else if ("ChinaTelecom".equalsIgnoreCase(category)) {
                                target = "smsregister.dianxin";
                            } else if ("ChinaUnicom".equalsIgnoreCase(category)) {
                                target = "smsregister.liantong";
                            }
                        }
                        // The composer opens only when both receiver and content are present and
                        // some activity can handle ACTION_SENDTO.
                        if (number != null && content != null) {
                            Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:" + number));
                            sendIntent.putExtra("sms_body", content);
                            if (sendIntent.resolveActivity(getContext().getPackageManager()) != null) {
                                getContext().startActivity(sendIntent);
                            }
                        }
                        ModuleMessenger mm = RequestSender.getModuleMessenger();
                        if (mm != null && target != null) {
                            mm.sendEvent(target, 1, ModuleMessenger.getEventTime());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (action.startsWith("action=tel") && action.indexOf("receiver=") >= 0 
                        && action.length() >= action.indexOf("receiver=") + 9) {
                    // The length test keeps indexOf + 9 in range, so "action=tel^receiver=12345"
                    // yields "12345"; an empty remainder passes that test and is rejected below.
                    String number = action.substring(action.indexOf("receiver=") + 9);
                    if (number != null && number.length() > 0) {
                        Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
                        if (dialIntent.resolveActivity(getContext().getPackageManager()) != null) {
                            getContext().startActivity(dialIntent);
                        }
                    }
                } else if (action.startsWith("action=close")) {
                    // The wait dialog is cancelled before the activity finishes.
                    cancelProgressbarIfIdle();
                    activity.finishLogin();
                } else if (action.startsWith("action=openmail") && action.indexOf("mail=") >= 0 
                        && action.length() >= action.indexOf("mail=") + 5) {
                    // Everything after "mail=" goes to Uri.parse as it is, and the intent starts
                    // for result with request code 0 only if an app resolves it.
                    String mailtoString = action.substring(action.indexOf("mail=") + 5);
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mailtoString));
                    if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                        activity.startActivityForResult(intent, 0);
                    }
                }
            } else if (url.startsWith("file://")) {
                // On API 14 and above the query after the last '?' is removed before loading; on
                // older versions the url keeps it.
                if (Build.VERSION.SDK_INT >= 14 && url.lastIndexOf("?") >= 0) {
                    url = url.substring(0, url.lastIndexOf("?"));
                }
                // In this mode only three page names do anything; any other file url is consumed
                // without loading.
                if (isFromMoniJump) {
                    if (url.contains("help.html")) {
                        browser.loadCustomerUrl(url);
                    } else if (url.contains("login.html")) {
                        cancelProgressbarIfIdle();
                        activity.finishLogin();
                    } else if (url.contains("reg.html")) {
                        String forgetPWLocal = "file:///android_asset/login/forget_pw.html";
                        browser.loadCustomerUrl(forgetPWLocal);
                    }
                } else {
                    browser.loadCustomerUrl(url);
                }
            } else {
                browser.loadCustomerUrl(url);
            }
            return true;
        }

        /**
         * 解析参数值.
         */
        private String extractParamValue(String key, String param) {
            // Key "frameid" and piece "frameid=3" give "3".
            return param.substring(key.length() + 1);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            // 解析callback无刷新刷类型 url
            if (UrlUtils.getLessRefreshType(url) == 1) {
                callbackName = true;
                String[] less_detail = StringUtils.split(url, "callback=");
                if (less_detail != null) {
                    jsCallbackName = less_detail[less_detail.length - 1];
                }
            }
        }

        /**
         * 根据网页请求得到的数据判断当前应该发送什么请求.
         */
        public void requestWithWeb(int frameId, int pageId, String buffer) {
            // Registered again on each call and stored in the field, because LoginRequest.request
            // reads instanceId when the task runs.
            instanceId = getInstanceid(); // 注册InstanceId
            Logger.info("sendlog", "requestWithWeb instanceId=" + instanceId);
            try {
                // A malformed %-escape raises IllegalArgumentException, which is logged, and the
                // request is dropped.
                buffer = URLDecoder.decode(buffer, "UTF-8");
                // Buffers starting with this control header go through LoginRequest so auth
                // callbacks reach this page; those ending "background=true" go out as background
                // requests; all others are sent directly.
                if (buffer.startsWith("ctrlcount=2\r\nctrlid_0=34338")) {
                    RequestSender.sendTask(new LoginRequest(buffer));
                } else if (buffer.endsWith("background=true")) {
                    RequestSender.sendBackgroundRequest(frameId, pageId, instanceId, buffer, true, false);
                } else {
                    RequestSender.sendRequest(frameId, pageId, instanceId, buffer);
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                Logger.error("test", "requestWithWeb frameId=" + frameId + ",pageId=" + pageId 
                        + ",requestText=" + buffer + "," + e.getMessage());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                Logger.error("test", "requestWithWeb frameId=" + frameId + ",pageId=" + pageId 
                        + ",requestText=" + buffer + "," + e.getMessage());
            }
        }
        
        public void fillSavedUsername() {
            // Reads the name that LoginRequest.onLoginComplete saved under the same preference
            // file and key.
            String name = PreferenceUtil.getString(getContext(), "_sp_last_username", "login_username");
            if (name != null && !"".equals(name)) {
                // 转义后再写入JS字符串
                String escapedName = name.replace("\\", "\\\\").replace("'", "\\'");
                WebviewInstrumentation.loadUrl(browser, "javascript:document.getElementsByName(\"user\")[0].value='" +  escapedName + "'");
                WebviewInstrumentation.loadUrl(browser, "javascript:document.getElementsByName(\"user\")[0].focus()");
            }
        }
        
        private boolean isTrustedUrl(String url) {
            boolean isTrusted = false;
            URL trustedUrl = null;
            String protocolHost;
            if (url != null) {
                try {
                    trustedUrl = new URL(url);
                    protocolHost = trustedUrl.getHost();
                    Logger.debug("login_url", trustedUrl.toString());
                    if (isHostOf(protocolHost, "trade-portal.example") 
                        || isHostOf(protocolHost, "stock-mirror.example")  
                        || isHostOf(protocolHost, "platform.example")  
                        || protocolHost.startsWith("192.168.")) {
                        isTrusted = true;
                    } else if (url.startsWith("file://")) {
                        isTrusted = true;
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
            return isTrusted;
        }

        /**
         * For domain "b.example", hosts "b.example" and "x.b.example" match but "xb.example" does
         * not, because the suffix must include the dot.
         */
        private boolean isHostOf(String host, String domain) {
            return host.equals(domain) || host.endsWith("." + domain);
        }
    }

    /**
     * webview 中登陆请求
     */
    public class LoginRequest extends RequestTask {
        /**
         * Public handle on the enclosing NewLogin for code that holds only this request.
         */
        public final NewLogin loginPage = NewLogin.this;
        private String ctrlValue;

        public LoginRequest(String ctrlValue) {
            this.ctrlValue = ctrlValue;
        }

        @Override
        public void request() {
            // Sent with fixed frame 2054 and page 1001, using the instanceId field as set by the
            // last requestWithWeb call.
            if (ctrlValue != null) {
                RequestSender.sendRequest(2054, 1001, instanceId, ctrlValue);
            }
        }

        @Override
        public boolean onAuthFailed(String msg) {
            // The task is queued on the handler, while the return value comes from the activity
            // right away on the calling thread.
            handler.post(new AuthCallbackTask(this));
            return activity.handleAuthFailure(msg);
        }

        @Override
        public void onAuthSuccess() {
            Logger.info("sendlog", "NewLogin onAuthSuccess");
            // Order here is the superclass step, then handler message 14, then finishing the
            // activity.
            super.onAuthSuccess();
            notifyAuthSuccess();
            activity.finishLogin();
        }

        @Override
        public void onLoginComplete(int puid) {
            // The user name is the ctrlvalue_0 field of the login buffer, saved for
            // fillSavedUsername on a later visit.
            String userName = parseCtrlValue();
            PreferenceUtil.saveString(getContext(), "_sp_last_username", "login_username", userName);
            RequestSender.switchPage(2201, -1, -1, 1, "", false);
            // Changes state only when SessionManager already holds user info and a DataManager
            // exists, turning it back to a guest with the guest user id and no user info.
            resetSession();
        }

        private String parseCtrlValue() {
            String uid = "";
            HashMap<String, String> map = new HashMap<String, String>();
            // "ctrlcount=2\r\nctrlvalue_0=alice" maps ctrlvalue_0 to "alice"; per line only the
            // text between the first and second '=' is kept, and a repeated key overwrites the
            // earlier one.
            String[] kv = ctrlValue.split("\r\n");
            for (String s : kv) {
                String[] params = s.split("=");
                map.put(params[0], params[1]);
            }
            uid = map.get("ctrlvalue_0");
            return uid;
        }
    }

    /**
     * 处理网页中的弹框与加载进度.
     */
    public class BrowserChromeClient extends WebChromeClient {

        BrowserChromeClient() {
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Not cancelable, so the page's script waits until OK answers result; returning true
            // stops WebView from showing its own dialog.
            new AlertDialog.Builder(activity).setTitle(R.string.revise_notice).setMessage(message)
                    .setPositiveButton(android.R.string.ok, new JsAlertOkListener(this, result)).setCancelable(false)
                    .create().show();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            String okButtonLabel = "确定";
            String cancelButtonLabel = "取消";
            String title = getResources().getString(R.string.revise_notice);
            // A message "text^OK label^Cancel label" with exactly three parts sets both button
            // labels; any other message keeps the defaults and is shown whole.
            if (message != null) {
                String[] params = StringUtils.split(message, "^");
                if (params.length == 3) {
                    message = params[0];
                    okButtonLabel = params[1];
                    cancelButtonLabel = params[2];
                    // A cancel label of "登录邮箱" also switches the title to "注册成功".
                    if (cancelButtonLabel.equalsIgnoreCase("登录邮箱")) {
                        title = "注册成功";
                    }
                }
            }
            AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                    .setCancelable(false).create();
            // Both listeners get the same result, so the script receives one answer from whichever
            // button is pressed.
            dialog.setButton(okButtonLabel, new JsConfirmOkListener(this, result));
            dialog.setButton2(cancelButtonLabel, new JsConfirmCancelListener(this, result));
            dialog.show();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Once progress passes 10 while isIdle is false a cancel is sent; isIdle is not reset
            // here, so later updates above 10 send further cancels.
            if (!isIdle) {
                if (newProgress > 10) {
                    cancelProgressbarIfIdle();
                }
            }
        }

    }

    /**
     * 发送页面取消指令.
     */
    private void cancelProgressbarIfIdle() {
        // Sends the cancel only while isIdle is false.
        if (!isIdle) {
            cancelProgressbar();
        }
    }


    /**
     * 通知web，登录成功.
     * 
     */
    private void notifyAuthSuccess() {
        // Code 14 only; the handler decides what the page is told.
        Message msg = new Message();
        msg.what = 14;
        handler.sendMessage(msg);
    }

    /**
     * 发送页面取消指令.
     */
    public void cancelProgressbar() {
        // Code 15 is sent even if no dialog is showing.
        Message msg = new Message();
        msg.what = 15;
        handler.sendMessage(msg);
    }

    /**
     * 得到当前请求的Instance.
     */
    private int getInstanceid() {
        // Stays -1 when the registry throws RequestException, and that value is then used as the
        // instance id.
        int instance = -1;
        try {
            instance = InstanceRegistry.getInstanceId(this);
        } catch (RequestException e) {
            e.printStackTrace();
        }
        return instance;
    }


    @Override
    public void receive(DataMessage data) {
        // Other DataMessage types are ignored; frame bytes are handled on the handler's thread
        // through BinaryFrameTask.
        if (data instanceof BinaryFrame) {
            byte[] bytes = ((BinaryFrame) data).getData();
            handler.post(new BinaryFrameTask(this, bytes));
        }
    }

    @Override
    public void request() {
        // ignore
    }

    private void resetSession() {
        if (SessionManager.getUserInfo() != null) {
            DataManager dm = RequestSender.getDataManager();
            if (dm != null) {
                dm.setLoggedIn(false);
                dm.setGuest(true);
                dm.setUserId(dm.getGuestUserId());
                dm.setUserInfo(null);
            }
        }
    }

    /**
     * These static accessors give the handler and tasks this page posts its private fields.
     */
    public static Browser getBrowser(NewLogin page) {
        return page.browser;
    }

    public static LoginAndRegisterActivity getActivity(NewLogin page) {
        return page.activity;
    }

    /** 
     * 登陆界面生成类.
     * 实现登陆与注册页面的跳转，以及注册和登陆请求的发送与数据接受
     * 更新个人帐户信息
     * @param context
     * @param attrs
     */
    public NewLogin(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must be a LoginAndRegisterActivity, or this cast throws; the preference flag
        // is saved true on every construction.
        activity = (LoginAndRegisterActivity) context;
        PreferenceUtil.saveBoolean(activity, "_sp_login_record_state", "login_recive_state", true);
    }

  
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.webview_login_close) {
            // Message 21 is sent before the login url is reloaded.
            handler.obtainMessage(21).sendToTarget();
            loadLoginUrl();
        } else if (id == R.id.webview_login_xitong) {
           String url = getResources().getString(R.string.login_help);
           // Both branches load the same help url; a WebView goes through the instrumentation
           // helper.
           if (browser instanceof WebView) {
               WebviewInstrumentation.loadUrl(browser, url);
           } else {
               browser.loadUrl(url);
           }
        }
    }

    @Override
    public void onFinishInflate() {
        loginLayout = (RelativeLayout) findViewById(R.id.webview_login);
        closeButton = (Button) findViewById(R.id.webview_login_close);
        systemButton = (Button) findViewById(R.id.webview_login_xitong);
        closeButton.setOnClickListener(this);
        systemButton.setOnClickListener(this);

        // Both clients are created here and read browser and the other fields of this page.
        browser = (Browser) findViewById(R.id.browser);
        browser.setFocusNeeded(false);
        BrowserWebViewClient blocker = new BrowserWebViewClient();
        browser.setWebViewClient(blocker);
        BrowserChromeClient chromeClient = new BrowserChromeClient();
        browser.setWebChromeClient(chromeClient);
        String url = "/android_asset/login/login.html";
        String cacheAssetPath = activity.getCacheDir() + File.separator + "login_cache" + File.separator;
        File asset = new File(cacheAssetPath);
        // The cached login.html is used only when login_cache holds exactly four entries and
        // login.html exists; otherwise the bundled asset page loads.
        if (asset.exists() && asset.listFiles() != null && asset.listFiles().length == 4) {
            String filePath = activity.getCacheDir() + File.separator + "login_cache" + File.separator + "login.html";
            File test = new File(filePath);
            if (test.exists()) {
                url = activity.getCacheDir() + File.separator + "login_cache" + File.separator + "login.html";
            }
        }
        // Overrides whichever login page was chosen above.
        if (isFromMoniJump) {
            url = "/android_asset/login/forget_pw.html";
        }
        if (browser instanceof WebView) {
            WebviewInstrumentation.loadUrl(browser, "file://" + url);
        } else {
            browser.loadUrl("file://" + url);
        }
    }

    /**
     * 使浏览器加载首页
     */
    protected void loadLoginUrl() {
        // Any wait dialog is cancelled before the remote login url from resources is loaded.
        cancelProgressbar();
        String url = getResources().getString(R.string.login_url);
        if (browser instanceof WebView) {
            WebviewInstrumentation.loadUrl(browser, url);
        } else {
            browser.loadUrl(url);
        }
    }

}
