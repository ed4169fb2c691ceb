/*
 * Checks the price field on the RzrqZxMqhk panel while it is edited. beforeTextChanged saves the
 * text and cursor before each change. afterTextChanged undoes an edit that starts with a dot or
 * adds a second dot, restoring the saved text and cursor and showing a toast. Otherwise it hides
 * the available-count view when the price is empty, or asks the panel's CountRequest to fetch it
 * when a price is present. Unlike the buy panel's watcher, it computes no total.
 */
package com.evtanix.optimize;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;

import com.evtanix.android.weituo.component.rzrq.RzrqZxMqhk;
import com.evtanix.plat.android.R;

public class MqhkPriceTextWatcher implements TextWatcher {
	private String lastText = null;    //修改后的文本
	private String previousText = null;    //修改前的文本
	final RzrqZxMqhk mqhk;
	private int selectionStart;
	public MqhkPriceTextWatcher(RzrqZxMqhk mqhk){
		this.mqhk = mqhk;
		this.lastText = null;
		this.previousText = null;
	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	}

	/** 
	* 在文本变化前的文本
	* @see #afterTextChanged(Editable)
	*/
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		selectionStart = RzrqZxMqhk.getPriceView(mqhk).getSelectionStart();
		previousText = s.toString();
	}


	/** 
	* 价格输入检查
	* @see #afterTextChanged(Editable)
	*/
	@Override
	public void afterTextChanged(Editable arg0) {
		String priceTxt = arg0.toString();
		int lastLength = priceTxt.length();
		boolean flag = false;
		StringBuffer sb = new StringBuffer();
		if(priceTxt!=null && !priceTxt.equals(lastText)){
			int filterdot = 0;
			// A dot at index 0 fails at once, as in ".5". Later dots are counted, and "1.2.3"
			// fails at the second dot, index 3.
			for(int i=0;i<priceTxt.length();i++){
				if(priceTxt.charAt(i)=='.'){
					if(i==0){
						flag = true;
						sb.append(mqhk.getResources().getString(R.string.weituo_price_notice1));//价格首位不能为小数点
						break;
					}else{
						filterdot++;
					}
				}
				if(filterdot>1){
					flag = true;
					sb.append(mqhk.getResources().getString(R.string.weituo_price_notice2));//价格不能为多个.
					break;
				}
			}

			if(flag){//设置为上次的文本
				// The nested afterTextChanged fired by setText sees text equal to lastText and
				// returns. Resetting it to null afterwards lets the next edit be checked.
				lastText = previousText;
				int changedLength = lastText.length();
				RzrqZxMqhk.getPriceView(mqhk).setText(lastText);
				lastText = null;
				Editable etable = RzrqZxMqhk.getPriceView(mqhk).getText();
				if (etable != null) {
					// The cursor moves back by the extra length of the rejected text, clamped to
					// the restored text. For example, cursor 4 in "1.2." restored to "1.2" gives
					// 3.
					Selection.setSelection(etable, Math.max(0, Math.min(selectionStart - (lastLength - changedLength), etable.toString().length())));
					RzrqZxMqhk.getPriceView(mqhk).invalidate();
					ToastUtil toastUtil = ToastUtil.makeText(mqhk.getContext(), sb.toString(), 4000,0);
					toastUtil.show();
				}
				return;
			}

			String amountStr = RzrqZxMqhk.getAmountView(mqhk).getText().toString();//委托数量
			// The whole condition holds exactly when the price text is empty, whatever the
			// quantity field contains.
			if((priceTxt==null || "".equals(priceTxt) || amountStr==null || "".equals(amountStr)) &&
					(priceTxt==null || "".equals(priceTxt))){

				RzrqZxMqhk.getAvailableCountView(mqhk).setVisibility(View.INVISIBLE);
			}
			// A non-empty valid price triggers a count request. The CountRequest is created once
			// and reused on later edits.
			if(priceTxt!=null && !"".equals(priceTxt)){
				if(RzrqZxMqhk.getCountRequest(mqhk)==null){
					RzrqZxMqhk.setCountRequest(mqhk, mqhk.new CountRequest());
				}
				RzrqZxMqhk.getCountRequest(mqhk).request();
			}
		}
	}

}
