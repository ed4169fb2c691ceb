/*
 * Shows the current day's orders as a scrollable table. initView, run from onPageFinishInflate,
 * wires the back button, list and header and creates the handler. It must run before request() or
 * receive(), because both use that handler. request() either shows a login prompt and sends a
 * login request, or asks for the first window of rows. receive() forwards responses to
 * MessageHandler, which builds a TableModel and hands it to the adapter and tableHandler.
 * Scrolling calls checkVisibleRange, which asks for a new window once the visible rows leave the
 * loaded range.
 */
package com.evtanix.android.weituo.component.kfsjj;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.evtanix.android.component.ColumnDragableListView;
import com.evtanix.android.component.ColumnDragableTableWeiTuo;
import com.evtanix.android.component.DragableListViewItemExtWeiTuo;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.ToastUtil;
import com.evtanix.optimize.DialogHelper;
import com.evtanix.optimize.DrwtTableUpdateTask;
import com.evtanix.optimize.DrwtEmptyDataTask;
import com.evtanix.optimize.SessionManager;
import com.evtanix.optimize.BrowserBackEvent;
import com.evtanix.optimize.RequestMessage;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.RequestException;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.ResponseData;
import com.evtanix.optimize.PendingRequest;
import com.evtanix.plat.android.R;

/**
 * 当日委托
 */
