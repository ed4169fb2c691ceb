/*
 * Performs the same reset as ResetQueryUiTask, except that it also hides the extra view and leaves
 * the query button text unchanged: input layout shown, WebView hidden, web content emptied, shown
 * flag cleared and title restored.
 */
package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.weituo.component.yhlc.YhlcRgxd;

public class ResetUiHiddenTask implements Runnable {

   final YhlcRgxd owner;

   public ResetUiHiddenTask(YhlcRgxd owner) {
      this.owner = owner;
   }

   public void run() {
      YhlcRgxd.getInputLayout(this.owner).setVisibility(View.VISIBLE);
      YhlcRgxd.getWebView(this.owner).setVisibility(View.GONE);
      YhlcRgxd.getExtraView(this.owner).setVisibility(View.GONE);
      YhlcRgxd.setWebContent(this.owner, "");
      YhlcRgxd.setWebViewShown(this.owner, false);
      YhlcRgxd.getTitleView(this.owner).setText("银行理财认购");
   }
}
