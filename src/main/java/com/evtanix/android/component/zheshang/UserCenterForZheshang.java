/*
 * Shows a user center page that switches between a login area and an account info area based on
 * the session's login state. In the foreground with a logged-in user, it requests user info. The
 * CtrlData reply becomes a UserInfo posted to UserInfoHandler, which fills the name, phone and
 * account views. Clicks log out both locally and on the server, open the dialer, or send a page
 * request; onPageFinishInflate must run first, since it binds every view and creates the handler.
 */
package com.evtanix.android.component.zheshang;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.SessionManager;
import com.evtanix.optimize.DataManager;
import com.evtanix.optimize.RequestMessage;
import com.evtanix.optimize.RequestParam;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.RequestException;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.CtrlData;
import com.evtanix.plat.android.R;

public class UserCenterForZheshang extends RelativeLayout implements View.OnClickListener,ComponentLifecycle, DataReceiver {
	
	private TextView settingView;
	private TextView contactView;
	private LinearLayout userLayout;
	private RelativeLayout userInfoLayout;
	private Button logoutButton;
	/**
	 * Created in onPageFinishInflate, so reply data is applied to the views on that thread.
	 */
	private UserInfoHandler handler;
	private TextView userNameView;
	private TextView accountView;
	private TextView phoneView;
	private TextView noteView;
	
	

	public UserCenterForZheshang(Context context) {
		super(context);
	}
	
	public UserCenterForZheshang(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onPageFinishInflate() {
		settingView = (TextView) findViewById(R.id.settting);
		settingView.setOnClickListener(this);
		contactView = (TextView) findViewById(R.id.contract_me);
		contactView.setOnClickListener(this);
		userLayout = (LinearLayout) findViewById(R.id.user_layout);
		userLayout.setOnClickListener(this);
		userInfoLayout = (RelativeLayout) findViewById(R.id.user_info_layout);
		logoutButton = (Button) findViewById(R.id.logout_btn);
		logoutButton.setOnClickListener(this);
		userNameView = (TextView) findViewById(R.id.user_name);
		accountView = (TextView) findViewById(R.id.zjzh_tv);
		phoneView = (TextView) findViewById(R.id.lxdh_tv);
		noteView = (TextView) findViewById(R.id.system_note);
		noteView.setOnClickListener(this);
		handler = new UserInfoHandler();
	}

	/**
	 * A null from RequestSender.getDataManager() counts as logged out.
	 */
	private boolean isLoggedIn() {
		return RequestSender.getDataManager() != null ? RequestSender.getDataManager().isLoggedIn() : false;
	}
	
	
	public int OnNotifyProcess(String text) {
		return 0;
	}

	
	@Override
	public void onBackground() {

	}

	@Override
	public void onForeground() {
		// Only the logged-in case changes the layout here; the logged-out layout is restored by
		// doLogout.
		if (isLoggedIn()) {
			userLayout.setVisibility(View.GONE);
			userInfoLayout.setVisibility(View.VISIBLE);
			logoutButton.setBackgroundResource(R.drawable.zs_logout);
			requestForUserInfo();
		}
	}

	public void requestForUserInfo() {
		// The reply reaches receive because getInstanceId registers this view; if registration
		// fails, -1 is sent as the id.
		RequestSender.send(2601, 20281, getInstanceId(), null);
	}
	
	/**
	 * Returns -1 when InstanceRegistry.register throws.
	 */
	public int getInstanceId() {
		int iid = -1;
		try {
			iid = InstanceRegistry.register(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		return iid;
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
	public void parseRuntimeParam(RuntimeParam param) {

	}

	@Override
	public void onClick(View v) {
		// Each branch that breaks sends msg with the chosen page id, and an unknown view sends
		// page 0; logout and contact return before sending.
		RequestMessage msg = new RequestMessage(0, 0);
		int page = 0;
		switch (v.getId()) {
		case R.id.logout_btn:// 登出
			doLogout();
			return;
		case R.id.settting:
			page = 2282;
			break;
		case R.id.contract_me:
			handleTel();
			return;
		case R.id.user_layout:
			page = 3401;
			// The account entry adds a param 5 with value 3431 to page 3401.
			msg.setParam(new RequestParam(5, Integer.valueOf(3431)));
			break;
		case R.id.system_note:
			page = 2102;
			break;
		default:
			break;
		}
		msg.setPageId(page);
		RequestSender.send(msg);
	}

	public void doLogout() {
		// The server logout is sent before local state is cleared, and the UI is reset even when
		// there is no session or data manager.
		RequestSender.send(2602, 20307, 10000, 0x140000, "");
		SessionManager session = SessionManager.getInstance();
		if (session != null) {
			DataManager dataManager = session.getDataManager();
			if (dataManager != null) {
				dataManager.setLoggedIn(false);
				dataManager.setCreditLoggedIn(false);
				dataManager.setOptionLoggedIn(false);
				dataManager.setCreditAccount(false);
				// The user id falls back to the guest id rather than being cleared.
				dataManager.setUserId(dataManager.getGuestUserId());
				dataManager.setUserInfo(null);
			}
		}

		logoutButton.setBackgroundResource(R.drawable.zs_logout_un);
		userLayout.setVisibility(View.VISIBLE);
		userInfoLayout.setVisibility(View.GONE);
	}
	
	public void handleTel() {
		String number = getContext().getString(R.string.zs_tel_num);
		// ACTION_DIAL opens the dialer with the number filled in and needs no call permission.
		Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
		getContext().startActivity(dialIntent);
	}
	
	
	@Override
	public void receive(DataMessage message) {
		if (message instanceof CtrlData) {
			handleCtrlStruct((CtrlData)message);
		}
	}
	
	/**
	 * Control 36838 becomes the name, 36834 the phone and 36833 the account; the values are posted
	 * as message 0 so the views are updated on the handler's thread.
	 */
	public void handleCtrlStruct(CtrlData data) {
		if (data != null) {
			Message msg = Message.obtain();
			msg.what = 0;
			UserInfo info = new UserInfo();
			info.userName = data.getCtrlContent(36838);
			info.phone = data.getCtrlContent(36834);
			info.account = data.getCtrlContent(36833);
			msg.obj = info;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void request() {
	}
	
	public void updateUserInfo(UserInfo info) {
		// A null info leaves the views unchanged.
		if (info != null) {
			userNameView.setText(info.userName);
			phoneView.setText(info.phone);
			accountView.setText(info.account);
		}
	}

	class UserInfoHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 更新用户信息
				updateUserInfo((UserInfo)msg.obj);
				break;
			default:break;
			}
		}
	}
	
	/**
	 * Holds the three text values copied from one reply.
	 */
	class UserInfo {
		String userName;
		//联系电话
		String phone;
		//资金账号
		String account;
	}

}
