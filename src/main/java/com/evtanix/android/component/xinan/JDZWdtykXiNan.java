/*
 * Shows the logged-in user's account summary as a list and offers logout. Row titles come from a
 * string resource array, while row values and row types come from the parallel values and types
 * arrays. refreshData copies fields from UserInfoManager's current user into values and then into
 * the ListItem objects, which the adapter holds by reference, so notifyDataSetChanged is enough to
 * redraw. Row type picks the layout in getView and decides item clicks: the 5029 row sends a
 * request to frame 5029. Logout runs from the layout button; the title bar view built in
 * getTitleStruct carries a WdtykLogoutClickListener.
 */
package com.evtanix.android.component.xinan;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.optimize.WdtykHandler;
import com.evtanix.optimize.WdtykRefreshRunnable;
import com.evtanix.optimize.WdtykJdzClickListener;
import com.evtanix.optimize.WdtykCloseClickListener;
import com.evtanix.optimize.WdtykLogoutClickListener;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.ComponentContainerListener;
import com.evtanix.optimize.TitleStruct;
import com.evtanix.optimize.UserType;
import com.evtanix.optimize.MemberLevel;
import com.evtanix.optimize.UserInfoManager;
import com.evtanix.optimize.DateFormatUtil;
import com.evtanix.optimize.UserInfo2;
import com.evtanix.optimize.PackageLevel;
import com.evtanix.optimize.SessionManager;
import com.evtanix.optimize.DataManager;
import com.evtanix.optimize.RequestMessage;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.ViewFactory;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

