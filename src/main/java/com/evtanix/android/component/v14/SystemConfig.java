/*
 * Builds a settings screen from an inflated layout: every setting row starts hidden, and
 * onFinishInflate shows only the rows named in the system_config_ids resource array, then wires up
 * row clicks, two spinners and three switch buttons. Choices are saved in two places. App
 * preferences hold the login length, keep-alive and custom server index, while Android system
 * settings hold the screen-off timeout and accelerometer rotation. Row clicks either send
 * RequestMessage page requests through RequestSender or open dialogs whose helper listeners are
 * built with this view, and the public static accessors expose its private fields to them. The
 * view registers with the current AppUserInfo on inflate and unregisters in onRemove; a changed
 * sid resets the stored server index and posts a refresh on the view's handler.
 */
package com.evtanix.android.component.v14;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evtanix.android.component.HXRecommendApp;
import com.evtanix.android.view.HXSwitchButton;
import com.evtanix.optimize.AutoRotateListener;
import com.evtanix.optimize.AddSelfCodeListener;
import com.evtanix.optimize.KeepAliveListener;
import com.evtanix.optimize.ScreenTimeoutChoiceListener;
import com.evtanix.optimize.ScreenTimeoutDismissListener;
import com.evtanix.optimize.LoginLengthOkListener;
import com.evtanix.optimize.LoginLengthCancelListener;
import com.evtanix.optimize.ServerChangeRunnable;
import com.evtanix.optimize.UpdateManager;
import com.evtanix.optimize.ThemeUtils;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.ComponentRegistryCallback;
import com.evtanix.optimize.DialogFactory;
import com.evtanix.optimize.SessionManager;
import com.evtanix.optimize.ConfigInfo;
import com.evtanix.optimize.DataManager;
import com.evtanix.optimize.AppUserInfo;
import com.evtanix.optimize.LoginCommand;
import com.evtanix.optimize.RequestMessage;
import com.evtanix.optimize.RequestParam;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.PrefsUtil;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.NotifyListener;
import com.evtanix.optimize.QueryStringParser;
import com.evtanix.optimize.StringUtils;
import com.evtanix.optimize.PreferenceUtil;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

/**
 * 功能:设置主界面控件 类型:view
 */
public class SystemConfig extends LinearLayout implements View.OnClickListener, AdapterView.OnItemSelectedListener, ComponentLifecycle, NotifyListener {
    /**
     * 控件id数组
     */
    public final static int[] RESOURCE_SYSTEM_CONFIG = {
            R.id.system_config_server, // 选择服务器
            R.id.system_config_kline, // 行情K线设置
            R.id.account_login_length_layout, // 交易账户登录时长
            R.id.screen_standby_layout, // 屏幕待机时间
            R.id.system_config_auto_rotate, // 界面自动旋转
            R.id.trans_auto_keep_alive, // 交易自动保活

            R.id.system_config_power_saving_setting, // 省电设置
            R.id.system_config_push_setting, // 推送设置
            R.id.system_config_switch_account, // 切换帐号
            R.id.system_config_feedback, // 意见反馈
            R.id.system_config_about_us, // 关于我们
            R.id.system_config_check_update, // 检查更新

            R.id.system_config_software_share, // 软件分享
            R.id.system_config_help, // 帮助
            R.id.system_config_app_recommend, // 推荐应用
            R.id.system_config_more, // 更多

            R.id.system_config_auto_addselfcode,
            R.id.system_config_show_version,
            R.id.system_config_contact_us

    };

    /**
     * Stays null if the layout lacks R.id.auto_rotate_screen_setting, and initAutoRotateSwitch
     * then skips it. onClick and changeAutoRotateCheckBox use it without a check, so those paths
     * need the switch to exist.
     */
    private HXSwitchButton autoRotateSwitch = null; // 设置自动旋转
    /**
     * Its starting state comes from the "isaddselfcode" preference, where 1 or a missing value
     * means checked.
     */
    private HXSwitchButton addSelfCodeSwitch = null; // 添加自选设置开关
    /**
     * Its starting state comes from the "is_trans_auto_keep_alive" boolean preference, which
     * defaults to true. Tapping the row flips the switch and saves the new state.
     */
    private HXSwitchButton keepAliveSwitch = null; // 交易自动保活
    /**
     * Shows the entry of R.array.select_server that updateServerText picks.
     */
    private TextView serverText; // 选服务器
    private HXRecommendApp recommendView; // 推荐应用；
    private RelativeLayout recommendLayout; // 推荐应用页面；
    /**
     * Raw stored server index returned by readDiyServerIndex, before any mapping.
     */
    private int serverType;// 服务器类型
    /**
     * serverType after mode-2 mapping in mapServerIndex, used as the position in
     * R.array.select_server.
     */
    private int selectedServerIndex; // 被选择的自定义服务器

    // layout控件
    private RelativeLayout serverLayout;// 选择服务器
    /**
     * This and the other row layouts here are assigned in initSettingItems, so they are null until
     * that call has run inside onFinishInflate.
     */
    private RelativeLayout klineLayout;// K线设置
    private RelativeLayout loginLengthLayout;// 交易账户登录时长
    private RelativeLayout keepAliveLayout;// 交易自动保活
    private RelativeLayout autoRotateLayout;// 界面自动旋转
    private RelativeLayout screenStandbyLayout;// 屏幕待机时间
    private RelativeLayout powerSavingLayout;// 省电设置
    private RelativeLayout pushLayout;// 推送设置
    private RelativeLayout switchAccountLayout;// 切换帐号
    private RelativeLayout feedbackLayout;// 意见反馈
    private RelativeLayout aboutUsLayout;// 关于我们
    private RelativeLayout checkUpdateLayout;// 检查更新
    private RelativeLayout softwareShareLayout;// 软件分享
    private RelativeLayout helpLayout;// 帮助
    private RelativeLayout moreLayout;// 更多
    private RelativeLayout addSelfCodeLayout;
    private RelativeLayout showVersionLayout;// 版本/SVN显示

    // TextView控件
    TextView settingText, helpText, selectServerText, klineText, loginLengthText, keepAliveText, autoRotateText;
    TextView addSelfCodeText;
    /**
     * These text views are looked up in initSettingItems and recolored in changeBackground without
     * null checks, so each id must exist in the layout.
     */
    TextView powerSavingText, pushText, switchAccountText, showVersionText, showSvnText, moreText, feedbackText, aboutUsText,
            checkUpdateText, softwareShareText, screenStandbyText;
    public int lastState;

