/*
 * Implements PullToRefreshBase.g; its a method forwards the stored pullBase with the fixed
 * arguments 0, 200L, 225L and null to the static PullToRefreshBase.a.
 */
package com.evtanix.optimize;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class PullRefreshScrollListener implements PullToRefreshBase.g {

   final PullToRefreshBase pullBase;

   public PullRefreshScrollListener(PullToRefreshBase pullBase) {
      this.pullBase = pullBase;
   }

   public void a() {
      PullToRefreshBase.a(this.pullBase, 0, 200L, 225L, null);
   }
}
