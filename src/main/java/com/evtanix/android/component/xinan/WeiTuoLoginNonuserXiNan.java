/*
 * Drives a login form for an account, a password and a four-digit check code that the view
 * generates itself and shows in a tappable text. Tapping that text, or the page coming to the
 * foreground, draws a fresh code and clears the typed one. The login button runs validateInput,
 * which stops at the first empty field or at a typed code that differs from the shown one, and
 * shows a dialog posted to the view's queue. On success the captured account and password go to
 * the registered LoginStateListener with false as the third argument, and three other controls
 * each send a fixed action id.
 */
package com.evtanix.android.component.xinan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.optimize.ComponentCallback;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.LoginStateListener;
import com.evtanix.optimize.RequestMessage;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.ShowDialogRunnable;
import com.evtanix.plat.android.R;

import java.util.Random;

public class WeiTuoLoginNonuserXiNan extends LinearLayout implements
		View.OnClickListener, ComponentLifecycle, ComponentCallback,
		DataReceiver {

	/**
	 * Hold whatever the last validateInput call read. They keep those values after a failed check
	 * and are what the listener receives.
	 */
	private String accountNo;
	private String password;

	private EditText accountEdit = null;
	private EditText passwordEdit = null;
	private EditText authCodeEdit = null;
	private TextView authCodeText = null;
	private Button loginButton = null;
	// 体验卡相关
	private Button applyCardButton = null;// 申请体验卡
	private Button activateCardButton = null;// 激活体验卡
	private TextView knowCardText = null;// 什么是体验卡?

	private LoginStateListener loginStateListener;

	public WeiTuoLoginNonuserXiNan(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onClick(View v) {
		if (v == accountEdit) {

		} else if (v == passwordEdit) {

		} else if (v == authCodeEdit) {

		} else if (v == authCodeText) {
			getNewAuthentiCode();
		} else if (v == loginButton) {
			if (validateInput()) {
				// If no listener has been set through setOnXNLoginStateChangedListener, a valid
				// login does nothing further.
				if(loginStateListener != null){
					loginStateListener.onStateChanged(accountNo, password, false);
				}
			}
		} else if (v == applyCardButton) {// 申请体验卡
			RequestSender.sendAction(new RequestMessage(0, 5030));
		} else if (v == activateCardButton) {// 激活体验卡
			RequestSender.sendAction(new RequestMessage(0, 5032));
		} else if (v == knowCardText) {// 什么是体验卡？
			RequestSender.sendAction(new RequestMessage(0, 5028));
		}
	}

	@Override
	public void onBackground() {

	}

	@Override
	public void onForeground() {
		// Every return to the foreground replaces the shown code and clears the typed one. A code
		// read before going to the background is therefore no longer accepted.
		getNewAuthentiCode();
	}

	@Override
	public void onPageFinishInflate() {

	}

	@Override
	public void parseRuntimeParam(RuntimeParam arg0) {

	}

	@Override
	public void onRemove() {

	}

	@Override
	public void onActivity() {

	}

	public int OnNotifyProcess(String arg0) {
		return 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	public void lock() {
		InputMethodManager imm = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is only hidden while the input method is active.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void unlock() {

	}
	
	
	/**
	 * Every widget field stays null until this runs. clearNonuserDate and getNewAuthentiCode both
	 * depend on inflation having finished.
	 */
	@Override
	protected void onFinishInflate() {
		accountEdit = (EditText) findViewById(R.id.experience_code);
		accountEdit.setOnClickListener(this);

		passwordEdit = (EditText) findViewById(R.id.experience_pwd);
		passwordEdit.setOnClickListener(this);

		authCodeEdit = (EditText) findViewById(R.id.weituo_edit_authenticode);
		authCodeEdit.setOnClickListener(this);

		authCodeText = (TextView) findViewById(R.id.wt_text_authenticode);
		authCodeText.setOnClickListener(this);

		loginButton = (Button) findViewById(R.id.weituo_btn_login);
		loginButton.setOnClickListener(this);

		applyCardButton = (Button) findViewById(R.id.application_experience_card);
		applyCardButton.setOnClickListener(this);

		activateCardButton = (Button) findViewById(R.id.activating_experience_card);
		activateCardButton.setOnClickListener(this);

		knowCardText = (TextView) findViewById(R.id.know_experience_card);
		knowCardText.setOnClickListener(this);
	}

	private void getNewAuthentiCode() {
		authCodeText.setText(generateAuthCode());
		authCodeEdit.setText("");
	}

	/**
	 * nextInt(9999) yields 0 to 9998 and %04d pads the result to four digits. So 42 becomes
	 * "0042", and 9999 never appears.
	 */
	private String generateAuthCode() {
		Random rand = new Random();
		int code = rand.nextInt(9999);
		return String.format("%04d", code);
	}

	private boolean validateInput() {
		if (accountEdit != null) {
			accountNo = accountEdit.getText().toString();
			// "".endsWith(x) is true only when x is itself empty, so this is an empty check; input
			// made only of spaces passes it.
			if (accountNo == null || "".endsWith(accountNo)) {
				showDialog(getContext().getText(R.string.revise_notice),
						getContext().getText(
								R.string.wt_notice_ty_account_empty));
				return false;
			}
		}
		if (passwordEdit != null) {
			password = passwordEdit.getText().toString();
			if (password == null || "".endsWith(password)) {
				showDialog(getContext().getText(R.string.revise_notice),
						getContext().getText(
								R.string.wt_notice_ty_password_empty));
				return false;
			}
		}
		// A widget that is null skips its check entirely and counts as valid.
		if (authCodeEdit != null) {
			String authenticode = authCodeEdit.getText().toString();
			if (authenticode == null || "".endsWith(authenticode)) {
				showDialog(getContext().getText(R.string.revise_notice),
						getContext()
								.getText(R.string.wt_notice_authenticode_empty));
				return false;
			} else {
				// This is an exact string comparison with the shown code, so leading zeros such as
				// those in "0042" must be typed as well.
				if (!authenticode.equals(authCodeText.getText().toString())) {
					showDialog(
							getContext().getText(R.string.revise_notice),
							getContext().getText(
									R.string.wt_notice_authenticode_error));
					return false;
				}
			}
		}
		return true;
	}
	
	public void showDialog(CharSequence title, CharSequence msg) {
		// Posted to the view's message queue rather than shown directly, so it can be called from
		// any thread.
		post(new ShowDialogRunnable(this, title, msg));
	}
	
	@Override
	public void receive(DataMessage arg0) {

	}

	@Override
	public void request() {
	}
	
	/**
	 * 设置登录状态监听
	 * @param listener
	 */
	public void setOnXNLoginStateChangedListener(LoginStateListener listener){
		this.loginStateListener = listener;
	}
	/**
	 * 清空账号、密码和验证码输入框
	 */
	public void clearNonuserDate(){
		// The shown check code is left as it is; only getNewAuthentiCode replaces it.
		accountEdit.setText("");
		passwordEdit.setText("");
		authCodeEdit.setText("");
	}
}
