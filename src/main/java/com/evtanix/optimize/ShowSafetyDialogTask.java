/*
 * Runnable that passes a dialog type, title and message to the safety page's showDialog, so the
 * call can be posted and run later.
 */
package com.evtanix.optimize;

import com.evtanix.android.weituo.component.aqgl.SafetyManagementSzylxx;

public class ShowSafetyDialogTask implements Runnable
{
  final SafetyManagementSzylxx activity;
  final int dialogType;
  final String title;
  final String message;
  
  public ShowSafetyDialogTask(SafetyManagementSzylxx activity,
      int dialogType, String title, String message)
  {
    this.activity = activity;
    this.dialogType = dialogType;
    this.title = title;
    this.message = message;
  }

  @Override
  public void run()
  {
    activity.showDialog(dialogType, title, message);
  }
}
