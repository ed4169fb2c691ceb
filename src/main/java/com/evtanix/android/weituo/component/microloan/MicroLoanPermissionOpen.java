/*
 * Shows permission rows from a server table reply and lets the user apply for them. request()
 * sends the query, and receive() routes the reply. A table reply goes to handleTableReply, which
 * rebuilds permissionItems and posts message 1 so RefreshHandler refreshes the adapter on the
 * thread that created it. An error reply posts message 2 instead, which shows a dialog. onClick
 * picks one of three actions from serverMode and the selected row's sign status: protocol signing,
 * verification, or a direct open request built from every row. init, called from onFinishInflate,
 * must run first because it creates the handler and adapter that receive, onClick and getView rely
 * on.
 */
package com.evtanix.android.weituo.component.microloan;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.PermissionCheckListener;
import com.evtanix.optimize.PermissionDialogListener;
import com.evtanix.optimize.RequestPacket;
import com.evtanix.optimize.RequestParam;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.ManagerException;
import com.evtanix.optimize.RequestCenter;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.ResponseData;
import com.evtanix.optimize.ErrorMessage;
import com.evtanix.optimize.RequestCtrlType;
import com.evtanix.optimize.CryptoFactory;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

public class MicroLoanPermissionOpen extends LinearLayout implements View.OnClickListener,ComponentLifecycle,DataReceiver{
	
	private ListView permissionList;		//列表
	private Button applyButton;				//申请按钮
	private PermissionAdapter adapter;		//适配器	
	private List<PermissionItem> permissionItems;	//中间层数据对象列表
	private RefreshHandler handler;			//刷新处理器	
	/**
	 * Starts at -1 and changes only through setSelectedIndex; gotoVerification and
	 * gotoProtocolSign use it as an index into permissionItems, so it must name a real row before
	 * either runs.
	 */
	private int selectedIndex  = -1;			//当前选中的行
	/**
	 * Set by parseRuntimeParam; when true, both goto methods mark the selected item locked before
	 * sending it.
	 */
	private boolean runtimeFlag = false;	//运行时标志
	/**
	 * Matched by position with the six-element data array that requestForOpen fills.
	 */
	private static final int[] fieldIds = {36732, 36760, 36752, 36753, 36754, 36755};
	private String openedFlag;				//开通标志
	/**
	 * Read once in init. 0 selects the checkbox-and-selection flow. 10000 hides the notice text
	 * and the row checkboxes, and apply then sends an open request directly.
	 */
	private int serverMode = 0;				//服务器模式
	
	/**
	 * 供外部获取实例Id
	 */
	public static int instanceIdOf(MicroLoanPermissionOpen open) {
		return open.getInstanceId();
	}
	
	/**
	 * 供外部设置当前选中的行
	 */
	public static int setSelectedIndex(MicroLoanPermissionOpen open, int index) {
		open.selectedIndex = index;
		return index;
	}
	
	/**
	 * 供外部获取数据对象列表
	 */
	public static List getPermissionItems(MicroLoanPermissionOpen open) {
		return open.permissionItems;
	}
	
	public MicroLoanPermissionOpen(Context context){
		super(context);
	}
	
