/*
 * Top navigation bar with a username bar, message and settings icons and a search view. After
 * inflation it wires clicks, hides the username bar when a stored activation flag is set, and
 * registers with the current AppUserInfo for load and name-change events. Those events are turned
 * into WHAT_NAME_CHANGE messages for nameHandler instead of touching the label directly.
 * updateUsernameText chooses the label from the name's prefix, the nickname or the bind name,
 * cutting long names to eight width units. Badge updates swap the message icon between plain and
 * dotted images.
 */
package com.evtanix.android.component.changcheng;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.ViewSearch;
import com.evtanix.optimize.AppUserInfo;
import com.evtanix.optimize.DataManager;
import com.evtanix.optimize.LoginCommand;
import com.evtanix.optimize.NaviBarKeyListener;
import com.evtanix.optimize.NaviBarUsernameHandler;
import com.evtanix.optimize.NotifyListener;
import com.evtanix.optimize.PrefsUtil;
import com.evtanix.optimize.PushBadgeManager;
import com.evtanix.optimize.RequestMessage;
import com.evtanix.optimize.RequestParam;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.StringUtils;
import com.evtanix.optimize.ThemeListener;
import com.evtanix.optimize.ThemeUtils;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

public class FirstPageNaviBarCc extends RelativeLayout implements View.OnClickListener, PushBadgeManager.BadgeListener, ThemeListener, AppUserInfo.UserInfoListener, NotifyListener {
	/**
	 * Used for both user-info messages; onNameChanged also puts the new name in obj.
	 */
	public static final int WHAT_NAME_CHANGE = 0;

	private TextView usernameView;// 用户名
	private RelativeLayout userBar;
	private ImageView messageIcon;// 信件按钮
	private ImageView settingIcon;
	private ViewSearch searchView; // 搜索框控件

	private Handler nameHandler = new NaviBarUsernameHandler(this);

	/**
	 * Static entry that lets other classes refresh the private label of a given bar.
	 */
	public static void refreshUsernameView(FirstPageNaviBarCc fp) {
		fp.updateUsernameText();
	}

