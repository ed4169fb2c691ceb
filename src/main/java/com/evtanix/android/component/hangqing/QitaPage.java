/*
 * Shows a four-group expandable list in which each group has one child panel of tappable text
 * entries, and each tap opens another page. init sizes the base-class tab arrays, which sets the
 * group count, and creates the adapter. The adapter inflates a fresh header and child view on
 * every call and binds that panel's entries to this page's fields and click handler. onClick maps
 * the tapped field to a page id and an event id, reports the click with the entry's label, and
 * sends a navigation request. One fund entry instead launches an installed app or offers to
 * download it. Which groups and entries show depends on the session's "qsid" query value and on
 * feature-config flags equal to 10000.
 */
package com.evtanix.android.component.hangqing;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.optimize.PageIds;
import com.evtanix.optimize.QitaTab;
import com.evtanix.optimize.InstallConfirmListener;
import com.evtanix.optimize.InstallCancelListener;
import com.evtanix.optimize.ModuleMessenger;
import com.evtanix.optimize.ClickReporter;
import com.evtanix.optimize.ApkDownloadRequest;
import com.evtanix.optimize.ThemeListener;
import com.evtanix.optimize.ThemeUtils;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.ComponentRegistryCallback;
import com.evtanix.optimize.SessionManager;
import com.evtanix.optimize.RequestMessage;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.QueryStringParser;
import com.evtanix.optimize.StringUtils;
import com.evtanix.plat.android.R;

import java.io.File;
import java.util.HashMap;

/**
 *
 * 其他 行情页面
 *
 */
public class QitaPage extends ExpandablePage implements View.OnClickListener, ThemeListener, ComponentLifecycle {
    /**
     * Threshold for the installed version code: a result above this means the app is present and
     * gets launched; otherwise the install dialog is shown.
     */
    public final static int UNINSTALLED = 0;
    /**
     * This package and the activity below are used both to look up the installed version and to
     * launch the app.
     */
    public static final String mPackageName = "com.evtanix.android.bank";
    public static final String mClassName = "com.evtanix.android.bank.LogoActivity";
    /**
     * Read from a string resource in init, so startDownloadApk relies on init having run first.
     */
    private String downloadUrl ;

    private TextView domesticFutures;
    private TextView foreignFutures;
    private TextView whTab;
    private TextView goldFutures;
    private TextView silverFutures;

    private TextView thsFundEntry;
    private TextView fundPublish;
    private TextView szFundEntry;
    private TextView shFundEntry;
    private TextView szA;
    private TextView szB;
    private TextView shA;
    private TextView shB;
    private TextView smallCapBoard;
    private TextView growthBoard;
    private TextView sanbanA;
    private TextView sanbanB;
    
    private TextView gzStocks;
    private TextView riskAlert;
    private TextView specialTreatment;
    
    private TextView hsBond;
    private TextView szBond;
    private TextView shBond;
    private TextView openFundQuote;
    private TextView ggOption;
    private TextView gzNew;
    private LinearLayout ggqqLayout;
    private ImageView attentionIcon;
    /**
     * Reused for every click report: one entry is put in just before reporting and the map is
     * cleared right after, so no entry carries over to the next click.
     */
    private HashMap<String, String> extraParams;

    public QitaPage(Context context) {
        super(context);
        // Each constructor creates the map because onClick writes to it without a null check.
        extraParams = new HashMap<String, String>();
    }

