/*
 * Runnable that applies a row click from YqsqItemClickListener according to the holder's status.
 * Status 100 dismisses the progress dialog and may change the selected period. Status 200
 * dismisses the product dialog and may change the selected product. Any other status does nothing.
 */
package com.evtanix.optimize;

import com.evtanix.android.weituo.component.microloan.WeituoMicroloanYqsq;

class YqsqItemSelectTask implements Runnable {
	final YqsqItemClickListener click;
	YqsqItemSelectTask(YqsqItemClickListener click) {
		this.click = click;
	}
	@Override
	public void run() {
		if (WeituoMicroloanYqsq.ItemHolder.getStatus(click.holder) == 100) {
			WeituoMicroloanYqsq.getProgressDialog(click.holder.yqsq).dismiss();
			// The clicked item, cast to String, is compared with the current period's code.
			// Clicking the period that is already selected does nothing more.
			if (!WeituoMicroloanYqsq.getSelectedPeriod(click.holder.yqsq).code.
					equals((String)click.holder.getItem(click.position))) {
				// The new period is fetched from the period map using the row position, so the map
				// must be indexed the same way as the list.
				WeituoMicroloanYqsq.setSelectedPeriod(click.holder.yqsq,
						WeituoMicroloanYqsq.getPeriodMap(click.holder.yqsq).get(click.position));
				click.holder.yqsq.setUsefulDate2List(WeituoMicroloanYqsq.getUsefulDates(click.holder.yqsq));
				// When products exist, the product selection is cleared to null. Otherwise it is
				// set to the empty string. Refresh then receives that value.
				if(WeituoMicroloanYqsq.getProductList(click.holder.yqsq).size() != 0) {
					WeituoMicroloanYqsq.setSelectedProduct(click.holder.yqsq, null);
				} else {
					WeituoMicroloanYqsq.setSelectedProduct(click.holder.yqsq, "");
				}
				//切换合约直接刷新列表
				WeituoMicroloanYqsq.refresh(click.holder.yqsq, WeituoMicroloanYqsq.getSelectedPeriod(click.holder.yqsq),
						WeituoMicroloanYqsq.getSelectedProduct(click.holder.yqsq), null);
			}
			
		} else if (WeituoMicroloanYqsq.ItemHolder.getStatus(click.holder) == 200) {
			// The product dialog may not exist, and then only the selection logic runs.
			if (WeituoMicroloanYqsq.getProductDialog(click.holder.yqsq) != null) {
				WeituoMicroloanYqsq.getProductDialog(click.holder.yqsq).dismiss();
			}
			// Selecting the product that is already chosen does nothing.
			if (!WeituoMicroloanYqsq.getSelectedProduct(click.holder.yqsq).
					equals((String)click.holder.getItem(click.position))) {
				WeituoMicroloanYqsq.setSelectedProduct(click.holder.yqsq,
						(String)click.holder.getItem(click.position));
				
				// The fixed "no extension product" placeholder is stored as the selection, but it
				// does not trigger a refresh.
				if (!WeituoMicroloanYqsq.getSelectedProduct(click.holder.yqsq).
						equals("该合约暂无延期产品")) {
					WeituoMicroloanYqsq.refresh(click.holder.yqsq, WeituoMicroloanYqsq.getSelectedPeriod(click.holder.yqsq),
							WeituoMicroloanYqsq.getSelectedProduct(click.holder.yqsq), null);
				}
			}
		}
	}
}
