/*
 * Shows a four-group expandable list in which each group header is a label bar and each expanded
 * group holds one 3x3 grid of up to nine quote cells read from that group's QitaTab. Lifecycle
 * calls drive the data: onForeground creates four GroupClient subscriptions, sends a request
 * through each and reapplies the theme, while onBackground removes them from InstanceRegistry and
 * nulls them, so isReady is true only between those two calls. GuzhiAdapter reads the shared
 * qitaTabs array for its counts and cell values, and three integer config entries decide whether
 * groups 1, 3 and 2 are replaced by empty placeholder Views. Grid cells are reused across binds
 * through a CellHolder array kept in the view's tag and cleared before each rebind.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.optimize.CellClickListener;
import com.evtanix.optimize.PageIds;
import com.evtanix.optimize.QitaTab;
import com.evtanix.optimize.RightClickListener;
import com.evtanix.optimize.ThemeListener;
import com.evtanix.optimize.ThemeUtils;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.StringUtils;
import com.evtanix.plat.android.R;

import java.util.HashMap;

/**
 * @category 金融工程-估值，看此界面
 *
 */
public class GuzhiPage extends ExpandablePage implements ThemeListener,ComponentLifecycle,DataReceiver{


    /**
     * The four subscriptions are null outside the foreground period; createSubscriptions fills all
     * of them and releaseSubscriptions clears all of them, and isReady tests all four together.
     */
    private ExpandablePage.GroupClient subscriptionZero = null;
    private ExpandablePage.GroupClient subscriptionThree = null;

    private ExpandablePage.GroupClient subscriptionOne = null;

    private ExpandablePage.GroupClient subscriptionTwo = null;


    /**
     * Per-page string map, exposed only through the static getValueMap accessor below.
     */
    private HashMap<String, String> valueMap = new HashMap<>();

    /**
     * Returns the page's own map instance as a raw HashMap, so callers get no generic type
     * checking on what they read or put.
     */
    public static HashMap getValueMap(GuzhiPage page) {
        return page.valueMap;
    }

    public GuzhiPage(Context context) {
        super(context);
    }

    /**
     * Android's layout inflater uses this two-argument constructor when the page is declared in
     * XML; it is the only constructor that goes on to applyAttributes.
     */
    public GuzhiPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public GuzhiPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void applyAttributes(Context context,
                                 AttributeSet attrs) {
    }

    /**
     * Always reports 0 whatever string is passed.
     */
    public int OnNotifyProcess(String paramString) {
        return 0;
    }

    /**
     * Dropping the subscriptions here makes isReady false until the next onForeground recreates
     * them.
     */
    public void onBackground() {
        releaseSubscriptions();
    }


    /**
     * The order matters: createSubscriptions must run before the sendRequest calls below, because
     * after onBackground all four fields are null and calling sendRequest on them would throw a
     * NullPointerException.
     */
    public void onForeground() {
        createSubscriptions();

        applyTheme();

        if (this.visibilityListener != null) {
            this.visibilityListener.visibleChanged(true);
        }


        // A selectedIndex of -1 means there is no saved list position, so the list keeps whatever
        // scroll position it already has.
        if(selectedIndex !=-1){
            listView.setSelection(selectedIndex);
        }

        // Each client is passed to its own sendRequest, with requests going out in the order 0, 3,
        // 2, 1 rather than by index.
        subscriptionZero.sendRequest(1,subscriptionZero);
        subscriptionThree.sendRequest(1,subscriptionThree);
        subscriptionTwo.sendRequest(1,subscriptionTwo);
        subscriptionOne.sendRequest(1,subscriptionOne);
        // 保存统计标识符
        navigationId = PageIds.prefixes[0] + ".navi.3";
    }

    /**
     * Undoes the theme listener registered in onPageFinishInflate, so notifyThemeChanged is no
     * longer called on a removed page.
     */
    public void onRemove() {
        ThemeUtils.removeThemeChangeListener(this);
    }

    /**
     * 通知组件，子页面被激活
     */
    public void onActivity() {
    }

    /**
     * runtimeParam转化
     */
    public void parseRuntimeParam(RuntimeParam param) {

    }

