/*
 * When the dialog closes, hands a SafetyDismissTask to the page's post method; that task resets
 * the page and requests its data again.
 */
package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.weituo.component.aqgl.SafetyManagementSzylxx;

public class SafetyDismissListener implements DialogInterface.OnDismissListener
{
  final SafetyManagementSzylxx activity;
  
  public SafetyDismissListener(SafetyManagementSzylxx activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onDismiss(DialogInterface dialog)
  {
    activity.post(new SafetyDismissTask(this));
  }
}
