/*
 * The page shown after a successful mail registration: it gets the submitted address from
 * RegisterMail.FinishArgs and posts a NoticeUpdater. Its login button opens the web mail address
 * that matches the address's domain. Suffixes and web addresses come from two resource arrays that
 * are matched by index. Back and close hand off to the activity, and each click reports a type to
 * the messenger when one exists.
 */
package com.evtanix.android.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.ModuleMessenger;
import com.evtanix.optimize.NoticeUpdater;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.plat.android.LoginAndRegisterActivity;
import com.evtanix.plat.android.R;

public class RegisterMailFinish extends LinearLayout implements
		View.OnClickListener, ComponentLifecycle {
	public static final String FRAMEID = "mailregisterfinish";
	public static final int REINPUT_MAIL_ID = 1;
	private LoginAndRegisterActivity activity;
	private Button loginMailButton;
	private Button backButton;
	private Button closeButton;
	private TextView noticeText;
	private String[] mailSuffixes;
	private String[] webAddresses;
	private String email;

	/**
	 * These static accessors give the notice task the address and the notice's view.
	 */
	public static String getEmail(RegisterMailFinish page) {
		return page.email;
	}

	public static TextView getNoticeText(RegisterMailFinish page) {
		return page.noticeText;
	}

	public RegisterMailFinish(Context context) {
		super(context);
	}

	public RegisterMailFinish(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int OnNotifyProcess(String arg0) {
		return 0;
	}

	public void lock() {
	}

	public void onBackground() {
	}

	public void onForeground() {
	}

	public void onPageFinishInflate() {
	}

	public void onRemove() {
	}

	public void onActivity() {
	}

	/**
	 * Ignores a null parameter or any other value type. post defers NoticeUpdater to the view's
	 * message queue; it reads the address and notice view through the static accessors.
	 */
	public void parseRuntimeParam(RuntimeParam param) {
		if ((param != null)
				&& ((param.getValue() instanceof RegisterMail.FinishArgs))) {
			this.email = ((RegisterMail.FinishArgs) param
					.getValue()).email;
			post(new NoticeUpdater(this));
		}
	}

	protected void onFinishInflate() {
		super.onFinishInflate();
		this.loginMailButton = ((Button) findViewById(R.id.btn_login_mail));
		this.backButton = ((Button) findViewById(R.id.btn_back));
		this.closeButton = ((Button) findViewById(R.id.btn_close));
		this.loginMailButton.setOnClickListener(this);
		this.backButton.setOnClickListener(this);
		this.closeButton.setOnClickListener(this);
		this.noticeText = ((TextView) findViewById(R.id.notice));
		initResources();
	}

	public void unlock() {
	}

	private void initResources() {
		this.mailSuffixes = getContext().getResources().getStringArray(
				R.array.register_mail_suffix);
		this.webAddresses = getContext().getResources().getStringArray(
				R.array.register_mail_web_address);
		this.activity = ((LoginAndRegisterActivity) getContext());
	}

	public void onClick(View view) {
		ModuleMessenger messenger = RequestSender.getMessenger();
		String type = null;
		int index;
		if (view.getId() == R.id.btn_login_mail) {
			if (this.email != null) {
				// Without "@" the index is -1, so substring(0) takes the whole address as the
				// domain.
				index = this.email.indexOf("@");
				String ms = this.email.substring(index + 1);

				if ((index = findSuffixIndex(ms)) != -1) {
					String address = this.webAddresses[index];

					Intent intent = new Intent("android.intent.action.VIEW", Uri
							.parse(address));

					((Activity) getContext()).startActivityForResult(intent, 0);

					if (messenger != null) {
						messenger.report("mailregisterfinish.loginmail",
								1, ModuleMessenger.getDefaultParam());
					}
					return;
				}
			}
			this.activity.showNoticeDialog(R.string.revise_notice, R.string.register_login_mail_tip);
			type = "mailregisterfinish.loginmail";
		}
		if (view.getId() == R.id.btn_back) {
			type = "mailregisterfinish.back";
			this.activity.goBack();
		}

		if (view.getId() == R.id.btn_close) {
			type = "mailregisterfinish.close";
			this.activity.close();
		}

		if (messenger != null)
			messenger.report(type, 1, ModuleMessenger.getDefaultParam());
	}

	/**
	 * Returns the index of the first suffix equal to the text (an exact, case-sensitive match), or
	 * -1. webAddresses must hold an entry at every index it can return.
	 */
	private int findSuffixIndex(String mail) {
		for (int i = 0; i < this.mailSuffixes.length; i++) {
			if (this.mailSuffixes[i].equals(mail)) {
				return i;
			}
		}
		return -1;
	}
}