    /**
     * This accessor and the ones below it take the target view as obj, letting classes outside
     * this one read and write its private fields.
     */
    public static int getScreenTimeoutIndex(SystemConfig obj) {
        return obj.screenTimeoutIndex;
    }

    /**
     * Returns the value just stored, so a caller can assign it and use it in one expression.
     */
    public static int setScreenTimeoutIndex(SystemConfig obj, int arg) {
        obj.screenTimeoutIndex = arg;
        return obj.screenTimeoutIndex;
    }

    /**
     * Holds the system timeout read when the timeout dialog was last opened, or 0 before any read.
     */
    public static int getCurrentScreenTimeout(SystemConfig obj) {
        return obj.currentScreenTimeout;
    }

    public static int setCurrentScreenTimeout(SystemConfig obj, int arg) {
        obj.currentScreenTimeout = arg;
        return obj.currentScreenTimeout;
    }

    /**
     * 账户登录时长设置，弹出列表
     */
    private Spinner loginLengthSpinner;
    /**
     * 屏幕待机时间设置，弹出列表
     */
    private Spinner screenTimeoutSpinner;

    /**
     * 屏幕待机时间选项对应的时间值（毫秒）
     */
    private ArrayList<Integer> screenTimeoutValues;
    /**
     * 登录时长选项对应的时间值
     */
    private ArrayList<Integer> loginLengthValues;

    /**
     * 屏幕待机时间选项列表对应，存储选项的序号
     */
    private int screenTimeoutIndex = -1;
    /**
     * 屏幕待机时间选项列表对应，存储当前的系统时间值
     */
    private int currentScreenTimeout = 0;
    /**
     * 系统待机时间不在列表中时，忽略下拉列表初始回调
     */
    private boolean skipInitialScreenTimeout = false;
    /**
     * 自动旋转开关状态，默认开启
     */
    private boolean autoRotateEnabled = true;

    /**
     * Mirrors the add-self-code switch. initAddSelfCodeSwitch sets it from preferences, and
     * setAddSelfCodeEnabled lets code outside the class change it.
     */
    private boolean addSelfCodeEnabled = true;

    /**
     * Returns the field itself, not a copy, so callers can map a dialog position to a stored
     * login-length value.
     */
    public static ArrayList getLoginLengthValues(SystemConfig obj) {
        return obj.loginLengthValues;
    }

    /**
     * Null until showLoginLengthDialog has run once; after that it holds the most recently built
     * dialog.
     */
    public static Dialog getLoginLengthDialog(SystemConfig obj) {
        return obj.loginLengthDialog;
    }

    /**
     * Re-reads the stored server index and rewrites serverText; this does nothing while serverText
     * is still unbound.
     */
    public static void refreshServerText(SystemConfig obj) {
        obj.updateServerText();
    }

    /**
     * Changes only the field; the switch UI and the system rotation setting are left as they are.
     */
    public static void setAutoRotateEnabled(SystemConfig obj, boolean enabled) {
        obj.autoRotateEnabled = enabled;
    }

    public static void setAddSelfCodeEnabled(SystemConfig obj, boolean enabled) {
        obj.addSelfCodeEnabled = enabled;
    }

    boolean ready = true;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * this view. onSidChanged uses it to run ServerChangeRunnable there.
     */
    private Handler handler = new Handler();

    /**
     * Filled by initDividers from system_setting_redline0 and system_setting_redline1.
     * changeBackground colors both without null checks.
     */
    View[] redLines = new View[2]; // 显示红线分割线数组
    /**
     * Slot i holds the view tagged i + 30, covering tags "30" to "44". A missing tag leaves null,
     * and initDividers and changeBackground skip those slots.
     */
    View[] dividerViews = new View[15]; // 显示列表分割线
    /**
     * Slot i holds the ImageView tagged i + 60, covering "60" to "69". changeBackground sets a
     * background on each without a null check, so all ten tags must exist.
     */
    ImageView[] arrowViews = new ImageView[10]; // 显示列表箭头图片

    /**
     * Only the value lists are built here, because the child views do not exist until
     * onFinishInflate.
     */
    public SystemConfig(Context context, AttributeSet attrs) {
        super(context, attrs);
        initValueLists();
    }

    public SystemConfig(Context context) {
        this(context, null);
    }

    /**
     * 初始化布局文件用的数据
     */
    private void initValueLists() {
        // Screen-off options in milliseconds: 15 s, 30 s, 1 min, 2 min, 10 min and 30 min. Spinner
        // positions index this list, so entry i must match entry i of R.array.screen_time_out.
        screenTimeoutValues = new ArrayList<Integer>();
        screenTimeoutValues.add(15000);
        screenTimeoutValues.add(30000);
        screenTimeoutValues.add(1000 * 60);
        screenTimeoutValues.add(1000 * 60 * 2);
        screenTimeoutValues.add(1000 * 60 * 10);
        screenTimeoutValues.add(1000 * 60 * 30);

        // Stored login-length values, matched by position to R.array.trade_time_out. 180 is also
        // the default used when no preference is saved.
        loginLengthValues = new ArrayList<Integer>();
        loginLengthValues.add(15);// 15
        loginLengthValues.add(30);// 30
        loginLengthValues.add(180);// 默认
        loginLengthValues.add(-1);
    }

