/*
 * Runnable that shows the safety page's content layout and hides its result layout, as
 * SafetyDismissTask also does before it requests again.
 */
package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.weituo.component.aqgl.SafetyManagementSzylxx;

public class ShowSafetyViewTask implements Runnable
{
  final SafetyManagementSzylxx activity;
  
  public ShowSafetyViewTask(SafetyManagementSzylxx activity)
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
    SafetyManagementSzylxx.getContentLayout(activity).setVisibility(View.VISIBLE);
    SafetyManagementSzylxx.getResultLayout(activity).setVisibility(View.GONE);
  }
}
