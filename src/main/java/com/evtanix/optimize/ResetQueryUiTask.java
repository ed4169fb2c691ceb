/*
 * Returns the owner's screen to its input state. The input layout is shown and the WebView hidden,
 * the query button and title go back to fixed texts, and the stored web content and shown flag are
 * cleared.
 */
package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.weituo.component.yhlc.YhlcRgxd;

public class ResetQueryUiTask implements Runnable {

   final YhlcRgxd owner;

   public ResetQueryUiTask(YhlcRgxd owner) {
      this.owner = owner;
   }

   public void run() {
      YhlcRgxd.getInputLayout(this.owner).setVisibility(View.VISIBLE);
      YhlcRgxd.getWebView(this.owner).setVisibility(View.GONE);
      YhlcRgxd.getQueryButton(this.owner).setText("查询");
      YhlcRgxd.setWebContent(this.owner, "");
      YhlcRgxd.setWebViewShown(this.owner, false);
      YhlcRgxd.getTitleView(this.owner).setText("银行理财认购");
   }
}