    /**
     * Runs once the layout's children exist. Every row in RESOURCE_SYSTEM_CONFIG is hidden and,
     * except the add-self-code row, given this click listener; initSettingItems later shows only
     * the configured rows. Each id must resolve to a RelativeLayout, or the cast or setVisibility
     * call fails.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // 处理控件的点击事件
        for (int i = 0; i < RESOURCE_SYSTEM_CONFIG.length; i++) {
            RelativeLayout componentView = (RelativeLayout) findViewById(RESOURCE_SYSTEM_CONFIG[i]);
            componentView.setVisibility(View.GONE);
            // system_config_auto_addselfcode 不设置点击监听
            if (RESOURCE_SYSTEM_CONFIG[i] != R.id.system_config_auto_addselfcode) {
                componentView.setOnClickListener(this);
            }
        }
        recommendView = (HXRecommendApp) findViewById(R.id.recommed_view);
        recommendLayout = (RelativeLayout) findViewById(R.id.system_config_app_recommend);
        loginLengthSpinner = (Spinner) findViewById(R.id.account_login_length);
        serverText = (TextView) findViewById(R.id.select_server);
        // updateServerText needs serverText, so it runs right after the lookup.
        updateServerText();
        // The adapter and starting selection are set before the listener is attached. If the
        // spinner then reports that selection, onItemSelected stores the same value back.
        initLoginLengthSpinner();
        loginLengthSpinner.setOnItemSelectedListener(this);
        screenTimeoutSpinner = (Spinner) findViewById(R.id.screen_standby_spinner);
        // initScreenStandbySpinner sets skipInitialScreenTimeout before the listener is attached,
        // so the first callback can be filtered.
        initScreenStandbySpinner();
        screenTimeoutSpinner.setOnItemSelectedListener(this);
        autoRotateSwitch = (HXSwitchButton) findViewById(R.id.auto_rotate_screen_setting);
        initAutoRotateSwitch();
        addSelfCodeSwitch = (HXSwitchButton) findViewById(R.id.system_config_auto_addselfcode_check);
        initAddSelfCodeSwitch();
        keepAliveSwitch = (HXSwitchButton) findViewById(R.id.trans_auto_keep_alive_check);
        // This local shadows the keepAliveLayout field; initSettingItems later assigns the field
        // to the same view.
        RelativeLayout keepAliveLayout = (RelativeLayout) findViewById(R.id.trans_auto_keep_alive);
        keepAliveLayout.setOnClickListener(this);
        initKeepAliveSwitch();
        // Order matters here. initDividers first hides every divider, then initSettingItems shows
        // the dividers of configured rows and fills the fields that changeBackground recolors, so
        // changeBackground must come last.
        initDividers();
        initSettingItems();
        changeBackground();

        // This registration is undone in onRemove. If no user info exists at inflate time, the
        // view is never registered.
        AppUserInfo user = RequestSender.getUserInfo();
        if (user != null) {
            user.addNotifyListener(this);
        }
    }

    /**
     * 初始化各个控件之间的分隔线，以及控制红线的显示
     */
    private void initDividers() {
        // Hides the dividers tagged "30" to "44" (i from 0 to 14); initSettingItems shows again
        // the ones whose rows are configured.
        for (int i = 0; i <= 14; i++) {
            dividerViews[i] = findViewWithTag("" + (i + 30));
            if (dividerViews[i] != null) {
                dividerViews[i].setVisibility(View.GONE);
            }
        }

        redLines[0] = findViewById(R.id.system_setting_redline0);
        redLines[1] = findViewById(R.id.system_setting_redline1);
        // redline1 starts hidden, and only a configured help row turns it back on in
        // initSettingItems.
        redLines[1].setVisibility(View.GONE);

        for (int i = 0; i < 10; i++) {
            arrowViews[i] = (ImageView) findViewWithTag("" + (i + 60));
        }

        // When login is required, slots 1 and 3 to 13 (tags "31" and "33" to "43") become
        // INVISIBLE and keep their space, while slots 0, 2 and 14 stay GONE. The view tagged "12"
        // must exist, or this block throws.
        if (HexinApplication.getInstance().isLoginRequired()) {
            for (int i = 0; i <= 13; i++) {
                if (i == 0 || i == 2) {
                    continue;
                }

                if (dividerViews[i] != null) {
                    dividerViews[i].setVisibility(View.INVISIBLE);
                }
            }

            findViewWithTag("12").setVisibility(View.INVISIBLE);
            redLines[1].setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Checked on every layout pass while the DataManager marks recommendations as pending. If the
     * "system_avaible_hxCommond" switch is not 0 (a missing key counts as 1), the pending flag is
     * cleared once recommendView reports data, so later passes skip the block. ci is used without
     * a null check, so config info must be present while recommendations are pending.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        DataManager user = RequestSender.getDataManager();
        ConfigInfo ci = RequestSender.getConfigInfo();
        if (user != null && user.isRecommendPending()) {
            if (ci.getInt("system_avaible_hxCommond", 1) != 0) { // 推荐应用总开关
                notifyParentsLayout();
                if (recommendView.isSetData()) {
                    user.setRecommendPending(false);
                }
            }
        }
    }

    private void notifyParentsLayout() {
        ViewGroup parent = (ViewGroup) this;
        notifyParentsLayout(parent);
    }

    public int OnNotifyProcess(String userId) {
        return 0;
    }

    private void notifyParentsLayout(ViewGroup parent) {
        if (parent != null && !(parent instanceof ScrollView)) {
            ViewParent groupParent = parent.getParent();
            notifyParentsLayout(groupParent instanceof ViewGroup ? (ViewGroup) groupParent : null);
        }
    }

    @Override
    public void lock() {
    }

    @Override
    public void onBackground() {

    }

    /**
     * Recommendations are requested again only when the config array made the recommend row
     * visible.
     */
    @Override
    public void onForeground() {
        if (recommendLayout.getVisibility() == View.VISIBLE) {
            recommendView.requestData();
        }
    }

    @Override
    public void onPageFinishInflate() {
    }

    /**
     * Pairs with onFinishInflate by dropping the recommend view's listener and unregistering from
     * the user info that RequestSender currently returns.
     */
    @Override
    public void onRemove() {
        recommendView.clearListener();
        AppUserInfo user = RequestSender.getUserInfo();
        if (user != null) {
            user.removeNotifyListener(this);
        }
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
    }

    @Override
    public void unlock() {
    }

    /**
     * 更新选服务器设置项的服务器文字
     */
    private void updateServerText() {
        // Data flows from the stored index (or the default), to serverType, through mode-2
        // mapping, to a string-array position. For example, with no saved index and
        // StringUtils.n(RequestSender.f()) true, the default is 6, which maps to 3, so strs[3] is
        // shown; a saved 100 maps to 4.
        if (serverText != null) {
            String[] strs = getContext().getResources().getStringArray(R.array.select_server);
            int defaultIndex = !StringUtils.n(RequestSender.f()) ? 100 : 6;
            int index = readDiyServerIndex(defaultIndex);
            serverType = index;
            int mappedIndex = mapServerIndex(2, serverType);
            selectedServerIndex = mappedIndex;
            // R.array.select_server needs at least five entries, because mode 2 can return 4.
            serverText.setText(strs[selectedServerIndex]);
        }
    }

    /**
     * 按照指定的方式将服务器索引进行映射
     *
     * @param mappedArg 映射方式，1 或 2，其它值返回0
     * @param arg       需要进行映射的索引
     * @return 映射后的索引
     */
    private int mapServerIndex(int mappedArg, int arg) {
        // Mode 1 turns positions 0 to 3 into stored types 1, 2, 3 and 6, and anything else into
        // 100. Mode 2 maps 1, 2 and 3 to 0, 1 and 2, both 6 and 7 to 3, and every other value,
        // including 100 and -1, to 4. Any other mode returns 0.
        int selectIndex = arg;
        if (mappedArg == 1) {
            switch (arg) {
                case 0:
                    selectIndex = 1;
                    break;
                case 1:
                    selectIndex = 2;
                    break;
                case 2:
                    selectIndex = 3;
                    break;
                case 3:
                    selectIndex = 6;
                    break;
                case 4:
                default:
                    selectIndex = 100;
                    break;
            }
        } else if (mappedArg == 2) {
            switch (arg) {
                case 1:
                    selectIndex = 0;
                    break;
                case 2:
                    selectIndex = 1;
                    break;
                case 3:
                    selectIndex = 2;
                    break;
                case 6:
                case 7:
                    selectIndex = 3;
                    break;
                case 100:
                    selectIndex = 4;
                    break;
                default:
                    selectIndex = 4;
                    break;
            }
        } else {
            selectIndex = 0;
        }
        return selectIndex;
    }

    /**
     * 初始化登录时长下拉列表数据
     */
    private void initLoginLengthSpinner() {
        // Example: a saved 30 selects position 1. A value not in loginLengthValues makes indexOf
        // return -1, which is passed straight to setSelection.
        String trade_timeOut[] = getContext().getResources().getStringArray(R.array.trade_time_out);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.simple_spinner_item, trade_timeOut);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        loginLengthSpinner.setAdapter(adapter);
        int defaultTimeout = PreferenceUtil.getInt(getContext(), "_sp_quitweituo_timeout",
                "quitweituo_timeout", 180);
        int loginLengthIndex = loginLengthValues.indexOf(defaultTimeout);
        loginLengthSpinner.setSelection(loginLengthIndex);
    }

