/*
 * Builds and runs a scrollable trading home page that shows the logged-in broker and account, a
 * capital summary (total assets, profit and loss, market value, today's profit and loss), five
 * quick trade buttons, and a list menu loaded from resource arrays. The component host drives it
 * through lifecycle calls. onFinishInflate binds views, listeners and the CapitalRequest.
 * onForeground themes the page, refreshes the account line, attaches a title-bar refresh button
 * and asks for capital data. onBackground and onRemove undo those registrations. Capital results
 * arrive through updateCaptialView and requestHangqing; HangqingRequest forwards quote replies
 * back into the same CapitalRequest, and every view update is posted to the UI thread. Menu clicks
 * and runtime params turn page ids into RequestMessage navigations or login checks, relogin
 * dialogs are raised through authViewHandler, and receive() turns PendingRequest replies into
 * follow-up navigations or toasts.
 */
package com.evtanix.android.weituo.component;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.view.ListMenuItem;
import com.evtanix.optimize.StockJumpInfo;
import com.evtanix.optimize.ThemeUtils;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.ComponentContainerListener;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.TitleStruct;
import com.evtanix.optimize.KeyboardManager;
import com.evtanix.optimize.CapitalModule;
import com.evtanix.optimize.CapitalRequest;
import com.evtanix.optimize.DialogFactory;
import com.evtanix.optimize.RiskLevelRequest;
import com.evtanix.optimize.PageModeConfig;
import com.evtanix.optimize.UserInfoManager;
import com.evtanix.optimize.SessionManager;
import com.evtanix.optimize.DataRequestManager;
import com.evtanix.optimize.DataManager;
import com.evtanix.optimize.RequestBase;
import com.evtanix.optimize.RequestMessage;
import com.evtanix.optimize.PageRequestMessage;
import com.evtanix.optimize.RequestParam;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.QqhySelection;
import com.evtanix.optimize.StockParam;
import com.evtanix.optimize.PrefsUtil;
import com.evtanix.optimize.RequestException;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.ResponseData;
import com.evtanix.optimize.PendingRequest;
import com.evtanix.optimize.QueryStringParser;
import com.evtanix.optimize.StockInfo;
import com.evtanix.optimize.StringUtils;
import com.evtanix.optimize.AccountHelper;
import com.evtanix.optimize.AccountLabel;
import com.evtanix.optimize.AccountLabelManager;
import com.evtanix.optimize.AnimationConfig;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 新首页
 */