	public FirstPageNaviBarCc(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FirstPageNaviBarCc(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FirstPageNaviBarCc(Context context) {
		super(context);
	}

	/**
	 * The new-letter image can later be replaced by notifyBadgeUpdate, which sets its own icon.
	 */
	public void doLetterSpark() {
		if (messageIcon != null) {
			messageIcon.setImageResource(R.drawable.innerletter_newcome);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		messageIcon = (ImageView) findViewById(R.id.navi_title_message);
		settingIcon = (ImageView) findViewById(R.id.navi_title_setting);
		usernameView = (TextView) findViewById(R.id.navi_title_username);
		// Colors and backgrounds come through ThemeUtils; changeBackgrund repeats the same calls
		// to reapply them.
		usernameView.setTextColor(ThemeUtils.getColor(getContext(), R.color.username));
		userBar = (RelativeLayout) findViewById(R.id.navi_title_username_bar);
		userBar.setBackgroundResource(ThemeUtils.getDrawableRes(getContext(), R.drawable.title_bar_search));
		messageIcon.setClickable(true);
		settingIcon.setClickable(true);

		userBar.setOnClickListener(this);
		settingIcon.setOnClickListener(this);
		messageIcon.setOnClickListener(this);

		/* 该登录方式已激活时，不显示用户名栏 */
		if (PrefsUtil.getBoolean(getContext(), "is_sywg_login_activated", "_key_sywg_activate", false)) {
			userBar.setVisibility(View.GONE);
		}

		this.searchView = (ViewSearch) this.findViewById(R.id.viewsearch_layout);
		AppUserInfo userinfo = RequestSender.getUserInfo();
		// With no user info yet, no listeners are registered and the label keeps its layout text.
		if (userinfo != null) {
			// update the signin name when signin name changed.
			userinfo.addNotifyListener((NotifyListener) this);
			userinfo.addUserInfoListener((AppUserInfo.UserInfoListener) this);

			updateUsernameText();
		}

		// handle the key down event.
		this.setOnKeyListener(new NaviBarKeyListener(this));

	}

	// 更换背景
	public void changeBackgrund() {
		userBar.setBackgroundResource(ThemeUtils.getDrawableRes(getContext(), R.drawable.title_bar_search));
		usernameView.setTextColor(ThemeUtils.getColor(getContext(), R.color.username));
		this.searchView.changeBackground();
	}

	/**
	 * 收起浮动图层
	 */
	private void hideFloatingLayer() {
		DataManager dm = RequestSender.getDataManager();
		if (dm != null) {
			dm.setFloatingLayerHidden(true);
		}
	}

	@Override
	public void onClick(View v) {
		RequestMessage cm = null;
		if (v == userBar) {
			// The user bar hides the floating layer first, then may start login; the settings and
			// message icons send frame requests instead.
			hideFloatingLayer();
			gotoZone();
		} else {
			if (v == settingIcon) {
				cm = new RequestMessage(1, 2282);
			} else if (v == messageIcon) {
				// Same frame and param shape as FirstPageForCc's 2102 items, but with an empty
				// pforum and the push-list title.
				cm = new RequestMessage(1, 2102);
				Bundle b = new Bundle();
				b.putString("pforum", "");
				b.putString("forum", "");
				b.putString("title", getResources().getString(R.string.push_list_title));
				cm.setParam(new RequestParam(12, b));
			}
			RequestSender.execute(cm);
		}
	}

	public void gotoZone() {
		// Login starts only when not logged in or the application reports needsLogin; otherwise
		// the tap just hides the floating layer.
		if (RequestSender.isNotLoggedIn() || HexinApplication.getHexinApplication().needsLogin()) {
			RequestSender.execute(new LoginCommand(1, 0, false));
		}
	}

	@Override
	public String getUserLicense() {
		return "FirstPageNaviBarCc";
	}

	@Override
	public boolean isMultiable() {
		return false;
	}

	@Override
	public void onLoadUserInfoFinish() {
		nameHandler.sendEmptyMessage(WHAT_NAME_CHANGE);
	}

	@Override
	public void onNameChanged(String oldName, String newName) {
		Message msg = new Message();
		msg.what = WHAT_NAME_CHANGE;
		// The new name rides in obj, while onLoadUserInfoFinish sends the same what with no
		// payload.
		msg.obj = newName;
		msg.setTarget(nameHandler);
		msg.sendToTarget();
	}

	@Override
	public void onSidChanged(String oldSid, String sid) {

	}

	@Override
	public void notifyThemeChanged() {

	}

	private void updateUsernameText() {
		AppUserInfo userinfo = RequestSender.getUserInfo();
		if (userinfo != null) {
			String name = userinfo.getUserName();
			// Label rules: an empty name or "mt_" prefix shows the login text; "mx_" prefers the
			// nickname, then a valid bind name cut at its first "@" and shortened, then the
			// signed-in string; any other name is shortened as is.
			if (!name.equals("")) {
				if (name.startsWith("mt_")) {
					usernameView.setText("登录");
				} else if (name.startsWith("mx_")) {
					String nickname = userinfo.getNickName(); // 用昵称
					if (nickname != null && nickname.length() > 0) {
						usernameView.setText(nickname);
					} else {
						String nameForBind = userinfo.getBindName(); // 获取要显示的name
						if (nameForBind != null && nameForBind.length() > 0 && StringUtils.isValidAccount(nameForBind)) {
							nameForBind = shortenName(stripEmailDomain(nameForBind));
							usernameView.setText(nameForBind);
						} else {
							usernameView.setText(getResources().getString(R.string.btn_signin_logined));
						}
					}
				} else {
					usernameView.setText(shortenName(name));
				}
			} else {
				usernameView.setText("登录");
			}
		}
	}

	/**
	 * Counts characters U+4E00–U+9FA5 as width 2 and others as 1; at the first character that
	 * pushes the total past 8 it returns the prefix before it plus "...". Example: "abcdefghij"
	 * reaches 9 at index 8 and becomes "abcdefgh..."; four such CJK characters (width 8) are kept,
	 * while five become the first four plus "...".
	 */
	private String shortenName(String name) {
		if (name != null) {
			char[] array = name.toCharArray();
			int length = 0;
			boolean flag = false;
			String result = null;

			for (int i = 0; i < array.length; i++) {
				// 汉字按两个字符宽度计算
				if (array[i] >= 0x4e00 && array[i] <= 0x9fa5) {
					length += 2;
				} else {
					length += 1;
				}

				if (length > 8 && i < array.length) {
					flag = true;
					result = name.substring(0, i) + "...";
					break;
				}
			}

			if (flag) {
				return result;
			}

			return name;
		} else {
			return null;
		}
	}

	/**
	 * Keeps the text before the first "@"; a name without "@" comes back unchanged.
	 */
	private String stripEmailDomain(String name) {
		// remove the domains from email account
		int emailIndex = name.indexOf("@");
		if (emailIndex != -1) {
			return name.substring(0, emailIndex);
		}

		return name;
	}

	@Override
	public void notifyBadgeUpdate(Boolean showBadge, Object attachedString) {
		// Before inflation messageIcon is null and the update is ignored; showBadge is unboxed to
		// pick the icon.
		if (messageIcon != null) {
			if (showBadge) {
				messageIcon.setImageResource(R.drawable.pushmessage_icon_point);
			} else {
				messageIcon.setImageResource(R.drawable.pushmessage_icon);
			}
		}
	}
}