    public QitaPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        extraParams = new HashMap<String, String>();
    }

    public QitaPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        extraParams = new HashMap<String, String>();
    }

    @Override
    protected void onVisibilityChanged(boolean visible, boolean regain) {
    }

    @Override
    protected void init() {
        // tabs has length 4 and getGroupCount returns tabs.length, so the list has four groups;
        // tabFlags and tabLoaded follow that length, while tabSelections is fixed at 5 on its own.
        adapter = new QitaAdapter();
        downloadUrl = getContext().getString(R.string.aijijin_download_url);
        tabs = new QitaTab[4];
        tabSelections = new int[5];
        tabFlags = new boolean[tabs.length];
        tabLoaded = new boolean[tabs.length];
    }
    
    @Override
    public void onPageFinishInflate() {
        // Paired with the removal in onRemove; while registered, notifyThemeChanged refreshes the
        // page.
        ThemeUtils.addThemeListener(this);
    }

    /**
     * Every group has exactly one child, and getGroup and getChild return null, so the display
     * rests entirely on the views built here.
     */
    class QitaAdapter extends BaseExpandableListAdapter {

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                ViewGroup parent) {
            // convertView is replaced in every case, so each call inflates a new view and re-runs
            // an init method that points the page's entry fields at the newest views. onClick
            // compares against those fields.
            View view = convertView;
            LayoutInflater inflater = null;
            String qsid = new QueryStringParser(SessionManager.getInstance().getUserInfo().getQueryParams()).getValue("qsid");
            switch (groupPosition) {
                case 0:
                    // Group 0's child becomes an empty View when qsid is "32" or the flag is
                    // 10000. initGlobalViews is then skipped, so those entry fields stay null or
                    // keep older views.
                    if("32".equals(qsid) || RequestSender.getFeatureConfig().getInt("qita_Gmarket_isneed", 0)==10000){
                        view = new View(getContext());
                    }else{
                        inflater = LayoutInflater.from(getContext());
                        view = inflater.inflate(R.layout.qita_golable_item, parent, false);
                        initGlobalViews(view);
                    }
                    break;
                case 1:
                    inflater = LayoutInflater.from(getContext());
                    view = inflater.inflate(R.layout.qita_fund_item, parent, false);
                    initFundViews(view);
                    break;
                case 2:
                    inflater = LayoutInflater.from(getContext());
                    view = inflater.inflate(R.layout.qita_stocks_item, parent, false);
                    initStockViews(view);
                    break;
                case 3:
                    inflater = LayoutInflater.from(getContext());
                    view = inflater.inflate(R.layout.qita_bond_item, parent, false);
                    initBondViews(view);
                    break;
            }
            return view;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public int getGroupCount() {
            return tabs.length;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            View label = null;
            String qsid = new QueryStringParser(SessionManager.getInstance().getUserInfo().getQueryParams()).getValue("qsid");
            // The two conditions differ in scope. When qsid is "32", every header is an empty
            // View; for example, group 2 gets a bare header while its stock panel is still
            // inflated. When the flag is 10000, only group 0's header is hidden.
            if("32".equals(qsid) || (RequestSender.getFeatureConfig().getInt("qita_Gmarket_isneed", 0)==10000 && groupPosition == 0)){
                label = new View(getContext());
            }else{
                label =  LayoutInflater.from(getContext()).inflate(R.layout.hangqing_label_bar, null);
                // Builds a visible header through the base class's label-bar setup for this group
                // position.
                setupLabelBar(label, 3, groupPosition, true);
            }
            return label;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public int getChildTypeCount() {
            // With the flag on, headers and children may be either a bare View or an inflated
            // layout, so two view types are declared; otherwise the base count stands.
            if (RequestSender.getFeatureConfig().getInt("qita_Gmarket_isneed", 0)==10000) {
                return 2;
            } else {
                return super.getChildTypeCount();
            }
        }
        @Override
        public int getGroupTypeCount() {
            if (RequestSender.getFeatureConfig().getInt("qita_Gmarket_isneed", 0)==10000) {
                return 2;
            } else {
                return super.getGroupTypeCount();
            }
        }
    }

    @Override
    public void onForeground() {
        // refresh runs before the listener is told the page is visible, and the list is then
        // scrolled to any pending group chosen by parseRuntimeParam.
        refresh();
        if (listener != null) {
            listener.visibleChanged(true);
        }
        // -1 means nothing pending; parseRuntimeParam sets this to 3.
        if (selectedIndex != -1) {
            listView.setSelection(selectedIndex);
        }
        // Built from the fourth prefix plus ".navi.3".
        navTarget = PageIds.PREFIXES[3] + ".navi." + 3;
    }

    @Override
    public void onBackground() {
    }

    @Override
    protected boolean isAutoRefresh(){
        return false;
    }

    @Override
    public void onRemove() {
        ThemeUtils.removeThemeChangeListener(this);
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
    public void parseRuntimeParam(RuntimeParam runtimeParam) {
        if (runtimeParam != null) {
            // Only a type-5 parameter whose value is the Integer 2731 selects group 3. Any other
            // type or value, and a null parameter, leave selectedIndex as it was.
            int type_Event = runtimeParam.getType();
            if (type_Event == 5) {
                Object obj = runtimeParam.getValue();
                if (obj instanceof Integer && 2731 == ((Integer) obj).intValue()) {
                    selectedIndex = 3;
                }
            }
        }
    }

    @Override
    protected boolean isTitleVisible() {
        return false;
    }

    @Override
    protected boolean isLoginRequired() {
        return false;
    }

    public int OnNotifyProcess(String message) {
        return 0;
    }

    /**
     * Runs each time group 0's child is built. It styles every entry with the base class's
     * tabBackgroundRes and textColor before the visibility rules below can hide some of them.
     */
    private void initGlobalViews(View view) {
        domesticFutures = (TextView) view.findViewById(R.id.gnqh);
        domesticFutures.setOnClickListener(this);
        domesticFutures.setBackgroundResource(tabBackgroundRes);
        domesticFutures.setTextColor(textColor);

        foreignFutures = (TextView) view.findViewById(R.id.gwqh);
        foreignFutures.setOnClickListener(this);
        foreignFutures.setBackgroundResource(tabBackgroundRes);
        foreignFutures.setTextColor(textColor);
        
        String qsid = new QueryStringParser(SessionManager.getInstance().getUserInfo().getQueryParams()).getValue("qsid");
        // Matches "322" exactly, which is distinct from the "32" checked in the adapter.
        if("322".equals(qsid)){
            foreignFutures.setVisibility(View.GONE);
        }

        whTab = (TextView) view.findViewById(R.id.wh);
        whTab.setOnClickListener(this);
        whTab.setBackgroundResource(tabBackgroundRes);
        whTab.setTextColor(textColor);

        goldFutures = (TextView) view.findViewById(R.id.gg);
        goldFutures.setOnClickListener(this);
        goldFutures.setBackgroundResource(tabBackgroundRes);
        goldFutures.setTextColor(textColor);

        silverFutures = (TextView) view.findViewById(R.id.mg);
        silverFutures.setOnClickListener(this);
        silverFutures.setBackgroundResource(tabBackgroundRes);
        silverFutures.setTextColor(textColor);
        // INVISIBLE keeps the two entries' space in the row, whereas GONE, used elsewhere,
        // collapses it.
        if(RequestSender.isSimplifiedVersion() || RequestSender.isLiteVersion()){
            goldFutures.setVisibility(View.INVISIBLE);
            silverFutures.setVisibility(View.INVISIBLE);
        }

        ggqqLayout = (LinearLayout)view.findViewById(R.id.ggqq_hq_layout);
        int supportHq=RequestSender.getFeatureConfig().getInt("is_support_ggqq_hq", 0);
        // The option entry is found and wired only under this flag. Otherwise ggOption keeps any
        // view bound on an earlier call, or stays null, and the container keeps the visibility set
        // by its layout.
        if(supportHq==10000){
            ggqqLayout.setVisibility(View.VISIBLE);
            ggOption = (TextView) view.findViewById(R.id.gg_option);
            ggOption.setOnClickListener(this);
            ggOption.setBackgroundResource(tabBackgroundRes);
            ggOption.setTextColor(textColor);
        }
        // Runs last, so GONE here overrides the earlier settings for these three entries.
        if(RequestSender.getFeatureConfig().getInt("hangqing_qita_hide_nj", 0) == 10000) {
            foreignFutures.setVisibility(View.GONE);
            whTab.setVisibility(View.GONE);
            silverFutures.setVisibility(View.GONE);
        }
    }

    private void initFundViews(View view) {
        thsFundEntry = (TextView) view.findViewById(R.id.thsajj);
        thsFundEntry.setOnClickListener(this);
        thsFundEntry.setBackgroundResource(tabBackgroundRes);
        thsFundEntry.setTextColor(textColor);

        fundPublish = (TextView) view.findViewById(R.id.fbjj);
        fundPublish.setOnClickListener(this);
        fundPublish.setBackgroundResource(tabBackgroundRes);
        fundPublish.setTextColor(textColor);

        szFundEntry = (TextView) view.findViewById(R.id.sazjj);
        szFundEntry.setOnClickListener(this);
        szFundEntry.setBackgroundResource(tabBackgroundRes);
        szFundEntry.setTextColor(textColor);

        shFundEntry = (TextView) view.findViewById(R.id.shjj);
        shFundEntry.setOnClickListener(this);
        shFundEntry.setBackgroundResource(tabBackgroundRes);
        shFundEntry.setTextColor(textColor);

        openFundQuote = (TextView) view.findViewById(R.id.kfsjjhq);
        openFundQuote.setOnClickListener(this);
        openFundQuote.setBackgroundResource(tabBackgroundRes);
        openFundQuote.setTextColor(textColor);

        // Hides the entry's parent container as well, so the whole row disappears rather than
        // leaving an empty container.
        if(!isKfsjjVisible()){
            openFundQuote.setVisibility(View.GONE);
            ((ViewGroup)openFundQuote.getParent()).setVisibility(View.GONE);
        }
        // The icon gets a background only; no click listener is set, so taps on it never reach
        // onClick.
        attentionIcon = (ImageView) view.findViewById(R.id.attention);

        attentionIcon.setBackgroundResource(iconBackgroundRes);

    }
    
    /**
     * 是否需要显示开放式基金行情
     */
    private boolean isKfsjjVisible(){
        // Visible by default; either qsid "33" or the flag at 10000 hides the entry.
        boolean isVisible = true;
        String qsid = new QueryStringParser(SessionManager.getInstance().getUserInfo().getQueryParams()).getValue("qsid");
        int FLAG_T = RequestSender.getFeatureConfig().getInt("hangqing_qita_kfsjj", 0);
        if ("33".equals(qsid) || FLAG_T == 10000) {
            isVisible = false;
        }
        return isVisible;
    }

    private void initStockViews(View view) {
        szA = (TextView) view.findViewById(R.id.saza);
        szA.setOnClickListener(this);
        szA.setBackgroundResource(tabBackgroundRes);
        szA.setTextColor(textColor);

        szB = (TextView) view.findViewById(R.id.sazb);
        szB.setOnClickListener(this);
        szB.setBackgroundResource(tabBackgroundRes);
        szB.setTextColor(textColor);

        shA = (TextView) view.findViewById(R.id.shza);
        shA.setOnClickListener(this);
        shA.setBackgroundResource(tabBackgroundRes);
        shA.setTextColor(textColor);

        shB = (TextView) view.findViewById(R.id.shzb);
        shB.setOnClickListener(this);
        shB.setBackgroundResource(tabBackgroundRes);
        shB.setTextColor(textColor);

        smallCapBoard = (TextView) view.findViewById(R.id.zxb);
        smallCapBoard.setOnClickListener(this);
        smallCapBoard.setBackgroundResource(tabBackgroundRes);
        smallCapBoard.setTextColor(textColor);

        growthBoard = (TextView) view.findViewById(R.id.cyb);
        growthBoard.setOnClickListener(this);
        growthBoard.setBackgroundResource(tabBackgroundRes);
        growthBoard.setTextColor(textColor);

        // Both entries are looked up before the flag check so that the hide branch has views to
        // set to GONE.
        sanbanA = (TextView) view.findViewById(R.id.sba);
        sanbanB = (TextView) view.findViewById(R.id.sbb);
        int isHide = RequestSender.getFeatureConfig().getInt("is_hide_sanban_in_qita",0);
        // Only 0, the default, wires the two entries; any other value hides them both.
        if(isHide==0){
            sanbanA = (TextView) view.findViewById(R.id.sba);
            sanbanA.setOnClickListener(this);
            sanbanA.setBackgroundResource(tabBackgroundRes);
            sanbanA.setTextColor(textColor);

            sanbanB.setOnClickListener(this);
            sanbanB.setBackgroundResource(tabBackgroundRes);
            sanbanB.setTextColor(textColor);
        }else{
            sanbanA.setVisibility(View.GONE);
            sanbanB.setVisibility(View.GONE);
        }
        
        gzStocks = (TextView) view.findViewById(R.id.gzgp);
        riskAlert = (TextView)view.findViewById(R.id.fxjs);
        specialTreatment = (TextView)view.findViewById(R.id.tszl);

        // Hides this entry when the flag is on; the qsid branches below may still change its
        // visibility again.
        if(RequestSender.getFeatureConfig().getInt("hangqing_qita_tuishi", 0)==10000){
            specialTreatment.setVisibility(View.GONE);
        }

        QueryStringParser qsp = new QueryStringParser(SessionManager.getInstance().getUserInfo().getQueryParams());
        String sQSID = qsp.getValue("qsid");
        // qsid "32" hides three entries without wiring them, "49" wires only riskAlert, and every
        // other value wires all three. Entries that are not wired never call onClick.
        if("32".equals(sQSID)){
            riskAlert.setVisibility(View.INVISIBLE);
            specialTreatment.setVisibility(View.INVISIBLE);
            gzStocks.setVisibility(View.GONE);
        }else if("49".equals(sQSID)){
            specialTreatment.setVisibility(View.INVISIBLE);
            gzStocks.setVisibility(View.GONE);
            riskAlert.setOnClickListener(this);
            riskAlert.setBackgroundResource(tabBackgroundRes);
            riskAlert.setTextColor(textColor);
        }else{
            gzStocks.setOnClickListener(this);
            gzStocks.setBackgroundResource(tabBackgroundRes);
            gzStocks.setTextColor(textColor);

            riskAlert.setOnClickListener(this);
            riskAlert.setBackgroundResource(tabBackgroundRes);
            riskAlert.setTextColor(textColor);

            specialTreatment.setOnClickListener(this);
            specialTreatment.setBackgroundResource(tabBackgroundRes);
            specialTreatment.setTextColor(textColor);
            
        }
        // Under this flag the newer entry is shown and wired, and gzStocks is hidden even if the
        // branch above wired it.
        int isSupport = RequestSender.getFeatureConfig().getInt("is_support_gzfc", 0);
        if(isSupport == 10000){
            gzNew = (TextView)view.findViewById(R.id.gzNew);
            gzNew.setOnClickListener(this);
            gzNew.setBackgroundResource(tabBackgroundRes);
            gzNew.setTextColor(textColor);
            gzNew.setVisibility(View.VISIBLE);
            gzStocks.setVisibility(View.GONE);
        }

    }
       
    private void initBondViews(View view) {
        hsBond = (TextView) view.findViewById(R.id.hszq);
        hsBond.setOnClickListener(this);
        hsBond.setBackgroundResource(tabBackgroundRes);
        hsBond.setTextColor(textColor);

        szBond = (TextView) view.findViewById(R.id.sazzq);
        szBond.setOnClickListener(this);
        szBond.setBackgroundResource(tabBackgroundRes);
        szBond.setTextColor(textColor);

        shBond = (TextView) view.findViewById(R.id.shzzq);
        shBond.setOnClickListener(this);
        shBond.setBackgroundResource(tabBackgroundRes);
        shBond.setTextColor(textColor);

    }

    @Override
    public void onClick(View s) {
        // Defaults that entries setting only eventId keep. For example, szA sends page 2203 with
        // event 4060, and gzNew keeps event 4068 with page 2880.
        int pageId = 2203;
        int eventId = 4068;

        // Each branch compares identity with the most recently bound field, and the first match
        // wins. A view that matches none sets both ids to -1, so nothing is reported or sent.
        if (s == domesticFutures) {
            pageId = 2274;
            eventId = 4076;
        } else if (s == foreignFutures) {
            pageId = 2278;
            eventId = 4077;
        } else if (s == whTab) {
            pageId = 2275;
            eventId = 4078;
        } else if (s == goldFutures) {
            pageId = 2276;
            eventId = 4079;
        } else if (s == silverFutures) {
            pageId = 2277;
            eventId = 4080;
        } else if (s == openFundQuote) {
            pageId = 2272;
            eventId = 4094;
        } else if (s == ggOption) {
            pageId = 4001;
            eventId = 4096;
        } else if (s == thsFundEntry) {
            // Returns early on both paths, so this entry never reports a click or sends a
            // navigation request.
            int versionCode = StringUtils.getInstalledVersion(mPackageName, mClassName, getContext());
            if (versionCode > UNINSTALLED) {
                StringUtils.launchApp(getContext(), mPackageName, mClassName);
                return;
            } else {
                showInstallTip();
                return;
            }
        } else if (s == fundPublish) {
            eventId = 4073;
        } else if (s == szFundEntry) {
            eventId = 4074;
        } else if (s == shFundEntry) {
            eventId = 4075;
        } 
        else if (s == szA) {
            eventId = 4060;
        }else if (s == szB){
            eventId = 4061;
        }else if (s == shA) {
            eventId = 4062;
        }else if (s == shB){
            eventId = 4063;
        }else if (s == smallCapBoard){
            eventId = 4066;
        } else if (s == growthBoard) {
            eventId = 4067;
        }else if (s == sanbanA) {
            eventId = 4068;
        } else if (s == sanbanB) {
            eventId = 4069;
        }else if (s == gzStocks) {
            eventId = 4093;
        }else if (s == riskAlert){
            eventId = 4065;
        } else if (s == specialTreatment) {
            eventId = 4064;
        } else if (s == hsBond) {
            eventId = 4070;
        }  else if (s == szBond) {
            eventId = 4071;
        } else if (s == shBond) {
            eventId = 4072;
        }else if (s == gzNew) {
            pageId = 2880;
        } else {
            pageId = -1;
            eventId = -1;
        }
        // Both ids are -1 only when no field matched; every matched branch leaves both ids
        // positive.
        if (pageId != -1 && eventId != -1) {
            // Carries the page id in the message and the event id in a runtime parameter of type
            // 40.
            RequestMessage requestMessage = new RequestMessage(1, pageId);
            requestMessage.setRuntimeParam(new RuntimeParam(40, Integer.valueOf(eventId)));

            // The cast relies on every matched field being a TextView; the entry's visible label
            // is what gets reported.
            String otherName = ((TextView)s).getText().toString();
            extraParams.put("otherName", otherName);
            // The click is reported and the map cleared before the request is sent.
            ClickReporter.getInstance(getContext()).report("", "", "", null, getContext(), extraParams, "qitaPage");
            extraParams.clear();
            RequestSender.sendRequest(requestMessage);
        }
    }

    /**
     * Shows a dialog built from an inflated tip layout; both buttons receive this page through
     * their listener objects.
     */
    private void showInstallTip() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.qitapage_titile_text);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.view_install_tip, null);
        builder.setView(view);
        builder.setNegativeButton(R.string.button_cancel, new InstallCancelListener(this));
        builder.setPositiveButton(R.string.button_ok, new InstallConfirmListener(this));
        builder.create().show();
    }

    /**
     * Nothing happens when the external storage directory is null. Otherwise the save directory
     * tree is created if it does not exist, and the request is filled with downloadUrl, a fixed
     * file name and a title.
     */
    public void startDownloadApk() {
        ApkDownloadRequest apkDownloadRequest = new ApkDownloadRequest();
        File path = StringUtils.getExternalStorageDir();
        if (path != null) {
            String rootPath = path.getPath() + File.separator + "10jqka" + File.separator + "downApk";
            File file = new File(rootPath);
            if(!file.exists()){
                file.mkdirs();
            }
            apkDownloadRequest.setUrl(downloadUrl);
            apkDownloadRequest.setFileName("Ifund.Apk");
            apkDownloadRequest.setSavePath(rootPath);
            apkDownloadRequest.setTitle("爱基金");

            // Exceptions from getting or starting the download manager are caught and printed, so
            // they never reach the caller. A null manager skips the download without any message.
            try {
                ComponentRegistryCallback ComponentRegistryCallback = RequestSender.getDownloadManager();
                if (ComponentRegistryCallback != null) {
                    ComponentRegistryCallback.startDownload(apkDownloadRequest);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

  

    @Override
    public void sendCommand(String command) {
        // The command is dropped when no messenger is available; otherwise it goes out on the
        // default channel.
        ModuleMessenger messenger = RequestSender.getModuleMessenger();
        if (messenger != null) {
            messenger.send(command, 1, ModuleMessenger.getDefaultChannel());
        }
    }
    @Override
    public void notifyThemeChanged() {
        // Refreshes the page so that the newly inflated views pick up the current theme values.
        refresh();
    }
}