public class WeituoFirstPage extends ScrollView implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, ComponentLifecycle, ComponentContainerListener, DataReceiver,
        CapitalModule.CapitalListener {
    /**
     * The message what that makes authViewHandler open the credit relogin dialog, with the page id
     * carried in msg.obj. SHOW_POP_UP_NOTICE also has the value 1, so
     * removeMessages(SHOW_POP_UP_NOTICE) in onBackground also drops any relogin-dialog message
     * still queued.
     */
    public static final int SHOW_RZRQ_RELOGIN_DIALOG = 1;

    /** 信用重登时需要“隐藏账号” */
    public static final int HIDE_RELOGIN_DIALOG_ACCOUNT = 2;

    /** 信用重登时需要“显示账号” */
    public static final int SHOW_RELOGIN_DIALOG_ACCOUNT = 3;
    
	/** 股指、商品期权重登 */
	public static final int SHOW_STOCK_OPTION_RELOGIN_DIALOG = 4;
	
	/**
	 * Passed as msg.obj when a PendingRequest names next page 3080. showRzrqReloginDialog compares
	 * its pageId with this value to decide whether the account row and save checkbox are hidden.
	 * Menu item 3052 in onClick takes a separate path and only navigates to page 3040.
	 */
	public static final int RZRQ_RELOGIN_DIALOG_WITHOUT_ACCOUNT = 3052;
	/**
	 * Only used to clear pending handler messages in onBackground, and it shares its value with
	 * SHOW_RZRQ_RELOGIN_DIALOG.
	 */
	public static final int SHOW_POP_UP_NOTICE = 1;

    /**
     * Alias of the capital field keys. setTextViewData reads index 0 for total assets, 1 for
     * profit and loss, and 3 for market value; index 2 is not read in this class.
     */
    public static final int[] IDS = CapitalModule.CAPITAL_IDS;

    /**
     * Text and icon pairs for the five quick trade buttons (buy, sell, withdraw, holdings,
     * search). initTheme colours and decorates them, and clicks go to the LinearLayout fields
     * further down.
     */
    private TextView buyTv;
    private ImageView buyImg;
    private TextView saleTv;
    private ImageView saleImg;
    private TextView withdrawalTv;
    private ImageView withdrawalImg;
    private TextView holdingTv;
    private ImageView holdingImg;
    private TextView searchTv;
    private ImageView searchImg;
    /**
     * Container that initViews fills with one ListMenuItem or divider per entry of the host menu
     * resource arrays.
     */
    private LinearLayout hostLayout;
    private Button exitBtn;
    /**
     * The refresh icon and its clickable wrapper are created in code by initRefreshButton on the
     * first onForeground, not inflated. They are inserted into the title bar, which is the
     * grandparent of this view, and onRemove takes them out again.
     */
    private ImageView refreshIv;
    private RelativeLayout refreshLayout;
    /**
     * Spinner animation played on refreshIv while a capital refresh is running; onClick clears it
     * when the refresh is throttled.
     */
    private RotateAnimation rani;
    /**
     * Account shown on the last initAccountInfo call. When a different account appears, the
     * capital figures are cleared so the old account's numbers are never shown under the new one.
     */
    private String currentAccount;
    /**
     * The account row and save-account checkbox of the credit relogin dialog. They are replaced
     * each time that dialog is built so that authViewHandler can hide or show them after the
     * dialog is up.
     */
    private LinearLayout reloginAccountLayout;
    private CheckBox saveAccountCb;
    /**
     * Account submitted from the credit relogin dialog. After a 3044 reply it is saved to
     * preferences when the save checkbox was ticked.
     */
    private String rzrqReloginAccount;
    /**
     * Set by requestOptionLogin to the account followed by "88".
     */
    private String yzzzAgreementId;
    /**
     * Read once in initViews from the config key is_mz_ggqq_login_mode. The value 10000 makes
     * option login go straight to requestOptionLogin and makes the option dialog submit request
     * 2024 instead of 2023.
     */
    private int loginMode;
    /**
     * Created in initViews. It registers the relogin dialogs' EditTexts, is hidden on background
     * and dismiss, and is released in onRemove.
     */
    private KeyboardManager inputManager;
    /**
     * Created in onForeground only when the risk-level check is configured and not yet done.
     * onRemove cancels it.
     */
    private RiskLevelRequest requestJudgeRiskLevel;
    private RelativeLayout accountlLayout;
    private ImageView qsImg;
    private TextView qsNameTv;
    private TextView accountTv;
    private ImageView arrowImg;
    private RelativeLayout imgClickZone;
    private RelativeLayout moreAccountClickZone;
    private View moreAccountBg;
    private TextView moreAccountTv;
    private TextView zjyeTv;
    private TextView zjyeValue;
    private TextView ykTv;
    private ImageView ykImg;
    private TextView ykValue;
    private TextView shizhiTv;

    // 市值
    private TextView shizhiValue;
    private TextView dryk;

    // 今日盈亏数值
    private TextView dryValue;

    /**
     * Target page of the follow-up request sent for menu ids 3200 and 3068.
     */
    private final int announcementPageId = 2037;

    // 基金公司查询请求页面id
    private final int fundCompanyPageId = 20257;

    // hbjj 权限请求页面id
    private final int hbjjPageId = 20412;

    private LinearLayout mBuyLayout;
    private LinearLayout mSaleLayout;
    private LinearLayout mWithdrawalLayout;
    private LinearLayout mHoldingLayout;
    private LinearLayout mSearchLayout;
    /**
     * Set to true when a credit relogin is submitted.
     */
    private boolean reloginPending = false;
    
	/**
	 * Holds the last type-49 runtime param whose value was a non-null QqhySelection.
	 */
	private RuntimeParam qqhyParam = null;

	/**
	 * Mirrors the save-account checkbox through onCheckedChanged. A 3044 reply uses it to decide
	 * whether the entered credit account is written to preferences or the saved one is removed.
	 */
	private boolean isRzrqRemberPassword = false;
	
	/**
	 * Title and content of the latest PendingRequest. The title is the toast text for unrouted
	 * replies, and the content is the check-state number read by verifyYzzzAgreement.
	 */
	private String beifuTitle = null;

	private String yzzzJczt = null;
    /**
     * Capital data source created in initPageModule with this page as its listener. requestCapital
     * needs it to exist, so onFinishInflate must run before onForeground.
     */
    CapitalRequest pageModule = null;
	/**
	 * Created lazily by requestHangqing and thrown away in onBackground, so each foreground period
	 * registers a fresh receiver.
	 */
	HangqingRequest hangqingTask = null;
    /**
     * True only between onForeground and onBackground. requestHangqing ignores quote requests
     * while it is false.
     */
    private boolean isForeground = false;

    public WeituoFirstPage(Context c) {
        super(c);
    }

    /**
     * LayoutInflater uses this two-argument constructor, and it is the only one that calls
     * initWeituo on the application. It needs RequestSender's UI manager to already have an
     * activity.
     */
    public WeituoFirstPage(Context c, AttributeSet attr) {
        super(c, attr);
        HexinApplication hexinApplication = (HexinApplication) RequestSender.getUiManager().getActivity()
                .getApplicationContext();
        hexinApplication.initWeituo();
    }

    public WeituoFirstPage(Context c, AttributeSet attr, int style) {
        super(c, attr, style);
    }

    /**
     * Runs from onFinishInflate, so every findViewById here succeeds only if the inflated layout
     * has these ids. Apart from binding, it builds the refresh spinner and the list menu and reads
     * loginMode.
     */
    private void initViews() {
        accountlLayout = (RelativeLayout) findViewById(R.id.account_layout);
        qsImg = (ImageView) findViewById(R.id.qs_logo_image);
        qsNameTv = (TextView) findViewById(R.id.qs_name_text);
        accountTv = (TextView) findViewById(R.id.account_text);
        imgClickZone = (RelativeLayout) findViewById(R.id.img_click_zone);
        arrowImg = (ImageView) findViewById(R.id.arrow_image);
        moreAccountClickZone = (RelativeLayout) findViewById(R.id.more_account_click_zone);
        moreAccountBg = findViewById(R.id.more_account_bg);
        moreAccountTv = (TextView) findViewById(R.id.more_account_txt);
        zjyeTv = (TextView) findViewById(R.id.capital_title_text);
        zjyeValue = (TextView) findViewById(R.id.capital_value_text);
        ykTv = (TextView) findViewById(R.id.yingkui_title_text);
        ykImg = (ImageView) findViewById(R.id.yingkui_tips);
        ykValue = (TextView) findViewById(R.id.yingkui_value_text);
        shizhiTv = (TextView) findViewById(R.id.shizhi_title_text);
        shizhiValue = (TextView) findViewById(R.id.shizhi_value_text);
        dryk = (TextView) findViewById(R.id.dryk_title_text);
        dryValue = (TextView) findViewById(R.id.dryk_value_text);
        mBuyLayout = (LinearLayout) findViewById(R.id.menu_buy);
        buyImg = (ImageView) findViewById(R.id.menu_buy_image);
        buyTv = (TextView) findViewById(R.id.menu_buy_text);
        mSaleLayout = (LinearLayout) findViewById(R.id.menu_sale);
        saleImg = (ImageView) findViewById(R.id.menu_sale_image);
        saleTv = (TextView) findViewById(R.id.menu_sale_text);
        mWithdrawalLayout = (LinearLayout) findViewById(R.id.menu_withdrawal);
        withdrawalImg = (ImageView) findViewById(R.id.menu_withdrawal_image);
        withdrawalTv = (TextView) findViewById(R.id.menu_withdrawal_text);
        mHoldingLayout = (LinearLayout) findViewById(R.id.menu_holdings);
        holdingImg = (ImageView) findViewById(R.id.menu_holdings_image);
        holdingTv = (TextView) findViewById(R.id.menu_holdings_text);
        mSearchLayout = (LinearLayout) findViewById(R.id.menu_search);
        searchImg = (ImageView) findViewById(R.id.menu_search_image);
        searchTv = (TextView) findViewById(R.id.menu_search_text);
        exitBtn = (Button) findViewById(R.id.exit_btn);
        // Turns 0 to 180 degrees around the view's centre in 250 ms, with RESTART and 80 repeats.
        // That gives 81 runs, about 20.25 seconds in total, unless clearAnimation stops it sooner.
        rani = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rani.setInterpolator(new LinearInterpolator());
        rani.setDuration(250);
        rani.setRepeatCount(80);
        rani.setRepeatMode(Animation.RESTART);
        rani.setFillAfter(true);

        hostLayout = (LinearLayout) findViewById(R.id.weituo_host_layout);
        // Three parallel resource arrays. Entry i of names, drawable names and page ids together
        // describe one menu row, so the image and page id arrays must be at least as long as the
        // names array.
        String[] stringArray = DataRequestManager.getInstance().getStringArray(R.array.weituo_host_item_names);
        String[] imageArray = DataRequestManager.getInstance().getDrawableNames(R.array.weituo_host_item_images);
        int[] pageIdArray = DataRequestManager.getInstance().getIntArray(R.array.weituo_host_item_pageids);
        ListMenuItem.MenuItemData[] datas = new ListMenuItem.MenuItemData[stringArray.length];
        for (int i = 0; i < stringArray.length; i++) {
            String textName = stringArray[i];
            // Turns the drawable name into a resource id at runtime. getIdentifier returns 0 when
            // no drawable has that name.
            int imageId = getResources().getIdentifier(imageArray[i], "drawable", getContext().getPackageName());

            int pageId = pageIdArray[i];
            // The MenuItemData objects are only used to build views and are not kept after this
            // loop.
            datas[i] = new ListMenuItem.MenuItemData(textName, imageId, pageId, false);
            addMenuItem(datas[i]);
        }
        inputManager = new KeyboardManager(getContext());
        loginMode = RequestSender.getConfigManager().getInt("is_mz_ggqq_login_mode", 0);
    }

    /**
     * A page id of 0 marks a divider in the resource array. Any other id becomes a clickable
     * ListMenuItem whose clicks reach onClick, which reads the id back from getItemModel().pageId.
     */
    private void addMenuItem(ListMenuItem.MenuItemData item) {
        LayoutInflater flater = LayoutInflater.from(getContext());
        if (item.pageId == 0) {// 菜单id为0时，显示分隔线
            LinearLayout driver = (LinearLayout) flater.inflate(R.layout.view_list_menu_driver, null);
            hostLayout.addView(driver);
        } else {
            ListMenuItem listItem = (ListMenuItem) flater.inflate(R.layout.view_list_menu_item_new, null);
            listItem.setValue(item);
            listItem.setTag(Integer.valueOf(item.pageId));
            listItem.setOnClickListener(this);
            hostLayout.addView(listItem);
        }
    }

    /**
     * Must run after initViews because it uses the bound layouts. ykImg is optional in the layout,
     * so it is wired only when present.
     */
    private void initListeners() {
        mBuyLayout.setOnClickListener(this);
        mSaleLayout.setOnClickListener(this);
        mWithdrawalLayout.setOnClickListener(this);
        mHoldingLayout.setOnClickListener(this);
        mSearchLayout.setOnClickListener(this);
        exitBtn.setOnClickListener(this);
        if (ykImg != null) {
            ykImg.setOnClickListener(this);
        }
    }

    /**
     * Applies theme colours and backgrounds each time the page comes to the foreground, so a theme
     * change made while the page was away takes effect on return.
     */
    private void initTheme() {
        int textDarkColor = ThemeUtils.getColor(getContext(), R.color.text_dark_color);
        ThemeUtils.getColor(getContext(), R.color.weituo_firstpage_font_dark_color);
        int textlightColor_3 = ThemeUtils.getColor(getContext(), R.color.weituo_firstpage_font_light_color);
        int listyDivideColor = ThemeUtils.getColor(getContext(), R.color.list_divide_color);

        ThemeUtils.getDrawableRes(getContext(), R.drawable.weituo_firstpage_icon_arrow_right);

        int menuItemBgID = ThemeUtils.getDrawableRes(getContext(), R.drawable.weituo_firstpage_menu_item_seletor);

        setBackgroundColor(ThemeUtils.getColor(getContext(), R.color.global_bg));
        // 1.帐户区域
        accountlLayout.setBackgroundResource(ThemeUtils.getDrawableRes(getContext(), R.drawable.weituo_firstpage_menu_bg_color));

        // 2.菜单区域
        mBuyLayout.setBackgroundResource(menuItemBgID);
        mSaleLayout.setBackgroundResource(menuItemBgID);
        mWithdrawalLayout.setBackgroundResource(menuItemBgID);
        mHoldingLayout.setBackgroundResource(menuItemBgID);
        mSearchLayout.setBackgroundResource(menuItemBgID);

        // 1. 帐户区域
        initQsLogo();
        qsNameTv.setTextColor(textDarkColor);// 券商名称
        accountTv.setTextColor(textlightColor_3);// 帐号
        arrowImg.setImageResource(ThemeUtils.getDrawableRes(getContext(), R.drawable.weituo_firstpage_icon_round_arrow_down));
        moreAccountBg.setBackgroundResource(ThemeUtils.getDrawableRes(getContext(), R.drawable.more_accountbtn));
        moreAccountTv.setTextColor(textDarkColor);

        // 2. 资金概况
        zjyeTv.setTextColor(textlightColor_3);// 总资产
        zjyeValue.setTextColor(textDarkColor);// 总资产数值
        shizhiTv.setTextColor(textlightColor_3);// 市值
        shizhiValue.setTextColor(textDarkColor);// 市值数值
        ykTv.setTextColor(textlightColor_3);// 盈亏
        dryk.setTextColor(textlightColor_3);// 今日盈亏
        if (ykImg != null) {// 总盈亏问号图标
            ykImg.setImageResource(ThemeUtils.getDrawableRes(getContext(), R.drawable.chicang_help_icon));
        }
        // Recolours the profit values from the text they already hold, so their colours follow the
        // new theme without waiting for fresh data.
        updateYingkuiColor();// 盈亏，日盈亏数值 颜色

        // 3. 菜单区域
        buyTv.setTextColor(textlightColor_3);
        buyImg.setBackgroundResource(R.drawable.weituo_firstpage_icon_buy);
        saleTv.setTextColor(textlightColor_3);
        saleImg.setBackgroundResource(R.drawable.weituo_firstpage_icon_sale);
        withdrawalTv.setTextColor(textlightColor_3);
        withdrawalImg.setBackgroundResource(R.drawable.weituo_firstpage_icon_withdrawal);

        holdingTv.setTextColor(textlightColor_3);
        holdingImg.setBackgroundResource(R.drawable.weituo_firstpage_icon_holdings);
        searchTv.setTextColor(textlightColor_3);
        searchImg.setBackgroundResource(R.drawable.weituo_firstpage_icon_search);

        // 4.分隔线
        View v = findViewById(R.id.line1);
        v.setBackgroundColor(listyDivideColor);

        // 5.退出
        exitBtn.setBackgroundResource(ThemeUtils.getDrawableRes(getContext(), R.drawable.red_btn_bg));
    }

    /**
     * Resets both profit values to the dark colour, then turns each one red when its text parses
     * above zero or blue when below zero. Zero and non-numeric text such as "--" stay dark; for
     * example "-3.2" turns blue.
     */
    private void updateYingkuiColor() {
        int textDarkColor = ThemeUtils.getColor(getContext(), R.color.text_dark_color);
        int blueColor = ThemeUtils.getColor(getContext(), R.color.new_blue);
        int redColor = ThemeUtils.getColor(getContext(), R.color.new_red);

        ykValue.setTextColor(textDarkColor);// 盈亏
        dryValue.setTextColor(textDarkColor);// 今日盈亏数值
        String ykValueStr = ykValue.getText().toString();
        String dryValueStr = dryValue.getText().toString();
        if (StringUtils.isNumerical(ykValueStr)) {
            Double ykvalue = Double.parseDouble(ykValueStr);
            if (ykvalue > 0) {
                ykValue.setTextColor(redColor);
            } else if (ykvalue < 0) {
                ykValue.setTextColor(blueColor);
            }
        }
        if (StringUtils.isNumerical(dryValueStr)) {
            Double dryvalue = Double.parseDouble(dryValueStr);
            if (dryvalue > 0) {
                dryValue.setTextColor(redColor);
            } else if (dryvalue < 0) {
                dryValue.setTextColor(blueColor);
            }
        }
    }

    /**
     * buildTradeRequest(构建交易请求)
     * @param pageid
     * @return RequestBase
     */
    private RequestBase buildTradeRequest(int pageid) {
        RequestBase requestMsg = new PageRequestMessage(1, 4035, pageid);
        StockParam sfxxGetData = new StockParam("", "");
        requestMsg.setParam(new RuntimeParam(21, sfxxGetData));
        return requestMsg;
    }

    /**
     * 更新文本view数据
     * @param mapValues void
     */
    private void setTextViewData(Hashtable<Integer, String> mapValues) {
        if (mapValues != null) {
            String zzc = mapValues.get(IDS[0]);
            if (zzc != null) {
                zjyeValue.setText(getShouldShowNumberValue(zzc));
            }
            String yk = mapValues.get(IDS[1]);
            if (yk != null) {
                setColoredText(ykValue, yk);
            }
            String sz = mapValues.get(IDS[3]);
            if (sz != null) {
                shizhiValue.setText(getShouldShowNumberValue(sz));
            }
            // 模式为2时今日盈亏显示默认值“--”
            PageModeConfig configInfo = PageModeConfig.getInstance();
            if (configInfo.isEnabled() && configInfo.getMode() == 2) {
                notifySetDefaultJRYKData();
            } else {
                // Today's profit comes under the fixed key 1000000 rather than an IDS entry.
                String dryk = mapValues.get(1000000);
                if (dryk != null) {
                    notifySetJRYKData(dryk);
                }
            }
        }
    }

    /**
     * 返回展示的数值数据
     * @return
     */
    public static String getShouldShowNumberValue(String value) {
        if (TextUtils.isEmpty(value) || !StringUtils.isNumerical(value)) {
            return "--";
        }
        return value;
    }

    /**
     * 初始化数据
     */
    private void clearCapitalData() {
        zjyeValue.setText("--");
        setColoredText(ykValue, "--");
        shizhiValue.setText("--");
        setColoredText(dryValue, "--");
    }

    /**
     * 设置文本，并改变颜色
     * @param view
     * @param text
     *            void
     */
    private void setColoredText(TextView view, String text) {
        if (view != null) {
            if (text != null && !"".equals(text) && StringUtils.isNumerical(text)) {
                Double num = Double.parseDouble(text);
                if (num.doubleValue() == 0) {
                    view.setTextColor(ThemeUtils.getColor(getContext(), R.color.text_dark_color));
                } else if (num > 0) {
                    view.setTextColor(ThemeUtils.getColor(getContext(), R.color.new_red));
                    if (!text.startsWith("+")) {
                        text = "+" + text;
                    }
                } else {
                    view.setTextColor(ThemeUtils.getColor(getContext(), R.color.new_blue));
                }
                view.setText(text);
            } else {
                view.setText("--");
                view.setTextColor(ThemeUtils.getColor(getContext(), R.color.text_dark_color));
            }
        }
    }

    /**
     * Ignores null and non-numeric values, so the previous figure stays on screen. The update is
     * posted so callers on other threads do not touch the view directly.
     */
    public void notifySetJRYKData(final String value) {
        if (value != null) {
            if (StringUtils.isNumerical(value)) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        setColoredText(dryValue, getShouldShowNumberValue(value));
                    }
                });
            }
        }
    }

    /**
     * Posts a reset of today's profit to "--". setTextViewData uses it in page mode 2.
     */
    public void notifySetDefaultJRYKData() {
        post(new Runnable() {
            @Override
            public void run() {
                setColoredText(dryValue, "--");
            }
        });
    }

    /**
     * Posts a full capital reset to the UI thread.
     */
    public void notifySetDefaultCapitalData() {
        post(new Runnable() {
            @Override
            public void run() {
                clearCapitalData();
            }
        });
    }

    /**
     * Reads qsid from the current login's query string and maps it through StringUtils to an icon
     * resource, which ThemeUtils loads as a bitmap for the logo.
     */
    private void initQsLogo() {
        String qsId = new QueryStringParser(SessionManager.getInstance().getLoginInfo().getQueryString())
                .getValue("qsid");
        int qsID = StringUtils.getQsIconId(getContext(), qsId);
        Bitmap bm = ThemeUtils.getBitmap(getContext(), qsID);
        qsImg.setImageBitmap(bm);
    }

    /**
     * Refresh entry point for onForeground and the refresh button. pageModule must already have
     * been created by initPageModule.
     */
    private void requestCapital() {
        pageModule.sendRequest();
    }

    /**
     * Registers this page as the CapitalRequest listener, so capital results come back to
     * updateCaptialView and requestHangqing.
     */
    private void initPageModule() {
        pageModule = new CapitalRequest();
        pageModule.listener = this;
    }

    /**
     * The broker name comes from the login query string, and the account from AccountHelper. The
     * broker and account line is written only when both are non-null, so otherwise the previous
     * text stays.
     */
    private void initAccountInfo() {
        String qsName = new QueryStringParser(SessionManager.getInstance().getLoginInfo().getQueryString())
                .getValue("qs");
        String accountStr = AccountHelper.getInstance(getContext()).getAccount();

        // 当用户切换账号时需要清空文本
        if (currentAccount != null && !currentAccount.equals(accountStr)) {
            clearCapitalData();
        }
        currentAccount = accountStr;

        if (currentAccount != null && qsName != null) {
            qsNameTv.setText(qsName);
            AccountLabel fwcaccountInfo = AccountLabelManager.getInstance(getContext())
                    .getCurrentLabel();
            String noLicense = getResources().getString(R.string.weituo_firstpage_account_text_colon);
            // Uses the current account label's text as the prefix when one exists, and otherwise
            // the colon string resource.
            String accountLabel = fwcaccountInfo != null ? fwcaccountInfo.label : noLicense;
            accountTv.setText(accountLabel + formatWeituoAccountStr(currentAccount));
        }
    }
    
    /**
     * Masks an account for display. "1234567890" becomes "**7890". Accounts of four characters or
     * fewer are returned unchanged, and null or empty input gives "--".
     */
    public static String formatWeituoAccountStr(String account){
        String result = account;
        if (!TextUtils.isEmpty(account)) {
            final int count = 4; // 账号 显示 ** + 后四位
            int accontLenth = account.length();
            if (accontLenth > count) {
                result = "**" + account.substring(accontLenth - count, accontLenth);
            }
        } else {
            result = "--";
        }
        return result;
    }

    /**
     * Two-button confirmation dialog. Cancel only dismisses it, and OK runs logout before
     * dismissing.
     */
    private void showExitDialog() {
        String title = getResources().getString(R.string.system_info);
        String msg = getResources().getString(R.string.weituo_firstpage_exit_msg_text);
        String cancel = getResources().getString(R.string.button_cancel);
        String ok = getResources().getString(R.string.button_ok);
        final Dialog dialog = DialogFactory.createTwoButtonDialog(getContext(), title, msg, cancel, ok);
        Button cancelBtn = (Button) dialog.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                logout();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * notifyLogout is sent first. hasCredit is read before the account list is cleared so the
     * credit flag survives the clearing. Then the auto-login preference is reset and user info is
     * cleared. Finally the request for page 2602 is executed, with a RequestParam of 2021 only
     * when a credit account existed.
     */
    public void logout() {
        RequestMessage requestMsg = new RequestMessage(0, 2602);
        notifyLogout();
        boolean hasCredit = false;
        SessionManager sessionInfo = SessionManager.getInstance();
        DataManager dataManager = null;
        if (sessionInfo != null) {
            dataManager = sessionInfo.getDataManager();
            if (dataManager != null) {
                hasCredit = dataManager.hasCreditAccount();
                // The size check only avoids clearing a list that is already empty. A null
                // SessionManager or DataManager skips this block and leaves hasCredit false.
                if (dataManager.getAccountList().size() != 0) {
                    dataManager.getAccountList().clear();
                }
            }
        }
        PrefsUtil.saveBoolean(getContext(), "is_restore_gj_zx_login", "_key_guojin_zx_autologin", false);
        UserInfoManager.getInstance().clear();
        if (hasCredit) {
            requestMsg.setParam(new RequestParam(0, Integer.valueOf(2021)));
        }
        RequestSender.execute(requestMsg);
    }

    /**
     * Sends a URL request tied to page 2602 with fixed url id, share type and window style values
     * and no payload.
     */
    private void notifyLogout() {
        String data = "";
        int urlId = 20307;
        int shareType = 10000;
        int windowsStyle = 1310720;
        RequestSender.sendUrlRequest(2602, urlId, shareType, windowsStyle, data);
    }

    /**
     * Builds the refresh button in code with the title-bar search background. It uses this page as
     * its click listener so onClick can match it by reference.
     */
    private void initRefreshButton() {
        refreshLayout = new RelativeLayout(getContext());
        refreshIv = new ImageView(getContext());
        refreshLayout.setBackgroundResource(ThemeUtils.getDrawableRes(getContext(), R.drawable.title_bar_search));
        refreshLayout.setOnClickListener(this);
        attachRefreshButton();
    }

    /**
     * Retries every 200 ms until this view has a parent. It then takes the grandparent and, only
     * if that is a RelativeLayout, adds a square button of title-bar height aligned to the right.
     * If the grandparent is anything else, nothing is attached and no retry follows.
     */
    private void attachRefreshButton() {
        ViewGroup vg = (ViewGroup) this.getParent();
        if (vg == null) {
            // 尚未加入父布局，稍后重试
            postDelayed(new Runnable() {

                @Override
                public void run() {
                    attachRefreshButton();
                }
            }, 200);
        } else {
            vg = (ViewGroup) vg.getParent();
            if (vg != null && vg instanceof RelativeLayout) {
                RelativeLayout rl = (RelativeLayout) vg;


                int widthHeight = getResources().getDimensionPixelSize(R.dimen.titlebar_height);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(widthHeight, widthHeight);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                refreshLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                rl.addView(refreshLayout, layoutParams);

                int searchWidth = getResources().getDimensionPixelSize(R.dimen.stock_add_warning_condition_edit_height);
                int searchHeight = getResources().getDimensionPixelSize(R.dimen.titlebar_height);
                RelativeLayout.LayoutParams searchLayoutParams = new RelativeLayout.LayoutParams(searchWidth, searchHeight);
                searchLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                // The icon inside the button uses the stock-warning edit height as its width and
                // the title-bar height as its height, and is centred vertically.
                refreshLayout.addView(refreshIv,searchLayoutParams);
            }
        }

    }

    /**
     * Hides the button instead of removing it, so onForeground can show it again without
     * rebuilding it.
     */
    private void hideRefreshButton() {
        if (refreshLayout != null) {
            refreshLayout.setVisibility(View.GONE);
        }

    }

    /**
     * A separate DataReceiver for quote requests, so quote replies reach pageModule.parseData
     * under their own registry id and not through this page's receive(). Only ResponseData is
     * forwarded, and nothing happens once pageModule is null.
     */
    class HangqingRequest implements DataReceiver {
        public String stockCode = "";

        @Override
        public void receive(DataMessage data) {
            if (data instanceof ResponseData) {
                if (pageModule != null) {
                    pageModule.parseData(data);
                }
            }
        }

        @Override
        public void request() {
            try {
                // Sends quote request 2250 / 1307 only when a stock code is set. A
                // RequestException from the registry or the sender is printed and the request is
                // skipped.
                if (!"".equals(stockCode)) {
                    RequestSender.sendStockRequest(2250, 1307, InstanceRegistry.getInstanceId(this), stockCode, true,
                            false);

                }
            } catch (RequestException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Always returns 0 and ignores the value.
     */
    public int OnNotifyProcess(String value) {
        return 0;
    }

    /**
     * The host's inflate callback has no work here because onFinishInflate already sets the view
     * up.
     */
    @Override
    public void onPageFinishInflate() {

    }

    /**
     * Hides the keyboard, drops queued handler messages with what 1, and hides the refresh button.
     * It also unregisters and forgets the quote receiver and removes pending request 2250, the
     * same id HangqingRequest sends, so no quote reply arrives while the page is hidden.
     */
    @Override
    public void onBackground() {
        isForeground = false;
        if (inputManager != null) {
            inputManager.hide();
        }
        authViewHandler.removeMessages(SHOW_POP_UP_NOTICE);
        hideRefreshButton();
        if (hangqingTask != null) {
            InstanceRegistry.remove(hangqingTask);
            hangqingTask = null;
        }
        RequestSender.removeRequest(2250);
    }

    /**
     * Views are bound before listeners because initListeners uses the bound fields. The capital
     * module is created here so it exists before the first onForeground.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        initListeners();
        initPageModule();
    }

    /**
     * The refresh button is built or shown first, because refreshIv is used right after. The
     * account line is refreshed before updateAccountArea, and today's profit is reset to "--"
     * before the capital request goes out, so an old figure never sits next to new data.
     */
    @Override
    public void onForeground() {
        if (refreshLayout == null) {
            initRefreshButton();
        } else {
            refreshLayout.setVisibility(View.VISIBLE);
        }
        refreshIv.setImageResource(ThemeUtils.getDrawableRes(getContext(), R.drawable.hk_refresh_img));
        isForeground = true;
        initTheme();
        initAccountInfo();
        updateAccountArea();
        setColoredText(dryValue, "--");
        requestCapital();
        DataManager dManager = RequestSender.getDataManager();
        // Opens holdings (page 2605) when the application flags a jump to trade and the jump info
        // has both a stock code and a stock name. It also opens holdings when the DataManager
        // holds a pending StockParam.
        if ((HexinApplication.getInstance().isJumpToTrade()
                && StockJumpInfo.getInstance() != null
                && StockJumpInfo.getInstance().getStockInfo() != null
                && !TextUtils.isEmpty((CharSequence) StockJumpInfo.getInstance().getStockInfo().get("stockcode"))
                && !TextUtils.isEmpty((CharSequence) StockJumpInfo.getInstance().getStockInfo().get("stockname")))
                || (dManager != null
                && dManager.getPendingParam() != null && dManager.getPendingParam() instanceof StockParam)) {
            RequestSender.execute(buildTradeRequest(2605));
        }
        // The risk-level check runs only when config weituo_login_judge_risk_level is 10000 and
        // the DataManager says it has not yet been checked. A missing DataManager skips it.
        if (RequestSender.getConfigManager().getInt("weituo_login_judge_risk_level", 0) == 10000) {
            if (dManager != null && !dManager.isRiskLevelChecked()) {
                requestJudgeRiskLevel = new RiskLevelRequest();
                requestJudgeRiskLevel.request();
            }
        }
    }

    /**
     * 前台展示时状态更新
     */
    private void updateAccountArea() {
        accountlLayout.setOnClickListener(null);

        moreAccountBg.setOnClickListener(this);

        imgClickZone.setVisibility(View.GONE);

        moreAccountClickZone.setVisibility(View.GONE);
        moreAccountClickZone.setOnClickListener(this);


    }

    /**
     * Unregisters this page and the quote receiver, cancels a running risk-level request and
     * releases the keyboard manager. The refresh button is removed from the title bar and its
     * fields cleared only when it still has a parent.
     */
    @Override
    public void onRemove() {
        InstanceRegistry.remove(this);
        if (requestJudgeRiskLevel != null) {  // 取消风险测评等级判断
            requestJudgeRiskLevel.cancel();
        }
        if (hangqingTask != null) {
            InstanceRegistry.remove(hangqingTask);
        }
        if (inputManager != null) {
            inputManager.release();
        }
        // 移除标题栏右侧的刷新按钮
        if (refreshLayout != null) {
            ViewGroup vgViewGroup = (ViewGroup) refreshLayout.getParent();
            if (vgViewGroup != null) {
                vgViewGroup.removeView(refreshLayout);
                refreshLayout = null;
                refreshIv = null;
            }

        }

    }

    /**
     * Activity, lock and unlock callbacks need no work on this page.
     */
    @Override
    public void onActivity() {

    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    /**
     * Type 49 carries a QqhySelection. The param is stored only when its value is non-null, then
     * the code either opens page 3601 if options are logged in or starts option login. Type 34
     * carries a spinner index. The first such param only marks the DataManager as started, and
     * later ones with index 4 follow the same credit-account flow as menu item 2647.
     */
    @Override
    public void parseRuntimeParam(RuntimeParam data) {
        DataManager dataManager = RequestSender.getDataManager();
        if (data != null && data.getType() == 49) {
        	QqhySelection qqhy = (QqhySelection)data.getValue();
        	if (qqhy != null) {
        		qqhyParam = data;
        	}
        	if (dataManager != null && dataManager.isOptionLoggedIn()){
        		RequestMessage presentReq = new RequestMessage(0, 3601);
        		RequestSender.execute(presentReq);
             } else {
         		// With loginMode 10000 the login is sent without asking, using the saved account
         		// and trade type. Otherwise the option dialog is shown directly here rather than
         		// through authViewHandler.
         		if (loginMode == 10000) {
         			requestOptionLogin();
         		} else {
         			showStockOptionReloginDialog(3075);		
         		}
             }
        } else if (data != null && data.getType() == 34) {
        	DataManager dataM = RequestSender.getDataManager();
    		if (!dataM.isStarted()) {
				dataM.setStarted(true);
    		} else {
    			// The value is cast to Integer, so a type-34 param must carry an Integer.
    			int currentspinnerIndex = (Integer) data.getValue();
    			if (currentspinnerIndex == 4) {
    				// No credit account opens login, an active credit login opens page 2647
    				// directly, and a skip flag sends a fixed control string on page 2602 / 1989.
    				// Any other case queues the relogin dialog.
    				if (!dataManager.hasCreditAccount()) {
    					gotoLogin();
    				} else if (dataManager.isCreditLoggedIn()) {
                        RequestMessage presentReq = new RequestMessage(0, 2647);
                        RequestSender.execute(presentReq);
                    } else if(isSkipRzrqLogin()) {
                        RequestSender.sendRequest(2602, 1989, getInstanceId(),
                                "reqctrl=2020\nctrlcount=1\nctrlid_0=2916\nctrlvalue_0=1");
					} else {
						// obj 3051 is not RZRQ_RELOGIN_DIALOG_WITHOUT_ACCOUNT, so the dialog shows
						// its account row and save checkbox.
						Message msg2 = new Message();
						msg2.obj = 3051;
                        msg2.what = SHOW_RZRQ_RELOGIN_DIALOG;
                        authViewHandler.sendMessage(msg2); 
					}
                } 
    		}
        }
    }

    /**
     * The host title is hidden, which is why the refresh button is inserted into the parent layout
     * by attachRefreshButton.
     */
    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct title = new TitleStruct();
        title.setVisible(false);
        return title;
    }

    /**
     * Keeps the host's bottom bar visible on this page.
     */
    @Override
    public boolean getBottomVisiable() {
        return true;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public void onComponentContainerBackground() {
    }

    @Override
    public void onComponentContainerRemove() {
    }

    /**
     * The stock list callbacks are not used by this page, and isNeedUpdateStockListView returns
     * false so none are requested.
     */
    @Override
    public void updateStockListView(ArrayList<StockInfo> stockInfoList) {
        // 无用
    }

    @Override
    public boolean isNeedUpdateStockListView() {
        // 无用
        return false;
    }

    /**
     * The callback can arrive off the UI thread, so the map is applied in a posted Runnable by
     * setTextViewData.
     */
    @Override
    public void updateCaptialView(final Hashtable<Integer, String> mapValues) {
        post(new Runnable() {

			@Override
			public void run() {
                setTextViewData(mapValues);// 处理资金信息数据
            }
        });
    }

    /**
     * Ignored unless the page is in the foreground and the code is non-empty. The one quote
     * receiver is reused and its stock code overwritten, so only the latest code is requested.
     */
    @Override
    public void requestHangqing(String stockCode) {
        if (isForeground && stockCode != null && !"".equals(stockCode)) {
            if (hangqingTask == null) {
                hangqingTask = new HangqingRequest();
            }
            hangqingTask.stockCode = stockCode;
            hangqingTask.request();
        }
    }

    /**
     * 是否可以查询行情
     * @param currentTime
     * @param reqTime
     * @return boolean
     */
    public boolean isCanRequest(long currentTime, long reqTime) {
        if (reqTime > 0) {
            if (currentTime - reqTime > 3L * 1000) {
                // 最少间隔3秒
                return true;
            }
        } else {
            return true;
        }

        return false;
    }

    /**
     * Time of the last refresh that was actually sent, with 0 meaning none yet. onClick updates it
     * only when isCanRequest allowed the request.
     */
    private long reqTime = 0;

    /**
     * Checks the clicked view in this order: list menu items, then the refresh button, then the
     * exit button, then the fixed views by resource id. Most menu ids become a RequestMessage for
     * page 2602, either with a goto page and a type-5 RequestParam holding the original id, or as
     * a plain navigation.
     */
    @Override
    public void onClick(View v) {
        if (v instanceof ListMenuItem) {
            RequestMessage requestMsg = new RequestMessage(0, 2602);
            ListMenuItem menuItem = (ListMenuItem) v;
            int id = menuItem.getItemModel().pageId;
            // Read on every menu click. Only the value 10000 sends id 2621 to the agreement
            // request below. Otherwise 2621 falls through to the final plain navigation.
            int  yzzzSignFlag = RequestSender.getConfigManager().getInt("is_yzzz_sign_agreement", 0);
            // These ids all go to page 2642 with the clicked id as a type-5 param, so that page
            // can tell which entry opened it.
            if (id == 2642 || id == 2643 || id == 2644 || id == 2645 || id == 2668
                    || id == 10000) {
                RequestParam param = new RequestParam(5, id);
                requestMsg.setGotoPageId(2642);
                requestMsg.setParam(param);
                RequestSender.execute(requestMsg);
            } else if (id == 2647) {
                DataManager dataManager = SessionManager.getInstance().getDataManager();
		        if (!dataManager.hasCreditAccount()) {
		            gotoLogin();
		        } else if (dataManager.isCreditLoggedIn()) {
                    RequestMessage presentReq = new RequestMessage(0, 2647);
                    RequestSender.execute(presentReq);
                } else if(isSkipRzrqLogin()) {
                    RequestSender.sendRequest(2602, 1989, getInstanceId(),
                            "reqctrl=2020\nctrlcount=1\nctrlid_0=2916\nctrlvalue_0=1");
				} else {
					Message msg2 = new Message();
					msg2.obj = 3051;
                    msg2.what = SHOW_RZRQ_RELOGIN_DIALOG;
                    authViewHandler.sendMessage(msg2); 
				}
            } else if (id == 3010) {
                // When is_jhlc_competence_judge is 10000, the page opens directly, after an
                // optional fund-company query (2604 / 20257). Otherwise only request 2983 / 20236
                // is sent.
                if (RequestSender.getConfigManager().getInt("is_jhlc_competence_judge", 0) == 10000) {
                    if (RequestSender.getConfigManager().getInt("need_to_querry_fund_company", 0) == 10000) {
                        RequestSender.sendRequest(2604, fundCompanyPageId, getInstanceId(), "");
                    }
                    RequestSender.execute(new RequestMessage(0, id));
                } else {
                    RequestSender.sendRequest(2983, 20236, getInstanceId(), "");
                }
            } else if (id == 3058 || id == 3056) {
                RequestParam param = new RequestParam(5, id);
                requestMsg.setGotoPageId(3063);
                requestMsg.setParam(param);
                RequestSender.execute(requestMsg);
            } else if (id == 2987) {
                requestHbjjPage(id);
            } else if (id == 3457) {
                if (RequestSender.getConfigManager().getInt("jjphyw_cxjjxx", 0) == 10000) {
                    RequestSender.sendRequest(2604, 21793, getInstanceId(), "");
                }
                requestMsg.setGotoPageId(id);
                RequestSender.execute(requestMsg);
            } else if (id == 3075) {
                DataManager dataManager = SessionManager.getInstance().getDataManager();
                if (!dataManager.hasCreditAccount()) {
                    gotoLogin();
                } else if (dataManager.isOptionLoggedIn()) {
                    RequestMessage presentReq = new RequestMessage(0, 3601);
                    RequestSender.execute(presentReq);
                } else {
                	if (loginMode == 10000) {
            			requestOptionLogin();
            		} else {
            			Message msg = Message.obtain();
                        msg.obj = 3075;
                        msg.what = SHOW_STOCK_OPTION_RELOGIN_DIALOG;
                        authViewHandler.sendMessage(msg);
            		}
                }
            } else if (id == 3641) {
                // Sends the 2601 / 22283 pre-request only when config otc_for_kcbp is 10000, then
                // opens page 3641.
                requestWithAccountCheck("otc_for_kcbp", id, 22283);
            } else if ((yzzzSignFlag == 10000) && (id == 2621)) {
                RequestSender.sendRequest(2621, 22421, getInstanceId(), "");
            } else if (id == 3052) {
                RequestParam param = new RequestParam(5, id);
                requestMsg.setGotoPageId(3040);
                requestMsg.setParam(param);
                RequestSender.execute(requestMsg);
            } else if (id == 3200 || id == 3068) {
                // Both ids send the same request to announcementPageId, and neither navigates
                // directly.
                RequestSender.sendRequest(2604, announcementPageId, getInstanceId(), "");
            } else if (id == 3006
                    || id == 3008
                    || id == 3074) {
                RequestParam param = new RequestParam(5, id);
                requestMsg.setGotoPageId(3005);
                requestMsg.setParam(param);
                RequestSender.execute(requestMsg);
            } else if (id == 3900
                    || id == 3903
                    || id == 3904
                    || id == 3905
                    || id == 3906
                    || id == 3907) {
                RequestParam param = new RequestParam(5, id);
                requestMsg.setGotoPageId(3900);
                requestMsg.setParam(param);
                RequestSender.execute(requestMsg);
            } else if (id == 3812) {
                RequestParam param = new RequestParam(5, id);
                requestMsg.setGotoPageId(3812);
                requestMsg.setParam(param);
                RequestSender.execute(requestMsg);
            } else if (id == 3813) {
                RequestParam param = new RequestParam(5, id);
                requestMsg.setGotoPageId(3813);
                requestMsg.setParam(param);
                RequestSender.execute(requestMsg);
            } else if (id != 400) {
                RequestSender.execute(new RequestMessage(0, id));
            }

        } else if (v == refreshLayout) {
            refreshIv.clearAnimation();
            if (AnimationConfig.isEnabled()) {
                refreshIv.startAnimation(rani);
            }
            if (isCanRequest(System.currentTimeMillis(), reqTime)) {
                requestCapital();
                reqTime = System.currentTimeMillis();
            } else {
                if (refreshIv != null) {
                    refreshIv.clearAnimation();
                }
            }
        } else if (v == exitBtn) {
            showExitDialog();
        } else {
            RequestBase request = null;
            switch (v.getId()) {

                // Opens page 2012 with a RuntimeParam of -1.
                case R.id.more_account_bg:
                    request = new RequestMessage(0, 2012);
                    RuntimeParam param = new RuntimeParam(0, Integer.valueOf(-1));
                    request.setParam(param);
                    RequestSender.execute(request);
                    break;
                case R.id.yingkui_tips:
                    String title = getResources().getString(R.string.notice);
                    String value = getResources().getString(R.string.weituo_firstpage_yingkui_tips);
                    showMessageDialog(title,value);
                    break;
                // The five quick buttons all use buildTradeRequest and differ only in the target
                // page: 2682, 2604, 2683, 2605 and 2698.
                case R.id.menu_buy:// 买股
                    request = buildTradeRequest(2682);
                    break;
                case R.id.menu_sale:// 卖股
                    request = buildTradeRequest(2604);
                    break;
                case R.id.menu_withdrawal:// 撤单
                    request = buildTradeRequest(2683);
                    break;
                case R.id.menu_holdings:// 持仓
                    request = buildTradeRequest(2605);
                    break;
                case R.id.menu_search:
                    request = buildTradeRequest(2698);
                    break;
                default:
                    break;
            }
            if (request != null) {
                RequestSender.execute(request);
            }
        }
    }
    
    /**
     * Shows a one-button notice. A null dialog from the factory shows nothing, and any exception
     * thrown by show() is printed and swallowed.
     */
    private void showMessageDialog(String title,String value) {
        String cancel = getResources().getString(R.string.button_ok);
        final Dialog dialog = DialogFactory.createOneButtonDialog(getContext(), title, value, cancel);
        if (dialog != null) {
            Button cancelBtn = (Button) dialog.findViewById(R.id.ok_btn);
            cancelBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    

    /**
     * Only PendingRequest replies are handled. The title and content are saved before the branches
     * because the toast and verifyYzzzAgreement read them later from the fields. Every navigation
     * is posted, so it runs on the UI thread after this callback returns.
     */
    @Override
    public void receive(DataMessage data) {
        if (data instanceof PendingRequest) {
            PendingRequest authData = (PendingRequest) data;
            final int nextId = authData.getNextPageId();
            beifuTitle = authData.getTitle();
            yzzzJczt = authData.getContent();
            // 3044 marks the credit login as done. It then saves the entered account if the
            // checkbox was ticked, or removes any saved one, and opens page 2021 with param 2945.
            if (nextId == 3044) {
            	SessionManager.getInstance().getDataManager().setCreditLoggedIn(true);
                if (isRzrqRemberPassword) {
                	if (rzrqReloginAccount != null) {
                    	PrefsUtil.saveString(getContext(), "_sp_save_rzrq_relogin_account", 
                    	        "rzrq_relogin_account", rzrqReloginAccount);
                	}
                } else {
                	PrefsUtil.remove(getContext(), "_sp_save_rzrq_relogin_account", 
                	        "rzrq_relogin_account");
                }   
                post(new Runnable() {
                    @Override
                    public void run() {
                        RequestMessage credRequestMsg = new RequestMessage(0, 2021);
                        credRequestMsg.setParam(new RequestParam(0, Integer.valueOf(2945)));
                        RequestSender.execute(credRequestMsg);
                    }
                });
            } else if (nextId == 3058 || nextId == 3049) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        RequestMessage credRequestMsg = new RequestMessage(0, 2021);
                        credRequestMsg.setParam(new RequestParam(0, Integer.valueOf(2642)));
                        RequestSender.execute(credRequestMsg);
                    }
                });
            } else if (nextId == 36807) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        RequestMessage credRequestMsg = new RequestMessage(0, 2021);
                        credRequestMsg.setParam(new RequestParam(0, Integer.valueOf(2647)));
                        RequestSender.execute(credRequestMsg);
                    }
                });
            } else if (nextId == 3073 || nextId == 3074) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        RequestMessage credRequestMsg = new RequestMessage(0, 2021);
                        // nextId is final so the Runnable can pass the same 3073 or 3074 through
                        // as the param.
                        credRequestMsg.setParam(new RequestParam(0, Integer.valueOf(nextId)));
                        RequestSender.execute(credRequestMsg);
                    }
                });
            } else if (nextId == 3100) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        RequestMessage credRequestMsg = new RequestMessage(0, 2021);
                        credRequestMsg.setParam(new RequestParam(0, Integer.valueOf(2900)));
                        RequestSender.execute(credRequestMsg);
                    }
                });
            } else if (nextId == 3121) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        RequestMessage credRequestMsg = new RequestMessage(0, 2021);
                        credRequestMsg.setParam(new RequestParam(0, Integer.valueOf(3054)));
                        RequestSender.execute(credRequestMsg);
                    }
                });
            } else if(nextId ==3080) {
				// 3080 raises the credit relogin dialog with its account row hidden.
				Message msg2 = new Message();
				msg2.obj = RZRQ_RELOGIN_DIALOG_WITHOUT_ACCOUNT;
                msg2.what = SHOW_RZRQ_RELOGIN_DIALOG;
                authViewHandler.sendMessage(msg2);        
			}
            else if(nextId == 4100) {
            	// 4100 decides from the reply content whether to toast or send the agreement
            	// request.
            	verifyYzzzAgreement(yzzzJczt);   
            } else {
                // Any other next page id only shows the reply title as a short toast.
                post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getContext(), beifuTitle, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * This page sends no request of its own through the DataReceiver call.
     */
    @Override
    public void request() {
    }

    /**
     * Sends request 2601 with fundPageId first only when the given config key is 10000, then
     * always opens pageId.
     */
    private void requestWithAccountCheck(String key, int pageId, int fundPageId) {
        if (RequestSender.getConfigManager().getInt(key, 0) == 10000) {
            RequestSender.sendRequest(2601, fundPageId, getInstanceId(), "");
        }
        RequestSender.execute(new RequestMessage(0, pageId));
    }

    /**
     * Same pattern with config has_to_hbjj_request, using request 2604 and hbjjPageId.
     */
    private void requestHbjjPage(int pageId) {
        if (RequestSender.getConfigManager().getInt("has_to_hbjj_request", 0) == 10000) {
            RequestSender.sendRequest(2604, hbjjPageId, getInstanceId(), "");
        }
        RequestSender.execute(new RequestMessage(0, pageId));
    }
    
    /**
     * 判断融资融券是否跳过重登
     * @return
     */
    public boolean isSkipRzrqLogin() {
        return RequestSender.getConfigManager().getInt("skip_rzrq_khjy",0) != 0;
    }

    /**
     * Returns -1 when the registry throws, and the send calls receive that id unchanged.
     */
    public int getInstanceId() {
        int id = -1;
        try {
            id = InstanceRegistry.getInstanceId(this);
        } catch (RequestException e) {
            e.printStackTrace();
        }
        return id;
    }
    
    /**
     * 融资融券登录
     */
    private void gotoLogin() {
        RequestMessage msg = new RequestMessage(0, 2602);
        msg.setAddToStack(false);
        RequestSender.execute(msg);
    }

    /**
     * 重新登录到 用户信用的对话框
     */
    private void showRzrqReloginDialog(int pageId) {
        final View view = LayoutInflater.from(getContext())
                .inflate(R.layout.component_weituo_rzrq_relogin_confirmdialog, null);
        reloginAccountLayout = (LinearLayout) view.findViewById(R.id.account_layout);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.JiaoYiDialog);
        builder.setTitle("信用账号登录");
        builder.setView(view);
        saveAccountCb = (CheckBox) view.findViewById(R.id.save_account_cb);
        saveAccountCb.setOnCheckedChangeListener(this);

        final EditText accountEt = (EditText) view.findViewById(R.id.account_et);
        KeyboardManager.InputEntry accFilter = new KeyboardManager.InputEntry(accountEt, 7);
        inputManager.register(accFilter);
        final EditText passwordEt = (EditText) view.findViewById(R.id.tranction_password_et);
        KeyboardManager.InputEntry pwdFilter = new KeyboardManager.InputEntry(passwordEt, 7);
        inputManager.register(pwdFilter);
        // When password_input_char is 10000, the field becomes plain text input but stays masked
        // by PasswordTransformationMethod.
        if (RequestSender.getConfigManager().getInt("password_input_char", 0) == 10000) {
            passwordEt.setInputType(InputType.TYPE_CLASS_TEXT);
            passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());// 设置以字符替换明文密码
        }
        final int loginStyle = RequestSender.getConfigManager().getInt("is_rzrq_login_style", 0);
        // Style 0 pre-fills a saved account and makes its field unfocusable; without a saved
        // account the account field gets focus instead. The focus changes are posted so they run
        // after the current UI pass.
        if (loginStyle == 0) {
            // 判断是否存在保存的信用账号
            final String account = PrefsUtil.getString(getContext(), "_sp_save_rzrq_relogin_account",
                    "rzrq_relogin_account");
            if (account != null && !"".equals(account)) {
                // 填入账号
                post(new Runnable() {

                    @Override
                    public void run() {
                        accountEt.setFocusable(false);
                        accountEt.setText(account);
                        passwordEt.setFocusable(true);
                        passwordEt.setFocusableInTouchMode(true);
                        accountEt.requestFocus();
                    }
                });
            } else {
                post(new Runnable() {
                    @Override
                    public void run() {
                        accountEt.setFocusable(true);
                        accountEt.setFocusableInTouchMode(true);
                        accountEt.requestFocus();

                    }
                });
            }
        } else if (loginStyle == 10000) {
            String account = PrefsUtil.getString(getContext(), "_sp_save_rzrq_relogin_account",
                    "rzrq_relogin_account");
            if (account != null && !"".equals(account)) {
                accountEt.setEnabled(false);
                // 格式化帐号 保留前3位和第9位之后的字符，中间用*替换
                account = account.substring(0, 3) + "*****" + account.substring(8);
                accountEt.setText(account);
                ((TextView) view.findViewById(R.id.tranction_password_tv)).setText("信用密码：");
                post(new Runnable() {
                    @Override
                    public void run() {
                        passwordEt.setFocusable(true);
                        passwordEt.setFocusableInTouchMode(true);
                        passwordEt.requestFocus();
                    }
                });
            }
        }

        // The row visibility is queued on authViewHandler, so it takes effect after this method
        // has built and shown the dialog. Style 10000 never changes it.
        if (loginStyle != 10000) {
            if (pageId == RZRQ_RELOGIN_DIALOG_WITHOUT_ACCOUNT) {
                authViewHandler.sendEmptyMessage(HIDE_RELOGIN_DIALOG_ACCOUNT);
            } else {
                authViewHandler.sendEmptyMessage(SHOW_RELOGIN_DIALOG_ACCOUNT);
            }
        }

        // 确定按钮响应事件
        builder.setPositiveButton("确定", new Dialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (inputManager != null) {
                    inputManager.hide();
                }
                String account = accountEt.getText().toString();
                String psw = passwordEt.getText().toString();
                // Style 10000 shows masked text, so the real account is read again from
                // preferences instead of from the field.
                if (loginStyle == 10000) {
                    // 账号输入框被屏蔽时使用保存的账号
                    account = PrefsUtil.getString(getContext(), "_sp_save_rzrq_relogin_account",
                            "rzrq_relogin_account");
                }
                rzrqReloginAccount = account;
                reloginPending = true;
                RequestMessage msg = null;
                // Style 10000 sends request 3002 and every other style sends 2023. Both carry the
                // account as param 13 and the password as param 14.
                if (loginStyle == 10000) {
                    msg = new RequestMessage(1, 3002);
                } else {
                    msg = new RequestMessage(1, 2023);
                }
                msg.setParam(new RuntimeParam(13, account));
                msg.setParam(new RuntimeParam(14, psw));
                RequestSender.execute(msg);
                dialog.dismiss();
            }
        });
        // 取消按钮响应事件
        builder.setNegativeButton("取消", new Dialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        builder.create();
        builder.show();

    }
    
    /**
     * 创建股指期货和股票期权的重登对话框
     * 
     * @param context
     * @return
     */
    private Dialog createStockOptionReloginDialog(Context context) {
        Dialog dialog = null;
        if (context != null) {
            dialog = new Dialog(context, R.style.JiaoYiDialog);
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.component_weituo_stock_option_relogin_confirmdialog, null);

            // skin
            int bgColor = ThemeUtils.getColor(context, R.color.global_bg);
            view.setBackgroundColor(bgColor);
            TextView textView = (TextView) view.findViewById(R.id.dialog_title);
            int textColor = ThemeUtils.getColor(context, R.color.text_dark_color);
            textView.setTextColor(textColor);
            view.findViewById(R.id.bottom_line).setBackgroundColor(
                    ThemeUtils.getColor(context, R.color.new_blue));
            EditText editText = (EditText) view.findViewById(R.id.tranction_account_et);
            textColor = ThemeUtils.getColor(getContext(), R.color.text_light_color);
            editText.setHintTextColor(textColor);
            editText = (EditText) view.findViewById(R.id.tranction_password_et);
            editText.setHintTextColor(ThemeUtils.getColor(getContext(), R.color.text_light_color));
            Button btn = (Button) view.findViewById(R.id.ok_btn);
            btn.setBackgroundResource(ThemeUtils.getDrawableRes(context, R.drawable.jiaoyi_dialog_btn_bg));
            textColor = ThemeUtils.getColor(context, R.color.new_blue);
            btn.setTextColor(textColor);
            btn = (Button) view.findViewById(R.id.cancel_btn);
            btn.setBackgroundResource(ThemeUtils.getDrawableRes(context, R.drawable.jiaoyi_dialog_btn_bg));
            textColor = ThemeUtils.getColor(context, R.color.text_light_color);
            btn.setTextColor(textColor);
            view.findViewById(R.id.vline1).setBackgroundColor(
                    ThemeUtils.getColor(context, R.color.new_blue));
            dialog.setContentView(view);
        }

        return dialog;
    }
    
    /**
     * 显示股指期货和股票期权登录对话框
     * 
     * @param pageId
     */
	private void showStockOptionReloginDialog(int pageId) {
        final Dialog dialog = createStockOptionReloginDialog(getContext());

        final EditText accountEt = (EditText) dialog.findViewById(R.id.tranction_account_et);
        KeyboardManager.InputEntry accFilter = new KeyboardManager.InputEntry(accountEt, 7);
        inputManager.register(accFilter);
        final EditText passwordEt = (EditText) dialog.findViewById(R.id.tranction_password_et);
        KeyboardManager.InputEntry pwdFilter = new KeyboardManager.InputEntry(passwordEt, 7);
        inputManager.register(pwdFilter);
        Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
        Button cancelBtn = (Button) dialog.findViewById(R.id.cancel_btn);

        final String account = PrefsUtil.getString(getContext(),
                "_sp_save_stock_option_relogin_account",
                "stock_option_relogin_account");
        if (account != null && !"".equals(account)) {
            // 填入账号
            post(new Runnable() {

                @Override
                public void run() {
                    accountEt.setText(account);
                    accountEt.setFocusable(false);
                    passwordEt.setFocusable(true);
                    passwordEt.setFocusableInTouchMode(true);
                    accountEt.requestFocus();
                }
            });
        }

        okBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputManager != null) {
                    inputManager.hide();
                }
                String name = accountEt.getText().toString();
                String psw = passwordEt.getText().toString();
                RequestMessage msg = null;
				// loginMode 10000 sends request 2024 and any other mode sends 2023, with the same
				// param numbering as the credit dialog.
				if (loginMode == 10000) {
					msg = new RequestMessage(1, 2024);
				} else {
					msg = new RequestMessage(1, 2023);
				}
                msg.setParam(new RuntimeParam(13, name));
                msg.setParam(new RuntimeParam(14, psw));
                RequestSender.execute(msg);
                dialog.dismiss();
            }
        });

        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Hides the keyboard on every kind of dismissal, not only after OK.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (inputManager != null) {
                    inputManager.hide();
                }
            }
        });
        dialog.show();
    }

    /**
     * Returns without sending when the account or trade type is null or empty. Otherwise ctrl
     * 34305 gets the account plus "88" (for example "12345" gives "1234588") and ctrl 34306 gets
     * the trade type, sent as request 3600 / 22000.
     */
    private void requestOptionLogin() {
    	AccountHelper account = AccountHelper.getInstance(getContext());
    	StringBuffer buffer = new StringBuffer();
		String accountStr = account.getAccount();
		String wtStyle = account.getTradeType();
		if (accountStr == null || "".equals(accountStr) || wtStyle == null || "".equals(wtStyle)) {
			return;
		}
		StringBuffer jytype = new StringBuffer(accountStr);
		jytype.append("88");
		yzzzAgreementId = jytype.toString();
		buffer.append("ctrlcount=2\nctrlid_0=34305\nctrlvalue_0=")
		.append(jytype.toString()).append("\n").append("ctrlid_1=34306\nctrlvalue_1=").append(wtStyle);
		RequestSender.sendRequest(3600, 22000, getInstanceId(), buffer.toString());
    }
    
    /**
     * Parses the check state as a decimal int and tests the 15th bit from the low end (value
     * 16384). "16384" becomes binary "100000000000000" with 15 characters, index 0 is '1', so the
     * title is toasted. "5" is "101", shorter than 15, so the agreement request 2621 / 22421 is
     * posted. Null or empty input does nothing.
     */
    public void verifyYzzzAgreement(String yzzzCheckState) {
   	 	if (null != yzzzCheckState && !"".equals(yzzzCheckState)) {
           int instanceId = Integer.parseInt(yzzzCheckState);
           // 检查状态值二进制表示中从低位数第15位
           String binaryStr = Integer.toBinaryString(instanceId);
           char[] resultChar = binaryStr.toCharArray();
           if (resultChar.length > 14 && resultChar[resultChar.length - 15] == '1') {
               post(new Runnable() {
                   @Override
                   public void run() {
                       Toast.makeText(getContext(), beifuTitle, Toast.LENGTH_SHORT).show();
                   }
               });
           } else {
               post(new Runnable(){
                   @Override
                   public void run() {
                       RequestSender.sendRequest(2621, 22421, getInstanceId(), "");
                   }
               });
           }
   	 	}
	}


    /**
     * Keeps isRzrqRemberPassword equal to the save-account checkbox. The value is read only when a
     * 3044 reply arrives.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
        	isRzrqRemberPassword = true;
        } else {
        	isRzrqRemberPassword = false;
        }
    }

    /**
     * 更新界面
     */
    Handler authViewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            
            switch (msg.what) {
            case SHOW_RZRQ_RELOGIN_DIALOG:
                showRzrqReloginDialog((Integer) msg.obj);
                break;
            case HIDE_RELOGIN_DIALOG_ACCOUNT:
                if (reloginAccountLayout != null) {
                    reloginAccountLayout.setVisibility(View.GONE);
                }
                if (saveAccountCb != null) {
                    saveAccountCb.setVisibility(View.GONE);
                }

                break;
            case SHOW_RELOGIN_DIALOG_ACCOUNT:
                if (reloginAccountLayout != null) {
                    reloginAccountLayout.setVisibility(View.VISIBLE);
                }
                if (saveAccountCb != null) {
                    saveAccountCb.setVisibility(View.VISIBLE);
                }
                break;
			case SHOW_STOCK_OPTION_RELOGIN_DIALOG:
				showStockOptionReloginDialog((Integer) msg.obj);
				break;
            default:
                break;
            }
        }
    };
}
