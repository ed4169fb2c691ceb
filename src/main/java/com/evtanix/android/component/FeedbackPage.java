/*
 * Shows a two-tab page of frequently asked questions and feedback, with a TabHost holding the
 * content and a RadioGroup plus an underline cursor acting as the visible tab bar. selectedIndex
 * is the shared state behind the cursor position and the title styles. The static helpers expose
 * it, the TabHost, the cursor move and the restyle to the listeners created here. onFinishInflate
 * must run first, since it finds every view the other methods use. The feedback tab's Browser
 * serves as the container's back-action handler while the page is in the foreground, and it is
 * destroyed on removal.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.ThemeUtils;
import com.evtanix.optimize.TabCheckListener;
import com.evtanix.optimize.WtLoginClickListener;
import com.evtanix.optimize.OpenAccountHelpClickListener;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.RequestSender;
import com.evtanix.plat.android.R;

/**
 * 反馈建议组件，用于在一个页面中展事常见问题和意见反馈两个标签的切换和展示。
 * 
 * 
 */
public class FeedbackPage extends LinearLayout implements ComponentLifecycle {

    // 标签控件
    private TabHost tabHost;

    // 常见问题和意见反馈标签标题控件
    private RadioGroup mainTab;

    // 常见问题和意见反馈选中游标控件
    private View line;

    private RadioButton questionButton;
    private RadioButton feedbackButton;

    // 展示意见反馈内容的网页控件
    private Browser browser;

    // 当前选中页的标签，0表示常见问题，1表示意见反馈
    private int selectedIndex = 1;

    // 供外部监听器访问的辅助方法
    public static int getSelectedIndex(FeedbackPage page) {
        return page.selectedIndex;
    }

    /**
     * Returns the value it stores so a caller can set and use it in one step; it neither moves the
     * cursor nor restyles, which callers do through moveLine and refreshTabStyle.
     */
    public static int setSelectedIndex(FeedbackPage page, int selectedIndex) {
        page.selectedIndex = selectedIndex;
        return selectedIndex;
    }

    public static TabHost getTabHost(FeedbackPage page) {
        return page.tabHost;
    }

    public static void moveLine(FeedbackPage page, int selectedIndex) {
        page.setLinePosition(selectedIndex);
    }

    public static void refreshTabStyle(FeedbackPage page) {
        page.updateTabStyle();
    }

    public FeedbackPage(Context context) {
        super(context);
    }

    public FeedbackPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void onFinishInflate() {

        // 标签相关设置
        tabHost = (TabHost) findViewById(R.id.tabhost);
        // setup() must come before addTab when the TabHost is taken from a layout rather than
        // hosted by a TabActivity.
        tabHost.setup();

        // The tab tags 0 and 1 are the keys FeedbackTabContent switches on, and they match the
        // selectedIndex values.
        tabHost
                .addTab(tabHost
                        .newTabSpec("0")
                        .setIndicator(
                                getResources()
                                        .getString(R.string.frequently_questions),
                                null)
                        .setContent(
                                new FeedbackTabContent()));
        tabHost.addTab(tabHost
                .newTabSpec("1")
                .setIndicator(
                        getResources().getString(R.string.feedback_title),
                        null)
                .setContent(
                        new FeedbackTabContent()));

        // Starts on the feedback tab to match the initial selectedIndex of 1; switching to it
        // makes the factory build the feedback content, which finds the browser.
        tabHost.setCurrentTab(1);

        line = findViewById(R.id.line);

        // 常见问题和意见反馈标签布局
        mainTab = (RadioGroup) findViewById(R.id.main_tab);
        questionButton = (RadioButton) findViewById(R.id.question_btn);
        feedbackButton = (RadioButton) findViewById(R.id.feedback_btn);
        mainTab.setOnCheckedChangeListener(new TabCheckListener(this));

        // Puts the cursor under the tab that starts out selected.
        setLinePosition(selectedIndex);

        super.onFinishInflate();
    }

