/*
 * Lists subscribable stocks as rows, each with a check box and an amount box. Per-row state is
 * kept in two lists, amounts and checked, indexed by row like the data table. getView builds each
 * row with a touch listener and a check listener, and the touch listener moves the one
 * AmountTextWatcher onto the touched row. The watcher and the check listener both validate amounts
 * with getLotSize and getMaxAmount. They then tell the SubscribeListener whether subscribing may
 * be enabled and how much money the checked rows reserve.
 */
package com.evtanix.optimize;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class StockSubscribeAdapter extends BaseAdapter implements
		View.OnClickListener, View.OnFocusChangeListener {

	/**
	 * Created with a null holder; it is attached to a box only after AmountTouchListener has given
	 * it that row's holder.
	 */
	class AmountTextWatcher implements TextWatcher {
		private ItemViewHolder holder;

		public AmountTextWatcher(ItemViewHolder holder) {
			this.holder = holder;
		}

		final void setHolder(ItemViewHolder holder) {
			this.holder = holder;
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			int pos = (Integer) holder.amountEdit.getTag();
			// Text set while the box is not the input target, such as by CheckChangedListener, is
			// always handled. Typed text is handled only for the row recorded as focused.
			if (!holder.amountEdit.isInputMethodTarget()
					|| pos == focusedPosition) {
				if (s.toString().length() < 1) { // 未输入数额
					amounts.set(pos, 0);
					listener.enableSubscribe(false);
					listener.updatePreMoney(getTotalMoney());
					holder.warningIcon.setVisibility(View.INVISIBLE);
					holder.tipsText.setVisibility(View.INVISIBLE);
				} else {
					holder.warningIcon.setVisibility(View.VISIBLE);
					holder.tipsText.setVisibility(View.VISIBLE);
					int amount = 0;
					try {
						amount = Integer.parseInt(s.toString());
					} catch (Exception ex) {
						holder.amountEdit.setText("");
						holder.tipsText.setText("预占" + "\u00a5" + "0");
						holder.warningIcon
								.setImageResource(R.drawable.warning_gray);
						holder.tipsText.setTextColor(0xffb2b2b3);
						amounts.set(pos, 0);
						listener.enableSubscribe(false);
						listener.updatePreMoney(getTotalMoney());
						return;
					}

					int lotSize = getLotSize(pos);
					// Zero and off-lot amounts are stored as typed, so they still count in the
					// total. For example, 1500 in a Shanghai row gives 1500 % 1000 = 500 and shows
					// the 1000 hint.
					if (amount == 0
							|| amount % lotSize != 0) { // 为0或不是申购单位的倍数
						holder.warningIcon
								.setImageResource(R.drawable.warning_red);
						holder.tipsText.setText("应为" + lotSize + "倍数");
						holder.tipsText.setTextColor(0xffff0000);
						listener.enableSubscribe(false);
						amounts.set(pos, amount);
						listener.updatePreMoney(getTotalMoney());
					} else {
						int maxAmount = getMaxAmount(pos);
						if (amount > maxAmount) {
							holder.warningIcon
									.setImageResource(R.drawable.warning_red);
							holder.tipsText.setText("超出申购额度");
							holder.tipsText.setTextColor(0xffff0000);
							// An amount over the row's limit is stored as 0, so it adds nothing to
							// the total.
							amounts.set(pos, 0);
							listener.enableSubscribe(false);
							listener.updatePreMoney(getTotalMoney());
						} else {
							double price = Double
									.parseDouble(data[pos][priceIndex]);
							holder.warningIcon
									.setImageResource(R.drawable.warning_gray);
							amounts.set(pos, amount);
							double money = amount * price;
							// Below 10000 the plain amount is shown: 500 × 4.00 = 2000 shows ¥2000.0.
							if (money >= 10000)
								holder.tipsText.setText("预占"
										+ "\u00a5"
										+ formatter
												.format(money / 10000) + "万");
							else {
								holder.tipsText.setText("预占" + "\u00a5" + money);
							}
							holder.tipsText.setTextColor(0xffb2b2b3);
							// The button stays disabled while any checked row holds an amount off its lot size.
							listener.enableSubscribe(!hasInvalidCheckedAmount());
							listener.updatePreMoney(getTotalMoney());
						}
					}
				}
			}
		}
	}

	/**
	 * Must be set through setListener before any row is checked or edited, since the row listeners
	 * call it without a null check.
	 */
	public interface SubscribeListener {
		public void enableSubscribe(boolean isEnabled);

		public void updatePreMoney(double preMoney);
	}

	class ItemViewHolder {
		CheckBox checkBox;
		LinearLayout amountLayout;
		TextView marketText;
		TextView nameText;
		TextView codeText;
		TextView priceText;
		TextView sgsxText;
		TextView sgxxText;
		EditText amountEdit;
		ImageView warningIcon;
		TextView tipsText;
	}

	private LayoutInflater inflater;
	/**
	 * Entry i of amounts and of checked belongs to row i of data; getCount rebuilds both lists
	 * whenever data's length changes.
	 */
	ArrayList<Integer> amounts; // 申购数额
	ArrayList<Boolean> checked; // 是否被选中
	/**
	 * Columns used: 0 code, 1 name, and, once setData has run with rows, 2 price, 3 subscribable
	 * amount in units of ten thousand shares, and 5 market name.
	 */
	String[][] data; // 可申购的股票代码名称等
	private int shMaxAmount; // 上海股票最大限额
	private int szMaxAmount; // 深圳股票最大限额
	SubscribeListener listener; // 申购按钮状态回调接口
	/**
	 * Set to -1 by getCount after a rebuild, meaning that no row is focused.
	 */
	int focusedPosition; // amountEdit获得焦点的position
	int priceIndex;
	private int amountIndex;
	private int marketIndex;
	AmountTextWatcher watcher;
	DecimalFormat formatter;

	public StockSubscribeAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		amounts = new ArrayList<Integer>();
		checked = new ArrayList<Boolean>();
		data = new String[0][];
		priceIndex = 0;
		watcher = new AmountTextWatcher(null);
		// Gives one decimal place for money shown in units of ten thousand, so 25000 shows as 2.5.
		formatter = new DecimalFormat("0.0");
	}

	@Override
	public int getCount() {
		// Resetting only on a length change means new data with the same row count keeps the old
		// amounts and checks. For example, 3 rows after 0 give three 0 amounts, three false checks
		// and no focused row.
		if (amounts.size() != data.length) {
			amounts = new ArrayList<Integer>();
			checked = new ArrayList<Boolean>();
			for (int i = 0; i < data.length; i++) {
				amounts.add(0);
				checked.add(false);
			}
			focusedPosition = -1;
		}
		return data.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused: every call inflates a fresh row with its own holder and
		// listeners.
		ItemViewHolder holder = new ItemViewHolder();
		convertView = inflater.inflate(
				R.layout.page_weituo_xingu_shengou_pl_item, null);
		holder.checkBox = (CheckBox) convertView.findViewById(R.id.cbState);
		holder.amountLayout = (LinearLayout) convertView
				.findViewById(R.id.amountLay);
		holder.marketText = (TextView) convertView
				.findViewById(R.id.tvStockMarket);
		holder.nameText = (TextView) convertView
				.findViewById(R.id.tvStockName);
		holder.codeText = (TextView) convertView
				.findViewById(R.id.tvStockCode);
		holder.priceText = (TextView) convertView.findViewById(R.id.tvPrice);
		holder.sgsxText = (TextView) convertView.findViewById(R.id.tvSGSX);
		holder.sgxxText = (TextView) convertView.findViewById(R.id.tvSGXX);
		holder.amountEdit = (EditText) convertView.findViewById(R.id.tvAmount);
		holder.tipsText = (TextView) convertView.findViewById(R.id.tvTips);
		holder.warningIcon = (ImageView) convertView
				.findViewById(R.id.ivWarning);
		holder.marketText.setText(getMarketLabel(position));
		holder.nameText.setText(data[position][1]);
		holder.codeText.setText(data[position][0]);
		holder.priceText.setText(data[position][priceIndex] + "元");
		int lotSize = getLotSize(position);
		holder.sgsxText.setText(data[position][amountIndex] + "万股");
		holder.sgxxText.setText(lotSize + "股");
		holder.amountEdit.setHint("可申购" + getMaxAmount(position) + "股(申购单位"
				+ lotSize + "股)");

		if (holder.amountEdit.getTag() == null)// 只设置amountEdit的Tag,页面变动时便于内部类的amountEdit获取到position
			holder.amountEdit.setTag((Integer) position);
		holder.amountEdit.setOnTouchListener(new AmountTouchListener(this,
				position, holder));
		// Focus is dropped and given back only to the focused row, so a row rebuilt after
		// notifyDataSetChanged keeps the cursor where the user was typing.
		holder.amountEdit.clearFocus();
		if (focusedPosition == position) {
			holder.amountEdit.requestFocus();
		}
		holder.checkBox.setOnCheckedChangeListener(new CheckChangedListener(
				this, position, holder));
		// The check listener is set first, so that setChecked, when it changes the box's state,
		// runs CheckChangedListener and restores the amount row, its text and its tip.
		holder.checkBox.setChecked(checked.get(position));
		return convertView;
	}

	private String getMarketLabel(int position) {
		if (data[position][marketIndex].contains("上海"))
			return "沪";
		else
			return "深";
	}

	/**
	 * Market names containing 上海 use 1000-share lots; any other market uses 500.
	 */
	final int getLotSize(int position) {
		if (data[position][marketIndex].contains("上海"))
			return 1000;
		else
			return 500;
	}

	/**
	 * Returns the smaller of the market limit and the row's amount column times 10000. With a
	 * limit of 10000, a column of 0.8 gives 8000 and a column of 1.5 gives 10000.
	 */
	final int getMaxAmount(int position) {
		int maxAmount = 0;
		if (data[position][marketIndex].contains("上海")) {
			maxAmount = shMaxAmount;
		} else {
			maxAmount = szMaxAmount;
		}
		double buyAmount = Double.parseDouble(data[position][amountIndex])
				* 10000;
		return buyAmount < maxAmount ? (int) buyAmount : maxAmount;
	}

	public void setShMaxAmount(int shMaxAmount) {
		this.shMaxAmount = shMaxAmount;
	}

	public void setSzMaxAmount(int szMaxAmount) {
		this.szMaxAmount = szMaxAmount;
	}

	public void setListener(SubscribeListener listener) {
		this.listener = listener;
	}

	/**
	 * Zero amounts pass, since 0 % lot is 0; a checked Shanghai row holding 1500 makes this return
	 * true.
	 */
	private boolean hasInvalidCheckedAmount() {
		for (int i = 0; i < amounts.size(); i++) {
			if (checked.get(i) && amounts.get(i) % getLotSize(i) != 0)
				return true;
		}
		return false;
	}

	/**
	 * Sums price times stored amount over checked rows only, parsing the price column each time.
	 * For example, 1000 at 10.0 plus 500 at 4.0 gives 12000.
	 */
	final double getTotalMoney() {
		double total = 0;
		for (int i = 0; i < amounts.size(); i++) {
			if (checked.get(i)) {
				total += Double.parseDouble(data[i][priceIndex])
						* amounts.get(i);
			}
		}
		return total;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}

	/**
	 * Returns the adapter's own list, so changes made through it change the rows' state.
	 */
	public ArrayList<Integer> getAmounts() {
		return amounts;
	}

	public ArrayList<Boolean> getChecked() {
		return checked;
	}

	public String[][] getData() {
		return data;
	}

	/**
	 * Column positions are set only for non-empty data; the lists are resized later by getCount,
	 * not here.
	 */
	public void setData(String[][] data) {
		if (data.length > 0) {
			marketIndex = 5;
			priceIndex = 2;
			amountIndex = 3;
		}
		this.data = data;
	}
}
