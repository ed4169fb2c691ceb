/*
 * Shows holdings in a column table and turns each server response into the table's row model.
 * initView runs from onFinishInflate. It wires the list and header and registers the instance to
 * get requestId. request() then asks for data with that id. receive() builds a new ChicangModel
 * from each ResponseData and puts it in both the adapter and the shared model field. A row tap
 * reads three columns from that model and opens the frame held in tableType, passing a
 * ContractInfo as the parameter.
 */
package com.evtanix.android.weituo.component.xsb;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.evtanix.android.component.ColumnDragableListView;
import com.evtanix.android.component.ColumnDragableTableWeiTuo;
import com.evtanix.android.component.DragableListViewItemExtWeiTuo;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.ChicangPostTask;
import com.evtanix.optimize.ContractInfo;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.RequestException;
import com.evtanix.optimize.RequestMessage;
import com.evtanix.optimize.RequestParam;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.ResponseData;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.plat.android.R;

/**
 * 新上报持仓列表
 *
 */
public class XinSBChicangList extends ColumnDragableTableWeiTuo implements
		ComponentLifecycle, DataReceiver {
	
	/**
	 * This stays -1 when InstanceRegistry.getInstanceId throws in initView, since the exception is
	 * only printed; request() then sends -1 as the id.
	 */
	private int requestId = -1;// 注册id;
	
	/**
	 *  跳转的frameid
	 */
	private int tableType = 2952;
	
	/**
	 * 列顺序
	 */
	private int[] columnOrder ;

	public XinSBChicangList(Context context) {
		super(context);
	}

	public XinSBChicangList(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		initView();
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		simpleListAdapter = new ColumnTableAdapter();
		listview = (ColumnDragableListView) findViewById(R.id.dragable_listview);
		listview.setAdapter(simpleListAdapter);
		listview.setOnItemClickListener(this);
		listview.setOnScrollListener(this);
		listview.setDragableListViewTouchListener(this);
		header = (DragableListViewItemExtWeiTuo) findViewById(R.id.dragable_listview_header);
		header.setSortable(false);
		header.setMhandler(handler);
		model = new ChicangModel();
		try {
			requestId = InstanceRegistry.getInstanceId(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void receive(DataMessage data) {
		// Only ResponseData is handled and other DataMessage types are dropped; without data ids
		// nothing changes, so the previous model stays shown.
		if (data instanceof ResponseData) {
			ResponseData newdata = (ResponseData) data;
			int rowCount = newdata.getRowCount();
			int totalCount = newdata.getTotalCount();
			String[] titles = newdata.getTitles();//表头标题
			int[] baseIdArray = newdata.getDataIds();

			if (baseIdArray == null) {
				return;
			}

			// columnOrder is rebuilt on every response with one -1 entry per data id, and is only
			// read back through getColumnOrder.
			columnOrder = new int[baseIdArray.length];
			for (int i = 0; i < baseIdArray.length; i++) {
				columnOrder[i] = -1;
			}

			// Cells are stored row by column: for 3 rows and 5 ids, strings is 3 by 5 and
			// strings[j][i] holds row j of column baseIdArray[i].
			String[][] strings = new String[rowCount][baseIdArray.length];
			int[][] colors = new int[rowCount][baseIdArray.length];

			for (int i = 0; i < baseIdArray.length && i < baseIdArray.length; i++) {
				int baseid = baseIdArray[i];
				String[] stringArray = (String[]) newdata.getData(baseid);
				int[] intArray = newdata.getDataColors(baseid);
				// A column missing either its texts or its colors is skipped, leaving its cells
				// null and its colors 0; each array that is present must hold at least rowCount
				// entries.
				if (stringArray == null || intArray == null) {
					continue;
				}
				for (int j = 0; j < rowCount; j++) {
					strings[j][i] = stringArray[j];
					colors[j][i] = intArray[j];
				}
			}

			ChicangModel newtblModel = new ChicangModel();
			newtblModel.ids = baseIdArray;
			newtblModel.rows = rowCount;
			newtblModel.totalRows = totalCount;
			newtblModel.values = strings;
			newtblModel.colors = colors;
			newtblModel.header = titles;
			// The model covers rows 0 to rowCount of this response as a single window.
			newtblModel.endRow = rowCount;
			newtblModel.startRow = 0;

			// The adapter and the model field get the same object, so onItemClick reads the rows
			// just shown; the rest of the update is handed to ChicangPostTask through handler.
			simpleListAdapter.setModel(newtblModel);
			model = newtblModel;
			handler.post(new ChicangPostTask(this,newtblModel,titles));

		}
	}

	@Override
	public void request() {
		RequestSender.sendDataRequest(2952, 20101, requestId, "");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes the model rows directly, and values are looked up by data id rather
		// than by column index; a null market type leaves whatever ContractInfo sets by default.
		String stockCode = model.getValueById(position, 2103);
		String stockName = model.getValueById(position, 2102);
		String mType = model.getValueById(position, 2121);
		ContractInfo contract = new ContractInfo(stockCode, stockName);
		if(mType != null){
			contract.marketType = mType;
		}
		RequestMessage request = new RequestMessage(1, tableType);
		request.setParam(new RequestParam(0, contract));
		RequestSender.executeRequest(request);
	}

	@Override
	public void onPageFinishInflate() {
		
	}

	public int OnNotifyProcess(String visiblecolums) {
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
	}
	/**
	 * 设置 tableType
	 * @param tableType
	 */
	public void setTableType(int tableType) {
		this.tableType = tableType;
	}
	
	public static int[] getColumnOrder(XinSBChicangList chicangList) {
		return chicangList.columnOrder;
	}

	/**
	 * 表模型
	 * 
	 */
	public class ChicangModel extends ColumnTableModel {

		public ChicangModel() {
			super();
		}
	}
}