    /**
     * 更新tab相关样式
     */
    private void updateTabStyle() {

        // The selected title is red at the large size and the other is dark at the medium size.
        if (selectedIndex == 0) {
            questionButton.setTextColor(ThemeUtils.getColor(getContext(),
                    R.color.new_red));
            // COMPLEX_UNIT_PX matches the pixel value that getDimension returns.
            questionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
                    R.dimen.weituo_font_size_large));
            feedbackButton.setTextColor(ThemeUtils.getColor(getContext(),
                    R.color.text_dark_color));
            feedbackButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
                    R.dimen.weituo_font_size_medium));
        } else {
            questionButton.setTextColor(ThemeUtils.getColor(getContext(),
                    R.color.text_dark_color));
            questionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
                    R.dimen.weituo_font_size_medium));
            feedbackButton.setTextColor(ThemeUtils.getColor(getContext(),
                    R.color.new_red));
            feedbackButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
                    R.dimen.weituo_font_size_large));
        }
    }

    /**
     * 根据主题更新相关样式
     */
    private void applyTheme() {
        // Reapplies theme colours and drawables to the page, tab bar, cursor, help rows and
        // dividers, then restyles the titles for the current selection; it runs on every return to
        // the foreground.
        setBackgroundColor(ThemeUtils.getColor(getContext(), R.color.global_bg));

        line
                .setBackgroundResource(ThemeUtils
                        .getDrawableRes(getContext(),
                                R.drawable.hangqing_tab_bar_selected_line));
        mainTab.setBackgroundResource(ThemeUtils.getDrawableRes(getContext(),
                R.drawable.hangqing_tab_bar_bg));
        questionButton.setBackgroundResource(ThemeUtils
                .getDrawableRes(getContext(), R.drawable.hangqing_tab_bar_bg));
        feedbackButton.setBackgroundResource(ThemeUtils
                .getDrawableRes(getContext(), R.drawable.hangqing_tab_bar_bg));

        updateTabStyle();

        this.findViewById(R.id.vline).setBackgroundResource(
                ThemeUtils.getDrawableRes(getContext(),
                        R.drawable.hangqing_tab_bar_vline_bg));

        TextView wt_help_textView = (TextView) this
                .findViewById(R.id.wt_help_text);
        wt_help_textView.setTextColor(ThemeUtils.getColor(getContext(),
                R.color.text_dark_color));
        this.findViewById(R.id.line1).setBackgroundColor(
                ThemeUtils.getColor(getContext(), R.color.list_divide_color));

        TextView openaccount_help_text = (TextView) this
                .findViewById(R.id.openaccount_help_text);
        openaccount_help_text.setTextColor(ThemeUtils.getColor(getContext(),
                R.color.text_dark_color));
        this.findViewById(R.id.line2).setBackgroundColor(
                ThemeUtils.getColor(getContext(), R.color.list_divide_color));

    }

    /**
     * 调整标签下显示游标的位置
     * 
     * @param selectedIndex
     *            当前选中的标签
     */
    private void setLinePosition(final int selectedIndex) {

        // The cursor is four large-font sizes plus 10 px wide and 5 dp tall, centred in half the
        // screen width and shifted one half for tab 1. For example, with a 1080 px screen and a 40
        // px font, lineWidth is 170 and each tab is 540, so tab 0 gets leftMargin 185 and tab 1
        // gets 725.
        DisplayMetrics dm = getResources().getDisplayMetrics();

        int lineWidth = (int) (getResources().getDimension(
                R.dimen.weituo_font_size_large) * 4) + 10;
        int eachTabWidth = dm.widthPixels / 2;
        RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(lineWidth,
                (int) (5 * (dm.density)));
        int leftMargin = selectedIndex * eachTabWidth
                + (eachTabWidth - lineWidth) / 2;

        para.leftMargin = leftMargin;
        // These are RelativeLayout params aligned to the parent's bottom, so the line's parent
        // must be a RelativeLayout.
        para.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        line.setLayoutParams(para);
    }

    /**
     * 常见问题和意见反馈标签的内容工厂类
     * 
     * 
     */
    public class FeedbackTabContent implements TabHost.TabContentFactory {

        /**
         * Tag 0 reuses the question_layout already in this page and attaches the trade-login and
         * account-opening help click listeners. Tag 1 finds the browser once, turns off going back
         * and loads the feedback URL from resources. Any other tag returns null.
         */
        @Override
        public View createTabContent(String tag) {

            View view = null;
            if ("0".equals(tag)) {
                view = (LinearLayout) findViewById(R.id.question_layout);

                RelativeLayout wtloginLayout = (RelativeLayout) ((LinearLayout) view)
                        .findViewById(R.id.wtlogin_layout);
                RelativeLayout openaccountLayout = (RelativeLayout) ((LinearLayout) view)
                        .findViewById(R.id.openaccount_layout);

                wtloginLayout.setOnClickListener(new WtLoginClickListener(this));

                openaccountLayout
                        .setOnClickListener(new OpenAccountHelpClickListener(this));
            } else if ("1".equals(tag)) {

                if (browser == null) {
                    browser = (Browser) findViewById(R.id.browser);
                }

                browser.setGoBackEnable(false);
                String openurl = FeedbackPage.this.getContext().getResources()
                        .getString(R.string.feedback_url);
                browser.loadCustomerUrlForFeedBack(openurl);
                view = browser;
            }
            return view;
        }

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onPageFinishInflate() {
    }

    public int OnNotifyProcess(String message) {
        return 0;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam data) {

    }

    @Override
    public void onForeground() {

        // The browser is the container's back-action handler only while this page is in the
        // foreground; onBackground removes it again.
        if (RequestSender.getUiManager() != null) {
            if (RequestSender.getUiManager().getPageContainer() != null) {
                RequestSender.getUiManager().getPageContainer().setOnBackActionOnTopListener(browser);
            }
        }
        applyTheme();
    }

    @Override
    public void onBackground() {
        if (RequestSender.getUiManager() != null) {
            if (RequestSender.getUiManager().getPageContainer() != null) {
                RequestSender.getUiManager().getPageContainer().removeOnBackActionOnTopListener();
            }
        }
    }

    @Override
    public void onRemove() {

        // Destroys the browser and drops the reference, so createTabContent would look it up
        // again.
        if (browser != null) {
            browser.destroy();
            browser = null;
        }
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }
}
