/*
 * Hosts the first page as a pull-to-refresh container. On inflate it runs the Umeng update check,
 * applies the themed background and registers itself as the refresh listener. Each time the
 * container comes to the foreground, it runs the one-time foreground initializer, requests
 * first-page data and sets the normal title-bar background. A pull requests the data again when a
 * network is up, and shows a toast otherwise. It also supplies a custom title view and sends
 * request 1722 for any menu item.
 */
package com.evtanix.android.component.caitong.firstpage;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.evtanix.android.component.firstpage.FirstpageVerticalScroller;
import com.evtanix.optimize.ButtonClickForwarder;
import com.evtanix.optimize.ComponentContainerListener;
import com.evtanix.optimize.FirstpageDataRequester;
import com.evtanix.optimize.ForegroundInitializer;
import com.evtanix.optimize.ModuleMessenger;
import com.evtanix.optimize.RequestMessage;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.ThemeUtils;
import com.evtanix.optimize.TitleStruct;
import com.evtanix.optimize.ToastUtil;
import com.evtanix.plat.android.R;
import com.umeng.update.UmengUpdateAgent;

public class FirstpageDynamicCT extends FirstpageNodeCreatorCT implements PullToRefreshBase.OnRefreshListener<ScrollView>, ComponentContainerListener {
    public FirstpageDynamicCT(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public FirstpageDynamicCT(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        //设置友盟升级更新
        UmengUpdateAgent.update(getContext());
        // The update check is started before the parent finishes its own inflation.
        super.onFinishInflate();
        setBackgroundColor(ThemeUtils.getColor(getContext(), R.color.global_bg));
        setOnRefreshListener(this);
        // Scrolling stays enabled and the content stays visible while a refresh is running.
        setScrollingWhileRefreshingEnabled(true);
        setShowViewWhileRefreshing(true);

    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        // Every menu item sends the same request, whatever item was chosen.
        RequestSender.send(new RequestMessage(1, 1722));
        return true;
    }

    @Override
    public void onComponentContainerForeground() {
        ForegroundInitializer initializer = ForegroundInitializer.getInstance();
        // The initializer keeps its own flag, so it runs at most once even though this is called
        // on every foreground.
        if (!initializer.isInitialized()) {
            initializer.initialize();
        }
        FirstpageDataRequester.getInstance().request(this);

        // Coming to the foreground always resets the title bar to the normal background.
        setTitleBGRes(false);

    }

    public void setTitleBGRes(boolean isVip) {

        // Returns silently when there is no UI manager or title bar yet.
        if (RequestSender.getUiManager() != null) {
            if (RequestSender.getUiManager().getTitleBar() != null) {
                if (isVip) {
                    RequestSender.getUiManager().getTitleBar().setBGBitmapRes(R.drawable.titlebar_vip_bg_img);
                } else {
                    RequestSender.getUiManager().getTitleBar().setBGBitmapRes(R.drawable.titlebar_normal_bg_img);
                }
            }
        }
    }

    @Override
    public void onComponentContainerBackground() {
    }

    /**
     * Counts a network that is connected or still connecting; it returns false when there is no
     * connectivity service or no active network.
     */
    public boolean isConnected(Context context) {

        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null) {
                return info.isConnectedOrConnecting();
            }
        }
        return false;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // The refresh indicator is ended right after the request is sent, not when the data
        // arrives.
        if (isConnected(getContext())) {
            FirstpageDataRequester.getInstance().request(this);
            // Only pulls that actually send a request are counted in this statistic.
            RequestSender.getStatReporter().report("2790.1.0.1.ptrf", 1, ModuleMessenger.getCurrentPageId(), 100, 100);
        } else {
            ToastUtil.makeText(getContext(),
                    getContext().getResources().getString(R.string.network_not_avaliable),
                    2000, 4).show();
            onRefreshComplete();
        }
        onRefreshComplete();
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        // The navigation bar is inflated without a parent and placed as the title's customized
        // middle view, with both side areas hidden.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.component_firstpage_navibar_ct, null);
        view.setOnClickListener(null);
        RelativeLayout naviTitleUserBar = (RelativeLayout) view.findViewById(R.id.navi_title_username_bar);
        ImageButton setting = (ImageButton) view.findViewById(R.id.navi_title_setting);
        ImageView naviTitle = (ImageView) view.findViewById(R.id.navi_title);
        naviTitle.setVisibility(View.GONE);
        // A tap on the user-name bar is wired to a ButtonClickForwarder together with the setting
        // button.
        naviTitleUserBar.setOnClickListener(new ButtonClickForwarder(this, setting));
        titleStruct.setLeftVisible(false);
        titleStruct.setRightVisible(false);
        titleStruct.setMiddleView(view);
        titleStruct.setMiddleCustomized(true);
        return titleStruct;
    }

    @Override
    public boolean getBottomVisiable() {
        return true;
    }

    @Override
    public void onComponentContainerRemove() {

    }
}
