/*
 * Builds a login and registration panel from an inflated layout: onFinishInflate wires the fields
 * and buttons and sets defaults from the current user and the config, then clicks validate the
 * input and queue a LoginRequest with RequestSender. The request writes a line-based control text
 * and sends it as a frame request, with a login or a register page id chosen by whether a password
 * is present. Its reply is decoded, the attributes of its ret tag are copied into this page's
 * fields, and then it either starts the countdown task, posts a text update task or shows a
 * message. On success the username is added to a comma-separated history in preferences, which
 * later fills the username drop-down. The static accessors let the posted helper tasks read this
 * page's private state.
 */
package com.evtanix.android.component.caitong.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TimeFormatException;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtanix.android.component.caitong.web.CTWebActivity;
import com.evtanix.optimize.ModuleMessenger;
import com.evtanix.optimize.ClickReporter;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.ConfigInfo;
import com.evtanix.optimize.AppUserInfo;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.PrefsUtil;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.BinaryFrame;
import com.evtanix.optimize.RequestTask;
import com.evtanix.optimize.ScreenUtils;
import com.evtanix.optimize.EntryNavigator;
import com.evtanix.optimize.LoginClearFocusTask;
import com.evtanix.optimize.LoginCountdownTask;
import com.evtanix.optimize.LoginTextUpdateTask;
import com.evtanix.plat.android.LoginAndRegisterActivity;
import com.evtanix.plat.android.R;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 登录页面
 */
