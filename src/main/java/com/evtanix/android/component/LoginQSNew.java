/*
 * Builds a login and register view in which the user types a phone number or username and a
 * password. The register button checks the phone format and queues a LoginRequest with no
 * password, which starts a countdown and sends a register body; the login button queues one with
 * both fields. A static flag set from a runtime parameter switches the same request into
 * bind-phone mode, which sends a verification-code body or a bind body instead. Replies arrive in
 * LoginRequest.receive and are parsed from XML into the outer fields, then handed to a posted
 * runnable or to the activity. Past usernames are kept as a comma-separated preference shown in a
 * dropdown popup.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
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

import com.evtanix.optimize.BinaryFrame;
import com.evtanix.optimize.ClickReporter;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.ConfigInfo;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.BindPhoneRunnable;
import com.evtanix.optimize.CountdownRunnable;
import com.evtanix.optimize.ModuleMessenger;
import com.evtanix.optimize.PrefsUtil;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.RequestTask;
import com.evtanix.optimize.ResultRunnable;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.ScreenUtils;
import com.evtanix.optimize.StringUtils;
import com.evtanix.optimize.UpdateRunnable;
import com.evtanix.optimize.AppUserInfo;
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

public class LoginQSNew extends LinearLayout implements View.OnClickListener, View.OnFocusChangeListener,
		View.OnTouchListener, AdapterView.OnItemClickListener,ComponentLifecycle,DataReceiver {
	/**
	 * FRAMEID is sent with PAGEID for a login body and with REGISTER_PAGEID for a register body,
	 * in sendLogin and sendRegister.
	 */
	public static final int FRAMEID = 2054;
	public static final int PAGEID = 1001;
	public static final int REGISTER_PAGEID = 739;
	public static final String TAG = "LoginQSNew";
	/**
	 * parseResponse lowercases attribute names before comparing them, so the attribute constants
	 * must stay lowercase to match; TAG_RET is compared to the element name as is.
	 */
	public static final String TAG_RET = "ret";
	public static final String TAG_CODE = "code";
	public static final String TAG_MSG = "msg";
	public static final String TAG_PHONE = "phone";
	public static final String TAG_MIMA = "mima";
	private EditText usernameEdit;
	private EditText passwordEdit;
	private TextView focusView;
	private TextView loginTitle;
	private TextView passwordTip;
	private Button registerButton;
	private Button closeButton;
	private Button loginButton;
	/**
	 * Comma-separated username record with the newest first, loaded in initUsernameList and
	 * rewritten by saveUsername.
	 */
	private String usernames;
	private Handler handler = new Handler();
	private String phone;
	private String message;
	/**
	 * Number of countdown steps, parsed from a string resource in onFinishInflate and copied into
	 * countdown each time a register request is sent.
	 */
	private int disableTime;
	private PopupWindow popupWindow;
	/**
	 * Set only in the branch where double_authentication is 10000 and no non-guest user exists; in
	 * every other case it stays 0, which onClick treats as the exit-dialog case only under that
	 * same setting.
	 */
	private int closeMode;
	private int countdown;
	private TextView loginNotice;
	private TextView tipText;
	private String registerButtonText;
	/**
	 * Static, so one value is shared by all instances of the page.
	 */
	public static boolean isBindPhoneNumber = false;
	private String serverPassword;
	/**
	 * 当前的元素
	 */
	private String currentTag;
	/**
	 * 缓冲区对象
	 */
	private StringBuffer buffer;

	private int resultCode;
	/**
	 * Set by parseResponse when parsing fails and cleared by receive before it drops that frame.
	 */
	private boolean ignoreResponse;
	private ListView usernameList;
	private ArrayAdapter<String> usernameAdapter;
	private LoginAndRegisterActivity activity;
	private LoginRequest loginRequest;
	/**
	 * 倒计时器
	 */
	private final Runnable countdownRunnable = new CountdownRunnable(this);
	
	/**
	 * These static accessors give the runnables this page posts (countdown, result) its private
	 * fields.
	 */
	public static int getCountdown(LoginQSNew page) {
		return page.countdown;
	}

	public static int getDisableTime(LoginQSNew page) {
		return page.disableTime;
	}

	/**
	 * Post-decrement, so the value before the step is returned: with countdown 3 the call returns
	 * 3 and leaves 2.
	 */
	public static int decrementCountdown(LoginQSNew page) {
		return page.countdown--;
	}

	public static Button getRegisterButton(LoginQSNew page) {
		return page.registerButton;
	}

	public static String getRegisterButtonText(LoginQSNew page) {
		return page.registerButtonText;
	}

	public static Handler getHandler(LoginQSNew page) {
		return page.handler;
	}

	public static EditText getUsernameEdit(LoginQSNew page) {
		return page.usernameEdit;
	}

	public static EditText getPasswordEdit(LoginQSNew page) {
		return page.passwordEdit;
	}

	public static String getPhone(LoginQSNew page) {
		return page.phone;
	}

	public static String getServerPassword(LoginQSNew page) {
		return page.serverPassword;
	}

	public static String getMessage(LoginQSNew page) {
		return page.message;
	}

	public static LoginAndRegisterActivity getActivity(LoginQSNew page) {
		return page.activity;
	}

	public LoginQSNew(Context context, AttributeSet set) {
		super(context, set);
	}

	public LoginQSNew(Context context) {
		super(context);
	}

	@Override
	public void onPageFinishInflate() {


	}
	@Override
	public void onRemove() {
		
	}
	

	@Override
	public void request() {
		
	}

	@Override
	public void receive(DataMessage message) {
		
	}

	@Override
	public void onForeground() {

	}

	@Override
	public void onBackground() {
		// Moving to the background schedules the same UpdateRunnable that onClick posts.
		postUpdate();
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		// Only type 26 with the value bind_phonenum switches to bind mode. The flag is static, so
		// it is shared by every instance; a new page sets it back to false (onFinishInflate).
		if(param!=null&&param.getType()==26){
			if("bind_phonenum".equals((String) param.getValue())){
				isBindPhoneNumber=true;
				handler.post(new BindPhoneRunnable(LoginQSNew.this));
			}
		}
		
	}

	@Override
	public void lock() {
		
	}

	@Override
	public void unlock() {
		
	}

	@Override
	public void onActivity() {
		
	}

	public int OnNotifyProcess(String val) {
		return 0;
	}

	private void postUpdate() {
		this.post(new UpdateRunnable(LoginQSNew.this));
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Each newly inflated page starts in login mode until parseRuntimeParam sees the bind
		// parameter.
		isBindPhoneNumber = false;
		focusView = (TextView) findViewById(R.id.focus);
		passwordTip = (TextView) findViewById(R.id.password_tip);
		tipText = (TextView) findViewById(R.id.tip_text);
		usernameEdit = (EditText) findViewById(R.id.edit_username_qs_new);
		usernameEdit.setOnClickListener(this);
		usernameEdit.setOnFocusChangeListener(this);
		AppUserInfo userInfo = RequestSender.getUserInfo();
		// A non-guest user already known to RequestSender has their username filled in as the
		// default.
		if (null != userInfo && !userInfo.isGuest()) {
			usernameEdit.setText(userInfo.getUsername());
		}
		passwordEdit = (EditText) findViewById(R.id.edit_password_qs_new);
		passwordEdit.setOnClickListener(this);
		registerButton = (Button) findViewById(R.id.btn_register_qs_new);
		loginButton = (Button) findViewById(R.id.btn_login_qs_new);
		closeButton = (Button) findViewById(R.id.btn_close_qs_new);
		registerButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		Resources resources = getContext().getResources();
		registerButtonText = resources.getString(R.string.button_register_getPwd);
		// parseInt throws if the resource is not a whole number, which would abort inflation.
		disableTime = Integer.parseInt(resources.getString(R.string.button_register_disable_time));
		ConfigInfo configInfo = RequestSender.getConfigInfo();
		int doubleAuthentication = 0;
		closeButton.setOnClickListener(this);
		usernameEdit.setOnTouchListener(this);
		passwordEdit.setOnTouchListener(this);
		loginNotice = (TextView) findViewById(R.id.login_notice);
		if (!isNoticeShown()) {
			loginNotice.setVisibility(View.INVISIBLE);
		}
		if (null != configInfo) {
			doubleAuthentication = configInfo.getInt("double_authentication", 0);
		}
		// Under this setting configInfo is known to be non-null, since doubleAuthentication can
		// only be 10000 after it was read from configInfo.
		if (doubleAuthentication == 10000) {
			if (null != userInfo && !userInfo.isGuest()) {
				closeButton.setText(resources.getString(R.string.button_close));
			} else {
				closeMode = configInfo.getInt("can_loginandregister_close", 0);
				if (closeMode == 0) {
					closeButton.setText(resources.getString(R.string.btn_exit_str));
				} else if (closeMode == 10000) {
					closeButton.setText(resources.getString(R.string.button_close));
				}
			}
			loginTitle = (TextView) findViewById(R.id.login_tittle_qs_new);
			loginTitle.setText(resources.getString(R.string.qs_login_tittle));
			usernameEdit.setHint(resources.getString(R.string.edit_username_hint_qs_new));
		}
		ignoreResponse = false;
		// Runs last, after usernameEdit is set, because the list's item clicks write into that
		// field.
		initUsernameList();
	}

	private void initUsernameList() {
		// The host context must be a LoginAndRegisterActivity, or this cast throws.
		activity = (LoginAndRegisterActivity)getContext();
		usernameList = new ListView(getContext());
		usernameList.setOnItemClickListener(this);
		usernames = PrefsUtil.getString(getContext(), "_sp_username_record", "usernames");
		String[] usernamesArray = new String[0];
		if(null!= usernames && !"".equals(usernames)){
			// A record with no comma becomes a one-item array; "a,b" splits into ["a","b"], and
			// split drops trailing empty strings.
			if(usernames.indexOf(",")==-1){
				usernamesArray = new String[]{usernames};
			}else{
				usernamesArray = usernames.split(",");
			}
		}
		usernameAdapter = new ArrayAdapter<String>(getContext(), 
				R.layout.view_username_record_list_item, R.id.text_username_record_item,
				usernamesArray);
				
		usernameList.setAdapter(usernameAdapter);
	}

	private boolean isNoticeShown() {
		String statement = getContext().getResources().getString(R.string.isshow_notice);
		// The notice is hidden only when the resource is exactly "false"; an empty or null value
		// counts as shown.
		return (null == statement || "".equals(statement)) ? true : (!"false".equals(statement)) ? true : false;
	}

	@Override
	public void onClick(View v) {
		try {
			// Taps on the two edit fields only report touches (onTouch); all other clicks also
			// post an update.
			if (v != usernameEdit && v != passwordEdit) {
				postUpdate();
			}
			String jumpStr = null;
			ModuleMessenger messenger = RequestSender.getMessenger();
			// A failed check reports "login.register" itself and returns early, so the shared
			// report at the end does not run for it.
			if (v == registerButton) {
				String phone = usernameEdit.getText().toString();
				if (null == phone || "".equals(phone)) {
					activity.showAlert(R.string.revise_notice, R.string.alert_username_null_qs_new);
					if (null != messenger) {
						messenger.report("login.register", 1, ModuleMessenger.getTime());
					}
					return;
				} else if (!isValidPhone(phone)) {
					activity.showAlert(R.string.revise_notice, R.string.alert_username_wrong_qs_new);
					if (null != messenger) {
						messenger.report("login.register", 1, ModuleMessenger.getTime());
					}
					return;
				}
				// The one-argument constructor leaves the password null, which
				// LoginRequest.request reads as the register or send-code path.
				loginRequest = new LoginRequest(phone);
				ClickReporter.getInstance(getContext()).record("", "", "", null, getContext(), null, "login_register");
				RequestSender.addRequest(loginRequest);
				jumpStr = "login.register";
			}
			if (v == loginButton) {
				jumpStr = "login.login";
				String username = usernameEdit.getText().toString();
				if (null == username || "".equals(username)) {
					activity.showAlert(R.string.revise_notice, R.string.alert_username_str);
					if (null != messenger) {
						messenger.report("login.login", 1, ModuleMessenger.getTime());
					}
					return;
				}
				String password = passwordEdit.getText().toString();
				if (null == password || "".equals(password)) {
					activity.showAlert(R.string.revise_notice, R.string.alert_password_str);
					if (null != messenger) {
						messenger.report("login.login", 1, ModuleMessenger.getTime());
					}
					return;
				}
				loginRequest = new LoginRequest(username, password);
				RequestSender.addRequest(loginRequest);
			}
			// With double_authentication 0 the page closes at once; with 10000 a non-guest user
			// closes it, closeMode 0 shows the exit dialog and closeMode 10000 closes it; any
			// other value only records the jump name.
			if (v == closeButton) {
				ClickReporter.getInstance(getContext()).record("", "", "", null, getContext(), null, "login_quit");
				ConfigInfo configInfo = RequestSender.getConfigInfo();
				int doubleAuthentication = null != configInfo ? configInfo.getInt("double_authentication", 0) : 0;
				if (doubleAuthentication == 0) {
					activity.finishLogin();
					jumpStr = "login.jump_button";
				} else if (doubleAuthentication == 10000) {
					AppUserInfo userInfo = RequestSender.getUserInfo();
					if (null != userInfo && !userInfo.isGuest()) {
						activity.finishLogin();
						jumpStr = "login.jump_button";
					} else if (closeMode == 0) {
						activity.showDialog(R.layout.page_exit_app_qs, 2);
						jumpStr = "login.jump_button";
					} else {
						if (closeMode == 10000) {
							activity.finishLogin();
						}
						jumpStr = "login.jump_button";
					}
				} else {
					jumpStr = "login.jump_button";
				}
			}
			if (null != messenger) {
				messenger.report(jumpStr, 1, ModuleMessenger.getTime());
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only the down event is reported, once per touch, and false is returned so the edit text
		// still handles the touch and takes focus.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			ModuleMessenger messenger = RequestSender.getMessenger();
			String jumpStr = null;
			if(v==usernameEdit){
				jumpStr = "login.user";
			}
			if(v==passwordEdit){
				jumpStr = "login.pass";
			}
			if (null != messenger) {
				messenger.report(jumpStr, 1, ModuleMessenger.getTime());
			}
			return false;
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String username = usernameAdapter.getItem(position);
		if(null != username && !"".equals(username)){
			usernameEdit.setText(username);
		}
		// usernameList is shown only as the content of popupWindow, which onFocusChange creates
		// before the list can be clicked.
		popupWindow.dismiss();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		ConfigInfo configInfo = RequestSender.getConfigInfo();
		int isShowRecord = 0;
		if(null != configInfo){
			isShowRecord= configInfo.getInt("isshow_username_record", 0);
		}
		// The dropdown opens only when the config flag is 10000, the username field gains focus
		// and at least one saved username exists.
		if(isShowRecord==10000 && v==usernameEdit && hasFocus && usernameAdapter.getCount()>0){
			if(null == popupWindow){
				// The popup is built once, with a width of the edit field minus 4dp as measured at
				// that first display; later opens reuse that width.
				popupWindow = new PopupWindow(usernameList,usernameEdit.getWidth()- (int)(ScreenUtils.density*4f), LayoutParams.WRAP_CONTENT);
				popupWindow.setFocusable(true);
				popupWindow.setOutsideTouchable(true);
				popupWindow.update();
				// A background drawable is set so that older PopupWindow versions let outside
				// touches dismiss the popup.
				popupWindow.setBackgroundDrawable(new ColorDrawable());
			}
			// Opens 2dp right of the field's left edge and 4dp up, overlapping the field's bottom.
			popupWindow.showAsDropDown(usernameEdit, (int)(2f*ScreenUtils.density), -(int)(4f*ScreenUtils.density));
		}
	}
	/**
	 * The task queued by onClick; request() picks the body from the static bind flag and whether a
	 * password was given, and receive() handles the reply.
	 */
	public class LoginRequest extends RequestTask {
		public final LoginQSNew loginPage = LoginQSNew.this;
		private String account;
		private String password;

		public LoginRequest(String account, String password) {
			this.account = account;
			this.password = password;
		}
		public LoginRequest(String account) {
			this.account = account;
		}

		@Override
		public void request() {
			// In bind mode the password field carries the verification code: with it a bind body
			// is sent, without it a code-request body.
			if(isBindPhoneNumber) {//用于绑定手机号码的处理流程
				if (!TextUtils.isEmpty(password)) {
					String bindbody = buildBindBody(account, password);
					RequestSender.request(4211, 1103,
							clientId, bindbody);
				}else {
					String codebody = buildSendCodeBody(account);
					RequestSender.request(4210,
							1102, clientId, codebody);
				}
			}else {
				if (!TextUtils.isEmpty(password)) {
					String loginRequestBody = buildLoginBody(account, password);
					sendLogin(loginRequestBody);
				} else {
					// countdown is reset to disableTime before the runnable is posted, so every
					// new register request starts the countdown from the full value.
					countdown = disableTime;
					handler.post(countdownRunnable);
					String registerRequestBody = buildUsernameBody(account);
					sendRegister(registerRequestBody);
				}
			}
		}

		private void sendLogin(String loginRequestBody) {
			RequestSender.request(FRAMEID, PAGEID, clientId, loginRequestBody);
		}

		private void sendRegister(String registerBody) {
			RequestSender.request(FRAMEID, REGISTER_PAGEID, clientId, registerBody);
		}

		@Override
		public boolean validateInput(String temp) {
			return activity.handleMessage(temp);
		}

		@Override
		public void saveUsername() {
			super.saveUsername();
			// getUserInfo is used without a null check, so a user must be set by the time a save
			// happens.
			String currentUsername = RequestSender.getUserInfo().getUsername();
			if(null == usernames || "".equals(usernames)){
				usernames = currentUsername;
			}else{
				// Both sides are wrapped in commas so only whole entries match: with "ab,abc",
				// user "ab" finds ",ab," and nothing changes, while user "a" finds no ",a," and
				// the record becomes "a,ab,abc".
				if(("," + usernames + ",").indexOf("," + currentUsername + ",")==-1){
					usernames = currentUsername+","+usernames;
				}	
			}
			PrefsUtil.putString(getContext(), "_sp_username_record", "usernames", usernames);
			// A successful save also closes the login page.
			activity.finishLogin();
		}

		@Override
		public void reportStat(int op) {
			// The op argument is not used; the same action is sent every time.
			RequestSender.sendAction(2201, -1, -1,1, "", false);
		}
		
		/**
		 * Fills the outer fields currentTag, resultCode, message, phone and serverPassword. Only
		 * phone and serverPassword are reset first, so another value missing from this response
		 * keeps whatever an earlier response left there.
		 */
		private void parseResponse(Reader reader){
			phone = null;
			serverPassword = null;
			try {
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				XmlPullParser xmlPullParser = factory.newPullParser();
				xmlPullParser.setInput(reader);
				int eventCode = xmlPullParser.getEventType();
				while (eventCode != XmlPullParser.END_DOCUMENT) {
					switch (eventCode) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						String tag = xmlPullParser.getName();
						int count = xmlPullParser.getAttributeCount();
						// Every element without attributes overwrites currentTag, so the last such
						// element in the reply is the one receive checks.
						if (count == 0) {
							currentTag = tag;
						}
						// Result values are read only from attributes of a ret element; attributes
						// on any other element are ignored.
						if (TAG_RET.equals(tag) && count > 0) {
							for (int index = 0; index < count; index++) {
								String name = xmlPullParser.getAttributeName(index);
								if (TAG_CODE.equals(name.toLowerCase())) {
									String code = xmlPullParser.getAttributeValue(index);
									// A non-numeric code throws NumberFormatException, caught by
									// the general handler below, which marks the reply to be
									// ignored.
									resultCode = Integer.parseInt(code);
								} else if (TAG_MSG.equals(name.toLowerCase())) {
									message = xmlPullParser.getAttributeValue(index);
								}else if (TAG_PHONE.equals(name.toLowerCase())) {
									phone = xmlPullParser.getAttributeValue(index);
								}else if (TAG_MIMA.equals(name.toLowerCase())) {
									serverPassword = xmlPullParser.getAttributeValue(index);
								} 
							}
						}
						break;
					case XmlPullParser.END_TAG:
						break;
					case XmlPullParser.TEXT:
						break;
					}
					eventCode = xmlPullParser.next();
				}
			} catch (IOException e) {
				ignoreResponse = true;
			} catch (XmlPullParserException e) {
				ignoreResponse = true;
			}catch (TimeFormatException e) {
			}catch (Exception e) {
				ignoreResponse = true;
			}finally {
				// The reader is closed whether parsing succeeds or fails.
				if(null!=reader){
					try {
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		@Override
		public void receive(DataMessage response) {
			if (response instanceof BinaryFrame) {
				BinaryFrame frame = (BinaryFrame) response;
				
				// Only data type 4 is parsed here; any other frame or message goes to
				// RequestTask's own handling.
				if (frame.getDataType() == 4) {
					byte [] dataBuffer = frame.getData();
					Reader reader =null;
					try {
						// The bytes are decoded as GBK, then turned back into bytes and read with
						// the platform default charset, which gives the same text again.
						String content = new String(dataBuffer, "gbk");
						ByteArrayInputStream inputStream = new ByteArrayInputStream(
								content.getBytes());
						reader = new InputStreamReader(
								inputStream);
						parseResponse(reader);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// Any parse failure other than TimeFormatException sets this flag, including
					// a non-numeric code attribute.
					// The flag is cleared before returning so the next frame is handled normally.
					if(ignoreResponse){
						ignoreResponse = false;
						return ;
					}
					// A bind reply with code 0 and no message counts as success; any other bind
					// reply falls through with its message unchanged.
					if("bind_phonenum".equals(currentTag)){
						if(resultCode == 0 && (null == message || "".equals(message))){
							saveMobileRecord();
							return;
						}						
					}else{
						// For non-bind replies an empty message is replaced by a success or
						// failure string chosen by resultCode.
						if(null == message || "".equals(message)){
							if(resultCode==0){
								message = getContext().getString(R.string.register_success);
							}else{
								message = getContext().getString(R.string.register_fail);
							}
						}
					}
					// When the reply carried both a phone and a password, ResultRunnable is posted
					// to use them; otherwise the message goes to the activity.
					if (null != serverPassword && null != phone) {
						post(new ResultRunnable(this));
					} else {
						activity.handleMessage(message);
					}
				}else{
					super.receive(response);
				}
			} else {
				super.receive(response);
			}
		}
		
		/**
		 * 绑定手机号成功后保存手机号记录到本地
		 */
		private void saveMobileRecord(){
			AppUserInfo mUserinfo=RequestSender.getUserInfo();
			// The bound number is saved, under a key equal to the user id, only for users with no
			// email whose username is not already a phone number; the page closes either way.
			if (TextUtils.isEmpty(mUserinfo.getEmail())&&!StringUtils.isPhoneNumber(mUserinfo.getUsername())){
				String mobile=mUserinfo.getUserId();
				PrefsUtil.putString(getContext(), "sp_userinfo_mobile_record", mobile, account);
			}
			activity.finishLogin();
		}
	}
	
	private boolean isValidPhone(String phone){
		if (null == phone || phone.length() == 0) {
			return false;
		}
        // Matches 11 digits starting with 1: "13800000000" passes, while "1380000000" (10 digits)
        // fails.
        Pattern p = Pattern.compile("^1\\d{10}$");
        Matcher m = p.matcher(phone);
        return m.matches();
	}
	
	private String buildLoginBody(String name, String password){
		// Each builder replaces the shared buffer field and returns its text. Lines are
		// CRLF-separated key=value pairs, and ctrlcount must equal the number of ctrlid/ctrlvalue
		// pairs, here 2.
		buffer = new StringBuffer();
		buffer.append("ctrlcount=2\r\nctrlid_0=").append("34338").append("\r\n")
		.append("ctrlvalue_0=").append(name).append("\r\n")
		.append("ctrlid_1=").append("34339").append("\r\n")
		.append("ctrlvalue_1=").append(password).append("\r\n")
		.append("reqctrl=4304");
		return buffer.toString();
	}
	
	private String buildUsernameBody(String phone){
		buffer = new StringBuffer();
		// Same layout as the login body with one pair, ctrlcount=1, carrying only the phone.
		buffer.append("ctrlcount=1\r\nctrlid_0=").append("34338").append("\r\n")
		.append("ctrlvalue_0=").append(phone).append("\r\n")
		.append("reqctrl=4304");
		return buffer.toString();
	}

	private String buildSendCodeBody(String phone){
		buffer = new StringBuffer();
		// Two lines: a host line, then a url line whose query asks for a confirmation code for the
		// phone, added as given.
		buffer.append("host=bindphone\r\nurl=")
		.append("verify?reqtype=send_confirm_code&phone=")
		.append(phone);
		return buffer.toString();
	}

	private String buildBindBody(String phone,String code){
		buffer = new StringBuffer();
		// The code argument is the value LoginRequest holds as its password; the current username
		// is read from RequestSender, which must have a user set.
		buffer.append("host=bindphone\r\nurl=")
				.append("verify?reqtype=bind_phonenum&thsaccount=").append(RequestSender.getUserInfo().getUsername())
				.append("&phone=").append(phone)
				.append("&verifycode=").append(code);
		return buffer.toString();
	}

}
