package com.evtanix.android.weituo.component.microloan;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.DialogHelper;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.DialogFactory;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.PendingRequest;
import com.evtanix.optimize.RequestCenter;
import com.evtanix.optimize.RequestException;
import com.evtanix.optimize.ResponseData;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.YqsqDialogDismissListener;
import com.evtanix.optimize.YqsqDismissListener;
import com.evtanix.optimize.YqsqItemClickListener;
import com.evtanix.optimize.YqsqRetMsgTask;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A screen of another version of the small-loan pages, the application to extend a loan
 * contract: only what its extracted listeners use. The contract (period) and the extension
 * product are picked from lists in dialogs (status 100 and 200 of {@link ItemHolder}); a new pick
 * asks again for the extension of that contract and product. The contracts' table gives each
 * contract's code (its first value) and the dates it may be extended to (its other values); the
 * products' table gives the products (first values), or none, shown as 该合约暂无延期产品.
 */
public class WeituoMicroloanYqsq extends LinearLayout implements View.OnClickListener, ComponentLifecycle,
		DataReceiver {

	/** Shown in place of a product when the contract has none. */
	private static final String NO_PRODUCT = "该合约暂无延期产品";

	/** A contract: its code and the dates it may be extended to. */
	public class Period {
		public String code;
		public List<String> usefulDates = new ArrayList<String>();
	}

	/** The list of a picker dialog: contract codes (status 100) or products (status 200). */
	public class ItemHolder extends BaseAdapter {
		public final WeituoMicroloanYqsq yqsq = WeituoMicroloanYqsq.this;
		private final int status;
		private final List<String> entries;

		ItemHolder(int status, List<String> entries) {
			this.status = status;
			this.entries = entries;
		}

		public static int getStatus(ItemHolder holder) {
			return holder.status;
		}

		@Override
		public int getCount() {
			return entries.size();
		}

		@Override
		public Object getItem(int position) {
			return entries.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
			view.setPadding(24, 20, 24, 20);
			view.setText(entries.get(position));
			view.setOnClickListener(new YqsqItemClickListener(this, position));
			return view;
		}
	}

	private final List<Period> periodMap = new ArrayList<Period>();
	private final List<String> productList = new ArrayList<String>();
	private Period selectedPeriod;
	private String selectedProduct;
	/** The contracts' and products' picker dialogs, while open. */
	private Dialog progressDialog;
	private Dialog productDialog;
	private TextView periodView;
	private TextView productView;
	private ListView dateList;
	/** Whether the next table answer lists contracts (else the products of the contract). */
	private boolean periodsAsked = true;
	/** The frame and page the contracts came from. */
	private int frameId;
	private int pageId;

	public WeituoMicroloanYqsq(Context context) {
		super(context);
	}

	public WeituoMicroloanYqsq(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static Dialog getProgressDialog(WeituoMicroloanYqsq page) {
		return page.progressDialog;
	}

	public static Dialog getProductDialog(WeituoMicroloanYqsq page) {
		return page.productDialog;
	}

	public static Period getSelectedPeriod(WeituoMicroloanYqsq page) {
		return page.selectedPeriod;
	}

	public static void setSelectedPeriod(WeituoMicroloanYqsq page, Period period) {
		page.selectedPeriod = period;
		if (page.periodView != null) {
			page.periodView.setText(period == null ? "" : period.code);
		}
	}

	public static List<Period> getPeriodMap(WeituoMicroloanYqsq page) {
		return page.periodMap;
	}

	/** The dates the chosen contract may be extended to (none before a contract is chosen). */
	public static List<String> getUsefulDates(WeituoMicroloanYqsq page) {
		return page.selectedPeriod == null ? new ArrayList<String>() : page.selectedPeriod.usefulDates;
	}

	public static List<String> getProductList(WeituoMicroloanYqsq page) {
		return page.productList;
	}

	public static String getSelectedProduct(WeituoMicroloanYqsq page) {
		return page.selectedProduct;
	}

	public static void setSelectedProduct(WeituoMicroloanYqsq page, String product) {
		page.selectedProduct = product;
		if (page.productView != null) {
			page.productView.setText(product == null ? "" : product);
		}
	}

	/** Lists the dates the contract may be extended to. */
	public void setUsefulDate2List(List<String> dates) {
		if (dateList != null) {
			dateList.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1,
					new ArrayList<String>(dates)));
		}
	}

	/**
	 * Asks again, from the frame and page that gave the contracts, for the extension of the
	 * contract: with no product chosen yet (null) its products, else the extension of that
	 * product from the date (null for the first the contract allows).
	 */
	public static void refresh(WeituoMicroloanYqsq page, Period period, String product, String date) {
		StringBuilder request = new StringBuilder("contract=").append(period == null ? "" : period.code);
		if (product != null) {
			request.append("\r\nproduct=").append(product);
		}
		if (date != null) {
			request.append("\r\ndate=").append(date);
		}
		boolean asked = page.periodsAsked;
		page.periodsAsked = false;
		try {
			RequestCenter.sendRequest(page.frameId, page.pageId, InstanceRegistry.getId(page), request.toString());
		} catch (RequestException e) {
			e.printStackTrace();
			page.periodsAsked = asked;
			page.showRetMsgDialog("提示", "请求发送失败，请稍后重试");
		}
	}

	/** A notice of the title and text whose button closes it. */
	public void showRetMsgDialog(String title, String content) {
		DialogHelper.showDialog(getContext(), title, content, "确定", new YqsqDismissListener(this));
	}

	@Override
	public void onPageFinishInflate() {
		periodView = (TextView) findViewById(R.id.textview_stockname);
		productView = (TextView) findViewById(R.id.textview_tip);
		dateList = (ListView) findViewById(R.id.content_list);
		if (periodView != null) {
			periodView.setOnClickListener(this);
		}
		if (productView != null) {
			productView.setOnClickListener(this);
		}
	}

	/** Tapping the contract or the product opens its picker; the picker's close button shuts it. */
	@Override
	public void onClick(View v) {
		List<String> entries = new ArrayList<String>();
		int status;
		if (v == periodView) {
			for (Period period : periodMap) {
				entries.add(period.code);
			}
			status = 100;
		} else if (v == productView) {
			entries.addAll(productList.isEmpty() ? Collections.singletonList(NO_PRODUCT) : productList);
			status = 200;
		} else {
			return;
		}
		ListView list = new ListView(getContext());
		list.setAdapter(new ItemHolder(status, entries));
		Dialog dialog = DialogFactory.createDialog(getContext(),
				status == 100 ? "选择合约" : "选择延期产品", list, "取消", (String) null);
		dialog.findViewById(R.id.cancel_btn).setOnClickListener(new YqsqDialogDismissListener(this, dialog));
		if (status == 100) {
			progressDialog = dialog;
		} else {
			productDialog = dialog;
		}
		dialog.show();
	}

	@Override
	public void receive(DataMessage message) {
		if (message instanceof ResponseData) {
			ResponseData data = (ResponseData) message;
			int[] ids = data.getColumnIds();
			final List<Period> periods = new ArrayList<Period>();
			final List<String> products = new ArrayList<String>();
			for (int r = 0; r < data.getRowCount(); r++) {
				if (periodsAsked) {
					Period period = new Period();
					period.code = data.getColumnData(ids[0])[r];
					for (int c = 1; c < ids.length; c++) {
						period.usefulDates.add(data.getColumnData(ids[c])[r]);
					}
					periods.add(period);
				} else {
					products.add(data.getColumnData(ids[0])[r]);
				}
			}
			final boolean contracts = periodsAsked;
			if (contracts) {
				frameId = data.getFrameId();
				pageId = data.getPageId();
			}
			post(new Runnable() {
				@Override
				public void run() {
					if (contracts) {
						periodMap.clear();
						periodMap.addAll(periods);
					} else {
						productList.clear();
						productList.addAll(products);
						if (products.isEmpty()) {
							setSelectedProduct(WeituoMicroloanYqsq.this, NO_PRODUCT);
						}
					}
				}
			});
		} else if (message instanceof PendingRequest) {
			post(new YqsqRetMsgTask(this, (PendingRequest) message));
		}
	}

	@Override
	public void request() {
	}

	@Override
	public void onForeground() {
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onRemove() {
		InstanceRegistry.unregister(this);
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
}