public class JDZWdtykXiNan extends LinearLayout implements OnClickListener, OnItemClickListener,
        ComponentLifecycle, ComponentContainerListener {
    private Button dataButton;
    private ListView listView;
    private ListAdapter adapter;
    private String[] titles;
    private UserInfo2 account;//当前用户
    private DataManager userState;
    private ArrayList<ListItem> items = new ArrayList<ListItem>();
    private String productCode = "";
    private String productType = "";
    public static String sharedMessage = "";

    /**
     * Display values by row index. refreshData writes indexes 0, 3 and 4 whenever a user exists,
     * and index 2 only when the account has a non-empty package id; index 1 is never written here.
     */
    private String[] values = { "", "", "", "", "" };
    /**
     * Row types by index: 0 renders as a section title with no content, 3 shows its content in
     * red, and 5029 makes the row send a frame request when clicked. Other values, such as 1 and
     * 2, use the plain content layout.
     */
    private int[] types = { 1, 0, 5029, 2, 3 };

    /**
     * WdtykHandler is built with this view and is the handler passed to
     * loginWithPasswordInContext, so login results arrive through it.
     */
    private Handler handler = new WdtykHandler(this);

    /**
     * Static entry that lets other classes run the private logout; toUser chooses UserType.USER
     * over NONUSER in the request.
     */
    public static void callLogout(JDZWdtykXiNan view, boolean toUser) {
        view.logout(toUser);
    }

    public JDZWdtykXiNan(Context context) {
        super(context);
    }

    public JDZWdtykXiNan(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate(){
        super.onFinishInflate();
        initViews();
    }

    /**
     * Fetches the session DataManager only once, wires both listeners, builds one ListItem per
     * title and then fills them through refreshData.
     */
    private void initViews() {
        if (userState == null) {
            userState = SessionManager.getInstance().getDataManager();
        }

        dataButton = (Button) findViewById(R.id.jdz_wdjdz_wysj);
        listView = (ListView) findViewById(R.id.jdz_wdtyk_list);
        listView.setOnItemClickListener(this);
        dataButton.setOnClickListener(this);
        titles = getResources().getStringArray(R.array.jdz_wdtyk_list_title);
        // titles, values and types are indexed by the same i, so the resource array must not have
        // more than five entries or this loop throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < titles.length; i++) {
            ListItem item = new ListItem(titles[i], values[i], types[i]);
            items.add(item);
        }

        adapter = new ListAdapter();
        // setItems keeps this same list object, so later writes to an item's content appear after
        // notifyDataSetChanged without calling setItems again.
        adapter.setItems(items);
        listView.setAdapter(adapter);
        refreshData();
    }

    /**
     * With no current user it returns before touching values, so the rows keep their earlier text.
     * The state starts as the in-use text and switches to the expired text when isExpired is true.
     */
    public void refreshData() {
        String state = "使用中";
        account = UserInfoManager.getInstance().getUserInfo();
        if (account == null) {
            return;
        }
        if (account.isExpired()) {
            state = "已过期";
        }

        values[0] = account.getLoginAccount();
        // Integer.parseInt needs a decimal integer id here and throws NumberFormatException
        // otherwise. The appended " >" becomes part of the row content that onItemClick later
        // passes on.
        if (account.getPackageId() != null && !"".equals(account.getPackageId())) {
            values[2] = PackageLevel.nameOf(Integer.parseInt(account.getPackageId())) + " >";
        }
        // Shows the period as start-end, with each date formatted by DateFormatUtil.
        values[3] = DateFormatUtil.format(account.getStartDate()) + "-" + DateFormatUtil.format(account.getEndDate());
        values[4] = state;

        for (int i = 0; i < titles.length; i++) {
            items.get(i).content = values[i];
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Writes the non-user flag into the session DataManager; logout always passes false.
     */
    private void setNonuserState(boolean isNonuser) {
        userState.setNonuser(isNonuser);
    }

    class ListItem {

        private String title;
        private String content;
        private int type;

        public ListItem(String title, String content, int type) {
            this.title = title;
            this.type = type;
            this.content = content;
        }
    }

    /**
     * Adapter over the ListItem rows; each item id is simply its position.
     */
    class ListAdapter extends BaseAdapter {

        private ArrayList<ListItem> items = new ArrayList<ListItem>();

        private ListAdapter() {
        }

        /**
         * A null list is ignored and the previous list kept; otherwise the reference is stored,
         * not copied.
         */
        public void setItems(ArrayList<ListItem> items) {
            if (items != null) {
                this.items = items;
                this.notifyDataSetChanged();
            }
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            return items.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a new row on every call; convertView is not reused. Type 0 uses the title-only
         * layout, and every other type uses the title-plus-content layout.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ListItem item = items.get(position);
            LinearLayout dataView = null;

            // type 0 is a section title row
            if (item.type == 0) {
                dataView = (LinearLayout) LayoutInflater.from(getContext())
                        .inflate(R.layout.view_jdz_wdjdz_listitem_te, null);
                ((TextView) dataView.findViewById(R.id.title)).setText(item.title);
            } else {
                dataView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_jdz_wdjdz_listitem,
                        null);
                ((TextView) dataView.findViewById(R.id.title)).setText(item.title);
                TextView contentView = (TextView) dataView.findViewById(R.id.content);
                contentView.setText(item.content);
                // Only type 3, which types assigns to the state row, shows its content in red.
                if (item.type == 3) {
                    contentView.setTextColor(getResources().getColor(R.color.red));
                }

            }

            return dataView;
        }

    }

    public int OnNotifyProcess(String changeinfo) {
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
    public void parseRuntimeParam(RuntimeParam param) {
        // Only type 0 is handled. Its value must be a JDZFxntykjhXiNan.KeyValuePair, or the cast
        // throws ClassCastException. The key and value are kept as productCode and productType and
        // passed to the login call along with handler and this view's context.
        if (param.getType() == 0) {
            JDZFxntykjhXiNan.KeyValuePair kvp = (JDZFxntykjhXiNan.KeyValuePair) param.getValue();
            productCode = kvp.getKey();
            productType = kvp.getValue();
            UserInfoManager.getInstance().loginWithPasswordInContext(productCode, productType, handler, getContext());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.jdz_wdjdz_wysj:
            logout(true);
            break;
        default:
            break;
        }
    }

    /**
     * Clears the logged-in user and resets the non-user flag. It then sends request 0xA2A, whose
     * runtime param carries USER when flag is true and NONUSER otherwise; the layout button passes
     * true.
     */
    private void logout(boolean flag) {
        UserInfoManager.getInstance().logout();
        setNonuserState(false);
        RequestMessage rmessage = new RequestMessage(0x00, 0xA2A);
        RuntimeParam param = new RuntimeParam(0, flag ? UserType.USER : UserType.NONUSER);
        rmessage.setRuntimeParam(param);
        RequestSender.send(rmessage);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Only the row whose type is 5029 reacts. It sends a request targeted at frame id 5029,
        // with the MemberLevel that MemberLevel.fromName resolves from the row's displayed
        // content.
        ListItem item = (ListItem) parent.getAdapter().getItem(position);
        if (item.type == 5029) {
            RequestMessage rmessage = new RequestMessage(0x00, 0x00);
            RuntimeParam param = new RuntimeParam(0, null);
            rmessage.setTargetFrameId(5029);
            param.setValue(MemberLevel.fromName(item.content));

            rmessage.setRuntimeParam(param);
            RequestSender.send(rmessage);
        }
    }

    @Override
    public void onPageFinishInflate() {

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

    @Override
    public TitleStruct getTitleStruct() {
        // The right side holds a text view wired to WdtykLogoutClickListener, and the left side is
        // hidden.
        TitleStruct titlestruct = new TitleStruct();
        View view = ViewFactory.createTitleTextView(this.getContext(), "退出登录");
        view.setOnClickListener(new WdtykLogoutClickListener(this));
        titlestruct.setRightView(view);
        titlestruct.setLeftVisible(false);
        return titlestruct ;
    }

    @Override
    public boolean getBottomVisiable() {
        return true;
    }

    /**
     * Queues WdtykRefreshRunnable on this view's message queue, so callers on other threads can
     * ask for a refresh that runs on the UI thread.
     */
    public void postRefresh() {
        post(new WdtykRefreshRunnable(this));
    }

    /**
     * 消息确认框
     */
    public void showMsgDialog(String content, boolean gotoJinDian) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getResources().getString(R.string.notice));
        builder.setMessage(content);

        // The positive button is added only when gotoJinDian is true; the close button is always
        // present.
        if(gotoJinDian){
            builder.setPositiveButton("金点子", new WdtykJdzClickListener(this));
        }

        builder.setNegativeButton("关闭", new WdtykCloseClickListener(this)).create();
        builder.show();
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

}
