/*
 * Builds a home screen with a tappable banner image, four shortcut tiles and a swipeable grid of
 * icon entries read from resource arrays, eight per page in four columns. Taps on the banner and
 * tiles become page requests through RequestSender, while grid entries reach handleIdClick through
 * the static dispatch helpers. openPage then chooses between a login redirect, an rzrq login step
 * and a direct jump. Replies arrive in receive, which splits control data from text messages, and
 * most dialog work is posted to the UI thread as separate task objects that reach back through the
 * static accessors.
 */
package com.evtanix.android.component.qs.huajin;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.view.ExpandAllGridView;
import com.evtanix.android.view.PageIndex;
import com.evtanix.optimize.CtrlData;
import com.evtanix.optimize.CtrlJumpTask;
import com.evtanix.optimize.ComponentContainerListener;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.DialogFactory;
import com.evtanix.optimize.EntryClickListener;
import com.evtanix.optimize.FillAccountOnlyTask;
import com.evtanix.optimize.FillAccountTask;
import com.evtanix.optimize.FocusOpenTask;
import com.evtanix.optimize.IAccountLoginListener;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.LogoutDialogClick;
import com.evtanix.optimize.PageChangeListener;
import com.evtanix.optimize.PendingRequest;
import com.evtanix.optimize.PrefsUtil;
import com.evtanix.optimize.RefreshHandler;
import com.evtanix.optimize.ReloginCancelClick;
import com.evtanix.optimize.ReloginConfirmClick;
import com.evtanix.optimize.ReloginDialogTask;
import com.evtanix.optimize.RequestException;
import com.evtanix.optimize.RequestMessage;
import com.evtanix.optimize.RequestParam;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.RzrqLoginFailTask;
import com.evtanix.optimize.RzrqSkipTask;
import com.evtanix.optimize.RzrqSuccessTask;
import com.evtanix.optimize.ShowDialogTask;
import com.evtanix.optimize.ShowTwoBtnDialogTask;
import com.evtanix.optimize.ThemeUtils;
import com.evtanix.optimize.TitleStruct;
import com.evtanix.optimize.TradeWidget;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