    /**
     * 画面布局加载完成返回
     */
    public void onPageFinishInflate() {
        // 注册换肤
        ThemeUtils.addThemeListener(this);
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    /**
     * 绑定页签右侧的点击事件
     */
    protected void bindRightClick(View item, int position, boolean isHeader) {
        // Reads the label text that the header binding has already put into showtext, so this must
        // run after bindData; otherwise the listener would get stale or empty text.
        TextView va = (TextView) item.findViewById(R.id.showtext);
        String name = va.getText().toString();
        View rightClick = item.findViewById(R.id.rightCklick);
        // The listener receives the group position together with the label text shown at the
        // moment of binding.
        rightClick.setOnClickListener(new RightClickListener(this,position,name));
    }


    /**
     * No header row is shown above the groups, while shouldShowFooter below turns the footer on.
     */
    @Override
    protected boolean shouldShowHeader() {
        return false;
    }

    @Override
    protected boolean shouldShowFooter() {
        return true;
    }

    /**
     * Each client gets the same first argument and PageIds.pageId and differs only in its second
     * argument, 0 to 3, so the call pattern matches one client per field name.
     */
    protected void createSubscriptions() {
        subscriptionZero = new ExpandablePage.GroupClient(0, 0, PageIds.pageId);

        subscriptionThree  = new ExpandablePage.GroupClient(0, 3, PageIds.pageId);

        subscriptionTwo  = new ExpandablePage.GroupClient(0, 2, PageIds.pageId);

        subscriptionOne  = new ExpandablePage.GroupClient(0, 1,PageIds.pageId);

    }

    /**
     * Each field is removed from InstanceRegistry and nulled on its own, so calling this twice, or
     * before any createSubscriptions, does nothing.
     */
    protected void releaseSubscriptions() {
        if (null != subscriptionZero) {
            InstanceRegistry.remove(subscriptionZero);
            subscriptionZero = null;
        }

        if (null != subscriptionThree) {
            InstanceRegistry.remove(subscriptionThree);
            subscriptionThree = null;
        }

        if (null != subscriptionTwo) {
            InstanceRegistry.remove(subscriptionTwo);
            subscriptionTwo = null;
        }

        if (null != subscriptionOne) {
            InstanceRegistry.remove(subscriptionOne);
            subscriptionOne = null;
        }
    }

    /**
     * Ready only when all four subscriptions exist; releasing even one, which releaseSubscriptions
     * never does alone, would make this false.
     */
    @Override
    protected boolean isReady() {
        return (subscriptionZero != null && subscriptionThree!=null && subscriptionTwo != null && subscriptionOne != null);
    }

    @Override
    public void notifyThemeChanged() {
        applyTheme();
    }

    /**
     * Sets up the adapter and arrays for four groups; getGroupCount returns qitaTabs.length, so
     * the 4 here fixes the number of groups the list shows.
     */
    @Override
    protected void initArrays() {
        adapter = new GuzhiAdapter();
        sizes = new int[5];
        enabled = new boolean[4];
        visible = new boolean[4];
        qitaTabs = new QitaTab[4];
    }

    @Override
    public void receive(DataMessage message) {
    }

    @Override
    public void request() {

    }

    @Override
    protected void onStateChanged(boolean isReady, boolean isActive) {

    }

    /**
     * Expandable-list adapter in which each group has at most one child, and that child is the
     * whole grid of up to nine cells for the group's QitaTab.
     */
    public class GuzhiAdapter extends BaseExpandableListAdapter {
        /**
         * Counts getChildView calls; it is used only in the debug print and is never reset.
         */
        private int childCounter = 0;
        /**
         * Upper bound on cells in the grid; it matches the nine CellHolder slots that initCells
         * fills and the nine that resetCells walks.
         */
        private int maxCells = 9;

        GuzhiAdapter() {
        }

        /**
         * 获得子view
         */
        public Object getChild(int groupPosition, int childPosition) {
            // Returns the group's whole QitaTab rather than a single row, and null when the tab is
            // missing or childPosition is past its rowCount.
            QitaTab qitaTab = qitaTabs[groupPosition] ;
            return (qitaTab != null) && (qitaTab.rowCount > childPosition)? qitaTabs[groupPosition]  : null;
        }

        /**
         * 获得子view的Id
         */
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        /**
         * 获取子viewitem
         */
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view,
                                 ViewGroup parentView) {
            // The pre-increment bumps childCounter before it is printed, so the first call logs 1.
            System.out.println("getchildView:" + ++childCounter + ", groupPosition=" + groupPosition
                    + ", childPosition=" + childPosition + ", isLastChild" + isLastChild + ", convertView=" + view
                    + ", parant=" + parentView);
            // A config value of exactly 10000 hides group 1 by returning a bare View; the future
            // flag does the same for group 3, and the fushiA50 flag for group 2, whose default is
            // 10000, so group 2 is hidden unless config sets that key to some other value.
            if(RequestSender.getConfigInfo().getInt("guzhi_qita_isneed", 0) == 10000 && groupPosition == 1){
                return new View(getContext());
            }else if(RequestSender.getConfigInfo().getInt("guzhi_future_isneed", 0)==10000&&groupPosition == 3){
                return new View(getContext());
            }else if(RequestSender.getConfigInfo().getInt("guzhi_fushiA50_isneed",10000)==10000&&groupPosition == 2){
                return new View(getContext());
            }else if (qitaTabs[groupPosition] == null) {
                return null;
            } else {
                // 直接取控件

                CellHolder[] cellHolders = null;
                // A recycled view is reused only if it is a LinearLayout, so the bare placeholder
                // Views returned for hidden groups are never read as a holder array; reused grids
                // are cleared by resetCells first because an earlier bind may have hidden rows or
                // dividers.
                if (view != null && (view instanceof LinearLayout)) {
                    cellHolders = (CellHolder[]) view.getTag();
                    resetCells(cellHolders);
                } else {
                    // A new grid is inflated against the parent without attaching it, and its nine
                    // holders are stored in the tag for later reuse.
                    cellHolders = new CellHolder[maxCells];
                    view = LayoutInflater.from(getContext()).inflate(R.layout.guzhilayout_item, parentView, false);
                    initCells(cellHolders, view);
                    view.setTag(cellHolders);
                }

                // 数据
                QitaTab qitaTab = qitaTabs[groupPosition] ;
                // 绑定事件,赋值
                if (qitaTab != null) {
                    // Caps the number of filled cells at nine, so for example a tab with 12 rows
                    // fills cells 0 to 8 and the rest are not shown.
                    int count = qitaTab.rowCount > maxCells ? maxCells : qitaTab.rowCount;

                    for (int j = 0; j < count; j++) {
                        String stockName = qitaTab.getValue(j, 55);
                        // 股票代码
                        String code = qitaTab.getValue(j, 4);
                        // 赋值
                        cellHolders[j].nameView.setText(stockName);
                        cellHolders[j].priceView.setText(qitaTab.getValue(j, 10));
                        // The price color comes from the tab's color code for the same field, and
                        // the arrow is chosen by comparing it with the theme's red and green; any
                        // other color leaves the arrow cleared by resetCells, or unset on a new
                        // grid.
                        final int lastPriceColor = StringUtils.transformColor(qitaTab.getColorCode(j, 10),
                                GuzhiPage.this.getContext());
                        cellHolders[j].priceView.setTextColor(lastPriceColor);
                        if (lastPriceColor == ThemeUtils.getColor(getContext(), R.color.new_red)) {
                            cellHolders[j].arrow.setBackgroundResource(R.drawable.red_arrow);
                        } else if (lastPriceColor == ThemeUtils.getColor(getContext(), R.color.new_green)) {
                            cellHolders[j].arrow.setBackgroundResource(R.drawable.green_arrow);
                        }
                        // The rise and percent values are passed through formatNumber before
                        // display, each with a fresh StringBuffer.
                        String rise = qitaTab.getValue(j, 34821);
                        rise = StringUtils.formatNumber(rise, new StringBuffer());
                        cellHolders[j].riseView.setText(rise);
                        String percent = qitaTab.getValue(j, 34818);
                        percent = StringUtils.formatNumber(percent, new StringBuffer());
                        cellHolders[j].percentView.setText(percent);
                        // 点击事件
                        cellHolders[j].row.setOnClickListener(new CellClickListener(this, stockName, code));
                    }

                    // 处理子view显示
                    int row = count / 3;
                    // row is the number of full rows of three and column the cells left over; for
                    // example 4 cells gives row 1 and column 1, and 9 cells gives row 3 and column
                    // 0.
                    int column = count % 3;
                    // Hides whole grid rows from the bottom up to the first row that holds data;
                    // with 4 cells the loop hides only row 2 (cells 6 to 8), with 6 cells also
                    // only row 2, with 2 cells rows 2 and 1, and with 9 cells none.
                    for (int j = 2; j > (column == 0 ? row - 1 : row); j--) {
                        cellHolders[j * 3 + 2].row.setVisibility(View.GONE);
                        cellHolders[j * 3 + 1].row.setVisibility(View.GONE);
                        cellHolders[j * 3 + 0].row.setVisibility(View.GONE);
                    }

                    // 处理行直线
                    if (row == 0) {
                        // With no full row, dividers on cells 2, 5 and 8 are hidden; with one full
                        // row, those on 5 and 8; otherwise only the one on 8.
                        cellHolders[2].divider.setVisibility(View.GONE);
                        cellHolders[5].divider.setVisibility(View.GONE);
                        cellHolders[8].divider.setVisibility(View.GONE);
                    } else if (row == 1) {
                        cellHolders[5].divider.setVisibility(View.GONE);
                        cellHolders[8].divider.setVisibility(View.GONE);
                    } else {
                        cellHolders[8].divider.setVisibility(View.GONE);
                    }

                    // 处理列背景
                    if (row >= 3 || column == 0) {
                        // 背景填满
                    } else {
                        // 数据不够时，用不可点击的空白格子补齐
                        for (int j = 3; j > column; j--) {
                            // Fills the rest of a part-filled row with blank cells, working from
                            // the right; with 4 cells, row is 1 and column 1, so cells 5 and 4 are
                            // made visible, given the cell background and made neither clickable
                            // nor focusable.
                            cellHolders[row * 3 + j - 1].row.setVisibility(View.VISIBLE);
                            cellHolders[row * 3 + j - 1].row.setBackgroundResource(cellBackground);
                            cellHolders[row * 3 + j - 1].row.setClickable(false);
                            cellHolders[row*3+j-1].row.setFocusable(false);

                        }
                    }
                }
                return view;
            }
        }

        /**
         * Puts all nine cells back to their initial look, visible with empty text and default
         * colors, background and divider, and with no arrow; null arrays or holders are skipped.
         */
        private void resetCells(CellHolder[] cellHolders) {
            for (int i = 0; i < 9; i++) {
                if (cellHolders != null && cellHolders[i] != null) {
                    // 将数据置空
                    cellHolders[i].row.setVisibility(View.VISIBLE);
                    cellHolders[i].nameView.setText("");
                    cellHolders[i].nameView.setText("");
                    cellHolders[i].priceView.setText("");
                    cellHolders[i].riseView.setText("");
                    cellHolders[i].percentView.setText("");
                    cellHolders[i].nameView.setTextColor(nameColor);
                    cellHolders[i].row.setBackgroundResource(cellBackground);
                    cellHolders[i].divider.setBackgroundColor(dividerColor);
                    cellHolders[i].divider.setVisibility(View.VISIBLE);
                    cellHolders[i].arrow.setBackgroundResource(0);
                }
            }
        }
/**
 * 初始化九个格子的控件
 * */
        private void initCells(CellHolder[] cellHolders, View in) {

            // Each cell ties its row, name, price, rise, percent, arrow and divider views to the
            // matching IDs, so cell index 3*r+c uses the views whose IDs end in rc, and the
            // divider IDs run in order from 01 to 09.
            cellHolders[0] = new CellHolder();
            cellHolders[0].row = (LinearLayout) in.findViewById(R.id.column00);
            cellHolders[0].row.setBackgroundResource(cellBackground);
            cellHolders[0].nameView = (DigitalTextView) in.findViewById(R.id.guzhi_name00);
            cellHolders[0].nameView.setTextColor(nameColor);
            cellHolders[0].priceView = (DigitalTextView) in.findViewById(R.id.guzhi_price00);
            cellHolders[0].riseView = (DigitalTextView) in.findViewById(R.id.riseprice00);
            cellHolders[0].percentView = (DigitalTextView) in.findViewById(R.id.risepercent00);
            cellHolders[0].arrow = (ImageView) in.findViewById(R.id.guzhi_img00);
            cellHolders[0].divider = in.findViewById(R.id.dividerline01);
            cellHolders[0].divider.setBackgroundColor(dividerColor);

            cellHolders[1] = new CellHolder();
            cellHolders[1].row = (LinearLayout) in.findViewById(R.id.column01);
            cellHolders[1].row.setBackgroundResource(cellBackground);
            cellHolders[1].nameView = (DigitalTextView) in.findViewById(R.id.guzhi_name01);
            cellHolders[1].nameView.setTextColor(nameColor);
            cellHolders[1].priceView = (DigitalTextView) in.findViewById(R.id.guzhi_price01);
            cellHolders[1].riseView = (DigitalTextView) in.findViewById(R.id.riseprice01);
            cellHolders[1].percentView = (DigitalTextView) in.findViewById(R.id.risepercent01);
            cellHolders[1].arrow = (ImageView) in.findViewById(R.id.guzhi_img01);
            cellHolders[1].divider = in.findViewById(R.id.dividerline02);
            cellHolders[1].divider.setBackgroundColor(dividerColor);

            cellHolders[2] = new CellHolder();
            cellHolders[2].row = (LinearLayout) in.findViewById(R.id.column02);
            cellHolders[2].row.setBackgroundResource(cellBackground);
            cellHolders[2].nameView = (DigitalTextView) in.findViewById(R.id.guzhi_name02);
            cellHolders[2].nameView.setTextColor(nameColor);
            cellHolders[2].priceView = (DigitalTextView) in.findViewById(R.id.guzhi_price02);
            cellHolders[2].riseView = (DigitalTextView) in.findViewById(R.id.riseprice02);
            cellHolders[2].percentView = (DigitalTextView) in.findViewById(R.id.risepercent02);
            cellHolders[2].arrow = (ImageView) in.findViewById(R.id.guzhi_img02);
            cellHolders[2].divider = in.findViewById(R.id.dividerline03);
            cellHolders[2].divider.setBackgroundColor(dividerColor);

            cellHolders[3] = new CellHolder();
            cellHolders[3].row = (LinearLayout) in.findViewById(R.id.column10);
            cellHolders[3].row.setBackgroundResource(cellBackground);
            cellHolders[3].nameView = (DigitalTextView) in.findViewById(R.id.guzhi_name10);
            cellHolders[3].nameView.setTextColor(nameColor);
            cellHolders[3].priceView = (DigitalTextView) in.findViewById(R.id.guzhi_price10);
            cellHolders[3].riseView = (DigitalTextView) in.findViewById(R.id.riseprice10);
            cellHolders[3].percentView = (DigitalTextView) in.findViewById(R.id.risepercent10);
            cellHolders[3].arrow = (ImageView) in.findViewById(R.id.guzhi_img10);
            cellHolders[3].divider = in.findViewById(R.id.dividerline04);
            cellHolders[3].divider.setBackgroundColor(dividerColor);

            cellHolders[4] = new CellHolder();
            cellHolders[4].row = (LinearLayout) in.findViewById(R.id.column11);
            cellHolders[4].row.setBackgroundResource(cellBackground);
            cellHolders[4].nameView = (DigitalTextView) in.findViewById(R.id.guzhi_name11);
            cellHolders[4].nameView.setTextColor(nameColor);
            cellHolders[4].priceView = (DigitalTextView) in.findViewById(R.id.guzhi_price11);
            cellHolders[4].riseView = (DigitalTextView) in.findViewById(R.id.riseprice11);
            cellHolders[4].percentView = (DigitalTextView) in.findViewById(R.id.risepercent11);
            cellHolders[4].arrow = (ImageView) in.findViewById(R.id.guzhi_img11);
            cellHolders[4].divider = in.findViewById(R.id.dividerline05);
            cellHolders[4].divider.setBackgroundColor(dividerColor);

            cellHolders[5] = new CellHolder();
            cellHolders[5].row = (LinearLayout) in.findViewById(R.id.column12);
            cellHolders[5].row.setBackgroundResource(cellBackground);
            cellHolders[5].nameView = (DigitalTextView) in.findViewById(R.id.guzhi_name12);
            cellHolders[5].nameView.setTextColor(nameColor);
            cellHolders[5].priceView = (DigitalTextView) in.findViewById(R.id.guzhi_price12);
            cellHolders[5].riseView = (DigitalTextView) in.findViewById(R.id.riseprice12);
            cellHolders[5].percentView = (DigitalTextView) in.findViewById(R.id.risepercent12);
            cellHolders[5].arrow = (ImageView) in.findViewById(R.id.guzhi_img12);
            cellHolders[5].divider = in.findViewById(R.id.dividerline06);
            cellHolders[5].divider.setBackgroundColor(dividerColor);

            cellHolders[6] = new CellHolder();
            cellHolders[6].row = (LinearLayout) in.findViewById(R.id.column20);
            cellHolders[6].row.setBackgroundResource(cellBackground);
            cellHolders[6].nameView = (DigitalTextView) in.findViewById(R.id.guzhi_name20);
            cellHolders[6].nameView.setTextColor(nameColor);
            cellHolders[6].priceView = (DigitalTextView) in.findViewById(R.id.guzhi_price20);
            cellHolders[6].riseView = (DigitalTextView) in.findViewById(R.id.riseprice20);
            cellHolders[6].percentView = (DigitalTextView) in.findViewById(R.id.risepercent20);
            cellHolders[6].arrow = (ImageView) in.findViewById(R.id.guzhi_img20);
            cellHolders[6].divider = in.findViewById(R.id.dividerline07);
            cellHolders[6].divider.setBackgroundColor(dividerColor);

            cellHolders[7] = new CellHolder();
            cellHolders[7].row = (LinearLayout) in.findViewById(R.id.column21);
            cellHolders[7].row.setBackgroundResource(cellBackground);
            cellHolders[7].nameView = (DigitalTextView) in.findViewById(R.id.guzhi_name21);
            cellHolders[7].nameView.setTextColor(nameColor);
            cellHolders[7].priceView = (DigitalTextView) in.findViewById(R.id.guzhi_price21);
            cellHolders[7].riseView = (DigitalTextView) in.findViewById(R.id.riseprice21);
            cellHolders[7].percentView = (DigitalTextView) in.findViewById(R.id.risepercent21);
            cellHolders[7].arrow = (ImageView) in.findViewById(R.id.guzhi_img21);
            cellHolders[7].divider = in.findViewById(R.id.dividerline08);
            cellHolders[7].divider.setBackgroundColor(dividerColor);

            cellHolders[8] = new CellHolder();
            cellHolders[8].row = (LinearLayout) in.findViewById(R.id.column22);
            cellHolders[8].row.setBackgroundResource(cellBackground);
            cellHolders[8].nameView = (DigitalTextView) in.findViewById(R.id.guzhi_name22);
            cellHolders[8].nameView.setTextColor(nameColor);
            cellHolders[8].priceView = (DigitalTextView) in.findViewById(R.id.guzhi_price22);
            cellHolders[8].riseView = (DigitalTextView) in.findViewById(R.id.riseprice22);
            cellHolders[8].percentView = (DigitalTextView) in.findViewById(R.id.risepercent22);
            cellHolders[8].arrow = (ImageView) in.findViewById(R.id.guzhi_img22);
            cellHolders[8].divider = in.findViewById(R.id.dividerline09);
            cellHolders[8].divider.setBackgroundColor(dividerColor);
        }

        /**
         * 子view数量
         */
        public int getChildrenCount(int groupPosition) {
            // A group shows its single grid child only when it has a tab with at least one row; an
            // empty or missing tab shows just the header.
            QitaTab qitaTab = qitaTabs[groupPosition] ;
            return ((qitaTab != null) && (qitaTab.rowCount != 0)) ? 1 : 0;
        }

        /**
         * 获取跳到item
         */
        public Object getGroup(int groupPosition) {
            return qitaTabs[groupPosition] ;
        }

        /**
         * 获取数量
         */
        public int getGroupCount() {
            // Always 4, the size set in initArrays, including groups that the config flags turn
            // into placeholders.
            return qitaTabs.length;
        }

        /**
         * 获取父类Id
         */
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * 子view的类型
         */
        public int getChildTypeCount() {

            // Counts how many of the three hide flags equal 10000, using the same keys and
            // defaults as getChildView; any match gives 2 child types, and none falls back to the
            // base adapter's count.
            int count = 0;
            int i = RequestSender.getConfigInfo().getInt("guzhi_qita_isneed", 0);
            int j = RequestSender.getConfigInfo().getInt("guzhi_future_isneed",0);
            int k = RequestSender.getConfigInfo().getInt("guzhi_fushiA50_isneed",10000);
            if(i == 10000){
                count = count + 1;
            }
            if(j==10000){
                count = count + 1;
            }
            if(k==10000){
                count = count +1;
            }
            // The count is used only to test for zero, so one, two or three active flags all give
            // 2.
            return count == 0 ? super.getChildTypeCount() : 2;
        }

        /**
         * group类型
         * */
        public int getGroupTypeCount(){
            int count = 0;
            int i = RequestSender.getConfigInfo().getInt("guzhi_qita_isneed", 0);
            int j = RequestSender.getConfigInfo().getInt("guzhi_future_isneed",0);
            int k = RequestSender.getConfigInfo().getInt("guzhi_fushiA50_isneed",10000);
            if(i == 10000){
                count = count + 1;
            }
            if(j==10000){
                count = count + 1;
            }
            if(k==10000){
                count = count +1;
            }
            return count == 0 ? super.getGroupTypeCount() : 2;
        }

        /**
         * 获取父类view
         */
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parentView) {
            View view;
            // The same three flag checks as getChildView turn group headers 1, 3 and 2 into bare
            // placeholder Views, so a hidden group shows neither header nor grid.
            if(RequestSender.getConfigInfo().getInt("guzhi_qita_isneed", 0) == 10000 && groupPosition == 1){
                return new View(getContext());
            }else if(RequestSender.getConfigInfo().getInt("guzhi_future_isneed", 0)==10000&&groupPosition == 3){
                return new View(getContext());
            }else if(RequestSender.getConfigInfo().getInt("guzhi_fushiA50_isneed",10000)==10000&&groupPosition == 2){
                return new View(getContext());
            }else{
                // Each visible header is inflated fresh with a null parent, and convertView is
                // never reused.
                view = LayoutInflater.from(getContext()).inflate(R.layout.hangqing_label_bar,null);
            }
            // Group 2 never gets a right-side click; group 3 gets one only when
            // hangqing_guzhuan_more is non-zero, and groups 0 and 1 always get one.
            if(groupPosition == 2 ||(groupPosition==3&& RequestSender.getConfigInfo().getInt("hangqing_guzhuan_more", 0) ==0 )){
                //不显示右侧的竖线
                bindData(view,0,groupPosition,false);
            }else{
                //显示右侧的竖线
                bindData(view,0,groupPosition,true);
                // Runs after bindData so that bindRightClick can read the label text that bindData
                // has already set.
                bindRightClick(view,groupPosition,true);
            }

            return view;
        }

        /**
         * 是否所有childview相等
         */
        public boolean hasStableIds() {
            // Returning false tells the list that group and child IDs, here just their positions,
            // may not stay tied to the same data between data changes.
            return false;
        }

        /**
         * 子child是否可选
         */
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }


    /**
     * Holds the views of one grid cell so that a reused grid can be rebound without looking them
     * up by ID again.
     */
    class CellHolder {
        LinearLayout row;
        DigitalTextView nameView;
        DigitalTextView priceView;
        DigitalTextView riseView;
        DigitalTextView percentView;
        ImageView arrow;
        View divider;
    }

}
