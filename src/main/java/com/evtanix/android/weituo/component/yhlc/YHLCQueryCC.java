/*
 * Loads a table of holdings from the server and shows it in a draggable, unsortable column list.
 * request() either posts a login-first toast and fires a separate action, or sends a query tagged
 * with this view's registry id. Replies arrive through receive(), which forwards them to
 * ReplyHandler so that handleTableDataReply fills dataModel on the handler's thread. The handler
 * is created only in initViews, so onPageFinishInflate must run before request or receive.
 */
package com.evtanix.android.weituo.component.yhlc;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import com.evtanix.android.component.ColumnDragableListView;
import com.evtanix.android.component.ColumnDragableTableWeiTuo;
import com.evtanix.android.component.DragableListViewItemExtWeiTuo;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.ToastUtil;
import com.evtanix.optimize.SessionManager;
import com.evtanix.optimize.RequestMessage;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.RequestException;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.ResponseData;
import com.evtanix.plat.android.R;

/**
 * 理财查询持仓
 */
public class YHLCQueryCC extends ColumnDragableTableWeiTuo implements ComponentLifecycle, DataReceiver {
	
	/**
	 * This frame id and CXCC_PAGE_ID together address the query that request() sends.
	 */
	public static final int DRWT_FRAME_ID = 3116;
	/**
	 * 理财持仓查询ID
	 */
	public static final int CXCC_PAGE_ID = 20360;
	
	/**
	 * Handler UPDATE_TABLE_DATA
	 */
	public static final int UPDATE_TABLE_DATA = 1;
	/**
	 * Handler HANDLER_LOGIN_FIRST
	 */
    public static final int HANDLER_LOGIN_FIRST = 2;

    /**
     * 委托数据层
     */
	private TableDataModel dataModel = new TableDataModel();
	/**
	 * Created in initViews with the no-argument Handler constructor, so it binds to the Looper of
	 * the thread that inflates the page.
	 */
	private ReplyHandler handler;
	/**
	 * Set only by getInstanceId and sent with each logged-in query; it is -1 when registry lookup
	 * fails.
	 */
	private int instanceId;

	public YHLCQueryCC(Context context) {
		super(context, null);
	}

	public YHLCQueryCC(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Binds the list and header views from the inflated layout, and creates the reply handler that
	 * request and receive depend on.
	 */
	private void initViews() {
		simpleListAdapter = new ColumnDragableTableWeiTuo.SimpleListAdapter();
		listview = (ColumnDragableListView) findViewById(R.id.dragable_listview);
		listview.setAdapter(simpleListAdapter);
		listview.setOnScrollListener(this);
		listview.setOnItemClickListener(this);
		listview.setDragableListViewTouchListener(this);

		header = (DragableListViewItemExtWeiTuo) findViewById(R.id.dragable_listview_header);
		header.setSortable(false);
		header.setMhandler(mHandler);
		handler = new ReplyHandler();
	}

	@Override
	public void onPageFinishInflate() {
		initViews();
	}

	public int OnNotifyProcess(String mesagetext) {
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

	class TableDataModel extends ColumnTableModel{
	}

	class ReplyHandler extends Handler {
		ReplyHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			// Codes not matched by either case are ignored.
			switch (msg.what) {
			case UPDATE_TABLE_DATA:
				if (msg.obj instanceof ResponseData) {
					handleTableDataReply((ResponseData) msg.obj, dataModel);
				}
				break;
			case HANDLER_LOGIN_FIRST:
				ToastUtil.makeText(getContext(), getContext().getResources().getString(R.string.login_first), 
						4000, 1).show();
				break;
			}
		}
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
	}
	
	@Override
	public void receive(DataMessage message) {
		// Replies that are not ResponseData are dropped; the others are posted rather than applied
		// here, so the table is touched only on the handler's thread.
		if (message instanceof ResponseData) {
			ResponseData data = (ResponseData) message;
			Message msg = new Message();
			msg.what = UPDATE_TABLE_DATA;
			msg.obj = data;
			handler.sendMessage(msg);
		}
	}
	
	
	@Override
	public void request() {
	    // When no user is logged in, no query is sent and requestWithoutLogin runs instead.
	    if (!SessionManager.getInstance().getUserInfo().isLoggedIn()) {
	        requestWithoutLogin();
	        return;
        }
		 // The return value is unused; the call matters because it refreshes the instanceId field
		 // read on the next line.
		 getInstanceId();
		 // 发请求
		RequestSender.request(DRWT_FRAME_ID, CXCC_PAGE_ID, instanceId, "reqctrl=2026");
	}
	
	/**
	 * 未登录情况请求
	 */
	private void requestWithoutLogin() {
	    // The toast is queued on the handler before the action runs, so it shows on the handler's
	    // thread.
	    Message msg = new Message();
	    msg.what = HANDLER_LOGIN_FIRST;
	    this.handler.sendMessage(msg);
	    RequestMessage request = new RequestMessage(0, 2602);
        request.setAnimated(false);

	    RequestSender.executeAction(request);
	}
	
	private int getInstanceId() {
		int id = -1;
		try {
			// If the registry throws, id keeps -1 and that value is stored and sent.
			id = InstanceRegistry.getId(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		instanceId = id;
		return instanceId;
	}

}