    /**
     * 初始化屏幕待机时间下拉列表
     */
    private void initScreenStandbySpinner() {
        // If SCREEN_OFF_TIMEOUT cannot be read, the error is logged and screenTimeOut stays -1.
        // Like any value outside screenTimeoutValues (say 300000 ms), that gives an indexOf of -1.
        String screen_timeOut[] = getContext().getResources().getStringArray(R.array.screen_time_out);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.simple_spinner_item, screen_timeOut);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        screenTimeoutSpinner.setAdapter(adapter);
        ContentResolver cv = getContext().getContentResolver();
        int screenTimeOut = -1;
        try {
            screenTimeOut = Settings.System.getInt(cv, Settings.System.SCREEN_OFF_TIMEOUT);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        int stPostion = screenTimeoutValues.indexOf(screenTimeOut);
        // Flags that case so onItemSelected can ignore the spinner's first report. Otherwise the
        // first option's 15000 ms would be written over the device setting just by opening the
        // page.
        skipInitialScreenTimeout = stPostion < 0;
        screenTimeoutSpinner.setSelection(stPostion);
    }

    /**
     * 初始化自动旋转设置开关
     */
    private void initAutoRotateSwitch() {
        // A missing setting counts as enabled because flag stays 1, and any value other than 1
        // counts as off. The result is written back, so a device without the setting gets 1 stored
        // here.
        if (autoRotateSwitch != null) {
            int flag = 1;
            try {
                flag = Settings.System.getInt(getContext().getContentResolver(),
                        Settings.System.ACCELEROMETER_ROTATION);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }

            if (flag == 1) {
                autoRotateEnabled = true;
            } else {
                autoRotateEnabled = false;
            }
            Settings.System.putInt(getContext().getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION, autoRotateEnabled ? 1 : 0);
            autoRotateSwitch.setChecked(autoRotateEnabled);
            autoRotateSwitch.setOnChangedListener(new AutoRotateListener(this));
        }
    }

    /**
     * 初始化添加自选设置开关
     */
    private void initAddSelfCodeSwitch() {
        // A missing "isaddselfcode" preference reads as 1, so the switch starts checked. Only the
        // switch UI and the field are set; nothing is written.
        if (addSelfCodeSwitch == null) return;

        int flag = PrefsUtil.getInt(getContext(), "isaddselfcode", "isaddselfcode", 1);
        if (flag == 1) {
            addSelfCodeEnabled = true;
        } else {
            addSelfCodeEnabled = false;
        }
        addSelfCodeSwitch.setChecked(addSelfCodeEnabled);
        addSelfCodeSwitch.setOnChangedListener(new AddSelfCodeListener(this));
    }

    /**
     * 初始化交易自动保活开关
     */
    private void initKeepAliveSwitch() {
        if (keepAliveSwitch != null) {
            boolean flag = PreferenceUtil.getBoolean(getContext(), "_sp_config_transaction", "is_trans_auto_keep_alive", true);
            keepAliveSwitch.setChecked(flag);
            keepAliveSwitch.setOnChangedListener(new KeepAliveListener(this));
        }
    }

