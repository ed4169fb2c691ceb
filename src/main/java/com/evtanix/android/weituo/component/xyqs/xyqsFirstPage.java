/*
 * Lists agreements that can be signed and hands the chosen one to the signing screen. After
 * inflation, initView builds the handler and the adapter. request() asks the server for the list,
 * and receive() forwards each reply as a handler message so that refreshList or showMessageDialog
 * runs on the handler's thread. refreshList rebuilds the shared items list, which ListAdapter
 * draws and both click paths read. Tapping a row's sign label sends its ListItem as a type-51
 * parameter, the type that xyqsSzLofSign.parseRuntimeParam accepts.
 */
package com.evtanix.android.weituo.component.xyqs;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.DialogFactory;
import com.evtanix.optimize.DialogDismissListener;
import com.evtanix.optimize.ListItem;
import com.evtanix.optimize.RequestMessage;
import com.evtanix.optimize.RequestParam;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.RequestException;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.ResponseData;
import com.evtanix.optimize.PendingRequest;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

public class xyqsFirstPage extends LinearLayout implements View.OnClickListener,
		AdapterView.OnItemClickListener, ComponentLifecycle, DataReceiver {
	private ResultHandler handler;
	private ListView listView;
	private ListAdapter adapter;
	public final String STRSIGN = "签署";
	public final String STRUNSIGN = "未签署";
	public final int FRAMEID = 3461;// 查询协议签署功能的框架ID
	public final int PAGEID = 22150;// 查询协议签署功能的页面ID
	public final int NAMEDATAID = 2014;// 协议名称数据转义ID
	public final int FLAGDATAID = 2015;// 协议标识数据转义ID

	public xyqsFirstPage(Context context) {
        super(context);
    }

	public xyqsFirstPage(Context context, AttributeSet set) {
        super(context, set);
    }

	@Override
	public void onClick(View view) {
		view.getId();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Title rows have frameId 0 and isEnabled disables them, so this runs for item rows.
		// Parameter type 5 carries only the frame id as an Integer, while the sign label's type 51
		// carries the whole ListItem.
		int frameId = ((ListItem)(adapter
				.getItem(position))).frameId;
		if (frameId != 0) {
			RequestMessage m = new RequestMessage(0, frameId);
			RequestParam p = new RequestParam(5,
					Integer.valueOf(frameId));
			m.setParam(p);
			RequestSender.executeAction(m);
		}
	}

	@Override
	public void onPageFinishInflate() {
		// initView must run before receive, because receive dereferences handler, which stays null
		// until then.
		initView();
	}

	public int OnNotifyProcess(String data) {
		return 0;
	}

	@Override
	public void onBackground() {
		// Clearing items and notifying the adapter empties the list; only a later reply through
		// refreshList fills it again.
		if(items!=null){
			items.clear();
		}
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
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
		
	}

	private void initView(){
		// Handler() with no looper binds to the thread that runs initView, and refreshList and the
		// dialog later execute there.
		handler = new ResultHandler();
		listView = (ListView)findViewById(R.id.xyqs_firstpage_lv);
		adapter = new ListAdapter();
		listView.setAdapter(adapter);
	}
	
	/**
	 * Shared by refreshList, ListAdapter and ItemClickListener; adapter positions are indexes into
	 * this list, and each change here is followed by notifyDataSetChanged so the count stays in
	 * step.
	 */
	ArrayList<ListItem> items = new ArrayList<ListItem>();
	@Override
	public void receive(DataMessage message) {
		// what=1 carries a ResponseData for refreshList and what=2 a PendingRequest for the
		// dialog; any other message type is dropped.
		if(message instanceof ResponseData){
			ResponseData response = (ResponseData)message;
			Message msg = new Message();
			msg.what = 1;
			msg.obj = response;
			handler.sendMessage(msg);
		}else if (message instanceof PendingRequest){
			PendingRequest pdreq = (PendingRequest)message;
			pdreq.getId();
			Message msg = new Message();
			msg.what = 2;
			msg.obj = pdreq;
			handler.sendMessage(msg);
		}
	}
	
	private void showMessageDialog(PendingRequest pdreq) {
		// Null or empty content shows no dialog; the title is a fixed text.
		String errorMsg = pdreq.getContent();
		// 显示错误信息对话框
		if (errorMsg != null && !"".equals(errorMsg)) {
			String title = "系统信息";
			if (title != null && !"".equals(title)) {
				Resources res = this.getResources();
				int id = R.string.button_ok;
				String btnText = res.getString(id);
				Dialog dlg = DialogFactory.createOneButtonDialog(this.getContext(),
						title == null ? "" : title.toString(),
								errorMsg == null ? "" : errorMsg.toString(),
										btnText);
				Button btn = (Button) dlg.findViewById(R.id.ok_btn);
				btn.setOnClickListener(new DialogDismissListener(this, dlg));
				dlg.show();
			}
		}
	}

	class ResultHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if(msg.obj instanceof ResponseData){
					refreshList((ResponseData)msg.obj);
				}
				break;
			case 2://显示提示信息
				showMessageDialog((PendingRequest)msg.obj);
			default:
				break;
			}
		}
	}
	
	@Override
	public void request() {
		int instanceId = getInstanceId();
		// The list query passes an empty parameter string; if the registry lookup failed, the
		// instance id sent is -1.
		RequestSender.sendRequest(FRAMEID, PAGEID, instanceId, "");
	}

	private int getInstanceId() {
		int instanceId = -1;
		try {
			instanceId = InstanceRegistry
					.getInstanceId(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		return instanceId;
	}
	
	private void refreshList(ResponseData obj) {
		// Names and flags arrive as parallel arrays paired by index; if either is missing, the
		// current list is kept. Each rebuilt row gets frameId 3462, the signing frame
		// xyqsSzLofSign defaults to, so every row draws as a signable item. Example: names [A,B]
		// with flags [f1,f2] give two rows, A/f1 and B/f2.
		String[] name = obj.getData(NAMEDATAID);// 协议名称
		String[] flag = obj.getData(FLAGDATAID);// 协议标识
		int len = 0;
		if(name!=null&&flag!=null){
			len = name.length;
		}
		else{
			return;
		}
		
		if(items!=null){
			items.clear();
		}
		ListItem item = null;
		for (int i = 0; i < len; i++) {
			item = new ListItem(name[i],3462);
			item.flag = flag[i];
			items.add(item);
		}
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}

	class ListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			int count = 0;
			count = items.size();
			return count;
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			ListItem item = items.get(position);
			if (item.frameId != 0 ) {// 当frameid 存在时，可执行OnItemClick
				return true;
			}
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new view is inflated on every call and convertView is not reused. Item rows get a
			// blue sign label whose listener captures this position; frameId-0 rows draw as a
			// title tagged with their position as text.
			ListItem item = items.get(position);
			View view;
			if (item.frameId != 0) {// 不是标题
				view = (RelativeLayout) LayoutInflater.from(getContext())
						.inflate(R.layout.view_xyqs_firstpage_list_item, null);
				TextView name_tv = (TextView) view
						.findViewById(R.id.xyqs_menu_name);
				TextView btn_tv = (TextView) view
						.findViewById(R.id.xyqs_menu_btn);
					btn_tv.setText(STRSIGN);
					btn_tv.setTextColor(Color.BLUE);
					ItemClickListener listener = new ItemClickListener(position);
					btn_tv.setOnClickListener(listener);
					name_tv.setText(item.name);
			} else {// 标题
				view = (LinearLayout) LayoutInflater.from(getContext())
						.inflate(R.layout.view_teji_title_label, null);
				((TextView) view.findViewById(R.id.teji_title_label))
						.setText(item.name);
				view.setTag("" + position);
			}
			return view;
		}
	}
	
	class ItemClickListener implements View.OnClickListener{
		private int position;
		public ItemClickListener(int position){
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The captured position can outlive the data, since onBackground or refreshList may
			// shrink items after the row was drawn, so out-of-range positions are ignored.
			if(items==null||items.size()==0||position>=items.size()){
				return;
			}
			int frameId = items.get(position).frameId;
			ListItem item = items.get(position);
			if (frameId != 0) {
				RequestMessage m = new RequestMessage(0, frameId);
				// Type 51 hands the whole ListItem (name, flag, frameId) to the opened frame.
				RequestParam p = new RequestParam(51,
						item);
				m.setParam(p);
				RequestSender.executeAction(m);
			}
		}
		
	}
}
