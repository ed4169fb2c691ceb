/*
 * A login form view that validates the typed username, accepts a parsed account-check response,
 * and sends a login request built from the two input fields. Three flags are shared by the click,
 * focus and response handlers: loginEnabled, userChecked and loginAfterCheck. Gaining focus on the
 * username resets all three. Losing focus validates the name and creates a UserCheckListener. A
 * login click sends the request at once when the check has completed; otherwise it sets
 * loginAfterCheck so UserCheckListener.receive sends it after a matching response. Every UI change
 * is queued with post(), and user actions are reported by name through the ModuleMessenger when
 * one is available.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.optimize.ModuleMessenger;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.AppUserInfo;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.RequestException;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.BinaryFrame;
import com.evtanix.optimize.ResponseParser;
import com.evtanix.optimize.ResponseNode;
import com.evtanix.optimize.FieldTable;
import com.evtanix.optimize.RequestTask;
import com.evtanix.optimize.QueryStringParser;
import com.evtanix.optimize.StringUtils;
import com.evtanix.plat.android.LoginAndRegisterActivity;
import com.evtanix.plat.android.R;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * The view is its own click, focus and touch listener, so each handler tells events apart by
 * comparing the source view with the stored fields.
 */
public class LoginSP extends LinearLayout implements View.OnClickListener, View.OnFocusChangeListener,
        View.OnTouchListener, ComponentLifecycle {

    public static final String ChinaUnicom = "ChinaUnicom";
    public static final String ChinaMobile = "ChinaMobile";
    public static final String ChinaTelecom = "ChinaTelecom";

    // 用户名输入框
    private EditText usernameEdit;

    // 密码输入框
    private EditText passwordEdit;

    // 注册按钮
    private Button registerButton;

    // 登录按钮
    private Button loginButton;

    // 忘记密码按钮
    private Button forgetPasswordButton;

    // 关闭按钮
    private Button closeButton;

    // 登录等注册错误提示
    private TextView errorInfoTip;

    // LOGO图片
    private ImageView logoImage;

    // 是否可以点击登录按钮
    private boolean loginEnabled = true;

    // 当前用户是否已经核查过
    private boolean userChecked = false;

    // 是否需要在核查完毕后登录
    private boolean loginAfterCheck = false;

    /**
     * These are read once in onFinishInflate: operatorSp and spArea are compared with the
     * account-check response, and spAreaName fills the username hint.
     */
    private String spArea;
    private String operatorSp;
    private String spAreaName;

    // 主Activity
    private LoginAndRegisterActivity activity;

    /**
     * Replaced on every buildLoginBody call, so it only ever holds the most recent request body.
     */
    private StringBuffer requestBuffer;

    // 当前登录发送的请求
    private LoginRequest pendingLogin;

    public LoginSP(Context p_context) {
        super(p_context);
    }

    public LoginSP(Context context, AttributeSet p_attrs) {
        super(context, p_attrs);
    }

    /**
     * All views are looked up and wired here, so every handler depends on inflation having
     * finished; a missing id leaves its field null and the following setter call throws.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // 登录注册提示
        errorInfoTip = (TextView) findViewById(R.id.error_info_tip);

        // LOGO图片
        logoImage = (ImageView) findViewById(R.id.img1);
        QueryStringParser parser = new QueryStringParser(getContext());

        operatorSp = parser.getValue("sp");
        spArea = parser.getValue("sp_area");
        spAreaName = parser.getValue("sp_area_name");

        // 用户名输入框
        usernameEdit = (EditText) findViewById(R.id.edit_username_signin);
        String str = getContext().getResources().getString(R.string.sp_account_input);
        // The hint is the sp_account_input resource used as a format string, filled with
        // spAreaName.
        String text = StringUtils.format(str, spAreaName);
        usernameEdit.setHint(text);
        usernameEdit.setOnFocusChangeListener(this);

        // 密码输入框
        passwordEdit = (EditText) findViewById(R.id.edit_password_signin);
        passwordEdit.setOnFocusChangeListener(this);

        // 注册按钮
        registerButton = (Button) findViewById(R.id.btn_register);

        // 登录按钮
        loginButton = (Button) findViewById(R.id.btn_login);

        // 忘记密码按钮
        forgetPasswordButton = (Button) findViewById(R.id.btn_forget_password);

        // 关闭按钮
        closeButton = (Button) findViewById(R.id.btn_close);

        // 设置各按钮的监听器
        registerButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        forgetPasswordButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        usernameEdit.setOnTouchListener(this);
        passwordEdit.setOnTouchListener(this);
        // Binding last, after the listeners are wired, means the cast needs a
        // LoginAndRegisterActivity context; any other host throws ClassCastException during
        // inflation.
        bindActivity();
    }

    private void bindActivity() {
        activity = (LoginAndRegisterActivity) getContext();
    }

    /**
     * 提示显示触发的点击行为
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View p_v) {
        // Each matching branch sets an action name, and the messenger call at the end reports it;
        // early returns skip that report, and any exception is only printed.
        try {
            ModuleMessenger messenger = RequestSender.getModuleMessenger();
            String action = null;
            if (p_v == registerButton) {
                hideKeyboard();
                action = "login.register";
                activity.showPage(R.layout.page_sms_register_sp, 0);
            }
            if (p_v == loginButton) {
                // loginEnabled goes false after an invalid username or a failed account check, and
                // it stays false until the username field gains focus again.
                if (loginEnabled == false) {
                    return;
                }
                // While the username still has focus its focus-loss validation has not run, so it
                // runs here, and an empty or invalid name ends the click.
                if (usernameEdit.hasFocus()) {
                    if (checkUsername() == false)
                        return;
                }
                action = "login.login";
                String username = usernameEdit.getText().toString();
                if (username == null || "".equals(username)) {
                    // 用户名为空
                    showUsernameEmpty();
                    // The empty-name path reports login.login itself, because the return skips the
                    // shared report at the end.
                    if (messenger != null) {
                        messenger.sendMessage("login.login", 1, ModuleMessenger.defaultExtra());
                    }
                    return;
                }
                String password = passwordEdit.getText().toString();
                // With a completed check the request goes out now; otherwise loginAfterCheck hands
                // the send over to UserCheckListener.receive, which sends it only when the account
                // matches.
                if (userChecked) {
                    if (loginEnabled) {
                        if (password == null || "".equals(password)) {
                            showPasswordEmpty();
                            if (messenger != null) {
                                messenger.sendMessage("login.login", 1, ModuleMessenger.defaultExtra());
                            }
                            return;
                        }
                        // pendingLogin is overwritten on each attempt, so only the latest request
                        // is referenced.
                        pendingLogin = new LoginRequest(username, password);
                        RequestSender.sendRequestTask(pendingLogin);
                        showLoginProgress();
                    }
                } else {
                    loginAfterCheck = true;
                    UserCheckListener listener = new UserCheckListener();
                    listener.checkUser(false);
                }
            }
            if (p_v == forgetPasswordButton) {
                hideKeyboard();
                action = "login.forget_password";
                activity.showPage(R.layout.page_sms_register_sp, 0);
            }
            if (p_v == closeButton) {
                action = "login.jump_button";
                activity.finishPage();
            }
            if (messenger != null) {
                messenger.sendMessage(action, 1, ModuleMessenger.defaultExtra());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Registers itself in InstanceRegistry when constructed and unregisters on its first receive.
     * receive applies the account-match rules, updates the shared flags and user info, and may
     * send the deferred login.
     */
    public class UserCheckListener implements DataReceiver {

        private int requestId;

        public UserCheckListener() {
            int id = -1;
            try {
                // If registration throws, requestId stays -1, and that value is what receive later
                // passes to unregister.
                id = InstanceRegistry.register(this);
            } catch (RequestException e) {
                e.printStackTrace();
            }
            requestId = id;
        }

        @Override
        public void request() {
        }

        @Override
        public void receive(DataMessage p_message) {
            // Unregistering first makes each listener handle one response, and userChecked becomes
            // true even when the message is not a BinaryFrame or does not parse to a FieldTable.
            InstanceRegistry.unregister(requestId);
            userChecked = true;
            if (p_message instanceof BinaryFrame) {
                InputStream inputStream = new ByteArrayInputStream(
                                ((BinaryFrame) p_message).getData());
                ResponseNode node = ResponseParser.parse(null, inputStream);
                if (node instanceof FieldTable ) {
                    FieldTable frame = (FieldTable) node;
                    String[] status = frame.getValues("code");
                    // Only the first code value is looked at; "-1" shows the mobile-not-exist
                    // message and disables login.
                    if("-1".equals(status[0])) {
                        // The flag is set both here and inside the runnable, so it changes at once
                        // on this thread and again when the queued UI update runs.
                        loginEnabled = false;
                        post(new Runnable() {

                            @Override
                            public void run() {
                                loginEnabled = false;
                                errorInfoTip.setText(getContext().getResources().getString(
                                        R.string.register_mobile_not_exist));
                                initLoginButton(getContext().getResources().getColor(
                                        R.color.android_register_error_tip_color), R.drawable.register_button_disable);
                            }
                        });
                    } else {
                        // Each field uses its first value; an empty mobile gets the same not-exist
                        // handling as code -1.
                        String mobile = frame.getValues("ckmobile")[0];
                        String sp = frame.getValues("ckmobile_sp")[0];
                        String area = frame.getValues("ckmobile_area")[0];
                        if(mobile == null || "".equals(mobile)) {
                            loginEnabled = false;
                            post(new Runnable() {
    
                                @Override
                                public void run() {
                                    loginEnabled = false;
                                    errorInfoTip.setText(getContext().getResources().getString(
                                            R.string.register_mobile_not_exist));
                                    initLoginButton(getContext().getResources().getColor(
                                            R.color.android_register_error_tip_color), R.drawable.register_button_disable);
                                }
                            });
                        } else {
                            if (sp == null || "".equals(sp)) {
                                error();
                                return;
                            }
                            // An operatorSp of "0" accepts any operator; otherwise the two must be
                            // equal. For example, operatorSp "0" with sp "2" passes, while
                            // operatorSp "1" with sp "2" goes to error().
                            if ("0".equals(operatorSp) || sp.equals(operatorSp)) {
                                // The area is checked only when spArea is set, and then the
                                // response area must be non-empty and equal to it.
                                if (spArea != null && "".equals(spArea) == false) {
                                    if (area == null || "".equals(area)) {
                                        error();
                                        return;
                                    }
                                    if (!area.equals(spArea)) {
                                        error();
                                        return;
                                    }
                                }
                                loginEnabled = true;
                                post(new Runnable() {
    
                                    @Override
                                    public void run() {
                                        loginEnabled = true;
                                        errorInfoTip.setText(getContext().getResources().getString(
                                                R.string.register_success_hint));
                                        initLoginButton(getContext().getResources().getColor(
                                                R.color.android_register_success_tip_color),
                                                R.drawable.register_button);
                                    }
                                });
                                // The verified mobile, operator and area are stored in the shared
                                // user info before any deferred login is sent.
                                AppUserInfo userinfo = RequestSender.getUserInfo();
                                userinfo.setMobile(mobile);
                                userinfo.setMobileSp(sp);
                                userinfo.setMobileArea(area);
                                // The deferred login reads both fields again, so text typed after
                                // the click is what gets sent; an empty password shows its hint
                                // and clears the flag without sending.
                                if(loginAfterCheck) {
                                    String username = LoginSP.this.getUsernameEdit(LoginSP.this).getText().toString();
                                    String password = LoginSP.this.getPasswordEdit(LoginSP.this).getText().toString();
                                    if(password == null || "".equals(password)) {
                                        showPasswordEmpty();
                                        loginAfterCheck = false;
                                        return;
                                    }
                                    pendingLogin = new LoginRequest(username, password);
                                    RequestSender.sendRequestTask(pendingLogin);
                                    showLoginProgress();
                                    // Cleared after sending, so a later response does not log in a
                                    // second time.
                                    loginAfterCheck = false;
                                }
                            } else {
                                error();
                            }

                        }
                    }
                }

            }
        }

        /**
         * The shared failure path for a missing sp, a different operator or a different area: it
         * disables login and shows the no-match message with the disabled button background.
         */
        private void error() {
            loginEnabled = false;
            post(new Runnable() {

                @Override
                public void run() {
                    loginEnabled = false;
                    errorInfoTip.setText(getContext().getResources().getString(R.string.register_account_no_match));
                    initLoginButton(getContext().getResources().getColor(R.color.android_register_error_tip_color),
                            R.drawable.register_button_disable);
                }
            });
        }

        public void checkUser(boolean p_usernameChanged) {
        }
    }

    /**
     * Returns true only for a non-empty name that passes StringUtils.isValidUsername, after
     * creating a check listener. Both false paths end by posting hideTips; because posted
     * runnables run in order, the tip ends up blank while the disabled button style stays.
     */
    private boolean checkUsername() {
        String username = usernameEdit.getText().toString();
        if (username == null || "".equals(username)) {
            showUsernameEmpty();
        } else {
            boolean match = StringUtils.isValidUsername(username);
            if (match) {
                UserCheckListener listener = new UserCheckListener();
                listener.checkUser(true);
                return true;
            } else {
                // Unlike the response error paths, the flag is set only here and not again inside
                // the runnable.
                loginEnabled = false;
                post(new Runnable() {

                    @Override
                    public void run() {
                        errorInfoTip.setText(getContext().getResources().getString(
                                R.string.username_nonlegality));
                        initLoginButton(getContext().getResources().getColor(R.color.android_register_error_tip_color),
                                R.drawable.register_button_disable);
                    }
                });

            }
        }
        // 隐藏错误信息和用户核查的信息
        hideTips();
        return false;
    }

    /**
     * The tip is cleared first; because posts keep their order, the password-empty text set
     * afterwards is what stays on screen.
     */
    private void showPasswordEmpty() {
        hideTips();
        post(new Runnable() {

            @Override
            public void run() {
                initLoginButton(getContext().getResources().getColor(R.color.android_register_error_tip_color),
                        R.drawable.register_button_disable);
                errorInfoTip.setText(getResources().getString(R.string.register_password_empty));
            }
        });
    }

    private void showUsernameEmpty() {
        post(new Runnable() {

            @Override
            public void run() {
                initLoginButton(getContext().getResources().getColor(R.color.android_register_error_tip_color),
                        R.drawable.register_button_disable);
                errorInfoTip.setText(getResources().getString(R.string.register_account_empty));
            }
        });
    }

    /**
     * After a completed check it shows the waiting tip in its own color; before a check it only
     * restores the enabled button style.
     */
    private void showLoginProgress() {
        post(new Runnable() {

            @Override
            public void run() {
                // userChecked is read when the runnable runs, not when it was posted.
                if (userChecked) {
                    initLoginButton(getContext().getResources().getColor(R.color.login_button_text_color1),
                            R.drawable.register_button);
                    errorInfoTip.setTextColor(getContext().getResources().getColor(
                            R.color.android_register_waiting_tip_color));
                    errorInfoTip.setText(R.string.android_register_waiting_tip);
                } else {
                    initLoginButton(getContext().getResources().getColor(R.color.login_button_text_color1),
                            R.drawable.register_button);
                }
            }
        });
    }

    /**
     * Posted instead of run directly, so it keeps its place in order with the other queued tip
     * updates.
     */
    private void hideTips() {
        post(new Runnable() {

            @Override
            public void run() {
                errorInfoTip.setText("");
            }
        });
    }

    @Override
    public void onPageFinishInflate() {
    }

    /**
     * Returns 0 without using p_params.
     */
    public int OnNotifyProcess(String p_params) {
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
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void parseRuntimeParam(RuntimeParam p_arg0) {
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    /**
     * Returning false lets the EditText go on handling the touch, so it still takes focus and
     * shows the cursor.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 只记录按下事件，返回false不拦截后续处理
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            ModuleMessenger messenger = RequestSender.getModuleMessenger();
            String action = null;
            if (v == usernameEdit) {
                action = "login.user";
            }
            if (v == passwordEdit) {
                action = "login.pass";
            }
            if (messenger != null) {
                messenger.sendMessage(action, 1, ModuleMessenger.defaultExtra());
            }
        }
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // 用户控制焦点在用户名输入框中的各种行为
        if (v == usernameEdit) {
            // Losing focus with a non-empty valid name starts a check; an empty name does nothing
            // here, whereas checkUsername shows the empty-name state.
            if (!hasFocus) {
                String username = usernameEdit.getText().toString();
                if (username != null && !"".equals(username)) {
                    boolean match = StringUtils.isValidUsername(username);
                    if (match) {
                        UserCheckListener listener = new UserCheckListener();
                        listener.checkUser(true);
                    } else {
                        loginEnabled = false;
                        post(new Runnable() {

                            @Override
                            public void run() {
                                errorInfoTip.setText(getContext().getResources().getString(
                                        R.string.username_nonlegality));
                                initLoginButton(getContext().getResources().getColor(
                                        R.color.android_register_error_tip_color), R.drawable.register_button_disable);
                            }
                        });
                    }
                }
            } else {
                // Gaining focus means the name may change, so the earlier check result and any
                // deferred login are dropped and the button is enabled again.
                userChecked = false;
                loginEnabled = true;
                loginAfterCheck = false;
                post(new Runnable() {

                    @Override
                    public void run() {
                        initLoginButton(getContext().getResources().getColor(R.color.login_button_text_color1),
                                R.drawable.register_button);
                        errorInfoTip.setText("");
                    }
                });
            }
        }
        // 用户控制焦点在密码输入框中的各种行为
        else if (v == passwordEdit) {
            // Password focus shows the progress style only while login is allowed, so an error
            // state left by the check stays visible.
            if (hasFocus && loginEnabled) {
                showLoginProgress();
            }
        }
    }

    /**
     * A request task whose request() sends the built form body with the inherited instanceId.
     * Error messages go to the activity, and finishing closes the page.
     */
    class LoginRequest extends RequestTask {

        private String username;

        private String password;

        public LoginRequest(String username, String password) {
            super();
            this.username = username;
            this.password = password;
        }

        @Override
        public void request() {
            sendRequest(buildLoginBody(username, password));
        }

        private void sendRequest(final String requestBody) {
            RequestSender.send(2054, 1001, instanceId, requestBody);
        }

        @Override
        public boolean onErrorMessage(final String p_errorMessage) {
            return activity.showErrorMessage(p_errorMessage);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            activity.finishPage();
        }

        @Override
        public void onStatus(int p_state) {
            // p_state is ignored, and the same action is dispatched for every status.
            RequestSender.dispatchAction(2201, -1, -1, 1, "", false);
        }
    }

    /**
     * Every change to the login button's look goes through here as one text color plus one
     * background drawable resource.
     */
    private void initLoginButton(int textColor, int bg) {
        loginButton.setTextColor(textColor);
        loginButton.setBackgroundDrawable(getResources().getDrawable(bg));
    }

    /**
     * Each field that exists hides the soft keyboard through its own window token, so it works
     * whichever field opened the keyboard.
     */
    private void hideKeyboard() {
        if (usernameEdit != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(usernameEdit.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        if (passwordEdit != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(passwordEdit.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    
    /**
     * Builds CRLF-separated key=value lines: a count of 2, an id/value pair for the username, one
     * for the password, then reqctrl with no trailing separator. For example, user "a" and
     * password "b" give ctrlcount=2, ctrlid_0=34338, ctrlvalue_0=a, ctrlid_1=34339, ctrlvalue_1=b,
     * reqctrl=4304.
     */
    private String buildLoginBody(String username, String password) {
        String li = "\r\n";
        requestBuffer = new StringBuffer();
        requestBuffer.append("ctrlcount=2");
        requestBuffer.append(li);
        requestBuffer.append("ctrlid_0=34338");
        requestBuffer.append(li);
        requestBuffer.append("ctrlvalue_0=").append(username);
        requestBuffer.append(li);
        requestBuffer.append("ctrlid_1=34339");
        requestBuffer.append(li);
        requestBuffer.append("ctrlvalue_1=").append(password);
        requestBuffer.append(li);
        requestBuffer.append("reqctrl=4304");
        return requestBuffer.toString();
    } 
    
    /**
     * These static accessors take the instance as an argument; UserCheckListener.receive uses two
     * of them through LoginSP.this.
     */
    public static TextView getErrorInfoTip(LoginSP loginSP) {
        return loginSP.errorInfoTip;
    }
    
    public static ImageView getLogoImage(LoginSP loginSP) {
        return loginSP.logoImage;
    }
    
    public static EditText getUsernameEdit(LoginSP loginSP) {
        return loginSP.usernameEdit;
    }
    
    public static EditText getPasswordEdit(LoginSP loginSP) {
        return loginSP.passwordEdit;
    }
    
    public static String getSpAreaName(LoginSP loginSP) {
        return loginSP.spAreaName;
    }
    
}