    /**
     * Picks the action by the clicked row's id. Most rows only send a RequestMessage with a page
     * number through RequestSender; server selection, login length and screen timeout have their
     * own helpers.
     */
    @Override
    public void onClick(View v) {
        DataManager user = SessionManager.getInstance().getDataManager(); // 用户信息
        boolean isLogin = false;
        int viewId = v.getId();
        if (viewId == R.id.system_config_kline) {// 行情K线设置
            RequestSender.send(new RequestMessage(1, 1724, false));
        } else if (viewId == R.id.system_config_auto_rotate) {// 自动旋转
            // Flips the field first, then pushes it to both the switch and ACCELEROMETER_ROTATION
            // so all three stay in step.
            autoRotateEnabled = !autoRotateEnabled;
            autoRotateSwitch.setChecked(autoRotateEnabled);
            Settings.System.putInt(getContext().getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION, autoRotateEnabled ? 1 : 0);
        } else if (viewId == R.id.system_config_auto_addselfcode) {// 添加自选
            addSelfCodeEnabled = !addSelfCodeEnabled;
            addSelfCodeSwitch.setChecked(addSelfCodeEnabled);
            Settings.System.putInt(getContext().getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION, addSelfCodeEnabled ? 1 : 0);
            user.setAutoAddSelfStock(addSelfCodeEnabled);
        } else if (viewId == R.id.system_config_power_saving_setting) {// 省电设置
            RequestSender.send(new RequestMessage(1, 2284, false));
        } else if (viewId == R.id.system_config_push_setting) {// 推送设置
            RequestSender.send(new RequestMessage(1, 2900, false));
        } else if (viewId == R.id.system_config_switch_account) {// 切换帐号
            ConfigInfo ci = RequestSender.getConfigInfo();
            if (ci != null) {
                ci.getInt("is_guojin", 0);
            }
            // A null config or a missing "change_login_type" means mode 0, which sends a
            // LoginCommand. Any other mode sends two requests, and the second carries parameter
            // 2021 only when the session's DataManager reports the user as logged in.
            int loginMode = ci != null ? ci.getInt("change_login_type", 0) : 0;
            if (loginMode == 0) {
                RequestSender.send(new LoginCommand(1, 0, false));
            } else {
                RequestSender.send(2602, 20307, 10000, 1310720, "");
                SessionManager session = SessionManager.getInstance();
                if (session != null) {
                    DataManager loginInfo = session.getDataManager();
                    isLogin = loginInfo != null && loginInfo.isLoggedIn();
                }
                RequestMessage msg = new RequestMessage(0, 2602);
                if (isLogin) {
                    msg.setParam(new RequestParam(0, Integer.valueOf(2021)));
                }
                RequestSender.send(msg);
            }

        } else if (viewId == R.id.system_config_feedback) {// 意见反馈
            RequestSender.send(new RequestMessage(1, 1722, false));
        } else if (viewId == R.id.system_config_about_us) {// 关于我们
            // Chooses the page by the activity's "qsid" value: "166" and "302" get their own
            // pages, and every other value, including null, falls through to 2806.
            String svnVersion = new QueryStringParser(SessionManager.getInstance().getUiManager()
                    .getActivity()).getValue("qsid");
            if ("166".equals(svnVersion)) {
                RequestMessage msg_url = new RequestMessage(1, 2808, false);
                RequestSender.send(msg_url);
            } else if ("302".equals(svnVersion)) {
                RequestSender.send(new RequestMessage(1, 2060, false));
            } else {
                RequestMessage msg = new RequestMessage(1, 2806, false);
                RequestSender.send(msg);
            }
        } else if (viewId == R.id.system_config_check_update) {// 检查更新
            UpdateManager.getInstance().checkUpdate(false);
        } else if (viewId == R.id.system_config_software_share) {// 软件分享
            RequestSender.send(new RequestMessage(1, 2230, false));
        } else if (viewId == R.id.system_config_server) {// 选择服务器
            openServerSettings();
        } else if (viewId == R.id.account_login_length_layout) {// 登录时长，通过弹出对话框设置
            showLoginLengthDialog();
        } else if (viewId == R.id.trans_auto_keep_alive) {// 交易自动保活
            // Reads the switch's current state instead of a field, flips it, and saves it under
            // the same key that initKeepAliveSwitch reads.
            boolean checked = !keepAliveSwitch.isChecked();
            keepAliveSwitch.setChecked(checked);
            PreferenceUtil.putBoolean(getContext(), "_sp_config_transaction",
                    "is_trans_auto_keep_alive", checked);
        } else if (viewId == R.id.screen_standby_layout) {// 屏幕待机时长，通过对话框设置
            showScreenTimeoutDialog();
        } else if (viewId == R.id.system_config_more) {// 更多
            RequestMessage msg_more = new RequestMessage(1, 2066, false);
            RequestSender.send(msg_more);
        } else if (viewId == R.id.system_config_contact_us) {
            String phoneNumber = getResources().getString(R.string.phone_customer_service_qs);
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when getContext() is not an Activity.
            // ACTION_DIAL only fills in the dialer with the number and does not place the call.
            Uri uri = Uri.parse("tel:" + phoneNumber);
            Intent intent = new Intent("android.intent.action.DIAL", uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        }
    }

    /**
     * Replaced on every showLoginLengthDialog call and read from outside through
     * getLoginLengthDialog.
     */
    private Dialog loginLengthDialog;

    /**
     * 显示屏幕超时设置对话框
     */
    private void showScreenTimeoutDialog() {
        // If SCREEN_OFF_TIMEOUT cannot be read, currentScreenTimeout keeps its previous value,
        // which is 0 before the first read.
        AlertDialog.Builder timeoutBuilder = new AlertDialog.Builder(getContext());
        timeoutBuilder.setTitle(getContext().getResources().getString(R.string.screen_timeout_title));
        ContentResolver cv = getContext().getContentResolver();
        try {
            currentScreenTimeout = Settings.System.getInt(cv, Settings.System.SCREEN_OFF_TIMEOUT);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        // Holds the same six values as screenTimeoutValues. The dismiss listener gets this list,
        // so both lists and R.array.screen_time_out must keep the same order.
        ArrayList<Integer> screenTimeouts = new ArrayList<Integer>();
        screenTimeouts.add(15000);
        screenTimeouts.add(30000);
        screenTimeouts.add(1000 * 60);
        screenTimeouts.add(1000 * 60 * 2);
        screenTimeouts.add(1000 * 60 * 10);
        screenTimeouts.add(1000 * 60 * 30);

        // A timeout missing from the list gives -1, and the dialog opens with no item checked. The
        // index is kept in the field, where getScreenTimeoutIndex exposes it.
        screenTimeoutIndex = screenTimeouts.indexOf(currentScreenTimeout);
        timeoutBuilder.setSingleChoiceItems(getContext().getResources().getStringArray(R.array.screen_time_out),
                screenTimeoutIndex, new ScreenTimeoutChoiceListener(this));
        // The only button uses the cancel label with a null listener, so it just closes the
        // dialog. Any dismissal then runs the ScreenTimeoutDismissListener.
        timeoutBuilder.setPositiveButton(getContext().getResources().getString(R.string.button_cancel), null);
        Dialog dialog = timeoutBuilder.create();
        dialog.setOnDismissListener(new ScreenTimeoutDismissListener(this, screenTimeouts, cv));
        dialog.show();
    }

    /**
     * 显示登录时长设置对话框
     */
    private void showLoginLengthDialog() {
        // Uses the same preference key and default of 180 as initLoginLengthSpinner. The index, or
        // -1 for an unknown value, goes to the inflated layout to mark the current option.
        // getContext() must be an Activity for the cast that gets the inflater.
        int defaultTimeout = PreferenceUtil.getInt(getContext(), "_sp_quitweituo_timeout",
                "quitweituo_timeout", 180);
        int loginLengthIndex = loginLengthValues.indexOf(defaultTimeout);

        SystemSettingLoginLength mainLayout = (SystemSettingLoginLength) ((Activity) getContext())
                .getLayoutInflater().inflate(R.layout.component_login_length, null);
        mainLayout.changeImageState(loginLengthIndex);

        // The dialog is stored in the field so getLoginLengthDialog can return it, and the ok
        // listener also receives the inflated layout.
        loginLengthDialog = DialogFactory.createDialog(getContext(), "选择时长", mainLayout, "取消", "确定");
        Button ok = (Button) loginLengthDialog.findViewById(R.id.ok_btn);
        ok.setOnClickListener(new LoginLengthOkListener(this, mainLayout));
        Button cancel = (Button) loginLengthDialog.findViewById(R.id.cancel_btn);
        cancel.setOnClickListener(new LoginLengthCancelListener(this));
        // The dialog is built and wired even when StringUtils.isFastDoubleClick() is true, but it
        // is only shown when that returns false.
        if (!StringUtils.isFastDoubleClick())
            loginLengthDialog.show();
    }

    /**
     * 打开服务器设置
     */
    private void openServerSettings() {
        RequestMessage msg = new RequestMessage(1, 2287, false);
        RequestSender.send(msg);
    }

    /**
     * 读取自定义服务器设置配置文件中的数据" sp_diy_server" --> "sp_diy_server_index"
     *
     * @param same 未保存或保存值为-1时使用的索引
     * @return 自定义服务器索引，取不到Activity时为0
     */
    private int readDiyServerIndex(int same) {
        // Returns the saved "sp_diy_server_index" unless it is -1 or missing, in which case same
        // is returned; with no UI manager or activity the result is 0. For example, a saved 3
        // gives 3, and a saved -1 with same equal to 6 gives 6.
        int value = 0;
        Activity activity = null;
        ComponentRegistryCallback callback = RequestSender.getUiManager();
        if (callback != null) {
            activity = RequestSender.getUiManager().getActivity();
        }
        if (activity != null) {
            SharedPreferences sp = activity.getSharedPreferences("sp_diy_server", Context.MODE_PRIVATE);
            // The assignment inside the condition keeps the value that was read. When that value
            // is -1, same is used instead, and clearDiyServerIndex is what writes that -1.
            if (sp == null || (value = sp.getInt("sp_diy_server_index", same)) != -1) {
                same = value;
            }
            value = same;
        }
        return value;
    }

    /**
     * Public so a theme change can run it again. Every text view, layout, red line and arrow it
     * touches must be non-null, which holds only after initDividers and initSettingItems have run;
     * only the dividers are null-checked.
     */
    public void changeBackground() {
        settingText.setTextColor(ThemeUtils.getColor(getContext(), R.color.text_dark_color));
        helpText.setTextColor(ThemeUtils.getColor(getContext(), R.color.text_dark_color));
        selectServerText.setTextColor(ThemeUtils.getColor(getContext(), R.color.hangqing_xuangu_rukou_textcolor));
        klineText.setTextColor(ThemeUtils.getColor(getContext(), R.color.hangqing_xuangu_rukou_textcolor));
        loginLengthText.setTextColor(ThemeUtils.getColor(getContext(), R.color.hangqing_xuangu_rukou_textcolor));
        keepAliveText.setTextColor(ThemeUtils.getColor(getContext(), R.color.hangqing_xuangu_rukou_textcolor));
        addSelfCodeText.setTextColor(ThemeUtils.getColor(getContext(), R.color.hangqing_xuangu_rukou_textcolor));
        autoRotateText.setTextColor(ThemeUtils.getColor(getContext(), R.color.hangqing_xuangu_rukou_textcolor));
        powerSavingText.setTextColor(ThemeUtils.getColor(getContext(), R.color.hangqing_xuangu_rukou_textcolor));
        pushText.setTextColor(ThemeUtils.getColor(getContext(), R.color.hangqing_xuangu_rukou_textcolor));
        switchAccountText.setTextColor(ThemeUtils.getColor(getContext(), R.color.hangqing_xuangu_rukou_textcolor));
        showVersionText.setTextColor(ThemeUtils.getColor(getContext(), R.color.hangqing_xuangu_rukou_textcolor));
        showSvnText.setTextColor(ThemeUtils.getColor(getContext(), R.color.hangqing_xuangu_rukou_textcolor));
        moreText.setTextColor(ThemeUtils.getColor(getContext(), R.color.hangqing_xuangu_rukou_textcolor));
        feedbackText.setTextColor(ThemeUtils.getColor(getContext(), R.color.hangqing_xuangu_rukou_textcolor));
        aboutUsText.setTextColor(ThemeUtils.getColor(getContext(), R.color.hangqing_xuangu_rukou_textcolor));
        checkUpdateText.setTextColor(ThemeUtils.getColor(getContext(), R.color.hangqing_xuangu_rukou_textcolor));
        softwareShareText.setTextColor(ThemeUtils.getColor(getContext(), R.color.hangqing_xuangu_rukou_textcolor));
        screenStandbyText.setTextColor(ThemeUtils.getColor(getContext(), R.color.hangqing_xuangu_rukou_textcolor));

        for (int i = 0; i < dividerViews.length; i++) {
            if (dividerViews[i] != null) {
                dividerViews[i]
                        .setBackgroundColor(ThemeUtils.getColor(getContext(), R.color.list_divide_color));
            }
        }

        for (int i = 0; i < redLines.length; i++) {
            redLines[i].setBackgroundColor(ThemeUtils.getColor(getContext(),
                    R.color.systemsetting_dividercolor_red));
        }

        for (int i = 0; i < arrowViews.length; i++) {
            arrowViews[i].setBackgroundResource(ThemeUtils.getDrawableRes(getContext(),
                    R.drawable.param_list_arrow));
        }
        recommendView.changeBackage();
        int drawableId = ThemeUtils.getDrawableRes(getContext(), R.drawable.system_config_background);
        serverLayout.setBackgroundResource(drawableId);
        klineLayout.setBackgroundResource(drawableId);
        loginLengthLayout.setBackgroundResource(drawableId);
        keepAliveLayout.setBackgroundResource(drawableId);
        addSelfCodeLayout.setBackgroundResource(drawableId);
        autoRotateLayout.setBackgroundResource(drawableId);
        screenStandbyLayout.setBackgroundResource(drawableId);
        powerSavingLayout.setBackgroundResource(drawableId);
        pushLayout.setBackgroundResource(drawableId);
        switchAccountLayout.setBackgroundResource(drawableId);
        feedbackLayout.setBackgroundResource(drawableId);
        aboutUsLayout.setBackgroundResource(drawableId);
        checkUpdateLayout.setBackgroundResource(drawableId);
        softwareShareLayout.setBackgroundResource(drawableId);
        moreLayout.setBackgroundResource(drawableId);
        showVersionLayout.setBackgroundResource(drawableId);
    }

    /**
     * Reapplies the theme to all three switches without null checks, so each switch id must exist
     * in the layout.
     */
    public void changeAutoRotateCheckBox() {
        autoRotateSwitch.initTheme();
        keepAliveSwitch.initTheme();
        addSelfCodeSwitch.initTheme();
    }

    /**
     * 初始化每项设置项的文字属性
     */

    private void initSettingItems() {
        // Looks up every text view and row layout, then walks R.array.system_config_ids. Each
        // known id shows its row and its divider tag, and unknown ids are ignored; every divider
        // tag looked up must exist, or setVisibility fails.
        Resources res = getResources();
        View tv = null;
        settingText = (TextView) findViewById(R.id.setting_text);
        helpText = (TextView) findViewById(R.id.item_help);
        selectServerText = (TextView) findViewById(R.id.item_select_servier);

        klineText = (TextView) findViewById(R.id.item_kline);
        loginLengthText = (TextView) findViewById(R.id.item_login_length);
        keepAliveText = (TextView) findViewById(R.id.item_auto_keep_alive);
        autoRotateText = (TextView) findViewById(R.id.item_auto_rotate_screen);
        addSelfCodeText = (TextView) findViewById(R.id.item_config_auto_addselfcode);
        powerSavingText = (TextView) findViewById(R.id.item_power_saving);
        pushText = (TextView) findViewById(R.id.item_push);

        switchAccountText = (TextView) findViewById(R.id.item_switch_account);
        showVersionText = (TextView) findViewById(R.id.item_show_version);
        showSvnText = (TextView) findViewById(R.id.item_show_svn);
        moreText = (TextView) findViewById(R.id.item_more_text);
        feedbackText = (TextView) findViewById(R.id.item_feedback);

        aboutUsText = (TextView) findViewById(R.id.item_about_us);
        checkUpdateText = (TextView) findViewById(R.id.item_check_update);
        softwareShareText = (TextView) findViewById(R.id.item_software_share);
        screenStandbyText = (TextView) findViewById(R.id.item_screen_standby);


        serverLayout = (RelativeLayout) findViewById(R.id.system_config_server);
        klineLayout = (RelativeLayout) findViewById(R.id.system_config_kline);
        helpLayout = (RelativeLayout) findViewById(R.id.system_config_help);
        moreLayout = (RelativeLayout) findViewById(R.id.system_config_more);

        loginLengthLayout = (RelativeLayout) findViewById(R.id.account_login_length_layout);
        keepAliveLayout = (RelativeLayout) findViewById(R.id.trans_auto_keep_alive);
        autoRotateLayout = (RelativeLayout) findViewById(R.id.system_config_auto_rotate);
        screenStandbyLayout = (RelativeLayout) findViewById(R.id.screen_standby_layout);
        powerSavingLayout = (RelativeLayout) findViewById(R.id.system_config_power_saving_setting);
        pushLayout = (RelativeLayout) findViewById(R.id.system_config_push_setting);
        switchAccountLayout = (RelativeLayout) findViewById(R.id.system_config_switch_account);
        feedbackLayout = (RelativeLayout) findViewById(R.id.system_config_feedback);
        aboutUsLayout = (RelativeLayout) findViewById(R.id.system_config_about_us);
        checkUpdateLayout = (RelativeLayout) findViewById(R.id.system_config_check_update);
        softwareShareLayout = (RelativeLayout) findViewById(R.id.system_config_software_share);

        addSelfCodeLayout = (RelativeLayout) findViewById(R.id.system_config_auto_addselfcode);
        showVersionLayout = (RelativeLayout) findViewById(R.id.system_config_show_version);

        res.getStringArray(R.array.system_config_names);
        // The array's order does not change the layout order; it only decides which rows appear.
        String[] configItemsId = res.getStringArray(R.array.system_config_ids);
        if (configItemsId != null && configItemsId.length > 0) {
            for (int i = 0; i < configItemsId.length; i++) {
                if (configItemsId[i].equals("system_config_server")) {//选择服务器
                    serverLayout.setVisibility(View.VISIBLE);
                    tv = findViewWithTag("30");
                    tv.setVisibility(View.VISIBLE);
                } else if (configItemsId[i].equals("system_config_kline")) {//K线设置
                    klineLayout.setVisibility(View.VISIBLE);
                    tv = findViewWithTag("31");
                    tv.setVisibility(View.VISIBLE);
                } else if (configItemsId[i].equals("account_login_length_layout")) {//交易账户登录时长设置
                    loginLengthLayout.setVisibility(View.VISIBLE);
                    tv = findViewWithTag("32");
                    tv.setVisibility(View.VISIBLE);
                } else if (configItemsId[i].equals("trans_auto_keep_alive")) {//交易自动保活
                    keepAliveLayout.setVisibility(View.VISIBLE);
                    tv = findViewWithTag("33");
                    tv.setVisibility(View.VISIBLE);
                } else if (configItemsId[i].equals("system_config_auto_rotate")) {//自动旋转设置

                    autoRotateLayout.setVisibility(View.VISIBLE);
                    tv = findViewWithTag("35");
                    tv.setVisibility(View.VISIBLE);
                } else if (configItemsId[i].equals("system_config_auto_addselfcode")) { // 添加自选
                    addSelfCodeLayout.setVisibility(View.VISIBLE);
                    tv = findViewWithTag("44");
                    tv.setVisibility(View.VISIBLE);
                } else if (configItemsId[i].equals("system_config_power_saving_setting")) { //省电设置

                    powerSavingLayout.setVisibility(View.VISIBLE);
                    tv = findViewWithTag("37");
                    tv.setVisibility(View.VISIBLE);
                } else if (configItemsId[i].equals("system_config_switch_account")) {//切换帐号

                    switchAccountLayout.setVisibility(View.VISIBLE);
                    tv = findViewWithTag("39");
                    tv.setVisibility(View.VISIBLE);
                } else if (configItemsId[i].equals("system_config_about_us")) {//关于我们
                    aboutUsLayout.setVisibility(View.VISIBLE);
                    tv = findViewWithTag("41");
                    tv.setVisibility(View.VISIBLE);
                } else if (configItemsId[i].equals("system_config_check_update")) {//检查更新
                    checkUpdateLayout.setVisibility(View.VISIBLE);
                    tv = findViewWithTag("42");
                    tv.setVisibility(View.VISIBLE);
                } else if (configItemsId[i].equals("system_config_feedback")) {//意见反馈
                    feedbackLayout.setVisibility(View.VISIBLE);
                    tv = findViewWithTag("40");
                    tv.setVisibility(View.VISIBLE);
                } else if (configItemsId[i].equals("system_config_software_share")) {//软件分享
                    softwareShareLayout.setVisibility(View.VISIBLE);
                    tv = findViewWithTag("43");
                    tv.setVisibility(View.VISIBLE);
                } else if (configItemsId[i].equals("system_config_push_setting")) {//推送设置
                    pushLayout.setVisibility(View.VISIBLE);
                    tv = findViewWithTag("38");
                    tv.setVisibility(View.VISIBLE);
                } else if (configItemsId[i].equals("system_config_help")) {//帮助
                    // The help row has no tagged divider and shows redline1 instead; the recommend
                    // row shows no divider at all.
                    helpLayout.setVisibility(View.VISIBLE);
                    findViewById(R.id.system_setting_redline1).setVisibility(View.VISIBLE);
                } else if (configItemsId[i].equals("system_config_app_recommend")) {//推荐应用
                    recommendLayout.setVisibility(View.VISIBLE);
                } else if (configItemsId[i].equals("system_config_more")) {//更多
                    moreLayout.setVisibility(View.VISIBLE);
                    tv = findViewWithTag("50");
                    tv.setVisibility(View.VISIBLE);
                } else if (configItemsId[i].equals("screen_standby_layout")) {//屏幕待机时间
                    screenStandbyLayout.setVisibility(View.VISIBLE);
                    tv = findViewWithTag("36");
                    tv.setVisibility(View.VISIBLE);
                } else if (configItemsId[i].equals("system_config_show_version")) {//显示版本
                    // The version line is versionName, then "   build-", then the "svnver" value;
                    // for example, V and S give "V   build-S". For qsid "12" or "113", the
                    // "order_version_qs" value is shown instead, and a failed package lookup
                    // leaves the placeholder text.
                    showVersionLayout.setVisibility(View.VISIBLE);
                    TextView versionText = (TextView) showVersionLayout.findViewById(R.id.item_show_version);
                    TextView svnText = (TextView) showVersionLayout.findViewById(R.id.item_show_svn);
                    String versionTxt = "无数据";
                    QueryStringParser qu = new QueryStringParser(getContext());
                    String svnVersion = qu.getValue("svnver");
                    PackageInfo info;
                    try {
                        info = getContext().getPackageManager().getPackageInfo(
                                getContext().getPackageName(), 0);
                        versionTxt = String.valueOf(info.versionName);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    String qsid = qu.getValue("qsid");
                    if ("12".equals(qsid) || "113".equals(qsid)) {
                        svnText.setText(qu.getValue("order_version_qs"));
                    } else {
                        svnText.setText(versionTxt + "   build-"
                                + svnVersion);
                    }
                    tv = findViewWithTag("34");
                    tv.setVisibility(View.VISIBLE);
                }
            }
        }

        // Runs after the config loop, so when login is required these rows stay hidden even if the
        // array lists them. The server, help, more, recommend and version rows keep the visibility
        // the loop gave them.
        HexinApplication instance = HexinApplication.getInstance();
        if (instance.isLoginRequired()) {
            klineLayout.setVisibility(View.GONE);
            keepAliveLayout.setVisibility(View.GONE);
            autoRotateLayout.setVisibility(View.GONE);
            screenStandbyLayout.setVisibility(View.GONE);
            powerSavingLayout.setVisibility(View.GONE);
            pushLayout.setVisibility(View.GONE);
            switchAccountLayout.setVisibility(View.GONE);
            feedbackLayout.setVisibility(View.GONE);
            aboutUsLayout.setVisibility(View.GONE);
            checkUpdateLayout.setVisibility(View.GONE);
            softwareShareLayout.setVisibility(View.GONE);
            addSelfCodeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Both spinners share this listener, and the parent's id tells them apart. A login-length
     * position outside the list stores -1.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.account_login_length) {
            int value = -1;
            if (position > -1 && position < loginLengthValues.size()) {
                value = loginLengthValues.get(position);
            }
            PreferenceUtil.putInt(getContext(), "_sp_quitweituo_timeout", "quitweituo_timeout",
                    value);
        } else if (parent.getId() == R.id.screen_standby_spinner) {
            // Only the first callback after an unmatched initial read is filtered, and only when
            // it reports position 0. Any later or non-zero choice writes the system setting.
            if (skipInitialScreenTimeout) {
                skipInitialScreenTimeout = false;
                if (position == 0) {
                    return;
                }
            }
            ContentResolver cv = getContext().getContentResolver();
            if (position > -1 && position < screenTimeoutValues.size()) {
                Settings.System.putInt(cv, Settings.System.SCREEN_OFF_TIMEOUT, screenTimeoutValues.get(position));
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onNameChanged(String userId, String logo) {
    }

    /**
     * 重置本地保存的自定义服务器索引
     */
    private void clearDiyServerIndex() {
        // Writes -1, which readDiyServerIndex treats as unset, so the next read falls back to the
        // default index. commit() writes synchronously, so the value is saved before onSidChanged
        // posts its refresh.
        Context context = CommunicationService.getServiceContext();
        SharedPreferences preferences = context.getSharedPreferences("sp_diy_server", Context.MODE_PRIVATE);
        preferences.edit().putInt("sp_diy_server_index", -1).commit();
    }

    @Override
    public void onSidChanged(String userId, String sid) {

        // Acts only when both strings are present and differ. The refresh is posted to the handler
        // instead of running inline, so it runs after this callback returns, on the handler's
        // thread.
        if (sid != null && userId != null && !userId.equals(sid)) {
            clearDiyServerIndex();
            handler.post(new ServerChangeRunnable(this));
        }
    }

    @Override
    public boolean isMultiable() {
        return false;
    }

    @Override
    public String getUserLicense() {
        return "systemConfig";
    }

}
