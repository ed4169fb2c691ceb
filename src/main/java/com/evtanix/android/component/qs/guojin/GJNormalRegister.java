/*
 * Registration page that checks the typed username, password, confirmation, phone number and
 * verification code, then sends them to RequestSender as a body of ctrlid/ctrlvalue lines
 * separated by CRLF. Each network action is its own inner object. AuthCodeRequest asks for a code
 * for the phone, starts the button countdown and later parses an XML reply for a message to show.
 * RegisterRequest sends the form and, when the reply has no error text, queues an AutoLoginRequest
 * with the same credentials. AutoLoginRequest stores an auto-login flag and opens the main
 * activity on success. All three body builders write into the shared requestBuffer field, and
 * every dialog goes through the hosting LoginAndRegisterActivity.
 */
package com.evtanix.android.component.qs.guojin;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TimeFormatException;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.optimize.CountdownRunnable;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.PrefsUtil;
import com.evtanix.optimize.RequestException;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.BinaryFrame;
import com.evtanix.optimize.PendingRequest;
import com.evtanix.optimize.RequestTask;
import com.evtanix.optimize.Logger;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.LoginAndRegisterActivity;
import com.evtanix.plat.android.R;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GJNormalRegister extends LinearLayout implements View.OnClickListener, ComponentLifecycle, DataReceiver {
    
    /**
     * parseResult takes the message from the msg attribute of a ret element; these constants hold
     * those two names.
     */
    public static final String TAG_RET = "ret";
    public static final String TAG_MSG = "msg";
    public static final String TAG_CODE = "code";
    
    public static final String TAG = "GJNormalRegiste";
    
    /**
     * These frame and page ids go to RequestSender.sendRequest. Registration uses FRAMEID with
     * PAGEID, the code request uses FRAMEID with AUTHCODE_PAGEID, and auto-login uses FRAMEID with
     * LOGIN_PAGEID.
     */
    public static final int FRAMEID = 2003;
    public static final int PAGEID = 1007;
    public static final int LOGIN_FRAMEID = 2054;
    public static final int LOGIN_PAGEID = 1001;
    public static final int AUTHCODE_PAGEID = 739;
    

    private Button authCodeButton;
    private Button submitButton;
    private Button backButton;
    
    private EditText phoneEdit;
    
    private EditText usernameEdit;
    private EditText passwordConfirmEdit;
    private EditText authCodeEdit;
    private EditText passwordEdit;
    
    private TextView disclaimerText;
    
    /**
     * Start value of the countdown, parsed from a string resource in onFinishInflate; each code
     * request copies it into countdown.
     */
    private int disableTime;
    
    private LoginAndRegisterActivity activity;
    
    /**
     * Shared by all three body builders. Each build replaces it with a fresh buffer, so it only
     * ever holds the most recently built body.
     */
    private StringBuffer requestBuffer;
    /**
     * Set when a registration reply carries no error text; holds the auto-login task that was just
     * handed to RequestSender.addTask.
     */
    private AutoLoginRequest pendingRequest;

    /**
     * Default label, replaced in onFinishInflate by the button_register_getPwd resource.
     */
    private String authCodeText = "获取验证码";
    /**
     * Countdown ticks left; each AuthCodeRequest.request resets it to disableTime, and
     * decrementCountdown lowers it.
     */
    private int countdown;
    
    /**
     * Bound to the looper of the thread that constructs the view; countdownRunnable is posted to
     * it when a code is requested.
     */
    private Handler handler = new Handler();
    /**
     * Runnable that keeps a reference to this page; AuthCodeRequest.request posts it to handler to
     * start the countdown.
     */
    private final Runnable countdownRunnable = new CountdownRunnable(this);

    /**
     * Last msg attribute found by parseResult. It stays as it was when a reply has none, and it is
     * the text the code dialog shows.
     */
    private String resultMessage;
    
    /**
     * Static accessors that let code outside this class read a given page's private countdown
     * state, button and label.
     */
    public static int getCountdown(GJNormalRegister register) {
        return register.countdown;
    }

    public static int getDisableTime(GJNormalRegister register) {
        return register.disableTime;
    }

    public static Button getAuthCodeButton(GJNormalRegister register) {
        return register.authCodeButton;
    }

    public static String getAuthCodeText(GJNormalRegister register) {
        return register.authCodeText;
    }

    // returns the value before decrementing
    public static int decrementCountdown(GJNormalRegister register) {
        // Example: with countdown at 3, four calls return 3, 2, 1 and 0 and leave it at -1.
        return register.countdown--;
    }

    public static Handler getHandler(GJNormalRegister register) {
        return register.handler;
    }
    
    public GJNormalRegister(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GJNormalRegister(Context context) {
        super(context);
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        
        // The context must be the hosting LoginAndRegisterActivity; any other context makes this
        // cast throw ClassCastException.
        activity = (LoginAndRegisterActivity)getContext();
        
        backButton = (Button)findViewById(R.id.btn_title_back);
        backButton.setOnClickListener(this);
        
        usernameEdit = (EditText)findViewById(R.id.et_reg_username);
        passwordEdit = (EditText)findViewById(R.id.et_reg_password);
        passwordConfirmEdit = (EditText)findViewById(R.id.et_reg_password_config);
        phoneEdit = (EditText)findViewById(R.id.et_reg_phonenum);
        authCodeEdit = (EditText)findViewById(R.id.et_authcode);
        

        disclaimerText = (TextView)findViewById(R.id.tv_disclaimer);
        // The disclaimer string is wrapped in <u> and run through Html.fromHtml so it shows
        // underlined; a click on it opens the disclaimer page.
        disclaimerText.setText(Html.fromHtml("<u>" + getContext().getResources().getString(R.string.system_config_statement) + "</u>"));
        disclaimerText.setOnClickListener(this);
        
        authCodeButton = (Button)findViewById(R.id.btn_getauthcode);
        authCodeButton.setOnClickListener(this);
        
        submitButton = (Button)findViewById(R.id.btn_reg_submit);
        submitButton.setOnClickListener(this);
        
        Resources res = getContext().getResources();
        authCodeText = res.getString(R.string.button_register_getPwd);
        // The resource must hold a plain integer string; anything else makes parseInt throw
        // NumberFormatException during inflation.
        disableTime = Integer.parseInt(res.getString(R.string.button_register_disable_time));
        
    }
    
    
    
    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void parseRuntimeParam(RuntimeParam data) {
    }

    @Override
    public void onActivity() {
        
    }
    

    @Override
    public void onForeground() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onRemove() {

    }

    @Override
    public void onClick(View v) {
        // Clicks are routed by comparing the view's identity with the views captured in
        // onFinishInflate.
        if (v == backButton) {
            activity.goBack();
        } else if (v == authCodeButton) {
            // The phone number is checked before any request is sent; a bad number only shows an
            // alert.
            String phoneNum = phoneEdit.getText().toString();
            if (!isValidPhone(phoneNum)) {
                activity.showAlert(R.string.revise_notice, R.string.guojin_alert_registe_phone_error);
                return;
            }
            new AuthCodeRequest(phoneNum).request();
        } else if (v == submitButton) {
            // Fields are checked in form order. The first failure shows its alert and returns, so
            // each tap shows at most one alert and nothing is sent until every check passes.
            String username = usernameEdit.getText().toString();
            if (username == null || "".equals(username)) {
                activity.showAlert(R.string.revise_notice, R.string.guojin_alert_registe_username_error);
                return;
            }

            String password = passwordEdit.getText().toString();
            if (password == null || "".equals(password)) {
                activity.showAlert(R.string.revise_notice, R.string.guojin_alert_registe_password_error);
                return;
            }

            String passwordConfig = passwordConfirmEdit.getText().toString();
            // The confirmation must equal the password exactly, including case and spaces.
            if (passwordConfig == null || !password.equals(passwordConfig)) {
                activity.showAlert(R.string.revise_notice, R.string.guojin_alert_registe_password_config_error);
                return;
            }           
            
            String phoneNum = phoneEdit.getText().toString();
            if (!isValidPhone(phoneNum)) {
                activity.showAlert(R.string.revise_notice, R.string.guojin_alert_registe_phone_error);
                return;
            }
            
            String authCode = authCodeEdit.getText().toString();
            if (authCode == null || "".equals(authCode)) {
                activity.showAlert(R.string.revise_notice, R.string.guojin_alert_registe_authcode_error);
                return;
            }
            
            // Each submit builds a new RegisterRequest with the field values as they are now;
            // later edits do not change it.
            new RegisterRequest(username, password, passwordConfig, authCode, phoneNum).request();
        } else if (v == disclaimerText){
            activity.showPage(R.layout.page_guojin_disclaimer, 0);
        }
    }

    private boolean isValidPhone(String phone) {
        if (phone == null || phone.length() == 0) {
            return false;
        }
        
        // Accepts exactly eleven digits that begin with 1. "12345678901" matches; "1234567890"
        // (ten digits) and "22345678901" do not. The pattern is compiled again on every call.
        Pattern pattern = Pattern.compile("^1\\d{10}$");
        return pattern.matcher(phone).matches();
        
    }
    
    /**
     * The page itself sends and receives nothing; all network work goes through the inner request
     * objects.
     */
    @Override
    public void request() {
    }

    @Override
    public void receive(DataMessage dataMsg) {
    }
    
    /**
     * One registration attempt. Its fields are fixed at construction, and it acts as its own
     * DataReceiver for the reply.
     */
    class RegisterRequest implements DataReceiver {

        private String username;
        private String password;
        private String confirmPassword;
        private String authCode;
        private String phone;
        
        public RegisterRequest(String username, String password,
                String confirmPassword, String authCode, String phone) {
            this.username = username;
            this.password = password;
            this.confirmPassword = confirmPassword;
            this.authCode = authCode;
            this.phone = phone; 
        }

        @Override
        public void receive(DataMessage dataMsg) {
            // Only PendingRequest replies are acted on; any other DataMessage is ignored. A
            // non-empty message is shown as it is. A null or empty message instead starts
            // auto-login with the same username and password.
            if (dataMsg instanceof PendingRequest) {
                String errorMessage = ((PendingRequest)dataMsg).getMessage();
                if (errorMessage != null && !"".equals(errorMessage)) {
                    showDialogInfo(errorMessage);
                } else {
                    pendingRequest = new AutoLoginRequest(username, password);
                    RequestSender.addTask(pendingRequest);
                }
                
            }
        }
        
        @Override
        public void request() {
            String body = buildRegisterBody();
            // The body is built first. send() then supplies the registry id, or -1 when the lookup
            // throws RequestException.
            RequestSender.sendRequest(FRAMEID, PAGEID, this.send(), body);

        }
        
        private String buildRegisterBody() {
            requestBuffer = new StringBuffer();
            // Five control id/value pairs, one key=value per line, joined by CRLF. ctrlcount must
            // match the number of pairs, and the last value has no trailing CRLF. Values go in as
            // typed, without escaping.
            requestBuffer.append("ctrlcount=5").append("\r\n")
                         .append("ctrlid_0=").append("34340").append("\r\n")
                         .append("ctrlvalue_0=").append(username).append("\r\n")
                         .append("ctrlid_1=").append("34341").append("\r\n")
                         .append("ctrlvalue_1=").append(password).append("\r\n")
                         .append("ctrlid_2=").append("34342").append("\r\n")
                         .append("ctrlvalue_2=").append(confirmPassword).append("\r\n")
                         .append("ctrlid_3=").append("34347").append("\r\n")
                         .append("ctrlvalue_3=").append(authCode).append("\r\n")
                         .append("ctrlid_4=").append("34346").append("\r\n")
                         .append("ctrlvalue_4=").append(phone);
            return requestBuffer.toString();
        }
        
        public int send() {
            // Starts at -1, so a RequestException leaves -1 as the id passed to sendRequest.
            int id = -1;
            try {
                id = InstanceRegistry.getInstanceId(this);
            } catch (RequestException e) {
                e.printStackTrace();
            }
            return id;
        }
        
    }
    
    /**
     * Login task queued after registration succeeds. Unlike the other two request classes, it
     * inherits instanceId and its success and failure callbacks from RequestTask.
     */
    class AutoLoginRequest extends RequestTask {

        private String username;
        private String password;
        
        public AutoLoginRequest(String username, String password) {
            this.username = username;
            this.password = password;
        }
        
        @Override
        public void request() {
            String body = buildRegisterRequest(username, password);
            RequestSender.sendRequest(FRAMEID, LOGIN_PAGEID, instanceId, body);
        }

        private String buildRegisterRequest(String username, String password) {
            
            requestBuffer = new StringBuffer();
            // Three pairs followed by a reqctrl line, all separated by CRLF. The first pair sends
            // a fixed value and the next two send the credentials.
            requestBuffer.append("ctrlcount=3").append("\r\n")
                         .append("ctrlid_0=").append("34349").append("\r\n")
                         .append("ctrlvalue_0=").append("T").append("\r\n")
                         .append("ctrlid_1=").append("34338").append("\r\n")
                         .append("ctrlvalue_1=").append(username).append("\r\n")
                .append("ctrlid_2=").append("34339").append("\r\n")
                .append("ctrlvalue_2=").append(password).append("\r\n")
                .append("reqctrl=").append("4304");
            return requestBuffer.toString();

        }
        
        @Override
        public void onSuccess() {
            // The RequestTask handling runs first; then shared preferences record that auto-login
            // is on.
            super.onSuccess();
            
            PrefsUtil.saveBoolean(getContext(), "_sp_guojin_login", "_key_guojin_autologin", true);
            
            // The main activity is started and this page closed only while the host activity is
            // not finishing; if it is finishing, only the preference is saved.
            if (!activity.isFinishing()) {
                Intent intent = new Intent(getContext(), Hexin.class);
                activity.startActivity(intent);

                activity.closePage();
            }
        }
        
        @Override
        public void onFailure(int state) {
            // Every failure state, whatever its value, leads to the same gotoPage call.
            RequestSender.gotoPage(2201, -1, -1, 1, "", false);
        }
        
    }
    
    /**
     * Requests a verification code for one phone number and shows the message from the XML reply.
     */
    class AuthCodeRequest implements DataReceiver {

        private String phone;
        
        public AuthCodeRequest(String phone) {
            this.phone = phone;
        }
        
        @Override
        public void receive(DataMessage dataMsg) {
            if (dataMsg instanceof BinaryFrame) {
                BinaryFrame frame = (BinaryFrame)dataMsg;
                // Only BinaryFrame messages of data type 4 are handled; everything else is dropped
                // without a dialog.
                if (frame.getDataType() == 4) {
                    byte[] buffer = frame.getData();

                    try {
                        // The payload is decoded as GBK, then re-encoded and read back with the
                        // platform default charset, so the parser reads the GBK-decoded text.
                        String response = new String(buffer, "gbk");
                        Logger.d(TAG, response);
                        
                        byte[] responseBuffer = response.getBytes();
                        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(responseBuffer);
                        InputStreamReader ir = new InputStreamReader(byteArrayInputStream);        
                        parseResult(ir);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    // This runs even when decoding throws; the dialog then shows the message from
                    // an earlier reply, or null.
                    showDialogInfo(resultMessage);
                } 
            }
        }
        
        @Override
        public void request() {
            String body = buildAuthCodeBody();
            RequestSender.sendRequest(FRAMEID, AUTHCODE_PAGEID, this.send(), body);    
            
            // The countdown starts right after sending, without waiting for a reply. Another tap
            // resets countdown to disableTime and posts the runnable once more.
            countdown = disableTime;
            handler.post(countdownRunnable);
        }
        
        private String buildAuthCodeBody() {
            requestBuffer = new StringBuffer();
            // A single pair carrying the phone number, with no trailing CRLF.
            requestBuffer.append("ctrlcount=1").append("\r\n")
                         .append("ctrlid_0=").append("34346").append("\r\n")
                         .append("ctrlvalue_0=").append(phone);
            return requestBuffer.toString();
        }
        
        public int send() {
            int id = -1;
            try {
                id = InstanceRegistry.getInstanceId(this);
            } catch (RequestException e) {
                e.printStackTrace();
            }
            return id;
        }
    }
    
    /**
     * Delegates to the host activity; used for both registration errors and code-request messages.
     */
    public void showDialogInfo(String info) {
        activity.showInfoDialog(info);
    }

    /**
     * Walks the XML events. At each start tag named ret it scans the attributes and lowercases
     * each name, so msg, MSG or Msg all set resultMessage. Later matches overwrite earlier ones,
     * so the last in the document wins. A parse or I/O error stops the walk and leaves
     * resultMessage at whatever it had reached.
     */
    private void parseResult(Reader ir ) {

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(ir);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                case XmlPullParser.START_TAG:
                    String name = parser.getName();                 
                    if (TAG_RET.equals(name)) {
                        int count = parser.getAttributeCount();
                        for (int index = 0; index < count; index++) {
                            if (TAG_MSG.equals(parser.getAttributeName(index).toLowerCase())) {
                                resultMessage = parser.getAttributeValue(index);
                            }
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    break;
                }
                eventType = parser.next();
            }
        } catch (IOException e) {
        } catch (XmlPullParserException e) {
        } catch (TimeFormatException e) {
        } finally {
            // The reader is closed in every case, including after a parse error.
            if (ir != null) {
                try {
                    ir.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public int OnNotifyProcess(String data) {
        return 0;
    }

    
    @Override
    public void lock() {
        
    }

    @Override
    public void unlock() {
        
    }

    
}
