/*
 * Checks the buy panel's price field as it is edited and updates the figures that depend on it.
 * beforeTextChanged saves the text and cursor position before each change. afterTextChanged undoes
 * an edit that starts the price with a dot or adds a second dot, restoring the saved text and
 * cursor and showing a toast. Otherwise it recomputes the total as price times quantity and asks
 * the panel's CountRequest to fetch the available count. lastText is set around the restoring
 * setText so the callback that setText triggers is recognised and skipped.
 */
package com.evtanix.optimize;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;

import com.evtanix.android.weituo.component.rzrq.RzrqZxFinancingBuy;
import com.evtanix.plat.android.R;

public class BuyPriceTextWatcher implements TextWatcher {
	private String lastText = null;    //修改后的文本
	private String previousText = null;    //修改前的文本
	final RzrqZxFinancingBuy buyPanel;
	private int selectionStart;
	public BuyPriceTextWatcher(RzrqZxFinancingBuy panel){
		this.buyPanel = panel;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/** 
	* 在文本变化前的文本
	* @see #afterTextChanged(Editable)
	*/
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		selectionStart = RzrqZxFinancingBuy.getPriceView(buyPanel).getSelectionStart();
		previousText = s.toString();
	}


	@Override
	public void afterTextChanged(Editable arg0) {
		String priceTxt = arg0.toString();
		int lastLength = priceTxt.length();
		boolean flag = false;
		StringBuffer sb = new StringBuffer();
		// Text equal to lastText is the text just restored below, so it is not checked again.
		if(priceTxt!=null && !priceTxt.equals(lastText)){
			int filterdot = 0;
			// Scans for dots. A dot at index 0 fails at once. Other dots are counted and the
			// second one fails; for example, "1.2.3" stops at index 3. Only dots are checked here,
			// so other characters reach the parsing further down.
			for(int i=0;i<priceTxt.length();i++){
				if(priceTxt.charAt(i)=='.'){
					if(i==0){
						flag = true;
						sb.append(buyPanel.getResources().getString(R.string.weituo_price_notice1));//价格首位不能为小数点
						break;
					}else{
						filterdot++;
					}
				}
				if(filterdot>1){
					flag = true;
					sb.append(buyPanel.getResources().getString(R.string.weituo_price_notice2));//价格不能为多个.
					break;
				}
			}

			// On failure the whole edit is undone instead of trimmed, so the field goes back to
			// exactly what it held before the change.
			if(flag){//设置为上次的文本
				// Setting lastText to the text about to be set makes the nested afterTextChanged
				// fired by setText match it and do nothing. Clearing it right after means the next
				// real edit is checked again.
				lastText = previousText;
				int changedLength = lastText.length();
				RzrqZxFinancingBuy.getPriceView(buyPanel).setText(lastText);
				lastText = null;
				Editable etable = RzrqZxFinancingBuy.getPriceView(buyPanel).getText();
				if (etable != null) {
					// Moves the cursor back by how much longer the rejected text was, clamped to
					// the restored text. For example, cursor 4 in rejected "1.2." (length 4)
					// restored to "1.2" (length 3) gives 4 - 1 = 3.
					Selection.setSelection(etable, Math.max(0, Math.min(selectionStart - (lastLength - changedLength), etable.toString().length())));
					RzrqZxFinancingBuy.getPriceView(buyPanel).invalidate();
					ToastUtil toastUtil = ToastUtil.makeText(buyPanel.getContext(), sb.toString(), 4000,0);
					toastUtil.show();
				}
				return;
			}

			String amountStr = RzrqZxFinancingBuy.getAmountView(buyPanel).getText().toString();//委托数量
			// The total needs both price and quantity. A quantity that is not an int throws
			// NumberFormatException, which is only logged. For example, "9.85" times "300" gives
			// 2955.0 before formatting.
			if(priceTxt!=null && !"".equals(priceTxt) && amountStr!=null &&!"".equals(amountStr)){
				try {
					double price = Double.parseDouble(priceTxt);
					double amount = Integer.parseInt(amountStr);
					double listPrice = price*amount;
					String listPriceStr ="￥"+RzrqZxFinancingBuy.getPriceFormat(buyPanel, priceTxt).format(listPrice);
					RzrqZxFinancingBuy.getTotalView(buyPanel).setText(listPriceStr);
					if (RzrqZxFinancingBuy.getTotalView(buyPanel).getVisibility() == View.INVISIBLE) {
						RzrqZxFinancingBuy.getTotalView(buyPanel).setVisibility(View.VISIBLE);
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

			}else{
				RzrqZxFinancingBuy.getTotalView(buyPanel).setVisibility(View.INVISIBLE);
				// With no price, the available-count view is hidden as well. A missing quantity
				// alone hides only the total.
				if(priceTxt==null || "".equals(priceTxt)){//当没有价格时，将可买隐藏
					RzrqZxFinancingBuy.getAvailableCountView(buyPanel).setVisibility(View.INVISIBLE);
				}
			}
			// Any non-empty price that passed the dot checks starts a count request. The panel's
			// CountRequest is created on first use and reused afterwards.
			if(priceTxt!=null && !"".equals(priceTxt)){
				if(RzrqZxFinancingBuy.getCountRequest(buyPanel)==null){
					RzrqZxFinancingBuy.setCountRequest(buyPanel,buyPanel.new CountRequest());
				}
				RzrqZxFinancingBuy.getCountRequest(buyPanel).request();
			}
		}
	}
}