public class KFSJJdrwt extends ColumnDragableTableWeiTuo implements View.OnClickListener,
        AdapterView.OnItemClickListener, ComponentLifecycle, DataReceiver
{
    private final int[] columnIds = new int[] { 2607, 2606, 2139, 2140, 2201, 2105, 2624, 2625, 2135 };

    /**
     * Copied into every new TableModel by its constructor; handleTableData then replaces the
     * model's titles with the response's titles.
     */
    private String[] columnTitles = null;

    /**
     * 委托返回
     */
    private Button backButton;

    /**
     *定义页画ID
     */
    public static final int DRWT_PAGE_ID = 2032;

    /**
     *frameid
     */
    public static final int DRWT_FRAME_ID = 2604;

    /**
     *更新myView
     */
    public final static int UPDATE_TABLE_DATA = 1;

    /**
     * Sent by sendLoginRequest; the handler shows the login_first toast for 4000 when it receives
     * this code.
     */
    public final static int HANDLER_LOGIN_FIRST = 2;
    /**
     * 提示信息
     */
    public final static int HANDLER_TEXT_TIP = 3;
    /**
     * intanceid
     */
    private int instanceId;

    /**
     * Two-control request template: the first %s takes the start row and the second the row count.
     * For example, request() fills in 0 and 40, giving ctrlvalue_0=0 and ctrlvalue_1=40.
     */
    private static String requestFormat = "ctrlcount=2\nctrlid_0=36694\nctrlvalue_0=%s\nctrlid_1=36695\nctrlvalue_1=%s";

    /**
     * Null until initView runs, so messages can only be queued after the page has inflated.
     */
    private MessageHandler handler;

    /**
     * Rebuilt on every response that carries column ids, with every slot reset to -1.
     */
    private int[] rowOrder;

    private int[] baseIndexes;

    /**
     * Returns the array reference itself, so callers see later rebuilds only if they read it
     * again.
     */
    public static int[] getRowOrder(KFSJJdrwt jdrwt)
    {
        return jdrwt.rowOrder;
    }

    public KFSJJdrwt(Context context)
    {
        this(context, null);
    }

    public KFSJJdrwt(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    private void initView()
    {
        backButton = (Button) findViewById(R.id.btnFh);
        backButton.setOnClickListener(this);

        // The adapter starts without a model; handleTableData supplies one when the first response
        // arrives.
        simpleListAdapter = new ColumnDragableTableWeiTuo.SimpleListAdapter();

        listview = (ColumnDragableListView) findViewById(R.id.dragable_listview);
        listview.setAdapter(simpleListAdapter);
        listview.setOnScrollListener(this);
        listview.setOnItemClickListener(this);
        listview.setDragableListViewTouchListener(this);

        header = (DragableListViewItemExtWeiTuo) findViewById(R.id.dragable_listview_header);
        // Sorting is disabled, and header events go to the inherited tableHandler.
        header.setSortable(false);
        header.setMhandler(tableHandler);

        handler = new MessageHandler();
    }

    public int OnNotifyProcess(String str)
    {
        return 0;
    }

    @Override
    public void lock()
    {

    }

    @Override
    public void onActivity()
    {

    }

    @Override
    public void onBackground()
    {

    }

    @Override
    public void onForeground()
    {

    }

    @Override
    public void onPageFinishInflate()
    {
        initView();
    }

    @Override
    public void onRemove()
    {
        // Unregisters this view, so a later getInstanceId call for it would fall back to -1.
        InstanceRegistry.remove(this);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0)
    {
    }

    @Override
    public void unlock()
    {

    }

    @Override
    public void onClick(View v)
    {
        if (v == backButton)
        {
            // Asks the browser layer to go back one step when the return button is pressed.
            BrowserBackEvent backEvent = new BrowserBackEvent(1);
            RequestSender.send(backEvent);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {

    }

    @Override
    public void receive(DataMessage message)
    {
        // Wraps the data in a Message so the table and dialog work runs in MessageHandler on the
        // looper of the thread that created it; message types other than these two are dropped.
        if (message instanceof ResponseData)
        {
            ResponseData response = (ResponseData) message;
            Message msg = new Message();
            msg.what = UPDATE_TABLE_DATA;
            msg.obj = response;
            handler.sendMessage(msg);
        }
        else if (message instanceof PendingRequest)
        {
            Message msg = new Message();
            msg.what = HANDLER_TEXT_TIP;
            msg.obj = message;
            handler.sendMessage(msg);
        }
    }

    class MessageHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case UPDATE_TABLE_DATA:
                {
                    // Checks the type again before casting, so a stray object under this code is
                    // ignored rather than throwing.
                    if (msg.obj instanceof ResponseData)
                    {
                        handleTableData((ResponseData) msg.obj);
                    }
                }
                    break;
                case HANDLER_LOGIN_FIRST:
                {
                    ToastUtil.makeText(getContext(), getContext().getResources().getString(R.string.login_first),
                            4000, 1).show();
                }
                    break;
                case HANDLER_TEXT_TIP:
                {
                    if (msg.obj instanceof PendingRequest)
                    {
                        DialogHelper.showMessage(getContext(), ((PendingRequest) msg.obj).getContent());
                    }
                }
                    break;
            }
        }
    }

    private void handleTableData(ResponseData msgResponse)
    {
        // Copies the response into a rowCount x column matrix, one column at a time. For example,
        // three rows and column ids {2607, 2606} give 3x2 value and colour arrays. When the column
        // ids are null, nothing changes and the old model stays on screen.
        int rowCount = msgResponse.getRowCount();
        int allCount = msgResponse.getTotalCount();
        String[] titles = msgResponse.getTitles();
        int[] cids = msgResponse.getColumnIds();

        if (cids != null)
        {
            rowOrder = new int[cids.length];

            for (int i = 0; i < cids.length; i++)
            {
                rowOrder[i] = -1;
            }

            int[][] styles = new int[rowCount][cids.length];
            String[][] datas = new String[rowCount][cids.length];

            if (rowCount >= 0)
            {
                for (int column = 0; column < cids.length && column < cids.length; column++)
                {
                    int cid = cids[column];
                    String[] colums = msgResponse.getColumnData(cid);
                    int[] flags = msgResponse.getColumnColors(cid);

                    // A column with data but no colours, or the reverse, is skipped entirely,
                    // leaving null values and zero colours in that column.
                    if ((colums != null) && (flags != null))
                    {
                        for (int row = 0; row < rowCount; row++)
                        {
                            // Assumes each returned column holds at least rowCount entries.
                            datas[row][column] = colums[row];
                            styles[row][column] = flags[row];
                        }
                    }
                }

                // 构造数据结构
                TableModel tableModel = new TableModel();

                // These assignments overwrite the ids and titles that the TableModel constructor
                // set.
                tableModel.ids = cids;
                tableModel.rows = rowCount;
                tableModel.totalCount = allCount;
                tableModel.values = datas;
                tableModel.colors = styles;
                tableModel.titles = titles;

                // 数据类型标志为整数时读取其值
                if ((msgResponse.getDataType(34056) & 0x7000) == 8192)
                {
                    Object pos = msgResponse.getData(34056);
                    // Falls back to rowCount when the flag says integer but the value is missing.
                    tableModel.itemCount = pos != null ? ((Integer) pos).intValue() : rowCount;
                }
                else
                {
                    tableModel.itemCount = rowCount;
                }

                if ((msgResponse.getDataType(34055) & 0x7000) == 8192)
                {
                    Object pos = msgResponse.getData(34055);
                    // startIndex records where the loaded window begins in the full list;
                    // checkVisibleRange compares visible positions against it.
                    tableModel.startIndex = pos != null ? ((Integer) pos).intValue() : 0;
                }
                else
                {
                    tableModel.startIndex = 0;
                }

                simpleListAdapter.setModel(tableModel);
                model = tableModel;
                // The table refresh is posted to tableHandler, and the empty-data notice is posted
                // to this view's own queue.
                tableHandler.post(new DrwtTableUpdateTask(this, tableModel, titles));

                if ((rowCount == 0) || (allCount == 0))
                {
                    post(new DrwtEmptyDataTask(this));
                }
            }
        }
    }

    @Override
    public void request()
    {
        if (!SessionManager.getInstance().getUserInfo().isLoggedIn())
        {
            sendLoginRequest();
        }
        else
        {
            // Refreshes instanceId before every request; it becomes -1 if the registry lookup
            // throws.
            getInstanceId();
            String param = String.format(requestFormat, 0, 40);
            RequestSender.request(DRWT_FRAME_ID, DRWT_PAGE_ID, instanceId, param);
        }
    }

    /**
     * 发送登录请求
     */
    private void sendLoginRequest()
    {
        Message msg = new Message();
        msg.what = HANDLER_LOGIN_FIRST;
        handler.sendMessage(msg);

        // The login request is sent with no callback, so no reply comes back to this view.
        RequestMessage loginRequest = new RequestMessage(0, 2602);
        loginRequest.setNeedCallback(false);
        RequestSender.send(loginRequest);
    }

    /**
     * 获取instanceId
     */
    private int getInstanceId()
    {
        // -1 is returned and stored whenever InstanceRegistry.getId throws.
        int instanceId = -1;

        try
        {
            instanceId = InstanceRegistry.getId(this);
        }
        catch (RequestException e)
        {
            e.printStackTrace();
        }

        this.instanceId = instanceId;
        return instanceId;
    }

    @Override
    protected void checkVisibleRange()
    {
        // Before the first response there is no window to compare against, so nothing is
        // requested.
        if (model == null)
        {
            return;
        }

        super.checkVisibleRange();

        int firstPos = listview.getFirstVisiblePosition();
        int lastPos = listview.getLastVisiblePosition();
        int rStartPos = model.startIndex;

        // With startIndex 40 and 40 rows loaded, a first visible position of 30 (below 40) or a
        // last visible position of 85 (at least 80) triggers a request. mBusy is set here and
        // never cleared in this class.
        if (!mBusy && ((firstPos < rStartPos) || ((lastPos >= (rStartPos + model.rows)) && (model.rows > 0))))
        {
            mBusy = true;

            RequestSender.requestUpdate(DRWT_FRAME_ID, DRWT_PAGE_ID, instanceId, this.getRequestText());
        }
    }

    private String getRequestText()
    {
        // Without loaded rows it asks for rows 0 to 99. Otherwise, with first visible 50 and last
        // 60, start is max(30, 0) = 30 and count is min(10 + 40, 100) = 50.
        int startPos = 0;
        int count = 100;

        if ((model != null) && (model.rows > 0))
        {
            int firstPos = listview.getFirstVisiblePosition();
            int lastPos = listview.getLastVisiblePosition();

            startPos = Math.max(firstPos - 20, 0);
            count = Math.min((lastPos - firstPos) + 40, 100);
        }

        return String.format(requestFormat, startPos, count);
    }

    public class TableModel extends ColumnTableModel
    {
        public TableModel()
        {
            super();
            modelType = 0;
            ids = baseIndexes;
            titles = columnTitles;
        }
    }

}
