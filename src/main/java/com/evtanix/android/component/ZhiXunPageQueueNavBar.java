/*
 * Nav bar that joins a ZiXunToolBar and an optional ViewScroller: page-queue focus changes are
 * reported for route id 2690 and forwarded to the toolbar, and selected-index changes move the
 * scroller to the same index. The toolbar is found and given this bar as state listener in
 * onFinishInflate; the scroller stays null until setViewScroller supplies it. onForeground
 * reapplies theme colours and ends the first-foreground phase.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.view.ParamSettingToolBar;
import com.evtanix.android.view.ViewScroller;
import com.evtanix.optimize.ClickReporter;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.SelectedIndexChangeListener;
import com.evtanix.optimize.ThemeUtils;
import com.evtanix.plat.android.R;

import java.util.HashMap;

/**
 * 资讯页面路由工具条
 */
public class ZhiXunPageQueueNavBar extends LinearLayout implements ParamSettingToolBar.StateChangeListener,
        ComponentLifecycle, SelectedIndexChangeListener {


    // 在toolbar切换的时候统计
    private HashMap<String, String> params = new HashMap<String, String>();
    /**
     * Stays true until the first onForeground, so focus changes during initial setup are not
     * reported.
     */
    private boolean firstForeground = true;//第一次进入

    /**
     * 2690资讯页面路由的toolBar工具
     */
    protected ZiXunToolBar toolBar;

    /**
     * 资讯列表及其他模块处理滑动封装的viewscroller
     */
    protected ViewScroller viewScroller;


    public ZhiXunPageQueueNavBar(Context context) {
        super(context);
    }


    public ZhiXunPageQueueNavBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        toolBar = (ZiXunToolBar) findViewById(R.id.tool_bar);
        toolBar.addStateChangeListener(this);
    }


    /**
     *设置资讯一键统计
     * @param bId 2690资讯页面路由id
     * @param fromIndex 滑出的当前页面索引
     * @param toIndex 滑入的目标页面索引
     */
    @Override
    public void pageQueueFocusPageChange(int bId, int fromIndex, int toIndex) {
        if (!firstForeground && 2690 == bId) { //资讯页面的统计
            // toIndex indexes the toolbar's content names, so it must be below that array's
            // length.
            String zixunName = toolBar.getContens()[toIndex];
            params.put("zixunName", zixunName);
            // The shared params map is cleared after each report, so every report carries only
            // this page name.
            ClickReporter.getInstance(getContext()).report("", "", "", null, getContext(), params, "zixunPage");
            params.clear();
        }
        toolBar.pageQueueFocusPageChange(bId, fromIndex, toIndex);
        // The bar is made visible on every focus change, whatever the id.
        setVisibility(View.VISIBLE);
    }


    private void applyTheme() {
        setBackgroundColor(ThemeUtils.getColor(getContext(), R.color.global_bg));
        toolBar.changeTheme();
        TextView separator2 = (TextView) findViewById(R.id.separator2);
        // The separator and the scroller are optional and are skipped when absent.
        if (separator2 != null) {
            separator2.setBackgroundColor(ThemeUtils.getColor(getContext(), R.color.list_divide_color));
        }
        if (viewScroller != null) {
            viewScroller.setBackgroundColor(ThemeUtils.getColor(getContext(), R.color.global_bg));
        }
    }

    @Override
    public void onPageFinishInflate() {

    }

    public int OnNotifyProcess(String msg) {
        return 0;
    }

    /**
     * 切换到前台时刷新主题
     */
    @Override
    public void onForeground() {

        applyTheme();
        firstForeground = false;
    }

    /**
     * 切换到后台时无需处理
     */
    @Override
    public void onBackground() {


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
    public void parseRuntimeParam(RuntimeParam arg0) {

    }

    /**
     * 给toolbar初始化元素内部元素；
     */
    public void initToolBarModel(String[] names) {
        toolBar.initToolBarModel(names);
    }


    @Override
    public void onSelectedIndexChange(int newIndex) {
        if (viewScroller != null) {
            // With no scroller set, index changes have no effect.
            viewScroller.setCurrentView(newIndex);
        }
    }


    /**
     * 设置与工具条关联的viewscroller
     */
    public void setViewScroller(ViewScroller viewScroller) {
        this.viewScroller = viewScroller;
    }

}
