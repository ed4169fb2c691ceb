/*
 * Moves the adapter's one shared amount watcher onto the row whose amount box was just touched. It
 * also records that row as the focused one, so the watcher and getView know which row is being
 * edited.
 */
package com.evtanix.optimize;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

class AmountTouchListener implements View.OnTouchListener
{
  final StockSubscribeAdapter adapter;
  final int position;
  final StockSubscribeAdapter.ItemViewHolder holder;
  
  AmountTouchListener(StockSubscribeAdapter adapter, int position, 
      StockSubscribeAdapter.ItemViewHolder holder)
  {
    this.adapter = adapter;
    this.position = position;
    this.holder = holder;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event)
  {
    boolean ret = false;
    // 当手指松开时
    if (event.getAction() == MotionEvent.ACTION_UP
        && v instanceof EditText)
    {
      // Returning true consumes the finger-lift, so the box does not handle it itself; that is why
      // focus is requested here by hand.
      ret = true;
      adapter.focusedPosition = position;
      v.requestFocus();
      // 先把先前的Listener去掉，然后更换成新的holder再设置EditText
      ((EditText)v).removeTextChangedListener(adapter.watcher);
      // The watcher is removed before it is re-added so it is never attached to this box twice and
      // its callbacks do not run twice.
      adapter.watcher.setHolder(holder);
      ((EditText)v).addTextChangedListener(adapter.watcher);
    }
    return ret;
  }
}