	public MicroLoanPermissionOpen(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void init() {
		// Loaded before any reply arrives, because isPermissionOpen tests each row's opened text
		// for this substring.
		openedFlag = getContext().getResources().getString(R.string.micro_loan_opened_flag);
		applyButton = (Button)findViewById(R.id.apply_btn);
		applyButton.setOnClickListener(this);
		permissionList = (ListView)findViewById(R.id.permission_open_list);
		adapter = new PermissionAdapter();
		permissionList.setAdapter(adapter);
		handler = new RefreshHandler();
		// 0 is passed as the fallback, so the selection flow is used unless the parameter says
		// otherwise.
		serverMode =  RequestCenter.getInstance().getIntParam(
						"microloan_server_mode", 0);
		TextView tipTextView = (TextView)findViewById(R.id.notice_tv);
		if(serverMode == 10000){
			tipTextView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPageFinishInflate() {
		
	}
	
	@Override
	protected void onFinishInflate() {
		// Runs after the child views are inflated, so the findViewById calls in init can find the
		// button, list and notice view.
		init();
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
		// Dropping queued messages stops a pending refresh or dialog from running after removal.
		// handler is null afterwards, so receive must not be called once the component is removed.
		InstanceRegistry.unregister(this);
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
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
	public void parseRuntimeParam(RuntimeParam runtimeParam) {
		// Only a type-5 parameter whose value parses as the integer 3417 sets runtimeFlag. A
		// non-numeric value makes Integer.parseInt throw NumberFormatException.
		if(runtimeParam!=null 
				&& runtimeParam.getType()==5
				&& runtimeParam.getValue()!=null)
		{
			int value = Integer.parseInt(runtimeParam.getValue().toString());
			if(value == 3417){
				//设置运行时标志
				runtimeFlag = true;
			}
		}
	}

	@Override
	public void receive(DataMessage resultMsg) {
		// Views are not touched here; work is posted to handler so that the list and the dialog
		// are updated on the thread that ran init.
		if (resultMsg instanceof ResponseData) {
			handleTableReply((ResponseData) resultMsg);
		}else if(resultMsg instanceof ErrorMessage){
			Message msg = Message.obtain();
			msg.what = 2;
			msg.obj = ((ErrorMessage)resultMsg).getMessage();
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * 解析表格数据
	 */
	public void handleTableReply(ResponseData msg) {
		// The list is cleared rather than replaced, so the adapter keeps reading the same
		// instance. Each column of the reply is indexed by row i, and unknown field ids fall
		// through the switch. For example, rowCount 2 with fields {2212, 2202} gives two items
		// with name and opened text set; price and the other fields stay null, and extraInfo and
		// remark stay "". If fields is null, the list is left empty and no refresh is posted.
		if (msg != null) {
			if(permissionItems != null){
				permissionItems.clear();
			}else{
				permissionItems = new ArrayList<PermissionItem>();
			}
			int rowCount = msg.getRowCount();
			int[] fields = msg.getFieldIds();
			int len = 0;
			if (fields != null) {
				len = fields.length;
				for (int i = 0; i < rowCount; i++) {
					PermissionItem item = new PermissionItem();
					for (int j = 0; j < len; j++) {
						// 获取字段名
						int field = fields[j];
						String[] fieldValues = msg.getFieldValues(field);
						// 解析字段内容
						switch (field) {
						case 1000:
							item.setStockCode( fieldValues[i]);
							break;
						case 2212:
							item.setName(fieldValues[i]);
							break;
						case 2202:
							item.setOpenedPermissions(fieldValues[i]);
							break;
						case 2108:
							item.setPrice(fieldValues[i]);
							break;
						case 2106:
							item.setAvailableQty(fieldValues[i]);
							break;
						case 2100:
							item.setSignStatus(fieldValues[i]);
							break;
						case 2001:
							item.setExtraInfo(fieldValues[i]);
							break;
						case 2002:
							item.setRemark(fieldValues[i]);
							break;
						case 2200:
							item.setMarket(fieldValues[i]);
							break;
						}
					}
					permissionItems.add(item);
				}
				// Message 1 makes RefreshHandler call notifyDataSetChanged.
				Message handlerMsg = Message.obtain();
				handlerMsg.what = 1;
				handler.sendMessage(handlerMsg);
			}
		}
	}
	
	@Override
	public void request() {
		RequestCenter.sendRequest(2601, 21525, getInstanceId(), null);
	}
	
	/**
	 * 获取实例Id
	 */
	private int getInstanceId() {
		// Returns -1 when the registry throws ManagerException.
		int id = -1;
		try {
			id = InstanceRegistry.getId(this);
		} catch (ManagerException e) {
			e.printStackTrace();
		}
		return id;
	}

	/**
	 * 跳转到验证页面，携带当前选中项
	 */
	public void gotoVerification() {
		// Sends page request 3419 with the selected item as a type-5 parameter. With runtimeFlag
		// set, the item is marked locked first so that the receiver sees the flag. A selectedIndex
		// of -1 makes get throw.
		RequestPacket packet = new RequestPacket(0, 3419);
		if(runtimeFlag){
			permissionItems.get(selectedIndex).setLocked(true);
		}
		RequestParam param = new RequestParam(5, permissionItems.get(selectedIndex));
		packet.addParam(param);
		RequestCenter.send(packet);
	}
	
	/**
	 * 跳转到协议签署页面，携带当前选中项
	 */
	public void gotoProtocolSign() {
		// Same as gotoVerification but targets 3420; onClick chooses this path when the selected
		// row's sign status is "0".
		RequestPacket packet = new RequestPacket(0, 3420);
		if(runtimeFlag){
			permissionItems.get(selectedIndex).setLocked(true);
		}
		
		RequestParam param = new RequestParam(5, permissionItems.get(selectedIndex));
		packet.addParam(param);
		RequestCenter.send(packet);
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.apply_btn){
			// In mode 0, at least one row must be checked. A sign status of "0" leads to protocol
			// signing, and any other status, including null, leads to verification. Mode 10000
			// needs no selection. A null list, no checked row, or any other mode shows the
			// "nothing selected" dialog.
			if(permissionItems != null && isHasSelected() && serverMode==0){
				if(permissionItems.get(selectedIndex).getSignStatus()!=null 
						&&"0".equals(permissionItems.get(selectedIndex).getSignStatus())){
					gotoProtocolSign();
				}else{
					gotoVerification();
				}
			}else if(permissionItems != null && serverMode==10000){
				requestForOpen();
			}else{
				showRetMsgDialog("您尚未选择需开通的权限");
			}
		}
	}
	
	public void requestForOpen(){
		// Builds data as follows. data[0] is "3". data[5] joins the stock codes of all rows in
		// list order. The SHGPZYQX row fills data[1] with its price, and data[2] and data[3] with
		// its available quantity; the SZGPZYQX row fills data[4]. A later row of the same market
		// overwrites earlier values, and any slot left unfilled stays null. Example: rows
		// (SHGPZYQX, "A", qty "10", price "5") and (SZGPZYQX, "B", qty "20") give
		// {"3","5","10","10","20","AB"}.
		int len = 6;
		String[] data = new String[len];
		data[0] = "3";
		data[len-1] = "";
		for(int i=0;i<permissionItems.size();i++){
			data[len-1] += permissionItems.get(i).getStockCode();
			if("SHGPZYQX".equals(permissionItems.get(i).getMarket())){
				data[len-3] = permissionItems.get(i).getAvailableQty();
				data[len-4] = permissionItems.get(i).getAvailableQty();
				data[len-5] = permissionItems.get(i).getPrice();
			}
			if("SZGPZYQX".equals(permissionItems.get(i).getMarket())){
				data[len-2] = permissionItems.get(i).getAvailableQty();
			}
		}
		// The built string becomes the payload of request 21521, replacing the null payload used
		// by request().
		String b = CryptoFactory.create(RequestCtrlType.Reqctrl, "6",fieldIds, data).build();
		RequestCenter.sendRequest(2601, 21521, 
				getInstanceId(), b);
	}
	
	/**
	 * 重置列表
	 */
	public void resetList(){
		// Clears every checked flag and redraws the list; selectedIndex is left as it was.
		if(permissionItems!=null){
			for(int i=0;i<permissionItems.size();i++){
				permissionItems.get(i).setChecked(false);
			}
			if(adapter!=null){
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * what 1 refreshes the list and what 2 shows msg.obj as a dialog; other codes are ignored.
	 */
	class RefreshHandler extends Handler{
		
		private RefreshHandler(){
			
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			case 2:
				showRetMsgDialog(msg.obj.toString());
				break;
			}
		}
	}
	
	/**
	 * The confirm button's listener receives this component.
	 */
	public void showRetMsgDialog(String retMsg) {
		new AlertDialog.Builder(getContext())
				.setTitle(getResources().getString(R.string.revise_notice))
				.setMessage(retMsg)
				.setPositiveButton("确定",new PermissionDialogListener(this ))
				.create().show();
	}

	/**
	 * Stored in each row view's tag so a recycled view can skip the findViewById lookups.
	 */
	class ViewHolder {
		private TextView nameView;
		private TextView statusView;
		private CheckBox checkBox;
		
		private ViewHolder() {
		}
	}
	
	/**数据对象**/
	public class PermissionItem{
		
		private String name;			//权限名称
		private String openedPermissions;//已开通权限
		private String price;
		private String availableQty;			//可用数量
		private String market;			//市场
		private String stockCode;		//代码
		private String signStatus;		//签名状态
		private boolean checked;		//选中
		private String extraInfo = "";	//扩展信息
		private String remark = "";		//备注
		private boolean locked = false;
		
		public String getExtraInfo() {
			return extraInfo;
		}

		public void setExtraInfo(String extraInfo) {
			this.extraInfo = extraInfo;
		}

		public String getRemark() {
			return remark;
		}

		public void setRemark(String remark) {
			this.remark = remark;
		}

		public String getSignStatus() {
			return signStatus;
		}

		public void setSignStatus(String signStatus) {
			this.signStatus = signStatus;
		}
		
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getOpenedPermissions() {
			return openedPermissions;
		}
		public void setOpenedPermissions(String openedPermissions) {
			this.openedPermissions = openedPermissions;
		}
		public String getPrice() {
			return price;
		}
		public void setPrice(String price) {
			this.price = price;
		}
		public String getAvailableQty() {
			return availableQty;
		}
		public void setAvailableQty(String availableQty) {
			this.availableQty = availableQty;
		}
		public String getMarket() {
			return market;
		}
		public void setMarket(String market) {
			this.market = market;
		}
		public boolean isChecked() {
			return checked;
		}
		public void setChecked(boolean checked) {
			this.checked = checked;
		}

		public boolean isLocked() {
			return locked;
		}

		public void setLocked(boolean locked) {
			this.locked = locked;
		}

		public String getStockCode() {
			return stockCode;
		}

		public void setStockCode(String stockCode) {
			this.stockCode = stockCode;
		}
		
		
	}
	
	/**适配器**/
	public class PermissionAdapter extends BaseAdapter {
		/**
		 * A single field shared by all rows and reassigned on every getView call.
		 */
		private ViewHolder holder;

		private PermissionAdapter() {
		}

		@Override
		public int getCount() {
			return permissionItems != null ? permissionItems.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return permissionItems != null ? permissionItems.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return permissionItems != null ? position : 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// The new listener is attached before setChecked, so a state change made while binding
			// a recycled row is reported to the listener for this position.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_micro_loan_permission_listitem,null);
				holder.checkBox = (CheckBox)convertView.findViewById(R.id.permission_cb);
				holder.checkBox.setOnCheckedChangeListener(null);
				holder.nameView = (TextView)convertView.findViewById(R.id.permission_name);
				holder.statusView = (TextView)convertView.findViewById(R.id.permission_status);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			if(serverMode == 10000){
				holder.checkBox.setVisibility(INVISIBLE);
			}
			if (permissionItems != null) {
				holder.nameView.setText(permissionItems.get(position).getName());
				holder.statusView.setText(permissionItems.get(position).getOpenedPermissions());
				// Rows that count as opened get a checkbox that cannot be clicked.
				if(isPermissionOpen(position)){
					// 已开通
					holder.checkBox.setClickable(false);
				}else{
					holder.checkBox.setClickable(true);
				}
				
				holder.checkBox.setOnCheckedChangeListener(new PermissionCheckListener(this,position));
				holder.checkBox.setChecked(permissionItems.get(position).isChecked());
				holder.checkBox.setTag(position);
			}
			return convertView;
		}
	}
	
	/**
	 * 当前项是否已开通该权限
	 */
	public boolean isPermissionOpen(int position){
		// A null opened text counts as opened, as does any text containing openedFlag.
		return permissionItems.get(position).getOpenedPermissions()==null
		|| permissionItems.get(position).getOpenedPermissions().contains(openedFlag);
	}
	
	/**
	 * 是否有选中
	 */
	public boolean isHasSelected(){
		// Returns on the first checked row. Callers must check permissionItems for null first, as
		// onClick does.
		boolean flag = false;
		for(int i=0;i<permissionItems.size();i++){
			if(permissionItems.get(i).checked){
				flag = true;
				break;
			}
		}
		return flag;
	}
}