public class FirstPageForHuaJin extends LinearLayout implements
        View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener, CompoundButton.OnCheckedChangeListener,
        ComponentLifecycle, ComponentContainerListener, DataReceiver, IAccountLoginListener {
    /**
     * Input views paired with trade widgets. findPosition and stopWidgets walk this list, and both
     * treat null or empty as nothing to do.
     */
    private ArrayList <PendingItem> pendingItems;
    private ImageView adView;
    private ViewPager viewPager;
    private PageIndex pageIndex;

    /**
     * iconNames, iconImages and pageIds are parallel arrays filled in initEntries. Index i of each
     * describes the same entry, so the last two must be at least as long as iconNames.
     */
    private String[] iconNames;
    private String[] iconImages;
    private int[] pageIds; // 跳转页面ID
    /**
     * One EntryItem per icon in resource order. The adapters index into it with pageNo * 8 +
     * position.
     */
    private ArrayList <EntryItem> entries;
    /**
     * One grid per page of up to eight entries, built once and handed out by the pager adapter.
     */
    private ArrayList <GridView> pages;
    private GridPagerAdapter pagerAdapter; // adapter for page swich
    private LayoutInflater inflater;

    private LinearLayout.LayoutParams layoutParams = null;

    private LinearLayout lcscLayout = null;
    private LinearLayout jkdLayout = null;
    private RelativeLayout khzhLayout = null;
    private RelativeLayout ggtLayout = null;

    /**
     * Static, so the last known login state is shared by every instance and survives while user
     * info is unavailable.
     */
    private static boolean loggedIn = false;

    private LinearLayout accountLayout; // 账号配置项布局
    private CheckBox saveAccountCheckBox;// 保存账号选择checkbox
    private String accountName; // 账号名称
    /**
     * Mirrors the save-account checkbox and is read when the rzrq login success reply arrives.
     */
    private boolean saveAccount = false;

    /**
     * Receives the relogin-dialog message from openPage and the show/hide account messages from
     * showReloginDialog.
     */
    private Handler handler = new RefreshHandler(this); // 处理接收到handler

    /**
     * These are what codes for handler messages, except 3052, which is compared with the
     * whatAction passed to showReloginDialog rather than sent itself.
     */
    public static final int SHOW_RZRQ_RELOGIN_DIALOG = 4;// 显示融资重新登录Dialog
    public static final int RZRQ_RELOGIN_DIALOG_WITHOUT_ACCOUNT = 3052;// 无输入账号信息的融资重新登录Dialog
    public static final int HIDE_RELOGIN_DIALOG_ACCOUNT = 5;// 隐藏账号编辑框
    public static final int SHOW_RELOGIN_DIALOG_ACCOUNT = 6;// 显示账号编辑框

    public FirstPageForHuaJin(Context context) {
        super(context);
    }

    public FirstPageForHuaJin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onMultiAccountLogin() {
        return false;
    }

    @Override
    public void afterMultiAccountLogin() {

    }

    @Override
    public boolean onSwitchAccount() {
        return false;
    }

    /**
     * Pairs an input view with its trade widget and the page id that findPosition reports when
     * that widget is stopped.
     */
    class PendingItem {
        View view;
        TradeWidget widget;
        int pageId;
    }

    /**
     * Looks up the child views, configures the page indicator and registers this page as click
     * listener for the banner and the four tiles. initEntries must come after viewPager is found
     * because it sets the pager's adapter.
     */
    @Override
    public void onFinishInflate() {
        setBackgroundColor(ThemeUtils.getColor(getContext(),
                R.color.global_bg));
        adView = (ImageView) findViewById(R.id.adview);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        inflater = LayoutInflater.from(getContext());
        lcscLayout = (LinearLayout) findViewById(R.id.lcsc_layout);
        jkdLayout = (LinearLayout) findViewById(R.id.jkd_layout);
        khzhLayout = (RelativeLayout) findViewById(R.id.khzh_layout);
        ggtLayout = (RelativeLayout) findViewById(R.id.ggt_layout);
        pageIndex = (PageIndex) findViewById(R.id.pageindex);
        // Fixed indicator setup: two dots starting at position 1, gray for the current dot and
        // light gray for the rest.
        pageIndex.setYPosition(15);
        pageIndex.setCount(2);
        pageIndex.setPosition(1);
        pageIndex.setCurrentColor(Color.GRAY);
        pageIndex.setDefaultColor(Color.LTGRAY);
        pageIndex.setType(2);
        viewPager.setOnPageChangeListener(new PageChangeListener(this));
        adView.setOnClickListener(this);
        lcscLayout.setOnClickListener(this);
        jkdLayout.setOnClickListener(this);
        khzhLayout.setOnClickListener(this);
        ggtLayout.setOnClickListener(this);
        initEntries();
    }

    @Override
    public void onPageFinishInflate() {

    }

    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onForeground() {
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
     * Inflates a fresh navigation bar on each call and hides its user-name icon. Both side buttons
     * are hidden and the bar view is enabled.
     */
    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        View naviView = LayoutInflater.from(getContext()).inflate(
                R.layout.component_firstpage_navibar_qs, null);
        naviView.findViewById(R.id.navi_title_username_icon).setVisibility(View.INVISIBLE);
        titleStruct.setLeftVisible(false);
        titleStruct.setRightVisible(false);
        titleStruct.setNaviBarView(naviView);
        titleStruct.setNaviBarViewEnabled(true);
        return titleStruct;
    }

    @Override
    public boolean getBottomVisiable() {
        return true;
    }

    @Override
    public void onComponentContainerBackground() {
    }

    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public void onComponentContainerRemove() {
    }

    @Override
    public boolean onMenuItemSelected(MenuItem arg0) {
        return false;
    }

    /**
     * Routes replies by runtime type. Any other DataMessage type is ignored.
     */
    @Override
    public void receive(DataMessage msg) {
        if (msg instanceof CtrlData) {
            handleCtrlData((CtrlData) msg);
        } else if (msg instanceof PendingRequest) {
            handleTextData((PendingRequest) msg);
        }
    }

    @Override
    public void request() {
    }

    /**
     * The banner and the two tiles that build RequestMessage here send a plain request for their
     * page id with no login check. The other two tiles go through openPage and its login check.
     * Clicks from the relogin dialog's edit boxes also land here and match no branch.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.lcsc_layout) {// 理财商城
            RequestMessage requestMsg = new RequestMessage(0,
                    3707);
            RequestSender.executeRequest(requestMsg);
        }
        else if (id == R.id.khzh_layout) {
            RequestMessage requestMsg = new RequestMessage(
                    0, 3709);
            RequestSender.executeRequest(requestMsg);
        }
        else if (id == R.id.jkd_layout) {// 借款单
            openPage(3423);
        }
        else if (id == R.id.ggt_layout) {// 港股通
            openPage(3180);

        }
        else if (id == R.id.adview) {// 首页广告图
            RequestMessage requestMsg = new RequestMessage(
                    0, 3708);
            RequestSender.executeRequest(requestMsg);
        }

    }

    /**
     * 初始化控件入口界面显示
     */
    private void initEntries() {
        iconNames = getResources().getStringArray(R.array.hjzq_frist_page_icon_name);
        iconImages = getResources().getStringArray(R.array.hjzq_first_page_icon_image);
        pageIds = getResources().getIntArray(R.array.hjzq_first_page_link_pageid);
        entries = new ArrayList<EntryItem>();
        for (int i = 0; i < iconNames.length; i++) {
            EntryItem item = new EntryItem();
            item.name = iconNames[i];
            // getIdentifier resolves each drawable by name in this app's package and returns 0
            // when no such drawable exists.
            item.iconResId = getResources().getIdentifier(iconImages[i], "drawable",
                    getContext().getPackageName());
            item.pageId = pageIds[i];
            entries.add(item);
        }
        // Ceiling of the entry count over 8. For example, 10 entries give 10 / 8 + 1 = 2 pages, 16
        // give exactly 2, and 0 give no pages.
        int pageCount = (iconNames.length % 8 == 0) ? iconNames.length / 8 : (iconNames.length / 8) + 1;
        pages = new ArrayList<GridView>();
        // Each page is a four-column grid with its own EntryAdapter bound to page i, so a full
        // page of eight fills two rows.
        for (int i = 0; i < pageCount; i++) {
            ExpandAllGridView page = new ExpandAllGridView(getContext(),
                    getResources().getLayout(R.layout.first_page_huaxin));
            page.setVerticalScrollBarEnabled(false);
            page.setNumColumns(4);
            EntryAdapter adapter = new EntryAdapter();
            adapter.setPageNo(i);
            page.setAdapter(adapter);
            page.setSelector(R.color.transparent);
            pages.add(page);
        }
        // The adapter is attached only after pages is filled, since its getCount reads the list
        // size.
        pagerAdapter = new GridPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Refreshes the static flag from user info when that exists. Otherwise it returns the last
     * cached value, which is false until a login has been seen.
     */
    private boolean isLoggedIn() {
        if (RequestSender.getUserInfo() != null) {
            loggedIn = RequestSender.getUserInfo().isLoggedIn();
        }
        return loggedIn;
    }

    /**
     * When not logged in, the request carries the target in RequestParam(5, pageId) and is
     * redirected to page 3474. When logged in, page 2647 without an rzrq login either sends a
     * relogin request or asks the handler for the dialog, then stops, and page 3200 sends its own
     * request and stops. Every other case, including 2647 once rzrq is logged in, executes
     * requestMsg.
     */
    private void openPage(int pageId) {
        RequestMessage requestMsg = new RequestMessage(
                0, pageId);
        if (!isLoggedIn()) {
            RequestParam param = new RequestParam(
                    5, pageId);
            requestMsg.setParam(param);
            requestMsg.setRedirectPageId(3474);
        }
        else {
            if (pageId == 2647) {
                if (RequestSender.getUserInfo() == null || !RequestSender.getUserInfo().isRzrqLoggedIn()) {
                    // 跳过融资登录框时直接请求融资重新登录接口；否则，弹出融资交易密码登录框
                    if (isSkipRzrqLogin()) {
                        RequestSender.request(2602, 1989, getInstanceid(),
                                "reqctrl=2020\n");
                    }
                    else {
                        // The dialog id 3051 travels in obj while what selects the show-dialog
                        // action. The page request itself is not sent on this path.
                        Message msg = new Message();
                        msg.obj = 3051;
                        msg.what = SHOW_RZRQ_RELOGIN_DIALOG;
                        handler.sendMessage(msg);
                    }
                    return;
                }
            }
            else if (pageId == 3200) {
                RequestSender.request(2604, 2037, getInstanceid(), "");
                return;
            }
        }
        RequestSender.executeRequest(requestMsg);
    }

    /**
     * 融资登录是否跳过登录框
     */
    public boolean isSkipRzrqLogin() {
        // Any nonzero skip_rzrq_khjy setting means skip. A missing key reads as 0, so the dialog
        // is shown by default.
        boolean value = false;
        int isSkip = RequestSender.getConfig().getInt("skip_rzrq_khjy", 0);
        if (isSkip != 0) {
            value = true;
        }
        return value;
    }

    /**
     * 根据ID处理点击事件
     */
    private void handleIdClick(int pageId) {
        // Only 2647 and 3200 pass through openPage and its login checks. Every other id is sent
        // immediately with a null param.
        switch (pageId) {
            case 2647:
                openPage(pageId);
                break;
            case 3200:
                openPage(pageId);
                break;
            default:
                RequestMessage requestMsg = new RequestMessage(
                        0, pageId);
                requestMsg.setParam((RequestParam) null);
                RequestSender.executeRequest(requestMsg);
                break;
        }
    }

    /**
     * The prebuilt grids serve as the page keys. instantiateItem adds a grid and returns it, so
     * isViewFromObject is an identity check, and destroyItem removes the same grid by position.
     */
    class GridPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Zero until initEntries has built the list.
            return pages == null ? 0 : pages.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pages.get(position));
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            GridView grid = pages.get(position);
            container.addView(grid,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return grid;
        }

    }

    /**
     * One grid entry: its label, its drawable resource id and its page id from the link array.
     */
    public class EntryItem {
        String name;
        int iconResId;
        public int pageId;

        EntryItem() {
        }
    }

    public class EntryAdapter extends BaseAdapter {
        /** The page this adapter fills, for the listeners it hands out. */
        public final FirstPageForHuaJin page = FirstPageForHuaJin.this;
        /**
         * A single holder shared by every getView call, valid only for the row currently being
         * bound.
         */
        private ViewHolder viewHolder;
        private int pageNo = 0; // 当前所在的页数

        EntryAdapter() {
        }

        /**
         * Static read of pageNo for code that holds only an adapter reference.
         */
        public static int getPageNo(EntryAdapter adapter) {
            return adapter.pageNo;
        }

        public void setPageNo(int pageNo) {
            this.pageNo = pageNo;
        }

        /**
         * Full pages report 8, and the page whose number equals size / 8 reports the remainder.
         * With 10 entries page 0 gives 8 and page 1 gives 10 - 8 = 2. With 16 entries page 1 still
         * gives 8, because 16 / 8 = 2 matches no existing page.
         */
        @Override
        public int getCount() {
            if (entries != null) {
                if (entries.size() / 8 == pageNo) {
                    return entries.size() - pageNo * 8;
                }
                return 8;
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            // Entries are stored flat, so position p on page n maps to index n * 8 + p.
            return entries == null ? null : entries.get((pageNo * 8) + position);

        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row keeps its holder in the tag. Every call rebinds icon and label for
            // the flat index and attaches a new EntryClickListener holding this adapter and the
            // position within the page.
            if (null == convertView) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(
                        R.layout.firstpage_node_entrylist_item, null);
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.imageView);
                viewHolder.label = (TextView) convertView.findViewById(R.id.textView);
                convertView.setTag(viewHolder);
            }
            else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.icon.setImageDrawable(getResources().getDrawable(
                    entries.get((pageNo * 8) + position).iconResId));
            viewHolder.label.setText(entries.get((pageNo * 8) + position).name);
            viewHolder.icon.setOnClickListener(new EntryClickListener(this, position));
            return convertView;
        }
    }

    /**
     * Cached child views of one grid row, stored as that row's tag.
     */
    static class ViewHolder {
        ImageView icon;
        TextView label;
    }

    /**
     * These static bridges let helper classes outside this file reach private fields and methods.
     * Each one forwards to the instance it is given.
     */
    public static int findPosition(FirstPageForHuaJin firstPageForHuaJin, View v) {
        return firstPageForHuaJin.findPosition(v);
    }

    public static PageIndex getPageIndex(FirstPageForHuaJin firstPageForHuaJin) {
        return firstPageForHuaJin.pageIndex;
    }

    /**
     * Stores the typed account name and returns it. The name is persisted only if saveAccount is
     * set when the success reply arrives.
     */
    public static String setAccountName(FirstPageForHuaJin firstPageForHuaJin, String string) {
        firstPageForHuaJin.accountName = string;
        return firstPageForHuaJin.accountName;
    }

    public static void dispatchIdClick(FirstPageForHuaJin firstPageForHuaJin, int pageId) {
        firstPageForHuaJin.handleIdClick(pageId);
    }

    public static void showReloginDialogFor(FirstPageForHuaJin firstPageForHuaJin, int whatAction) {
        firstPageForHuaJin.showReloginDialog(whatAction);
    }

    public static ArrayList getEntries(FirstPageForHuaJin firstPageForHuaJin) {
        return firstPageForHuaJin.entries;
    }

    public static LinearLayout getAccountLayout(FirstPageForHuaJin firstPageForHuaJin) {
        return firstPageForHuaJin.accountLayout;
    }

    public static CheckBox getSaveAccountCheckBox(FirstPageForHuaJin firstPageForHuaJin) {
        return firstPageForHuaJin.saveAccountCheckBox;
    }

    /**
     * Returns -1 when the registry throws, and callers pass that value on to RequestSender.request
     * unchanged.
     */
    public int getInstanceid() {
        int instanceid = -1;
        try {
            instanceid = InstanceRegistry.getInstanceId(this);
        }
        catch (RequestException e) {

            e.printStackTrace();
        }
        return instanceid;
    }

    /**
     * Shows a single-button logout notice. The click handler gets both this page and the dialog so
     * it can act on each.
     */
    public void showDialog() {
        Dialog dialog = DialogFactory.createOneBtnDialog(getContext(),
                "提示", "您已退出委托", "确定");
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new LogoutDialogClick(this, dialog));
        dialog.show();
    }

    /**
     * This and the next two helpers queue a task with View.post, so the work runs later on the UI
     * thread in the order posted.
     */
    public void showDialog(final String msg) {
        post(new ShowDialogTask(this, msg));
    }

    public void handleRzrqLoginFail(PendingRequest msg) {
        post(new RzrqLoginFailTask(this, msg));
    }

    public void showTwoBtnDialog(final String leftMsg, final String rightMsg) {
        post(new ShowTwoBtnDialogTask(this, leftMsg, rightMsg));
    }

    /**
     * Dispatches a reply by id, and null messages are ignored. Order matters: 3044, the rzrq
     * success reply, is checked before the skip-mode failure ids, and anything unmatched ends in a
     * plain dialog showing the reply's content.
     */
    public void handleTextData(PendingRequest msg) {
        if (msg != null) {
            if (msg.getId() == 3100) {
                showTwoBtnDialog(msg.getCaption(), msg.getContent());
            }
            else if (msg.getId() == 3058) {
                post(new ReloginDialogTask(this));
            }
            else if (msg.getId() == 3044) {
                // Marked before branching, so later openPage(2647) calls go straight to
                // executeRequest.
                RequestSender.getUserInfo().setRzrqLoggedIn(true);
                if (isSkipRzrqLogin()) {
                    post(new RzrqSkipTask(this));
                }
                else {
                    // With the box ticked, the account is stored if one was typed. Unticked, any
                    // stored account is removed. Ticked with a null name leaves the stored value
                    // as it was.
                    if (saveAccount) {
                        if (accountName != null) {
                            PrefsUtil.putString(getContext(),
                                    "_sp_save_rzrq_relogin_account",
                                    "rzrq_relogin_account",
                                    accountName);
                        }
                    }
                    else {
                        PrefsUtil.remove(getContext(),
                                "_sp_save_rzrq_relogin_account",
                                "rzrq_relogin_account");
                    }
                    post(new RzrqSuccessTask(this));
                }
            }
            else if (isSkipRzrqLogin()
                    && (msg.getId() == 3095 || msg.getId() == 3051 || msg
                    .getId() == 3052)) {
                handleRzrqLoginFail(msg);
            }
            else {
                showDialog(msg.getContent());
            }
        }
    }

    public void handleCtrlData(CtrlData msg) {
        if (msg != null) {
            // Jumps to page 3180 when control field 36766 equals "1" and to 3408 for any other
            // value, null included. The jump is posted as a task.
            String grgdValue = msg.getCtrlValue(36766);
            int pageId = 3408;
            if (!"1".equals(grgdValue)) {
                pageId = 3408;
            }
            else {
                pageId = 3180;
            }
            post(new CtrlJumpTask(this, pageId));
        }
    }

    /**
     * Builds the rzrq relogin dialog and wires its edit boxes to this page's key, focus and click
     * handlers. accountLayout and saveAccountCheckBox are overwritten on each call before the show
     * or hide message is queued, so code reading them through the static getters sees the current
     * dialog's views.
     */
    private void showReloginDialog(int whatAction) {// 显示融资重新登录框
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View contentView = inflater.inflate(
                R.layout.component_weituo_rzrq_relogin_confirmdialog, null);
        // 账号配置布局
        accountLayout = (LinearLayout) contentView
                .findViewById(R.id.account_layout);
        // 保存账号checkbox
        saveAccountCheckBox = (CheckBox) contentView
                .findViewById(R.id.save_account_cb);
        saveAccountCheckBox.setOnCheckedChangeListener(this);
        // 账户编辑框
        EditText accountEdit = (EditText) contentView
                .findViewById(R.id.account_et);
        accountEdit.setOnKeyListener(this);
        accountEdit.setOnFocusChangeListener(this);
        accountEdit.setOnClickListener(this);
        // 密码编辑框
        EditText passwordEdit = (EditText) contentView
                .findViewById(R.id.tranction_password_et);
        passwordEdit.setOnKeyListener(this);
        passwordEdit.setOnFocusChangeListener(this);
        passwordEdit.setOnClickListener(this);
        // A password_input_char setting of 10000 switches the field to plain text input while
        // keeping the characters masked.
        if (RequestSender.getConfig().getInt("password_input_char",
                0) == 10000) {
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            passwordEdit
                    .setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
        }
        // 显示记住的融资重新登录账号
        if (RequestSender.getConfig().getInt("is_rzrq_login_style", 0) == 0) {
            String account = PrefsUtil
                    .getString(getContext(),
                            "_sp_save_rzrq_relogin_account",
                            "rzrq_relogin_account");
            // A stored, non-empty account is handed to FillAccountTask together with the password
            // box. Otherwise only the account box is passed to a separate task.
            if (account != null && !"".equals(account)) {
                post(new FillAccountTask(this, accountEdit, account, passwordEdit));
            }
            else {
                post(new FillAccountOnlyTask(this, accountEdit));
            }
        }
        // whatAction 3052 hides the account row, and any other value shows it.
        if (RZRQ_RELOGIN_DIALOG_WITHOUT_ACCOUNT == whatAction) {
            handler.sendEmptyMessage(HIDE_RELOGIN_DIALOG_ACCOUNT);
        }
        else {
            handler.sendEmptyMessage(SHOW_RELOGIN_DIALOG_ACCOUNT);
        }
        Dialog creditDialog = DialogFactory.createTwoBtnDialog(getContext(), "信用账号登录",
                contentView, "取消", "确定");
        Button ok_btn = (Button) creditDialog.findViewById(R.id.ok_btn);
        // The confirm handler receives whatAction, both edit boxes and the dialog, while cancel
        // receives only the dialog.
        ok_btn.setOnClickListener(new ReloginConfirmClick(this, whatAction,
                passwordEdit, creditDialog, accountEdit));
        Button cancel_btn = (Button) creditDialog.findViewById(R.id.cancel_btn);
        cancel_btn.setOnClickListener(new ReloginCancelClick(this, creditDialog));

        creditDialog.show();
    }

    /**
     * Activates the widget whose view is v and stops every other active widget. Returns the pageId
     * of the last one stopped, or -1 when none was stopped or the list is null or empty. Matching
     * is by reference, so a null v matches only items whose view is null.
     */
    private int findPosition(View v) {
        int index = -1;
        if (pendingItems != null && pendingItems.size() > 0) {
            for (int i = 0; i < pendingItems.size(); i++) {
                PendingItem item = pendingItems.get(i);
                if (item != null) {
                    TradeWidget widget = item.widget;
                    if (widget != null) {
                        if (item.view == v) {
                            post(new FocusOpenTask(this, v));
                            activateWidget(widget);
                            if (Build.VERSION.SDK_INT < 14) {
                                if (v instanceof AutoCompleteTextView) {
                                    ((AutoCompleteTextView) v).setRawInputType(0);
                                }
                                else if (v instanceof EditText) {
                                    ((EditText) v).setRawInputType(0);
                                }
                            }
                        }
                        else {
                            // Inactive widgets make pauseWidget return false, so only widgets
                            // actually stopped change the result.
                            if (pauseWidget(widget)) {
                                index = item.pageId;
                            }
                        }
                    }
                }
            }
        }
        return index;
    }

    /**
     * 激活组件
     */
    private void activateWidget(TradeWidget widget) {
        // Skipped when already active, so repeated focus on the same field does not reactivate its
        // widget.
        if (!widget.isActive()) {
            widget.activate(true, getContext());
        }
    }

    /**
     * 停止组件
     */
    private boolean pauseWidget(TradeWidget widget) {
        if (widget.isActive()) {
            widget.stop();
            return true;
        }
        return false;
    }

    /**
     * Each widget is stopped before it is released. Outside code reaches this through
     * refreshWidgets.
     */
    private void stopWidgets() {
        if (pendingItems != null && pendingItems.size() > 0) {
            for (int i = 0; i < pendingItems.size(); i++) {
                PendingItem item = pendingItems.get(i);
                if (item != null) {
                    TradeWidget widget = item.widget;
                    if (widget != null) {
                        widget.stop();
                        widget.release();
                    }
                }
            }
        }
    }

    public static void refreshWidgets(FirstPageForHuaJin firstpage) {
        firstpage.stopWidgets();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            saveAccount = true;
        }
        else {
            saveAccount = false;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus switches widgets through findPosition, and its returned id is ignored
        // here. Losing focus does nothing.
        if (hasFocus) {
            findPosition(v);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean flag = false;
        // Only key-down events are handled, first by the layout's own onKeyDown. Back is also
        // consumed when findPosition(null) stops a widget whose pageId is 0, and that call stops
        // every other active widget whose view is non-null.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            flag = super.onKeyDown(keyCode, event);
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (findPosition((View) null) == 0) {
                    flag = true;
                }
            }
        }
        return flag;
    }

}