public class LoginQSNewCT extends LinearLayout implements View.OnClickListener, View.OnFocusChangeListener,
        View.OnTouchListener, AdapterView.OnItemClickListener, ComponentLifecycle, DataReceiver {
    /**
     * Frame id sent with every request; the login path pairs it with PAGEID and the registration
     * path with REGISTER_PAGEID.
     */
    public static final int FRAMEID = 2054;

    public static final int PAGEID = 1001;

    public static final int REGISTER_PAGEID = 739;

    public static final String TAG = "LoginQSNew";

    /**
     * Tag and attribute names read by parseResponse; attribute names are lowercased before
     * comparing, so an attribute written as "CODE" also matches TAG_CODE.
     */
    public static final String TAG_RET = "ret";

    public static final String TAG_CODE = "code";

    public static final String TAG_MSG = "msg";

    public static final String TAG_PHONE = "phone";

    public static final String TAG_MIMA = "mima";

    private EditText usernameEdit;

    private EditText passwordEdit;

    private Button registerButton;

    private Button loginButton;

    private Button closeButton;

    private Button problemButton;

    private Button openAccountButton;

    /**
     * Label text read from resources in onFinishInflate and handed to the countdown task through
     * getVerifyCodeText.
     */
    private String verifyCodeText;

    /**
     * Set to disableTime when a registration reply has code 0, then counted down by the posted
     * countdown task through decrementCountdown.
     */
    private int countdown;

    /**
     * Parsed with Integer.parseInt from a string resource, so a resource that is not a whole
     * number throws in onFinishInflate.
     */
    private int disableTime;

    /**
     * Replaced by each build call, so it only ever holds the text of the latest request.
     */
    private StringBuffer requestBuffer;

    /**
     * Null until the username field first gains focus with the history popup enabled; onItemClick
     * dismisses it, and that handler can only fire from the list shown inside it.
     */
    private PopupWindow usernamePopup;

    private ArrayAdapter<String> usernameAdapter;

    private ListView usernameList;

    /**
     * Comma-joined usernames; onSuccess puts a new name in front, so the newest name comes first.
     */
    private String savedUsernames;

    /**
     * Taken by casting the view's context in initUsernameList, so this page only works inside a
     * LoginAndRegisterActivity; any other context throws ClassCastException.
     */
    private LoginAndRegisterActivity activity;

    private TextView noticeView;

    /**
     * 请求返回代码
     */
    private int resultCode;

    /**
     * 请求返回信息
     */
    private String message;

    /**
     * 电话号码
     */
    private String phone;

    /**
     * 密码凭证
     */
    private String pwdToken;

    /**
     * 当前的请求
     */
    private LoginRequest pendingRequest;

    /**
     * Created when the page is constructed and bound to that thread's looper; refreshTask is
     * posted through it.
     */
    private Handler handler = new Handler();

    /**
     * One task instance, reused by every successful registration reply after countdown is reset.
     */
    private final Runnable refreshTask = new LoginCountdownTask(this);

    /**
     * closeButton点击后的处理方式，0代表显示退出程序页面，10000代表关闭页面
     */
    private int closeMode;

    /**
     * These static accessors give the tasks this page posts (focus, countdown, result text) its
     * private fields.
     */
    public static EditText getUsernameEdit(LoginQSNewCT page) {
        return page.usernameEdit;
    }

    public static EditText getPasswordEdit(LoginQSNewCT page) {
        return page.passwordEdit;
    }

    public static int getCountdown(LoginQSNewCT page) {
        return page.countdown;
    }

    public static int getDisableTime(LoginQSNewCT page) {
        return page.disableTime;
    }

    /**
     * Uses post-decrement, so it returns the value before the step: with countdown 3 it returns 3
     * and leaves 2.
     */
    public static int decrementCountdown(LoginQSNewCT page) {
        return page.countdown--;
    }

    public static Button getRegisterButton(LoginQSNewCT page) {
        return page.registerButton;
    }

    public static String getVerifyCodeText(LoginQSNewCT page) {
        return page.verifyCodeText;
    }

    public static Handler getHandler(LoginQSNewCT page) {
        return page.handler;
    }

    public static String getPhone(LoginQSNewCT page) {
        return page.phone;
    }

    public static String getMessage(LoginQSNewCT page) {
        return page.message;
    }

    public static LoginAndRegisterActivity getActivity(LoginQSNewCT page) {
        return page.activity;
    }

    /**
     * Neither constructor sets up any state; child views and fields are wired in onFinishInflate
     * once the layout has been inflated.
     */
    public LoginQSNewCT(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginQSNewCT(Context context) {
        super(context);
    }
    
    @Override
    public void onActivity() {
        // nothing
    }
    
    /**
     * Ignores the code and always returns 0.
     */
    public int OnNotifyProcess(String code) {
        return 0;
    }

    @Override
    public void onForeground() {
        // nothing
        
    }

    @Override
    public void onBackground() {
        // Clears focus through a posted task, so it runs after the current callback instead of
        // inside it.
        postRefresh();
        
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        
    }

    @Override
    public void onRemove() {
        
    }

    @Override
    public void lock() {
        
    }

    @Override
    public void unlock() {
        
    }
    @Override
    public void onPageFinishInflate() {
        
    }
    @Override
    public void receive(DataMessage message) {
        // nothing
    }

    @Override
    public void request() {
        // nothing
    }

    private void postRefresh() {
        // Uses View.post, so the task runs later on this view's UI thread queue.
        post(new LoginClearFocusTask(this));
    }

    /**
     * 初始化登录页面控件
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Child views can only be found here, after inflation; before this method runs every view
        // field is null.
        usernameEdit = (EditText) findViewById(R.id.edit_username_qs_new);
        usernameEdit.setOnClickListener(this);
        usernameEdit.setOnFocusChangeListener(this); // 设置获得焦点事件
        // Only a non-guest user pre-fills the username; with no user or a guest user the field
        // keeps its layout text.
        AppUserInfo ui = RequestSender.getUserInfo(); // 设置默认值
        if (ui != null && !ui.isGuest()) {
            usernameEdit.setText(ui.getUsername());
        }
        passwordEdit = (EditText) findViewById(R.id.edit_password_qs_new);
        passwordEdit.setOnClickListener(this);

        registerButton = (Button) findViewById(R.id.btn_register_qs_new);
        loginButton = (Button) findViewById(R.id.btn_login_qs_new);
        closeButton = (Button) findViewById(R.id.btn_close_qs_new);
        problemButton = (Button) findViewById(R.id.btn_login_problem);
        openAccountButton = (Button) findViewById(R.id.btn_login_open_account);
        registerButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        problemButton.setOnClickListener(this);
        openAccountButton.setOnClickListener(this);

        Resources res = getContext().getResources();
        verifyCodeText = res.getString(R.string.get_verify_code);
        disableTime = Integer.parseInt(res.getString(R.string.button_register_disable_time));

        // May be null; every read below falls back to 0 when it is.
        ConfigInfo ci = RequestSender.getConfigInfo();

        closeButton.setOnClickListener(this);
        usernameEdit.setOnTouchListener(this);
        passwordEdit.setOnTouchListener(this);

        noticeView = (TextView) findViewById(R.id.login_notice);
        // Only an isshow_notice value of exactly "false" hides the notice; any other value keeps
        // it visible.
        if (!isNoticeShown()) {
            noticeView.setVisibility(INVISIBLE);
        }
        /*
         * 只有配置中double_authentication为10000时才执行下列语句
         */
        int doubleAuthentication = ci != null ? ci.getInt("double_authentication", 0) : 0;
        // This branch needs ci to be non-null, because a null ci yields 0 here, which is why
        // ci.getInt can be called below without a check.
        if (doubleAuthentication == 10000) {
            if (ui != null && !ui.isGuest()) {
                closeButton.setText(res.getString(R.string.button_close));
            } else {
                closeMode = ci.getInt("can_loginandregister_close", 0);
                // Values other than 0 and 10000 leave the close button with its layout text.
                if (closeMode == 0) {
                    closeButton.setText(res.getString(R.string.btn_exit_str));
                } else if (closeMode == 10000) {
                    closeButton.setText(res.getString(R.string.button_close));
                }
            }
            TextView tittle = (TextView) findViewById(R.id.login_tittle_qs_new);
            tittle.setText("登录验证");
        }
        // Runs last because it casts the context and reads the saved history into the drop-down
        // list.
        initUsernameList();
    }

    /**
     * 初始化登录历史记录列表
     */
    private void initUsernameList() {
        activity = (LoginAndRegisterActivity) getContext();
        usernameList = new ListView(getContext());
        usernameList.setOnItemClickListener(this);
        
        savedUsernames = PrefsUtil.getString(getContext(),
                "_sp_username_record", "usernames");
        String[] usernames = {};
        
        // A null or empty record gives an empty list; "a" gives one entry and "a,b" gives two, in
        // stored order.
        if (savedUsernames != null && !"".equals(savedUsernames)) {
            if (savedUsernames.indexOf(",") == -1) {
                usernames = new String[] { savedUsernames };
            } else {
                usernames = savedUsernames.split(",");
            }
        }
        // The adapter is filled once here from the array; later changes to savedUsernames in
        // onSuccess are written to preferences but not pushed into this adapter.
        usernameAdapter = new ArrayAdapter<String>(getContext(),
                R.layout.view_username_record_list_item,
                R.id.text_username_record_item, usernames);

        usernameList.setAdapter(usernameAdapter);
    }

    /**
     * 判断是否应该展示通知
     * @return
     */
    private boolean isNoticeShown() {
        // Null or empty resource text counts as shown; only the literal "false" returns false.
        Resources resources = getContext().getResources();
        String notice = resources.getString(R.string.isshow_notice);
        if (notice == null || "".equals(notice)) {
            return true;
        }
        return !("false".equals(notice));
    }

    /**
     * 手机号码格式验证
     * @param phoneNumber
     * @return
     */
    private boolean isValidPhone(String phoneNumber){
        // Accepts exactly eleven digits starting with 1: "12345678901" passes, while a ten-digit
        // number, a leading "+" or any spaces fail.
        if(phoneNumber==null||phoneNumber.length()==0){
            return false;
        }else{
            Pattern pattern=Pattern.compile("^1\\d{10}$");
            Matcher matcher=pattern.matcher(phoneNumber);
            
            return matcher.matches();
        }
    }
    
    /**
     * 设置点击按钮之后的个各具体方法
     * @param view
     */
    @Override
    public void onClick(View view) {
        // Every exception from the click handling is caught and printed, so a failure in one
        // branch never reaches the framework.
        try {
            String param = null;
            // Taps on the two text fields keep their focus; any other clicked view clears focus
            // first.
            if (view != usernameEdit && view != passwordEdit) {
                postRefresh();
            }
            // Null when no messenger is available; each send below is skipped in that case.
            ModuleMessenger messenger = RequestSender.getModuleMessenger();
            // 注册方法实现
            if (view == registerButton) {
                // Both failed checks send their own "login.register" event and return early, so
                // the shared event at the end is not sent a second time.
                String registerUsername = usernameEdit.getText().toString();
                // 如果无输入手机号提示
                if (registerUsername == null || "".equals(registerUsername)) {
                    // 提示“手机号码不能为空”
                    activity.showAlert(R.string.revise_notice, R.string.alert_username_null_qs_new);
                    if (messenger != null) {
                        messenger.sendEvent("login.register", 1, ModuleMessenger.createEventExtra());
                    }
                    return;
                } else{
                    if(!isValidPhone(registerUsername)){
                        activity.showAlert(R.string.revise_notice, R.string.alert_username_wrong_qs_new);
                        if (messenger != null) {
                            messenger.sendEvent("login.register", 1, ModuleMessenger.createEventExtra());
                        }
                        return;
                    }
                }
                param = "login.register";
                // The one-argument constructor leaves the password null, which makes request()
                // take the registration path.
                pendingRequest = new LoginRequest(registerUsername);
                ClickReporter.getInstance(getContext()).reportClick("", "", "", null, getContext(), null,
                                "login_register");
                RequestSender.addRequest(pendingRequest);
            }
            // 登陆方法实现
            if (view == loginButton) {
                // param is set before validation, but each failed check sends "login.login" itself
                // and returns before the shared send at the end.
                param = "login.login";
                String loginUsername = usernameEdit.getText().toString();
                if (loginUsername == null || "".equals(loginUsername)) {
                    activity.showAlert(R.string.revise_notice, R.string.alert_username_str);
                    if (messenger != null) {
                        messenger.sendEvent("login.login", 1, ModuleMessenger.createEventExtra());
                    }
                    return;
                }
                String validationCode = passwordEdit.getText().toString();
                if (validationCode == null || "".equals(validationCode)) {
                    activity.showAlert(R.string.revise_notice, R.string.alert_password_str);
                    if (messenger != null) {
                        messenger.sendEvent("login.login", 1, ModuleMessenger.createEventExtra());
                    }
                    return;
                }
                // Both fields are non-empty here; the password is passed as typed and is not
                // validated further.
                pendingRequest = new LoginRequest(loginUsername, validationCode);
                RequestSender.addRequest(pendingRequest);
            }
            // 关闭按钮
            if (view == closeButton) {
                param = "login.jump_button";
                ClickReporter.getInstance(getContext()).reportClick("", "", "", null, getContext(), null,
                                "login_quit");
                ConfigInfo closeConfig = RequestSender.getConfigInfo();
                int doubleAuthentication = closeConfig != null ? closeConfig.getInt("double_authentication", 0) : 0;
                // With double authentication off the page always closes; values other than 0 and
                // 10000 only report the click and send the event.
                if (doubleAuthentication == 0) {
                    activity.closeLoginPage();
                } else if (doubleAuthentication == 10000) {
                    AppUserInfo ui = RequestSender.getUserInfo();
                    if (ui != null && !ui.isGuest()) {
                        activity.closeLoginPage();
                    } else {
                        // A guest or missing user with closeMode 0 gets the exit-app page;
                        // closeMode 10000 just closes the login page.
                        if (closeMode == 0) {
                            activity.showPage(R.layout.page_exit_app_qs, 2);
                        } else if (closeMode == 10000) {
                            activity.closeLoginPage();
                        }
                    }
                }
            }
            if (view == problemButton) {
                // Opens the help page in the in-app web activity; the context must be an Activity
                // for the cast below to succeed.
                Intent intent = new Intent(getContext(), CTWebActivity.class);
                intent.putExtra("url", "http://m.broker.example:8090/mobile/help/index.html");
                ((Activity)getContext()).startActivity(intent);
                ClickReporter.getInstance(getContext()).reportClick("", "", "", null, getContext(), null,
                                EntryNavigator.CLICK_LOGIN_PROBLEM);
            }
            if (view == openAccountButton) {
                // Hands navigation to EntryNavigator, then reports the click under its own click
                // key.
                EntryNavigator.open(getContext(), null, EntryNavigator.ENTRY_OPEN_ACCOUNT);
                ClickReporter.getInstance(getContext()).reportClick("", "", "", null, getContext(), null,
                                EntryNavigator.CLICK_OPEN_ACCOUNT);
            }
            // For the problem and open-account buttons, and for clicks on the two fields, param is
            // still null here and is passed as the event name.
            if (messenger != null) {
                messenger.sendEvent(param, 1, ModuleMessenger.createEventExtra());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Only ACTION_DOWN sends an event; returning false lets the field still take focus and
        // place the cursor as usual.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            String description = null;
            ModuleMessenger messenger = RequestSender.getModuleMessenger();
            if (view == usernameEdit) {
                description = "login.user";
            }
            if (view == passwordEdit) {
                description = "login.pass";
            }
            if (messenger != null) {
                messenger.sendEvent(description, 1, ModuleMessenger.createEventExtra());
            }
        }
        return false;
    }

    /**
     * 点击历史用户名列表中的用户名后执行的操作
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // An empty entry leaves the field unchanged, but the popup is dismissed either way.
        String usernameRecord = usernameAdapter.getItem(position);
        if (usernameRecord != null && !"".equals(usernameRecord)) {
            usernameEdit.setText(usernameRecord);
        }
        usernamePopup.dismiss();
    }

    /**
     * 当输入框获得焦点后执行的操作
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        ConfigInfo ci = RequestSender.getConfigInfo();

        int isshow = ci != null ? ci.getInt("isshow_username_record", 0) : 0;
        // The popup only shows when isshow_username_record is 10000, the username field is gaining
        // focus and the history holds at least one name.
        if (isshow == 10000) {
            if (view == usernameEdit && hasFocus) {
                if (usernameAdapter.getCount() > 0) {
                    if (usernamePopup == null) {
                        // Width is fixed when the popup is first created: with a 600 px field and
                        // density 2 it is 600 - 8 = 592 px, and later resizes of the field are not
                        // applied.
                        usernamePopup = new PopupWindow(usernameList, usernameEdit.getWidth()
                                - (int) (4.0f * ScreenUtils.density), LayoutParams.WRAP_CONTENT);
                        usernamePopup.setFocusable(true);
                        usernamePopup.setOutsideTouchable(true);
                        usernamePopup.update();
                        usernamePopup.setBackgroundDrawable(new BitmapDrawable());
                    }
                    // Offsets scale with density: at density 2 the popup shifts 4 px right and 8
                    // px up from the field.
                    usernamePopup.showAsDropDown(usernameEdit, (int) (2.0f * ScreenUtils.density),
                            -(int) (4.0f * ScreenUtils.density));
                }
            }
        }
    }

    /**
     * 封装登录请求报文内容
     * 
     * @param username 用户名
     * @param password 密码
     * @return 封装后的请求内容
     */
    private String buildLoginRequest(String username, String password) {
        // Writes CRLF-separated key=value lines; for user "u" and password "p" the result is
        // ctrlcount=2, ctrlid_0=34338, ctrlvalue_0=u, ctrlid_1=34339, ctrlvalue_1=p, reqctrl=4304.
        // The values are appended as given, with no escaping.
        requestBuffer = new StringBuffer();
        requestBuffer.append("ctrlcount=2").append("\r\n").append("ctrlid_0=")
                .append("34338").append("\r\n").append("ctrlvalue_0=")
                .append(username).append("\r\n").append("ctrlid_1=").append("34339")
                .append("\r\n").append("ctrlvalue_1=").append(password).append("\r\n")
                .append("reqctrl=").append("4304");
        return requestBuffer.toString();
    }

    /**
     * Same layout with only the first control, so ctrlcount is 1; it is sent to REGISTER_PAGEID
     * instead of PAGEID.
     */
    private String buildRegisterRequest(String phone) {
        requestBuffer = new StringBuffer();
        requestBuffer.append("ctrlcount=1").append("\r\n").append("ctrlid_0=")
                .append("34338").append("\r\n").append("ctrlvalue_0=")
                .append(phone).append("\r\n")
                .append("reqctrl=").append("4304");
        return requestBuffer.toString();
    }

    /**
     * 登录页面执行操作的子内部类
     */
    public class LoginRequest extends RequestTask {

        /**
         * Public reference to the enclosing page, for code that is handed a request, such as the
         * LoginTextUpdateTask posted in receive.
         */
        public final LoginQSNewCT loginPage = LoginQSNewCT.this;

        private String username;

        private String password;

        public LoginRequest(String username, String password) {
            this.username = username;
            this.password = password;
        }

        public LoginRequest(String username) {
            this.username = username;
        }

        @Override
        public boolean showMessage(String page) {
            // Message display goes to the hosting activity.
            return activity.showMessage(page);
        }

        /**
         * 发送登录或注册请求
         */
        @Override
        public void request() {
            // The one-argument constructor leaves password null, so registration requests always
            // fall to the else branch.
            if (password != null && "" != password) {
                sendLogin(buildLoginRequest(username, password));
            } else {
                sendRegister(buildRegisterRequest(username));
            }
        }

        /**
         * 发送登录请求
         * @param action
         */
        private void sendLogin(String action) {
            // instanceId is inherited from RequestTask and identifies this request to the sender.
            RequestSender.sendFrameRequest(FRAMEID, PAGEID, instanceId, action);
        }

        private void sendRegister(String action) {
            RequestSender.sendFrameRequest(FRAMEID, REGISTER_PAGEID, instanceId, action);
        }

        @Override
        public void receive(DataMessage message) {
            // Only binary frames of data type 4 are handled here; every other message, and frames
            // of other types, go to RequestTask.receive.
            if (message instanceof BinaryFrame) {
                BinaryFrame binary = (BinaryFrame) message;
                if (binary.getDataType() == 4) {
                    byte[] buffer = binary.getData();
                    try {
                        // Decodes the bytes as GBK, then re-encodes the text with the platform
                        // default charset, which the InputStreamReader below reads back with that
                        // same default.
                        String content = new String(buffer, "gbk");
                        ByteArrayInputStream bais = new ByteArrayInputStream(content.getBytes());
                        if (!parseResponse(new InputStreamReader(bais))) {
                            return;
                        }
                    } catch (UnsupportedEncodingException e) {
                        // If GBK is unavailable, parsing is skipped and the checks below run on
                        // the fields left from the previous reply.
                        e.printStackTrace();
                    }

                    // resultCode, message, phone and pwdToken are outer-class fields. parseResponse
                    // clears phone and pwdToken first; a missing code or msg leaves the value from
                    // an earlier response in place. A reply that fails to parse is ignored.
                    if (resultCode == 0) { // 注册成功，开始计时等待登录验证码
                        // Restarts the countdown at its full length; refreshTask then drives the
                        // register button text through the accessors.
                        countdown = disableTime;
                        handler.post(refreshTask);
                    }

                    // Fills in a default only when the reply carried no msg text, with the wording
                    // chosen by resultCode.
                    if (LoginQSNewCT.this.message == null || "".equals(LoginQSNewCT.this.message)) {
                        if (resultCode == 0) {
                            LoginQSNewCT.this.message = "注册成功！";
                        } else {
                            LoginQSNewCT.this.message = "注册失败！";
                        }
                    }

                    // Code 0 only starts the countdown. A non-zero code with both phone and mima
                    // posts the text update task, and any other non-zero reply shows the message:
                    // code="1" msg="x" shows "x".
                    if (resultCode == 0) {
                        return;
                    } else if (pwdToken != null && phone != null) {
                        post(new LoginTextUpdateTask(this));
                    } else {
                        activity.showMessage(LoginQSNewCT.this.message);
                    }
                    return;
                }

            }
            super.receive(message);
        }

        /**
         * Copies attributes of every ret tag into the outer fields, so if several ret tags appear
         * the later values win; other tags and text are skipped.
         */
        private boolean parseResponse(Reader reader) {
            phone = null;
            pwdToken = null;
            XmlPullParser xmlPullParser;
            try {
                XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
                xmlPullParser = xmlPullParserFactory.newPullParser();
                xmlPullParser.setInput(reader);
                int eventType = xmlPullParser.getEventType();

                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_TAG: 
                            String tag = xmlPullParser.getName();
                            if (TAG_RET.equals(tag)) {
                                int count = xmlPullParser.getAttributeCount();
                                if (count > 0) {
                                    for (int i = 0; i < count; i++) {
                                        String name = xmlPullParser.getAttributeName(i);
                                        /*
                                         * 获得返回错误码
                                         */
                                        if (TAG_CODE.equals(name.toLowerCase())) {
                                            // A code attribute that is not an integer throws
                                            // NumberFormatException, which none of the catches
                                            // below handle.
                                            resultCode = Integer.parseInt(xmlPullParser
                                                    .getAttributeValue(i));
                                        }
                                        /*
                                         * 获得服务器返回的错误信息
                                         */
                                        else if (TAG_MSG.equals(name.toLowerCase())) {
                                            message = xmlPullParser.getAttributeValue(i);
                                        }
                                        else if (TAG_PHONE.equals(name.toLowerCase())) {
                                            phone = xmlPullParser.getAttributeValue(i);
                                        }
                                        else if (TAG_MIMA.equals(name.toLowerCase())) {
                                            pwdToken = xmlPullParser.getAttributeValue(i);
                                        }
                                    }
                                }
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            break;
                    }
                    eventType = xmlPullParser.next();
                }
            } catch (IOException e) {
                // An I/O or XML error returns false, and receive then leaves the UI untouched.
                return false;
            } catch (XmlPullParserException e) {
                return false;
            } catch(TimeFormatException e) {
                // 解析失败时忽略，保留已读取的内容
            } finally {
                // The reader is closed on every path, including the early returns in the catches
                // above.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Also reached after a TimeFormatException, so whatever attributes were read before it
            // still count as a parsed reply.
            return true;
        }

        @Override
        public void onFailure(int errorCode) {
            // errorCode is ignored; every failure leads to the same gotoPage call.
            RequestSender.gotoPage(2201, -1, -1,
                    1, "", false);
        }

        @Override
        public void onSuccess() {
            // The parent's success handling runs first, and the user info read below is expected
            // to be non-null at this point.
            super.onSuccess();
            // 保存登录成功的用户名到历史记录
            AppUserInfo ui = RequestSender.getUserInfo();
            String username = ui.getUsername();
            if (savedUsernames != null && !"".equals(savedUsernames)) {
                // Wrapping both sides in commas makes the match exact: with "138,139" saved, "13"
                // is not found in ",138,139,", so the result is "13,138,139".
                if (("," + savedUsernames + ",").indexOf("," + username + ",") == -1) {
                    savedUsernames = username + "," + savedUsernames;
                }
            } else {
                savedUsernames = username;
            }

            // Written under the same file and key that initUsernameList reads, so the new order
            // shows the next time the page is built.
            PrefsUtil.putString(getContext(), "_sp_username_record", "usernames", savedUsernames);
            activity.closeLoginPage();
        }

    }

}
