/*
 * Full-width popup for choosing a stock option contract. On construction it creates its two
 * receivers, builds the views and requests the contract list. That reply runs through
 * ListUpdateTask to fill the name scroller and start a detail query, whose reply runs through
 * ResultUpdateTask into data, dates and the tabs. QqhyListAdapter reads data through
 * selectedDateIndex and optionType, so a tab click only changes those fields and refreshes the
 * list. Choosing a row dismisses the popup and hands a QqhySelection to ItemClickListener, while
 * dismissReason tells StockOptionPopupDismissListener why the popup closed.
 */
package com.evtanix.optimize;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtanix.android.weituo.component.ggqq.StockOptionColorfullTextView;
import com.evtanix.android.weituo.component.ggqq.StockOptionQqhyHorizontalScroll;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 个股期权期权合约查询
 */
public class StockOptionPopupWindow extends PopupWindow implements
        View.OnClickListener, AdapterView.OnItemClickListener,
        StockOptionColorfullTextView.OnFullColorTextClickListener,
        StockOptionQqhyHorizontalScroll.OnItemSelectListener {

    public Context context;

    /**
     * findIndex matches its stockCode against the list's column-4 codes to pick the first
     * contract; when it is null, the contract at index 0 is chosen.
     */
    public OptionQueryCondition queryCondition;
    
    private View rootView;
    
    public ListView listView;
    
    public QqhyListAdapter adapter;
    
    private ImageView closeButton;
    
    public DismissListener dismissListener;
    
    /**
     * Horizontal scroller of contract names. Its selection calls onItemSelect with a position that
     * indexes the rows of table.
     */
    public StockOptionQqhyHorizontalScroll scrollView;
    
    public ItemClickListener itemClickListener;
    
    public ListDataReceiver listReceiver;
    
    public QueryResultReceiver resultReceiver;
    
    /**
     * Contract list from the latest list reply, with columns keyed by ids 55 and 4. It is null
     * until the first ListUpdateTask runs, and onItemSelect skips its query until then.
     */
    ResultTable table;
    
    /**
     * Detail for the selected contract. The adapter reports zero rows while it is null, and
     * resetData clears it while a new detail query is pending.
     */
    QqhyData data;
    
    /**
     * Date strings taken from data. updateDateViews writes entry i into dateViews[i], so the list
     * must hold no more than four entries.
     */
    ArrayList<String> dates;
    
    /**
     * Tab i selects date group i of data, through selectedDateIndex.
     */
    StockOptionColorfullTextView[] dateViews = new StockOptionColorfullTextView[4];
    
    /**
     * Index 0 is the "C" tab and index 1 the "P" tab; onTexeViewClick and ResultUpdateTask both
     * rely on this order.
     */
    StockOptionColorfullTextView[] typeViews = new StockOptionColorfullTextView[2];
    
    StockOptionColorfullTextView selectedDate;
    
    StockOptionColorfullTextView selectedType;
    
    /**
     * Starts at 0 to match selectedDate being dateViews[0] after initView.
     */
    private int selectedDateIndex;
    
    /**
     * Bound to the main looper, so the tasks the receivers post touch views on the main thread
     * whichever thread delivers the reply.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    
    /**
     * 期权类型，认购C 或者 认沽P
     */
    String optionType = "C";
    
    /**
     * Set just before each explicit dismiss() call, then read and reset to DISMISS_BY_SYSTEM by
     * StockOptionPopupDismissListener.
     */
    int dismissReason = DISMISS_BY_SYSTEM;
    
    static final int DISMISS_BY_ITEM_CLICK = 0;
    
    static final int DISMISS_BY_SYSTEM = 1;
    
    static final int DISMISS_BY_CLOSE_ACTION = 2;
    
    /**
     * Column ids parsed from detail replies by QueryResultReceiver.parseResponse. Each id's
     * position here becomes its column index in QqhyData.
     */
    private int[] columnIds = new int[] { 143, 10, 34818, 34821, 24, 25, 30, 31, 8, 9, 4, 34338, 36008, 284, 36012, 280, 148, 55 };
    
    public StockOptionPopupWindow( Context context, OptionQueryCondition queryCondition,
            ItemClickListener itemClickListener)
    {
        super(context);
        this.context = context;
        this.queryCondition = queryCondition;
        this.itemClickListener = itemClickListener;
        // The receivers must exist before initView, because initView ends by calling
        // listReceiver.request().
        initReceivers();
        initView();
    }
    
    private void initReceivers()
    {
        listReceiver = new ListDataReceiver();
        resultReceiver = new QueryResultReceiver();
    }

    public void initView()
    {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.page_weituo_stock_option_select_qqhy, null);
        scrollView = (StockOptionQqhyHorizontalScroll) rootView.findViewById(R.id.bdq_select_sv);
        scrollView.init(rootView.findViewById(R.id.bdq_select_layout), 1, this); // 初始化选择期权代码滚动控件
        closeButton = (ImageView)rootView.findViewById(R.id.img_close);
        closeButton.setOnClickListener(this);
        StockOptionColorfullTextView dateView = (StockOptionColorfullTextView) rootView.findViewById(R.id.date1);
        dateView.setFullColorTextClickListener(this);
        dateViews[0] = dateView;
        // The first date tab starts selected, matching selectedDateIndex 0 and the fallback in
        // ResultUpdateTask.
        selectedDate = dateView;
        dateView = (StockOptionColorfullTextView) rootView.findViewById(R.id.date2);
        dateView.setFullColorTextClickListener(this);
        dateViews[1] = dateView;
        dateView = (StockOptionColorfullTextView) rootView.findViewById(R.id.date3);
        dateView.setFullColorTextClickListener(this);
        dateViews[2] = dateView;
        dateView = (StockOptionColorfullTextView) rootView.findViewById(R.id.date4);
        dateView.setFullColorTextClickListener(this);
        dateViews[3] = dateView;
        StockOptionColorfullTextView typeView = (StockOptionColorfullTextView)rootView.findViewById(R.id.bdq_rg);
        typeView.setFullColorTextClickListener(this);
        typeViews[0] = typeView;
        // The first type tab starts selected, matching the initial optionType "C".
        selectedType = typeView;
        typeView = (StockOptionColorfullTextView)rootView.findViewById(R.id.bdq_rgu);
        typeView.setFullColorTextClickListener(this);
        typeViews[1] = typeView;
        listView = (ListView)rootView.findViewById(R.id.qqhylist);
        // If initView runs again, the existing adapter and the rows it serves are kept.
        if (adapter == null)
        {
            adapter = new QqhyListAdapter();
        }
        if(listView != null)
        {
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
        }
        // The listener reads dismissReason, so each explicit dismiss() below sets that field
        // first.
        setOnDismissListener(new StockOptionPopupDismissListener(this));
        setContentView(rootView);
        //设置宽高，宽度为全屏，高度为五档控件高度加上六倍组件高度
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        float height = context.getResources().getDimension(R.dimen.weituo_wudang_height);
        float zuheHeight = context.getResources().getDimension(R.dimen.weituo_buysale_component_height);
        // For example, a wudang height of 100px plus 6 × a component height of 40px gives 340px.
        setHeight((int)(height + zuheHeight * 6));
        setFocusable(true); // popwindow获得焦点，反正系统会处理back一类的事件
        setOutsideTouchable(true);
        setAnimationStyle(R.style.PopupAnimationSlide);
        //设置主题背景色
        setBackgroundDrawable(new ColorDrawable(ThemeUtils.getColor(context,R.color.global_bg)));
        // applyTheme walks dateViews and typeViews and recolours listView and closeButton, so all
        // of them must be assigned above.
        applyTheme();
        // The request goes last because its reply, through ListUpdateTask, needs scrollView and
        // resultReceiver in place.
        listReceiver.request();
    }
    
    /**
     * 应用主题属性
     */
    private void applyTheme()
    {
        int lingzhangguUnselect = ThemeUtils.getColor(context,R.color.lingzhanggu_unselect_textcolor);
        int colorNegative = ThemeUtils.getColor(context,R.color.text_dark_color);
        ((TextView)rootView.findViewById(R.id.qqhy_select_title)).setTextColor(lingzhangguUnselect);
        for (StockOptionColorfullTextView selectedView : dateViews)
        {
            selectedView.setTextColor(colorNegative);    
        }
        for (StockOptionColorfullTextView selectedItem : typeViews)
        {
            selectedItem.setTextColor(colorNegative);       
        }
        ((TextView)rootView.findViewById(R.id.qqmc)).setTextColor(lingzhangguUnselect);
        ((TextView)rootView.findViewById(R.id.newest)).setTextColor(lingzhangguUnselect);
        ((TextView)rootView.findViewById(R.id.zhangdiefu)).setTextColor(lingzhangguUnselect);
        ((TextView)rootView.findViewById(R.id.yijialv)).setTextColor(lingzhangguUnselect);
        rootView.findViewById(R.id.divider1).setBackgroundColor(ThemeUtils.getColor(context,R.color.list_divide_color));
        rootView.findViewById(R.id.divider2).setBackgroundColor(ThemeUtils.getColor(context,R.color.list_divide_color));
        rootView.findViewById(R.id.divider3).setBackgroundColor(ThemeUtils.getColor(context,R.color.list_divide_color));
        rootView.findViewById(R.id.divider4).setBackgroundColor(ThemeUtils.getColor(context,R.color.list_divide_color));
        rootView.findViewById(R.id.divider5).setBackgroundColor(ThemeUtils.getColor(context,R.color.list_divide_color));
        rootView.findViewById(R.id.divider6).setBackgroundColor(ThemeUtils.getColor(context,R.color.list_divide_color));
        rootView.findViewById(R.id.divider7).setBackgroundColor(ThemeUtils.getColor(context,R.color.list_divide_color));
        listView.setDivider(new ColorDrawable(ThemeUtils.getColor(context,R.color.list_divide_color)));
        listView.setDividerHeight(1);
        listView.setSelector(ThemeUtils.getDrawableRes(context, R.drawable.list_item_pressed_bg));
        closeButton.setBackgroundResource(ThemeUtils.getDrawableRes(context, R.drawable.select_heyue_close));
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.img_close)
        {
            // This must be set before dismiss(), because the dismiss listener reads it during that
            // call.
            dismissReason = DISMISS_BY_CLOSE_ACTION;
            dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {        
        // 关闭
        dismissReason = DISMISS_BY_ITEM_CLICK;
        // ITEM_CLICK stops StockOptionPopupDismissListener from calling notifyDismiss, so the item
        // callback below is the only notice of this close.
        dismiss();
        
        @SuppressWarnings("unchecked")
        HashMap<Integer, String> map = (HashMap<Integer, String>)adapter.getItem(position);
        if(map != null)
        {
            String contract = map.get(55);
            String stockcode = map.get(4);
            // The selection carries the contract name (55) and code (4), plus the strike price,
            // expiry (148) and contract expiry (34338) taken from the same map.
            QqhySelection data = new QqhySelection(contract, stockcode);
            data.setStrikePrice(map.get(QqhyData.STRIKE_ID));
            data.setExpireDate(map.get(148));
            data.contractExpireDate = map.get(34338);
            if(itemClickListener != null)
            {
                itemClickListener.onQqhyPopupWindowItemClick(data);                
            }
        }
    }
    
    @Override
    public void onItemSelect(int position, int direction, int duration)
    {
        // 对不同的合约进行查询
        resetData();
        if(table != null)
        {
            // position indexes the same rows as the scroller, which ListUpdateTask filled from
            // this table's column 55.
            String[] mcs = table.getColumn(4);
            String mc = mcs[position];
            resultReceiver.queryStockDetail(mc);
        }        
    }
    
    /**
     * Returns the index of the first entry equal to queryCondition.stockCode, or 0 when nothing
     * matches or either input is null. For example, codes {"A","B","C"} with stockCode "B" return
     * 1.
     */
    public int findIndex(String[] mcs)
    {
        int result = 0;
        if(queryCondition != null && mcs != null)
        {
         
            for (int i = 0; i < mcs.length; i++)
            {
                if(queryCondition.stockCode.equals(mcs[i]))
                {
                    result = i;
                    break;
                }
            }
        }
        return result;
    }
    
    /**
     * The adapter sees null data right away and reports zero rows.
     */
    private void resetData()
    {
        data = null;
        dates = null;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void OnTextViewClick(int index)
    {
    }
    
    /**
     * Labels the first dates.size() tabs, makes them visible and hides the rest. With two dates,
     * tabs 0 and 1 are shown and tabs 2 and 3 are GONE. Nothing changes while dates is null.
     */
    final void updateDateViews()
    {
        if(dates != null)
        {
            int dataCount = dates.size();
            for (int i = 0; i < dataCount; i++)
            {
                String date = dates.get(i);
                dateViews[i].setText(formatDate(date));
                dateViews[i].setVisibility(View.VISIBLE);
            }
            if (dataCount < dateViews.length)
            {
                for (int j = dataCount; j < dateViews.length; j++)
                {
                    dateViews[j].setVisibility(View.GONE);
                }
            }
        }
    }
    
    /**
     * Keeps only year and month for 8-character input, so "12345678" becomes "1234/56". Input of
     * any other length is returned unchanged.
     */
    private String formatDate(String input)
    {
        String result = input;
        if (input.length() == 8)
        {
            result = input.substring(0, 4) + "/" + input.substring(4, 6);
        }
        return result;
    }
    
    /**
     * Skips the refresh while data is null, because the adapter would report zero rows anyway.
     */
    final void notifyDataChanged()
    {
        if(data != null)
        {
            adapter.notifyDataSetChanged();            
        }
    }

    @Override
    public void onTexeViewClick(View v)
    {
        int index = 0;
        for (index = 0; index < dateViews.length; index++)
        {
           if(v == dateViews[index])
           {
               if (selectedDate != v && selectedDate != null)
               {
                   selectedDate.click(1);
                   selectedDate = (StockOptionColorfullTextView) v;
                   selectedDateIndex = index;
                   notifyDataChanged();
               }
               return;
            }
        }

        for (index = 0; index < typeViews.length; index++)
        {
            if(v == typeViews[index])
            {
                if(selectedType != v && selectedType != null)
                {
                    selectedType.click(1);
                    selectedType = (StockOptionColorfullTextView) v;
                    // The tab index sets the side the adapter reads: 0 is the call side "C", 1 the
                    // put side "P".
                    if (index == 0)
                    {
                        optionType = "C";
                    }
                    else
                    {
                        optionType = "P";
                    }
                    notifyDataChanged();
                }
                return;
            }
        }
    }
    
    /**
     * Serves the rows of the selected date group from data, showing the call or put side of each
     * row according to optionType.
     */
    class QqhyListAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            int result = 0;
            if (data != null)
            {
                // getRowCount takes the date group, so switching date tabs changes the count
                // without a new query.
                result = data.getRowCount(selectedDateIndex);
            }
            return result;
        }

        @Override
        public Object getItem(int position)
        {
            Object result = null;
            // This reads data without a null check, so it relies on getCount being 0 while data is
            // null, which stops the list from asking for items.
            QqhyData.QqhyRow row = data.getRow(selectedDateIndex, position);
            if ("C".equals(optionType))
            {
                result = row.callData;
            }
            else
            {
                result = row.putData;
            }
            return result;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            if (convertView == null)
            {
                convertView = LayoutInflater.from(context).inflate(R.layout.view_stock_option_qqhy_item, null);
            }
            // The put side is the default and "C" switches to the call side, so any optionType
            // other than "C" shows puts. The local data shadows the outer data field from here on.
            QqhyData.QqhyRow row = data.getRow(selectedDateIndex, position);
            HashMap<Integer, String> data = row.putData;
            HashMap<Integer, Integer> temp = row.putColors;
            if("C".equals(optionType))
            {
                data = row.callData;
                temp = row.callColors;
            }
            bindRow(data, temp, convertView);
            return convertView;
        }
        
        /**
         * Columns 55, 10, 34818 and 36008 go to result0 through result3, and each of the last
         * three is coloured from the same id in temp through StringUtils.getColor. A null row map
         * shows "--" in all four cells instead.
         */
        private void bindRow(HashMap<Integer, String> data, HashMap<Integer, Integer> temp, View view)
        {
            TextView result0 = (TextView) view.findViewById(R.id.result0);
            if(data != null)
            {
                result0.setText(data.get(55));
                int color1 = StringUtils.getColor(temp.get(10), context);
                TextView result = (TextView) view.findViewById(R.id.result1);
                result.setText(data.get(10));
                result.setTextColor(color1);
                int color2 = StringUtils.getColor(temp.get(34818), context);
                result = (TextView) view.findViewById(R.id.result2);
                result.setText(data.get(34818));
                result.setTextColor(color2);
                int color3 = StringUtils.getColor(temp.get(36008), context);
                result = (TextView) view.findViewById(R.id.result3);
                result.setText(data.get(36008));
                result.setTextColor(color3);
            }
            else
            {
                result0.setText("--");
                TextView result = (TextView) view.findViewById(R.id.result1);
                result.setText("--");
                result = (TextView) view.findViewById(R.id.result2);
                result.setText("--");
                result = (TextView) view.findViewById(R.id.result3);
                result.setText("--");                
            }
        }
    }
    
    /**
     * Does nothing when no DismissListener has been set.
     */
    public void notifyDismiss(int reason)
    {
        if(dismissListener != null)
        {
            dismissListener.onPopWindowDismiss(reason);
        }
    }

    public void setDismissListener(DismissListener listener)
    {
        this.dismissListener = listener;
    }
    
    /**
     * 期权合约条目选择回调
     */
    public interface ItemClickListener
    {
        /**
         * 期权合约条目选择回调
         */
        public void onQqhyPopupWindowItemClick(QqhySelection data);
    }
    
    /**
     * PopupWindow关闭回调
     */
    public interface DismissListener
    {
        /**
         * 弹窗关闭，参数为关闭原因
         */
        public void onPopWindowDismiss(int reason);
    }
    
    /**
     * 协议请求，用来请求合约列表
     */
    class ListDataReceiver implements DataReceiver
    {
        
        // 外部弹窗，供回调任务使用
        final StockOptionPopupWindow popupWindow = StockOptionPopupWindow.this;
        
        /**
         * Only the contract name (55) and code (4) are parsed from list replies, in that order, so
         * parseTable puts the codes at column index 1.
         */
        public int[] columnIds = new int[] {55, 4};

        @Override
        public void receive(DataMessage message)
        {
            // Any message that is not ResponseData is dropped, and the popup keeps its previous
            // table.
            if (message instanceof ResponseData)
            {
                // Posting to the main-looper handler moves the parsing and view updates in
                // ListUpdateTask onto the main thread.
                handler.post(new ListUpdateTask(this, message));
            }
        }

        @Override
        public void request()
        {
            // The body is newline-separated key=value pairs: rowcount=20, startrow=0,
            // sortid=34818, sortorder=1. This asks for at most the first 20 rows, sorted on column
            // 34818.
            StringBuffer sb = new StringBuffer();
            sb.append("rowcount=20");
            sb.append("\nstartrow=0");
            sb.append("\nsortid=34818");
            sb.append("\nsortorder=1");
            RequestSender.request(4001, 4001, getReceiverId(), sb.toString());
        }
        
        /**
         * Looks up this receiver's registered id, falling back to 0 when InstanceRegistry throws
         * RequestException.
         */
        private int getReceiverId()
        {
            int receiverId = 0;
            try
            {
                receiverId = InstanceRegistry.getInstanceId(this);
            }
            catch (RequestException e)
            {
                e.printStackTrace();
            }
            return receiverId;
        }
        
        /**
         * Builds a rowCount × 2 table from the reply, filling one column per id. A missing column,
         * or cells past a short column's length, stay null; for example, with 3 rows and only 2
         * names, row 2 has a null name.
         */
        public ResultTable parseTable(ResponseData rd)
        {
            int rowCount = rd.getRowCount();
            // 合约列表的列数
            int columnCount = columnIds.length;
            String[][] data = new String[rowCount][columnCount];
            for (int columnIndex = 0; columnIndex < columnCount; columnIndex++)
            {
                String[] column = rd.getData(columnIds[columnIndex]);
                if (column != null)
                {
                    for (int rowIndex = 0; rowIndex < rowCount; rowIndex++)
                    {
                        if (rowIndex < column.length)
                        {
                            data[rowIndex][columnIndex] = column[rowIndex];
                        }
                    }
                }
            }
            ResultTable resultTable = new ResultTable();
            resultTable.columnIds = columnIds;
            resultTable.values = data;
            return resultTable;
        }
    }

    /**
     * Receives contract detail for one code and posts it to the main thread as a ResultUpdateTask.
     */
    class QueryResultReceiver implements DataReceiver
    {
        
        // 外部弹窗，供回调任务使用
        final StockOptionPopupWindow popupWindow = StockOptionPopupWindow.this;

        @Override
        public void receive(DataMessage message)
        {
            // This posts even when the message is not ResponseData; the task then gets an empty
            // QqhyData on which build() was never called.
            QqhyData result = parseResponse(message);
            handler.post(new ResultUpdateTask(this, result));
        }

        @Override
        public void request()
        {
            
        }
        
        /**
         * Sends "stockcode=<mc>" as request 4002, and sends nothing when mc is null.
         */
        public void queryStockDetail(String mc)
        {
            if (mc != null)
            {
                String search = String.format("stockcode=%s", mc);
                RequestSender.request(4002, 4002, getReceiverId(), search);
            }
        }
        
        /**
         * Parses the outer columnIds into parallel text and colour matrices. A column is filled
         * only when both its text and colour arrays exist, and cells past either array's length
         * stay null or 0.
         */
        private QqhyData parseResponse(DataMessage message)
        {
            QqhyData result = new QqhyData();
            if (message instanceof ResponseData)
            {
                int rowCount = ((ResponseData) message).getRowCount();
                int columnCount = columnIds.length;
                int[][] values = new int[rowCount][columnCount];
                String[][] data = new String[rowCount][columnCount];
                ResponseData rd = (ResponseData) message;
                for (int columnIndex = 0; columnIndex < columnCount; columnIndex++)
                {
                    int columnId = columnIds[columnIndex];
                    String[] column = rd.getData(columnId);
                    int[] temp = rd.getDataColor(columnId);
                    if (column != null && temp != null)
                    {
                        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++)
                        {
                            if (rowIndex < column.length && rowIndex < temp.length)
                            {
                                data[rowIndex][columnIndex] = column[rowIndex];
                                values[rowIndex][columnIndex] = temp[rowIndex];                  
                            }
                        }
                    }
                }                
                result.setValues(data);
                result.setColors(values);
                result.setColumnIds(columnIds);
                // build() is called only after values, colours and column ids are set.
                result.build();
            }           
            return result;
        }
        
        private int getReceiverId()
        {
            int receiverId = 0;
            try
            {
                receiverId = InstanceRegistry.getInstanceId(this);
            }
            catch (RequestException e)
            {
                e.printStackTrace();
            }
            return receiverId;
        }
        
    }
    
    /**
     * Row-major table of string cells. columnIds gives the id of each column index in values.
     */
    class ResultTable
    {
        int[] columnIds;
        String[][] values;
        
        /**
         * Finds the column by a linear search over ids and copies it out row by row. It returns
         * null for an unknown id. For example, with ids {55, 4}, getColumn(4) reads values[r][1]
         * for every row r.
         */
        public String[] getColumn(int columnId)
        {
            String[] column = null;
            int columnIndex = 0;
            while(columnIndex < columnIds.length)
            {
                if(columnId == columnIds[columnIndex])
                {
                    break;
                }
                else
                {
                    columnIndex++;
                }
            }
            if(columnIndex < columnIds.length)
            {
                // 拷贝之前，先计算大小
                column = new String[values.length];
                for (int rowIndex = 0; rowIndex < values.length; rowIndex++)
                {
                    column[rowIndex] = values[rowIndex][columnIndex];
                }
            }
            return column;
        }
    }
}
