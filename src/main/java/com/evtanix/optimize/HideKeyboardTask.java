/*
 * Hides the soft keyboard attached to the stored view's window, using the owner's context to look
 * up the input method service; flag 2 is InputMethodManager.HIDE_NOT_ALWAYS.
 */
package com.evtanix.optimize;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.evtanix.android.weituo.component.yhlc.YhlcRgxd;

public class HideKeyboardTask implements Runnable {

   final YhlcRgxd owner;
   final View view;

   public HideKeyboardTask(YhlcRgxd owner, View view) {
      this.owner = owner;
      this.view = view;
   }

   public void run() {
      ((InputMethodManager) this.owner.getContext().getSystemService("input_method"))
            .hideSoftInputFromWindow(this.view.getWindowToken(), 2);
   }
}
