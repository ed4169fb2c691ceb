/*
 * Shows the permission rows from a server table reply as read-only text and enables the apply
 * button only if no row counts as opened. request() and receive() feed handleTableReply, which
 * rebuilds permissionItems and posts message 1. That message resets applyEnabled and refreshes the
 * list. While binding, getView clears applyEnabled for each opened row, and on the last position
 * it posts message 3 so updateApplyButton can set the button state. Clicking apply saves the
 * account numbers of the two market rows to preferences and then sends page request 3439. Error
 * replies post message 2 to show a dialog.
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
import com.evtanix.optimize.ApplyDialogListener;
import com.evtanix.optimize.RequestPacket;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.PrefsUtil;
import com.evtanix.optimize.ManagerException;
import com.evtanix.optimize.RequestCenter;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.ResponseData;
import com.evtanix.optimize.ErrorMessage;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

public class MicroLoanPermissionOpenC extends LinearLayout implements View.OnClickListener,ComponentLifecycle,DataReceiver{
	
	private ListView permissionList;	//列表
	private Button applyButton;			//申请按钮
	private PermissionAdapter adapter;	//适配器	
	private List<PermissionItem> permissionItems;	//中间层数据对象列表
	private RefreshHandler handler;		//刷新处理器	
	/**
	 * Substring that isPermissionOpen looks for in a row's opened text.
	 */
	private String openedFlag;			//开通标志
	/**
	 * Starts true, is set back to true before each reload is shown, and is set to false by getView
	 * when it binds an opened row.
	 */
	private boolean applyEnabled = true;			//控制申请是否可用
	
	/**
	 * 供外部获取实例Id
	 */
	public static int instanceIdOf(MicroLoanPermissionOpenC open) {
		return open.getInstanceId();
	}
	
	public MicroLoanPermissionOpenC(Context context){
		super(context);
	}
	
	public MicroLoanPermissionOpenC(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void init() {
		// Must run before any reply, since receive and getView post to the handler created here.
		openedFlag = getContext().getResources().getString(R.string.micro_loan_opened_flag);
		applyButton = (Button)findViewById(R.id.apply_btn);
		applyButton.setOnClickListener(this);
		permissionList = (ListView)findViewById(R.id.permission_open_list);
		adapter = new PermissionAdapter();
		permissionList.setAdapter(adapter);
		handler = new RefreshHandler();
	}

	@Override
	public void onPageFinishInflate() {
		
	}
	
	@Override
	protected void onFinishInflate() {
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
		 // Queued refresh, dialog and button-state messages are dropped, and handler becomes null,
		 // so no replies may be delivered after removal.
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
		
	}

	@Override
	public void receive(DataMessage resultMsg) {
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
		// Same parsing as the selectable variant, but column 1000 goes to statusText, 2108 to
		// extraValue and 2106 to accountNumber. For example, fields {2200, 2106} with one row give
		// an item with market and accountNumber set and a null name. A null fields array leaves
		// the list empty and posts no refresh.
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
						case 2212:
							item.setName(fieldValues[i]);
							break;
						case 2202:
							item.setOpenedPermissions(fieldValues[i]);
							break;
						case 1000:
							item.setStatusText(fieldValues[i]);
							break;
						case 2108:
							item.setExtraValue(fieldValues[i]);
							break;
						case 2106:
							item.setAccountNumber(fieldValues[i]);
							break;
						case 2200:
							item.setMarket(fieldValues[i]);
							break;
						}
					}
					permissionItems.add(item);
				}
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
		int id = -1;
		try {
			id = InstanceRegistry.getId(this);
		} catch (ManagerException e) {
			e.printStackTrace();
		}
		return id;
	}

	/**
	 * 保存股东账号并跳转到开通权限方式页面
	 */
	public void gotoOpenPermissionWay() {
		// Account numbers are saved before the request is sent, so they are already stored when
		// the next page is shown.
		saveAccountNumbers();
		RequestPacket packet = new RequestPacket(0, 3439);
		RequestCenter.send(packet);
	}

	/**
	 * 保存股东账号
	 */
	private void saveAccountNumbers(){
		// Each value defaults to "" when no row has the matching market; if several rows match,
		// the last one wins. A null list saves two empty strings.
		String shAccountNumber = "";
		String szAccountNumber = "";
		for(int i=0;permissionItems!=null&&i<permissionItems.size();i++){
			if("SHGPZYQX".equals(permissionItems.get(i).getMarket())){
				shAccountNumber = permissionItems.get(i).getAccountNumber();
			}
			if("SZGPZYQX".equals(permissionItems.get(i).getMarket())){
				szAccountNumber = permissionItems.get(i).getAccountNumber();
			}
		}
		PrefsUtil.save(getContext(), "_sp_sh_gdzh", "_key_sh_gdzh",shAccountNumber);
		PrefsUtil.save(getContext(), "_sp_sz_gdzh", "_key_sz_gdzh",szAccountNumber);
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.apply_btn){
			// No selection check is done here; whether the button can be clicked is controlled by
			// updateApplyButton.
			gotoOpenPermissionWay();
		}
	}
	
	/**
	 * 重置列表
	 */
	public void resetList(){
		// Clears each row's selected flag and redraws the list.
		if(permissionItems!=null){
			for(int i=0;i<permissionItems.size();i++){
				permissionItems.get(i).setSelected(false);
			}
			if(adapter!=null){
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	class RefreshHandler extends Handler{
		
		private RefreshHandler(){
			
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Reset before the redraw so that only rows in the new reply can disable apply
				// again.
				applyEnabled = true;
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			case 2:
				showRetMsgDialog(msg.obj.toString());
				break;
			case 3:
				// msg.obj holds the Boolean set in getView, turned back into a boolean through its
				// text form.
				updateApplyButton( Boolean.parseBoolean(msg.obj.toString()));
				break;
			}
		}
	}
	
	/**
	 * Changes the background drawable and clickability together, so a disabled button both looks
	 * and acts inactive.
	 */
	private void updateApplyButton(boolean flag){
		if(flag){
			applyButton.setBackgroundResource(R.drawable.jiaoyi_btn_sale_bg);
			applyButton.setClickable(true);
		}else{
			applyButton.setBackgroundResource(R.drawable.zs_ns_btn_2);
			applyButton.setClickable(false);
		}
		
	}
	
	public void showRetMsgDialog(String retMsg) {
		new AlertDialog.Builder(getContext())
				.setTitle(getResources().getString(R.string.revise_notice))
				.setMessage(retMsg)
				.setPositiveButton("确定", new ApplyDialogListener(this))
				.create().show();
	}

	class ViewHolder {
		private TextView nameView;
		private TextView statusView;
		private CheckBox checkBox;
		
		private ViewHolder() {
		}
	}
	
	/**数据对象**/
	public class PermissionItem{
		
		private String name;				//权限名称
		private String openedPermissions;	//已开通权限
		private String extraValue;
		private String market;				//市场
		private String statusText;			//状态文本
		private boolean selected;			//选中
		private String accountNumber;		//股东账号
		private boolean confirmed = false;
		
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public void setSelected(boolean selected) {
			this.selected = selected;
		}
 		public String getOpenedPermissions() {
			return openedPermissions;
		}
		public void setOpenedPermissions(String openedPermissions) {
			this.openedPermissions = openedPermissions;
		}
		public void setExtraValue(String extraValue) {
			this.extraValue = extraValue;
		}
		public String getAccountNumber() {
			return accountNumber;
		}
		public void setAccountNumber(String accountNumber) {
			this.accountNumber = accountNumber;
		}
		public String getMarket() {
			return market;
		}
		public void setMarket(String market) {
			this.market = market;
		}
		public void setStatusText(String statusText) {
			this.statusText = statusText;
		}
	}
	
	/**适配器**/
	class PermissionAdapter extends BaseAdapter {
		
		/**
		 * One holder field shared by all rows and reassigned on every bind.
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
		public View getView(int position, View convertView, ViewGroup parent) {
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
			holder.nameView.setTextColor(getResources().getColor(R.color.text_dark_color));
			holder.statusView.setTextColor(getResources().getColor(R.color.text_light_color));
			// The checkbox is hidden on every row, so nothing here can be selected.
			holder.checkBox.setVisibility(INVISIBLE);
			if (permissionItems != null) {
				holder.nameView.setText(permissionItems.get(position).getName());
				String openedPermission = permissionItems.get(position).getOpenedPermissions();
				// Text exactly four characters long loses its first character; for example "abcd"
				// is shown as "bcd". Other lengths are shown unchanged.
				if(permissionItems.get(position).getOpenedPermissions()!=null
						&&permissionItems.get(position).getOpenedPermissions().length()==4){
					openedPermission = permissionItems.get(position).getOpenedPermissions().substring(1);
				}
				holder.statusView.setText(openedPermission);
				
				// applyEnabled is only ever cleared here, so one opened row keeps apply disabled
				// until the next reload. Rows that are not opened show their status in red.
				if(isPermissionOpen(position)){
					//已开通
					applyEnabled = false;
				}else{
					//未开通
					holder.statusView.setTextColor(getResources().getColor(R.color.red));
				}
			}
			// 最后一行绘制完成后更新申请按钮状态
			if(position==permissionItems.size()-1){
				// getCount returns 0 for a null list, so this line is reached only with data. The
				// flag is posted instead of applied directly, and it is sent again each time the
				// last position is rebound.
				Message msg = Message.obtain();
				msg.what = 3;
				msg.obj = applyEnabled;
				handler.sendMessage(msg);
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
}
