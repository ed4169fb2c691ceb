/*
 * Handler that hides or shows the bottom tab bar in response to messages: what 0 hides, what 1
 * shows, and other values are ignored. In back-title mode it toggles the back view in the Hexin
 * title bar instead of the tab bar. Each change also sets WeituoLogin's tab-bar-shown flag (true
 * when hiding, false when showing) and the login view's auto-request flag (false when hiding, true
 * when showing).
 */
package com.evtanix.optimize;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evtanix.android.view.TabWidget;
import com.evtanix.android.weituo.component.WeituoLogin;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

/**
 * 修改tabbar的状态
 */
public class TabBarVisibilityHandler extends Handler {
    final WeituoLogin login;

    public TabBarVisibilityHandler(WeituoLogin login) {
        // The no-argument Handler constructor binds to the looper of the constructing thread, so
        // messages are handled on that thread.
        super();
        this.login = login;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        ViewGroup.LayoutParams params;
        switch (msg.what) {
            // 隐藏tabbar
            case 0:
                if (HexinApplication.getInstance().isBackTitleMode()) {
                    Context context = WeituoLogin.getAppContext();
                    // Nothing changes unless the app context is a Hexin activity.
                    if (context instanceof Hexin) {
                        WeituoLogin.setTabBarShown(true);
                        WeituoLogin.setAutoRequestFlag(login, false);
                        RelativeLayout rTitle = (RelativeLayout) ((Hexin) context).getTitleBarView()
                                .findViewById(R.id.back_ths);
                        rTitle.setVisibility(View.GONE);

                    }
                } else {
                    TabWidget tabbar = RequestSender.getUiManager().getTabWidget();
                    params = tabbar != null ? tabbar.getLayoutParams() : null;
                    // Hiding acts only while the height is above 0, so a repeated hide message
                    // changes nothing.
                    if (tabbar != null && params.height > 0) {
                        WeituoLogin.setTabBarShown(true);
                        WeituoLogin.setAutoRequestFlag(login, false);
                        // A height of 0 collapses the tab bar without removing it from the layout.
                        params.height = 0;
                        tabbar.setLayoutParams(params);
                    }
                }
                break;
            // 显示tabbar
            case 1:
                if (HexinApplication.getInstance().isBackTitleMode()) {
                    Context context = WeituoLogin.getAppContext();
                    if (context instanceof Hexin) {
                        WeituoLogin.setTabBarShown(false);
                        WeituoLogin.setAutoRequestFlag(login, true);
                        RelativeLayout rTitle = (RelativeLayout) ((Hexin) context).getTitleBarView()
                                .findViewById(R.id.back_ths);
                        rTitle.setVisibility(View.VISIBLE);
                    }
                } else {

                    TabWidget tabbar = RequestSender.getUiManager().getTabWidget();
                    params = tabbar != null ? tabbar.getLayoutParams() : null;
                    // Showing acts only while the height is 0, so it never overwrites a non-zero
                    // height.
                    if (tabbar != null && params.height == 0) {
                        WeituoLogin.setTabBarShown(false);
                        WeituoLogin.setAutoRequestFlag(login, true);
                        // The height is restored from the tabbar_height dimension in pixels, not
                        // from a saved earlier value.
                        params.height = RequestSender.getUiManager().getActivity()
                                .getResources().getDimensionPixelSize(R.dimen.tabbar_height);
                        tabbar.setLayoutParams(params);
                    }
                }
                break;
        }
    }
}
