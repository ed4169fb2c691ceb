package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.optimize.AppUserInfo;
import com.evtanix.optimize.LoginCommand;
import com.evtanix.optimize.NaviBarHandler;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.ThemeUtils;
import com.evtanix.plat.android.R;

/**
 * The title bar of a broker build's home page: the signed-in user's name ("登录" while nobody
 * is signed in), which opens the sign-in when tapped while nobody is. The name follows the user
 * as the user's details load.
 */
public class FirstPageNaviBarQS extends RelativeLayout implements View.OnClickListener, AppUserInfo.UserInfoListener {
    private TextView usernameView;
    private View userBar;
    private final NaviBarHandler handler = new NaviBarHandler(this);

    public FirstPageNaviBarQS(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the user's name again (the handler's message 0). */
    public static void refreshNaviBar(FirstPageNaviBarQS bar) {
        bar.updateUsername();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        usernameView = (TextView) findViewById(R.id.navi_title_username);
        usernameView.setTextColor(ThemeUtils.getColor(getContext(), R.color.username));
        userBar = findViewById(R.id.navi_title_username_bar);
        userBar.setBackgroundResource(ThemeUtils.getDrawableRes(getContext(), R.drawable.title_bar_search));
        userBar.setOnClickListener(this);
        AppUserInfo user = RequestSender.getUserInfo();
        if (user != null) {
            user.addUserInfoListener(this);
        }
        updateUsername();
    }

    @Override
    public void onClick(View v) {
        if (v == userBar && RequestSender.isNotLoggedIn()) {
            RequestSender.execute(new LoginCommand(1, 0, false));
        }
    }

    @Override
    public void onLoadUserInfoFinish() {
        handler.sendEmptyMessage(0);
    }

    private void updateUsername() {
        AppUserInfo user = RequestSender.getUserInfo();
        String name = user == null || RequestSender.isNotLoggedIn() ? "" : user.getUserName();
        usernameView.setText(name == null || name.length() == 0 ? "登录" : name);
    }
}
