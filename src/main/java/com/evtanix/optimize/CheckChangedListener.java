/*
 * Reacts to a row's check box. It stores the new state in the adapter's checked list and refills
 * the amount box from the adapter's amounts list. It then either hides the amount row, or
 * validates the stored amount against the row's lot size and limit. Finally it reports the checked
 * rows' total to the adapter's listener. It reads and writes the same lists as the adapter's text
 * watcher, so both rely on those lists holding one entry per data row.
 */
package com.evtanix.optimize;

import android.view.View;
import android.widget.CompoundButton;

import com.evtanix.plat.android.R;

class CheckChangedListener implements CompoundButton.OnCheckedChangeListener
{
  final StockSubscribeAdapter adapter;
  final int position;
  final StockSubscribeAdapter.ItemViewHolder holder;
  
  CheckChangedListener(StockSubscribeAdapter adapter, int position, 
      StockSubscribeAdapter.ItemViewHolder holder)
  {
    this.adapter = adapter;
    this.position = position;
    this.holder = holder;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {
    adapter.checked.set(position, isChecked);
    // 申购数额为0时输入框显示为空
    if (adapter.amounts.get(position) > 0)
    {
      // Writing the box also fires the shared watcher if that watcher is currently attached to
      // this box.
      holder.amountEdit.setText(adapter.amounts.get(position) + "");
    }
    else
    {
      holder.amountEdit.setText("");
    }
    if (isChecked)
    {
      holder.amountLayout.setVisibility(View.VISIBLE); // 三行的item显示第三行
      int amount = adapter.amounts.get(position);
      if (amount == 0)
      {
        holder.warningIcon.setVisibility(View.INVISIBLE);
        holder.tipsText.setVisibility(View.INVISIBLE);
        adapter.listener.enableSubscribe(false);
        return;
      }
      holder.warningIcon.setVisibility(View.VISIBLE);
      holder.tipsText.setVisibility(View.VISIBLE);
      
      // 申购数额不能被单位数量整除
      int lotSize = adapter.getLotSize(position);
      if (amount % lotSize != 0)
      {
        holder.warningIcon.setImageResource(R.drawable.warning_red);
        holder.tipsText.setText("应为" + lotSize + "倍数");
        holder.tipsText.setTextColor(0xffff0000);
        adapter.listener.enableSubscribe(false);
        return;
      }
      // 超出申购额度
      else if (amount > adapter.getMaxAmount(position))
      {
        holder.warningIcon.setImageResource(R.drawable.warning_red);
        holder.tipsText.setText("超出申购额度");
        holder.tipsText.setTextColor(0xffff0000);
        adapter.listener.enableSubscribe(false);
        adapter.listener.updatePreMoney(adapter.getTotalMoney());
      }
      else
      {
        // A valid amount leaves the subscribe button as it was. For example, 1000 shares at 25.0
        // give 25000, shown as ¥2.5万 by the 0.0 formatter.
        double price = Double.parseDouble(adapter.data[position][adapter.priceIndex]);
        holder.warningIcon.setImageResource(R.drawable.warning_gray);
        double money = amount * price;
        if (money >= 10000)
          holder.tipsText.setText("预占" + "\u00a5" + adapter.formatter.format(money / 10000) + "万");
        else {
          holder.tipsText.setText("预占" + "\u00a5" + money);
        }
        holder.tipsText.setTextColor(0xffb2b2b3);
      }
    }
    else
    {
      holder.amountLayout.setVisibility(View.GONE); // 三行的item显示两行
    }
    adapter.listener.updatePreMoney(adapter.getTotalMoney());
  }
}
