/*
 * Handles a form for an experience card: card number, password, name, gender, phone and an SMS
 * code. Tapping the code button checks the phone and makes a random six-digit code. It sends the
 * code with the phone through RequestSender and starts a 30-second timer that locks the button.
 * The reply arrives in receive as a BinaryFrame and is queued to messageHandler; processResponse,
 * reached through dispatchResponse, parses its XML and shows a result dialog. Submit checks every
 * field, including the typed code against the generated one, then runs SubmitTask on a pool
 * thread, which posts the form and reports the JSON result back on the UI thread.
 */
package com.evtanix.android.component.xinan;

import android.app.AlertDialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.evtanix.optimize.ApiConfig;
import com.evtanix.optimize.BinaryFrame;
import com.evtanix.optimize.ComponentContainerListener;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.DialogNegativeListener;
import com.evtanix.optimize.DialogPositiveListener;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.HttpClientUtils;
import com.evtanix.optimize.MessageHandler;
import com.evtanix.optimize.RequestException;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.ResultRunnable;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.InitTask;
import com.evtanix.optimize.TitleStruct;
import com.evtanix.optimize.ThreadPool;
import com.evtanix.optimize.ToastUtil;
import com.evtanix.optimize.UserInfoManager;
import com.evtanix.plat.android.R;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class JDZFxntykjhXiNan extends LinearLayout implements View.OnClickListener,
		AdapterView.OnItemClickListener, ComponentLifecycle, ComponentContainerListener, DataReceiver {

	/**
	 * Frame and page ids passed with the SMS code request to RequestSender.sendRequest.
	 */
	public static final int FRAMEID = 2020;
	public static final int PAGEID = 1101;
	/**
	 * Lockout time of the code button in milliseconds; with the 1000 ms tick, the label counts
	 * down whole seconds.
	 */
	public static final int countDownTime = 30000;
	/**
	 * Static, so one value is shared by every instance; SubmitTask sets it on failure before
	 * sending message 0 to messageHandler.
	 */
	public static String errorMessage = "";
	
	private Button submitButton;
	private Button getCodeButton;

	private Spinner genderSpinner;
	private EditText nameInput;
	private EditText cardNumberInput;
	private EditText passwordInput;
	private EditText phoneInput;
	private EditText codeInput;

	private CodeCountDownTimer countDownTimer;
	private ArrayAdapter<String> genderAdapter;
	private Handler messageHandler = new MessageHandler(this);
	/**
	 * Only processResponse sets this; it is cleared after a success, so a failure always falls
	 * back to the default failure text.
	 */
	private String dialogMessage;
	private String customerType = "0";
	/**
	 * Null until the first code request, so a submit before then fails the code check whatever
	 * code is typed.
	 */
	private String verifyCode = null;
	/**
	 * Set by ResponseHandler from the code attribute of a ret element. -1 means no value or an
	 * unparseable one, and it goes back to -1 only after a success.
	 */
	private int responseCode = -1;
	private SAXParser saxParser;
	private ResponseHandler responseHandler;

	// Access points for the page's handler and task classes
	public static EditText getCardNumberInput(JDZFxntykjhXiNan page) {
		return page.cardNumberInput;
	}

	public static void dispatchResponse(JDZFxntykjhXiNan page, BinaryFrame data) {
		page.processResponse(data);
	}

	public static EditText getPasswordInput(JDZFxntykjhXiNan page) {
		return page.passwordInput;
	}
	
	public JDZFxntykjhXiNan(Context context) {
		super(context);
	}

	public JDZFxntykjhXiNan(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onPageFinishInflate() {
		super.onFinishInflate();
		initViews();
	}
	
	private void initViews() {
		cardNumberInput = (EditText) findViewById(R.id.jdz_edt_number);
		passwordInput = (EditText) findViewById(R.id.jdz_edt_pwd);
		nameInput = (EditText) findViewById(R.id.jdz_edt_name);
		phoneInput = (EditText) findViewById(R.id.jdz_edt_telephone);
		codeInput = (EditText) findViewById(R.id.jdz_edt_yzm);
		genderSpinner = (Spinner) findViewById(R.id.jdz_xingbie);
		submitButton = (Button) findViewById(R.id.jdz_btn_submit);
		submitButton.setOnClickListener(this);
		getCodeButton = (Button) findViewById(R.id.jdz_btn_identity);
		getCodeButton.setOnClickListener(this);
		
		genderAdapter = new ArrayAdapter<String>(getContext(), R.layout.simple_spinner_item,
				getResources().getStringArray(R.array.jdz_xingbie));
		genderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        genderSpinner.setAdapter(genderAdapter);
        
        SAXParserFactory factory = SAXParserFactory.newInstance();
		try {
			saxParser = factory.newSAXParser();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
        responseHandler = new ResponseHandler();
	}
	
	/**
	 * View.post queues InitTask to run later on the UI thread instead of inside this call.
	 */
	public void postInit(){
		post(new InitTask(this));
	}
	
	public int OnNotifyProcess(String action) {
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
	public void lock() {

	}

	@Override
	public void unlock() {

	}

	@Override
	public void parseRuntimeParam(RuntimeParam runtimeParam) {

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.jdz_btn_identity) {
			// The phone checks run only when the field exists. An empty field stops with a prompt,
			// and a malformed number also clears the field.
			if (phoneInput != null) {
				String textString = phoneInput.getText().toString();
				if ((textString == null) || "".equals(textString)) {
					showMsgToast("请输入手机号码");
					return;
				}

				if (!isPhoneValid(textString)) {
					showMsgToast("手机号格式不正确，请重新输入！");
					phoneInput.setText("");
					return;
				}
			}
			String phone = phoneInput.getText().toString();
			// Six-digit code sent by SMS and checked locally on submit
			verifyCode = "";
			SecureRandom random = new SecureRandom();
			// Each of the six passes appends one digit 0-9, e.g. 3, 0, 7, 1, 9, 4 gives "307194";
			// leading zeros are kept because the digits are joined as text.
			for (int i = 0; i < 6; i++) {
				verifyCode += random.nextInt(10);
			}
			// Two lines of text, a Host line and a Url line carrying the phone and the new code,
			// e.g. phone=13812345678&code=307194.
			String request = String.format(
					"Host=wt_sms\nUrl=verify?reqtype=wt_confirm_code&phone=%s&code=%s",
					phone, verifyCode);
			RequestSender.sendRequest(FRAMEID, PAGEID, getInstanceid(), request);
			// The timer is made once and reused; it disables the button on each tick, so a new tap
			// normally comes only after it finishes.
			if(countDownTimer == null){
				countDownTimer = new CodeCountDownTimer(countDownTime, 1000);
			}
			countDownTimer.start();
		} else if (id == R.id.jdz_btn_submit) {
			if (validateInputs()) {
				submitRequest();
			}
		}
	}
	
	/**
	 * Registers this page with InstanceRegistry on every call and returns the id given. If
	 * registration throws RequestException it returns -1, and the request still goes out.
	 */
	private int getInstanceid() {
		int instanceid = -1;
		try {
			instanceid = InstanceRegistry.register(this);
		} catch (RequestException e1) {
			e1.printStackTrace();
		}
		return instanceid;
	}
	
	/**
	 * Only frames of type 4 are handled. The payload goes to a String and back to bytes with the
	 * platform default charset before SAX parsing. Parse errors are printed, and the check below
	 * still uses whatever responseCode holds.
	 */
	private void processResponse(BinaryFrame data) {
		int code = data.getType();
		switch (code) {
		case 4:
			String response = new String(data.getPayload());
			ByteArrayInputStream inputStream = new ByteArrayInputStream(response.getBytes());
			try {
				saxParser.parse(inputStream, responseHandler);
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// A success resets responseCode, so the next reply must set 0 again to count as a
			// success.
			if(responseCode == 0){
				responseCode = -1;
				dialogMessage = "请求成功，请校验短信中验证码";
				showMsgDialog(dialogMessage, false);
				dialogMessage = null;
			}else{
				if(dialogMessage == null || "".equals(dialogMessage)){
					dialogMessage = "验证码获取失败，请重试";
				}
				showMsgDialog(dialogMessage, false);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}
	
	/**
	 * Each tick disables the code button and shows the whole seconds left, e.g. 12400 ms shows 12.
	 * On finish the button is enabled again with its get-code label.
	 */
	class CodeCountDownTimer extends CountDownTimer {
		public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			getCodeButton.setEnabled(false);
			getCodeButton.setText("重新获取(" + (millisUntilFinished / 1000) + "秒)");
		}

		@Override
		public void onFinish() {
			getCodeButton.setEnabled(true);
			getCodeButton.setText("获取验证码");
		}
	}
	
	/**
	 * Runs off the UI thread and builds a form from the trimmed name, card number and phone, plus
	 * the selected gender. It adds customerType, 1 for jkqd and ApiConfig's common parameter, and
	 * posts the form to ApiConfig.baseUrl. It then reads result.code and result.message from the
	 * JSON reply and hands them to ResultRunnable on the UI thread through View.post. Any
	 * exception instead sets errorMessage and sends message 0 to messageHandler.
	 */
	public class SubmitTask implements Runnable {
		private SubmitTask() {
		}

		public void run() {
			ArrayList<BasicNameValuePair> params;
			try {
				params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("khxm", nameInput.getText().toString().trim()));
				params.add(new BasicNameValuePair("khlb", customerType));
				params.add(new BasicNameValuePair("tykh", cardNumberInput.getText().toString().trim()));
				params.add(new BasicNameValuePair("sj", phoneInput.getText().toString().trim()));
				params.add(new BasicNameValuePair("xb", genderSpinner.getSelectedItem().toString()));
				params.add(new BasicNameValuePair("jkqd", "1"));
				params.add(ApiConfig.getCommonParam());
				
				String result = HttpClientUtils.postForm(ApiConfig.baseUrl, params, 1);
				JSONObject jsonDataReturn = new JSONObject(result);
				JSONObject resultObj = jsonDataReturn.getJSONObject("result");
				String message = resultObj.optString("message");
				// getInt throws when code is missing or not a number, which goes to the catch; a
				// missing message only gives an empty string.
				int code = resultObj.getInt("code");
				
				post(new ResultRunnable(JDZFxntykjhXiNan.this, code, message));
				
			} catch (Exception e) {
				errorMessage = "数据出错，请重试。";
				messageHandler.sendEmptyMessage(0);
				e.printStackTrace();
			}
		}
	}

	public class KeyValuePair {
		private String key;
		private String value;

		public KeyValuePair(String key, String value) {
			this.key = key;
			this.value = value;
		}

		public String getKey() {
			return this.key;
		}

		public String getValue() {
			return this.value;
		}
	}
	
	/**
	 * The task goes through UserInfoManager.prepareTask, and whatever that returns runs on the
	 * shared ThreadPool executor, so onClick returns at once.
	 */
	private void submitRequest() {
		ThreadPool.getExecutor().execute( 
				UserInfoManager.getInstance().prepareTask(new SubmitTask()));
	}
	
	/**
	 * Accepts exactly 11 digits whose first three are 130-149, 150-159 except 154, 170-179 or
	 * 180-189. For example, 13812345678 passes, while 15412345678, 16612345678 and "13812345678 "
	 * with a trailing space fail.
	 */
	private boolean isPhoneValid(String phoneNum) {
		Pattern p = Pattern
				.compile("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(17[0-9])|(18[0-9]))\\d{8}$");
		Matcher m = p.matcher(phoneNum);
		return m.matches();
	}
	
	/**
	 * Checks card number, password, name, gender, phone and code in that order, and stops at the
	 * first problem with a toast, so one tap shows at most one prompt. Only the first three fields
	 * are trimmed, and a null field reference skips its check.
	 */
	private boolean validateInputs() {
		if (cardNumberInput != null) {
			String textString = cardNumberInput.getText().toString().trim();
			if ((textString == null) || "".equals(textString)) {
				showMsgToast("请输入体验卡号");
				return false;
			}
		}

		if (passwordInput != null) {
			String textString = passwordInput.getText().toString().trim();
			if ((textString == null) || "".equals(textString)) {
				showMsgToast("请输入体验卡密码");
				return false;
			}
		}

		if (nameInput != null) {
			String textString = nameInput.getText().toString().trim();
			if ((textString == null) || "".equals(textString)) {
				showMsgToast("请输入姓名");
				return false;
			}
		}

		if (genderSpinner != null) {
			String textString = genderSpinner.getSelectedItem().toString();
			if ((textString == null) || "请选择".equals(textString)) {
				showMsgToast("请选择性别");
				return false;
			}
		}

		if (phoneInput != null) {
			String textString = phoneInput.getText().toString();
			if ((textString == null) || "".equals(textString)) {
				showMsgToast("请输入手机号码");
				return false;
			}

			if (!isPhoneValid(textString)) {
				showMsgToast("手机号格式不正确，请重新输入！");
				phoneInput.setText("");
				return false;
			}
		}

		if (codeInput != null) {
			String textString = codeInput.getText().toString();
			if ((textString == null) || "".equals(textString)) {
				showMsgToast("请输入验证码");
				return false;
			}

			// The typed code must match the last generated code exactly, with no trimming; a wrong
			// code clears the field.
			if (!textString.equals(verifyCode)) {
				showMsgToast("验证码错误");
				codeInput.setText("");
				return false;
			}
		}
		return true;
	}
	
	public void showMsgToast(String msg) {
		ToastUtil.makeText(getContext(), msg, 4000, 4).show();
	}

	/**
	 * The positive button with a DialogPositiveListener is added only when isSuccess is true, and
	 * processResponse always passes false. Every dialog gets a close button with a
	 * DialogNegativeListener for this page.
	 */
	public void showMsgDialog(String message, boolean isSuccess) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
		dialog.setTitle(getResources().getString(R.string.notice));
		dialog.setMessage(message);
		if(isSuccess){
			dialog.setPositiveButton(getResources().getString(R.string.jdz_wdtyk),
					new DialogPositiveListener(this));
		}
		dialog.setNegativeButton(getResources().getString(R.string.button_close),
				new DialogNegativeListener(this)).create();
		dialog.show();
	}
	
	/**
	 * Inside a wt_confirm_code element, the code attribute of any ret element is parsed into
	 * responseCode, and a non-numeric value sets it to -1. Elements are matched by localName, and
	 * the flag clears when wt_confirm_code closes, so ret elements outside it are ignored.
	 */
	class ResponseHandler extends DefaultHandler {
		
		Boolean inConfirmCode = false;
		
		@Override 
		public void startDocument() throws SAXException {
			super.startDocument();

		}
		
		@Override
	    public void startElement(String namespaceURI, String localName, String qName,
	            Attributes atts) throws SAXException {  
			super.startElement(namespaceURI, localName, qName, atts);
	        if ("wt_confirm_code".equals(localName)) {
	        	inConfirmCode = true;
	        }
	        
	        if(inConfirmCode && "ret".equals(localName)) {
	        	for (int i = 0; i < atts.getLength(); i++) {
	            	 if ("code".equals(atts.getLocalName(i))) {
						String value = atts.getValue(i);
						try{
							responseCode = Integer.parseInt(value);
						}catch(NumberFormatException e){
							responseCode = -1;
							e.printStackTrace();
						}
	                }
	            }
	        	
	        }
	    }
		
		@Override 
		public void characters(char[] ch, int start, int length) throws SAXException { 
			super.characters(ch, start, length);

		}
		
		@Override
	    public void endElement(String namespaceURI, String localName, String qName)
	            throws SAXException {
			super.endElement(namespaceURI, localName, qName);
	        if ("wt_confirm_code".equals(localName)) {
	        	inConfirmCode = false;
	        	
	        }
	    }
		
		@Override
		public void endDocument() throws SAXException {
			super.endDocument();

		}
	}
	
	@Override
	public void request() {
		
	}
	
	@Override
	public void receive(DataMessage data) {
		// Null messages and any DataMessage that is not a BinaryFrame are ignored. A BinaryFrame
		// is queued to messageHandler as message 2 rather than processed inside receive.
		if (null != data) {
			Message msg = new Message();
			if (data instanceof BinaryFrame) {
				msg.what = 2;
				msg.obj = data;
				messageHandler.sendMessage(msg);
			}
		}
	}
	
	@Override
	public TitleStruct getTitleStruct() {
		return null;
	}

	@Override
	public boolean getBottomVisiable() {
		return true;
	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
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
}
